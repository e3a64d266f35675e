/*
 * Empty serializable request type with a fixed serialVersionUID; unknown JSON properties are
 * ignored on deserialization.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NewsRequest implements Serializable {
    private static final long serialVersionUID = 1L;

}
