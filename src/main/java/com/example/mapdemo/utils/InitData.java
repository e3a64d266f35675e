/*
 * Holds a shared connection timeout of 30 seconds, in milliseconds.
 */
package com.example.mapdemo.utils;

public class InitData {
	//连接超时
	public static final int TIMEOUT = 30 * 1000;
}
