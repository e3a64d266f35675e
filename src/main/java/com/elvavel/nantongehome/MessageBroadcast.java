/*
 * Sends a broadcast with action com.elvavel.nantongehome.HomePageAllActivity; the boolean extra
 * isNewMessage lets a receiver tell a plain refresh (false) from a new-message notice (true).
 */
package com.elvavel.nantongehome;

import android.content.Context;
import android.content.Intent;

public class MessageBroadcast {
	
	public void sendNormalBroadcast(Context context){
		// 发送不同类型的广播
		Intent intent = new Intent();
		intent.setAction("com.elvavel.nantongehome.HomePageAllActivity");

		// False here is the only difference from sendNewMessageBroadcast.
		intent.putExtra("isNewMessage", false);

		// 发送广播
		context.sendBroadcast(intent);
	}
	
	public void sendNewMessageBroadcast(Context context){
		// 发送不同类型的广播
		Intent intent = new Intent();
		intent.setAction("com.elvavel.nantongehome.HomePageAllActivity");

		intent.putExtra("isNewMessage", true);

		// 发送广播
		context.sendBroadcast(intent);
	}
}
