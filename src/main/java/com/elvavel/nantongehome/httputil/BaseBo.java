/*
 * Empty Serializable base for business objects; it adds no state.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

/**
 * 业务实体类的公共父类
 */
public class BaseBo implements Serializable {

	private static final long serialVersionUID = 2707323604311367524L;

	public BaseBo() {
		super();
	}
}
