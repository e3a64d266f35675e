/*
 * Reacts to connectivity broadcasts by telling DownloadService whether to stop: a connected mobile
 * network sends stop=true, and an available, connected Wi-Fi network sends stop=false.
 */
package com.elvavel.nantongehome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class ConnectionChangeReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		// Devices without a mobile or wifi radio report null for that network type
		if(mobNetInfo != null && mobNetInfo.isConnected())
		{
			Log.i("netlog", "mobNet isConnected");
			// Each start passes the boolean extra "stop"; startService delivers the intent again
			// even when the service is already running.
			Intent i = new Intent(context,DownloadService.class);
			i.putExtra("stop",true);
			context.startService(i);
		}
		// The two checks are independent, so when both networks report connected, two intents are
		// sent and the Wi-Fi one, with stop=false, is started last.
		if(wifiNetInfo != null && wifiNetInfo.isAvailable() && wifiNetInfo.isConnected())
		{
			Log.i("netlog", "wifiNet isConnected");
			Intent i = new Intent(context,DownloadService.class);
			i.putExtra("stop",false);
			context.startService(i);
		}

		
	}

}
