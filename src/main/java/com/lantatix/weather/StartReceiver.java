package com.lantatix.weather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts the weather service on "com.lantatix.weather.start".
 */
public class StartReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context ctx, Intent intent) {
		// If the service already runs, this only delivers another start; onCreate, and so a new
		// DataMng, happens once.
		ctx.startService(new Intent(ctx, LaunchServiceWeather.class));
	}
}
