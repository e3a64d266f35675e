/*
 * Exposes the app-defined permission string as a constant in a nested permission class.
 */
package com.elvavel.nantongehome;

public final class Manifest {
	public static final class permission {
		/**
		 * 对于极光推送接收自定义消息的权限
		 */
		public static final String JPUSH_MESSAGE = "com.elvavel.nantongehome.permission.JPUSH_MESSAGE";
	}
}
