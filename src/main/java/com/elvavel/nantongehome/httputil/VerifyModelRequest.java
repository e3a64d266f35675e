/*
 * Declares no properties, so with ignoreUnknown Jackson drops every field when reading JSON into
 * it.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 验证模块是否存在请求实体类(模块名放在地址参数 name 中, 请求体为空对象)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VerifyModelRequest implements Serializable {

	private static final long serialVersionUID = -1787386226051683137L;

}
