/*
 * Logout request with no fields. Jackson ignores any incoming JSON properties when binding it.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LogoutRequest implements Serializable {

	public LogoutRequest() {
		super();
	}

	private static final long serialVersionUID = 1L;

}
