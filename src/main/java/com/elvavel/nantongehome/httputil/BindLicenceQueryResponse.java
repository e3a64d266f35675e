/*
 * Adds one licence object to rescode and resmsg.
 */
package com.elvavel.nantongehome.httputil;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 用户关联驾驶证信息查询返回实体类(licenceinfo 为单个对象, 未绑定时为 null)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BindLicenceQueryResponse extends BaseResponse {

	private static final long serialVersionUID = 4858495755024947550L;

	/**
	 * Null when no licence is linked, so check it before use; toString prints it through
	 * BindLicenceInfo's own toString.
	 */
	private BindLicenceInfo licenceinfo;

	public BindLicenceInfo getLicenceinfo() {
		return licenceinfo;
	}

	public void setLicenceinfo(BindLicenceInfo licenceinfo) {
		this.licenceinfo = licenceinfo;
	}

	@Override
	public String toString() {
		return "BindLicenceQueryResponse [rescode=" + getRescode() + ", resmsg=" + getResmsg() + ", licenceinfo=" + licenceinfo + "]";
	}
}
