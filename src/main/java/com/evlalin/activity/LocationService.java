/*
 * Copies DeviceLocation's static fields, as they stand when a start command arrives, into one
 * broadcast. Nothing here waits for a location fix, so the values sent are whatever those fields
 * hold at that moment.
 */
package com.evlalin.activity;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import location.DeviceLocation;

/**
 * Finds where the device is and broadcasts it once as "com.hi.location" with the extras "City",
 * "CityCode", "Longitude" and "Latitude"; the home screen stops it when the answer has come.
 */
public class LocationService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Intent result = new Intent("com.hi.location");
		result.putExtra("City", DeviceLocation.city);
		result.putExtra("CityCode", DeviceLocation.cityCode);
		result.putExtra("Longitude", DeviceLocation.longitude);
		result.putExtra("Latitude", DeviceLocation.latitude);
		sendBroadcast(result);
		// If the process is killed, the service is not recreated until something starts it again.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
