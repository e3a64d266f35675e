/*
 * Request type with no fields that implements Serializable. Jackson ignores any JSON properties
 * sent when binding it.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 绿色网络
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GreenHtmlRequest implements Serializable {

    public GreenHtmlRequest() {
        super();
    }

    private static final long serialVersionUID = 1L;

}
