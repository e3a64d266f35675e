package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * @description: 政策解读请求实体类
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class AreaPolicyStyleRequest implements Serializable {
}
