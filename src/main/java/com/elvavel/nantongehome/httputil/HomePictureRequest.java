/*
 * Request with no fields for fetching the switching home pictures. Any JSON properties are ignored
 * when it is bound.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 切换图片的接口请求
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HomePictureRequest implements Serializable {

    public HomePictureRequest() {
        super();
    }

    private static final long serialVersionUID = 1L;

}
