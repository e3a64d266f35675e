package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 获取各项业务数量请求
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BusinessCountRequest implements Serializable {

}
