/*
 * Forwards widget broadcasts to LaunchServiceWeather. An update starts the service with the extra
 * msg4x1 set to 4x1, while disabling the last widget starts it with no extra, so the service can
 * tell the two apart; other actions are ignored.
 */
package com.lantatix.weather;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import hz.dodo.Logger;

/**
 * 4x1 Widget
 */
public class WtWidget4x1 extends AppWidgetProvider {
	
	public WtWidget4x1() {
		
	}
	
	@Override
	public void onReceive(Context ctx, Intent intent) {
		try {
			String action = intent.getAction();
			Intent it = new Intent(ctx, LaunchServiceWeather.class);
			if (android.appwidget.AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {//INIT -> new 
				it.putExtra("msg4x1", "4x1");
				ctx.startService(it);
			} else if (android.appwidget.AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(action)) {//all is deleted
				ctx.startService(it);
			}
			
		} catch (Exception e) {
			Logger.e("" + e.toString());
		}
	}

}
