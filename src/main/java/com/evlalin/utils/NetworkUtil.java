/*
 * Reports whether an active network is connected, and returns false when the connectivity service
 * or the active network info is missing.
 */
package com.evlalin.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
	
	public static boolean checkNetworkAvailable(Context context)
	{
		boolean connected = false;
		ConnectivityManager manager  = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager != null) {
			//还可以使用getAllNetWorkInfo方法获取所有网络连接信息
			NetworkInfo netinfo = manager.getActiveNetworkInfo();
			if(netinfo != null && netinfo.isConnected())  connected = true;
		}
		return connected;
	}
}
