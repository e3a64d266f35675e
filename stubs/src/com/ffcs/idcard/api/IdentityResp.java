// Stand-in for the ffcs ID-check SDK's IdentityResp: the check service's answer, read with Gson from
// JSON {"code": "0", "err": "..."} (code "0" = the identity matches, err = the reason otherwise).
package com.ffcs.idcard.api;

public class IdentityResp {
	private String code;
	private String err;

	public String getCode() {
		return code;
	}

	public String getErr() {
		return err;
	}
}
