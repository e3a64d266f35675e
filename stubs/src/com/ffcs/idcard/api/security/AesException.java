// Stand-in for the ffcs ID-check SDK's AesException: thrown when AesCrypt cannot encrypt.
package com.ffcs.idcard.api.security;

public class AesException extends Exception {
	private static final long serialVersionUID = 1L;

	public AesException(String message, Throwable cause) {
		super(message, cause);
	}
}
