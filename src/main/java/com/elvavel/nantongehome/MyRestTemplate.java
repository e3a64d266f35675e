/*
 * Builds one shared RestTemplate whose HTTP requests give up after 30 seconds of connecting or
 * reading, and whose converters are tried in this order: UTF-8 strings, form and multipart data,
 * then JSON through Jackson. getInstance creates it on first use under the class lock, so every
 * caller gets the same instance and converter list.
 */
package com.elvavel.nantongehome;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJacksonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * 全局共用的 RestTemplate: JSON 请求和返回用 Jackson 转换, 字符串返回用 String 转换,
 * 多文件上传(multipart/form-data)用 Form 转换。
 */
public class MyRestTemplate extends RestTemplate {

	private static final int CONNECT_TIMEOUT = 30 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;
	private static final Charset UTF_8 = Charset.forName("UTF-8");

	private static MyRestTemplate mInstance;

	private MyRestTemplate() {
		// The factory is made by a static helper because no instance method can run before the
		// superclass constructor.
		super(createRequestFactory());
		List<HttpMessageConverter<?>> converters = new ArrayList<HttpMessageConverter<?>>();
		// String 放在 Jackson 之前, 读 String.class 时取原文
		StringHttpMessageConverter stringConverter = new StringHttpMessageConverter(UTF_8);
		// Keeps the converter from adding an Accept-Charset header to each request that lists
		// every charset the JVM supports.
		stringConverter.setWriteAcceptCharset(false);
		converters.add(stringConverter);
		FormHttpMessageConverter formConverter = new FormHttpMessageConverter();
		formConverter.setCharset(UTF_8);
		converters.add(formConverter);
		converters.add(new MappingJacksonHttpMessageConverter());
		// Replaces RestTemplate's default converters, so only these three are used, and the first
		// one in the list that can handle a type wins.
		setMessageConverters(converters);
	}

	private static SimpleClientHttpRequestFactory createRequestFactory() {
		SimpleClientHttpRequestFactory factory = new SimpleClientHttpRequestFactory();
		factory.setConnectTimeout(CONNECT_TIMEOUT);
		factory.setReadTimeout(READ_TIMEOUT);
		return factory;
	}

	public static synchronized MyRestTemplate getInstance() {
		if (mInstance == null) {
			mInstance = new MyRestTemplate();
		}
		return mInstance;
	}
}
