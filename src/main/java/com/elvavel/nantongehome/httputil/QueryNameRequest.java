/*
 * Empty serializable request type with no fields; unknown JSON properties are ignored on
 * deserialization.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class QueryNameRequest implements Serializable {

}
