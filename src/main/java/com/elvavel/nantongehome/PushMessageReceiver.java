/*
 * Acts only when a JPush notification is opened. It reads url and isNotify from the extra JSON
 * field, then starts SplashActivity in a new task. The push flags are attached only when a url was
 * found.
 */
package com.elvavel.nantongehome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送的自定义接收器：用户点开通知后，带上推送附加字段(JSON)里的 url 和 isNotify 启动
 * SplashActivity，SplashActivity 再打开 WebPageActivity。
 */
public class PushMessageReceiver extends BroadcastReceiver {
	private static final String TAG = "PushMessageReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// Every other action is ignored, and so is an intent without extras.
		if (!JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction()) || bundle == null) {
			return;
		}
		String url = null;
		boolean isNotify = false;
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		if (!TextUtils.isEmpty(extras)) {
			try {
				JSONObject json = new JSONObject(extras);
				// The null fallback keeps url null when the key is absent. Bad JSON is only
				// logged, so the app still opens.
				url = json.optString("url", null);
				isNotify = json.optBoolean("isNotify", false);
			} catch (JSONException e) {
				BaseApplication.LOGE(TAG, "推送附加字段解析失败:" + extras);
			}
		}
		Intent splash = new Intent(context, SplashActivity.class);
		// A receiver's context is not an activity, so starting an activity from it needs NEW_TASK.
		splash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 没有 url 的推送只打开应用首页
		if (!TextUtils.isEmpty(url)) {
			splash.putExtra("ispush", 1);
			splash.putExtra("isNotify", isNotify);
			splash.putExtra("url", url);
		}
		context.startActivity(splash);
	}
}
