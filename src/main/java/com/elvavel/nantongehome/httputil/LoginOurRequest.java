/*
 * Login request built from six public String fields with no accessors. Jackson binds them directly
 * by name and ignores any unknown properties.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginOurRequest implements Serializable {
	public LoginOurRequest(){

	}
	public String username;
	public String gmsfhm;
	public String loginName;
	public String email;
	public String password;
	public String mobilephone;
}
