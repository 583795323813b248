package com.lantatix.weather;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The weather service: its DataMng does the work, driven by broadcasts.
 */
public class LaunchServiceWeather extends Service {
	DataMng dm;

	@Override
	public void onCreate() {
		super.onCreate();
		dm = new DataMng(this);
		// The flag is set once dm exists and cleared in onDestroy before dm is torn down.
		DR.isStartService = true;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		DR.isStartService = false;
		dm.destroy();
		super.onDestroy();
	}
}
