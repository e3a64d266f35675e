// Stand-in for the ffcs ID-check SDK's IdentityReq: the signing parameters of an identity check request.
package com.ffcs.idcard.api;

public class IdentityReq extends BaseReq {
}
