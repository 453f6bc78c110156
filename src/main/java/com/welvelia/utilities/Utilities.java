/*
 * Android helpers for deciding whether the device has an accepted network connection and for
 * turning a Date into seconds since midnight.
 */
package com.welvelia.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.Date;

public class Utilities {

	/**
	 * Returns true only for a connected Wi-Fi network, or for a connected mobile network on UMTS
	 * while not roaming. A null active network, or any other type or subtype such as mobile LTE,
	 * gives false.
	 */
	public static boolean isInternetConnected(Context activity)
	{
		ConnectivityManager conn_manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conn_manager.getActiveNetworkInfo();
		TelephonyManager mTelephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		boolean result = false;
		if(info == null)
		{
			result = false;
		}
		else            
		{
			int netType = info.getType();
			int netSubtype = info.getSubtype();            

			if (netType == ConnectivityManager.TYPE_WIFI) 
			{   
				result = info.isConnected(); 
			}            
			else if (netType == ConnectivityManager.TYPE_MOBILE && netSubtype ==     TelephonyManager.NETWORK_TYPE_UMTS && !mTelephony.isNetworkRoaming())   
			{  
				result = info.isConnected();  
			}            
			else
			{
				result = false;
			}

		}         
		return result;
	}

	/**
	 * Uses Date's deprecated local-time getters in the default time zone. For example 14:05:30
	 * gives 30 + 5*60 + 14*3600 = 50730.
	 */
	public static int TotalSecondsSince12AM(Date date)
	{
		return date.getSeconds() + date.getMinutes()*60 +
				date.getHours()*3600;
	}
}
