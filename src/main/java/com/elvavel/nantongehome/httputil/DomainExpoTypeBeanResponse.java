/*
 * Response body that adds a list of DomainExpoTypeBeanBo entries to the fields inherited from
 * BaseResponse. Jackson skips unknown JSON properties when binding it.
 */
package com.elvavel.nantongehome.httputil;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DomainExpoTypeBeanResponse extends BaseResponse {
	private static final long serialVersionUID = 1179970163461219831L;
	/**
	 * Starts as null. toString prints "typelist=null" until a list is set.
	 */
	private List<DomainExpoTypeBeanBo> typelist;

	public List<DomainExpoTypeBeanBo> getTypelist() {
		return typelist;
	}

	public void setTypelist(List<DomainExpoTypeBeanBo> typelist) {
		this.typelist = typelist;
	}

	public DomainExpoTypeBeanResponse() {
		super();
	}

	public DomainExpoTypeBeanResponse(String rescode) {
		super();
	}
	@Override
	public String toString() {
		return "DomainExpoTypeBeanResponse [typelist=" + typelist + "]";
	}
}
