/*
 * Serializable response pairing an error string with a WeijwListBean body, both stored as given.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

public class QueryWeijwListResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private String error;
    private WeijwListBean body;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public WeijwListBean getBody() {
        return body;
    }

    public void setBody(WeijwListBean body) {
        this.body = body;
    }

	@Override
	public String toString() {
		// The body's part of the text comes from WeijwListBean's own toString, or null when no
		// body is set.
		return "QueryWeijwListResponse [error=" + error + ", body=" + body
				+ "]";
	}

}
