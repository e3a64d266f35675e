/*
 * Wraps the list of other-office cases found under the JSON key "dataloop". If that key is missing
 * the list stays null, so callers check before looping.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 其他办件(wjw)返回内容
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WeijwListBean implements Serializable {

	private static final long serialVersionUID = 7738230872708363867L;

	private List<WeijwListTwoBean> dataloop;

	public List<WeijwListTwoBean> getDataloop() {
		return dataloop;
	}

	public void setDataloop(List<WeijwListTwoBean> dataloop) {
		this.dataloop = dataloop;
	}

	@Override
	public String toString() {
		// The list's own toString prints each WeijwListTwoBean in turn.
		return "WeijwListBean [dataloop=" + dataloop + "]";
	}
}
