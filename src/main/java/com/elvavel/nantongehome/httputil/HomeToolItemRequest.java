/*
 * Request type with no fields that implements Serializable. Jackson ignores any incoming
 * properties when binding it.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeToolItemRequest implements Serializable {

    public HomeToolItemRequest() {
        super();
    }

}
