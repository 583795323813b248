/*
 * Relays app widget lifecycle broadcasts to the app's own broadcast actions and, on screen-on,
 * unlock, time change or media mount, asks a DataMng instance to send timer and weather messages.
 * initView4x2 builds the 4x2 RemoteViews with a click target for each region, and pushUpdate
 * applies the given views to every instance of this provider. onReceive overrides the base class
 * without calling super, so AppWidgetProvider's own dispatch to onUpdate, onEnabled and similar
 * callbacks does not happen here.
 */
package com.lantatix.weather;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import hz.dodo.Logger;

public class WtWidget4x2 extends AppWidgetProvider {
	/**
	 * Built once for each provider object and shared by every branch of onReceive.
	 */
	DataMng dataMng = new DataMng();
	/**
	 * Holds the context of the latest onReceive call.
	 */
	Context context;
	@Override
	public void onReceive(Context ctx, Intent intent) {
		try {
			context = ctx;
			String action = intent.getAction();
			Logger.i("widget action:"+action);
			// Each lifecycle action is turned into an app-defined broadcast, so whatever listens
			// for those actions does the real work.
			if(AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)){
				Logger.i("widget 启动服务4x2");
				context.sendBroadcast(new Intent("b_widget_enabled"));
			}else if(AppWidgetManager.ACTION_APPWIDGET_ENABLED.equals(action)){
				context.sendBroadcast(new Intent("com.lantatix.weather.start"));
			}
			else if (AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(action)) {
				Logger.i("widget service onDestroy()");
				try {
					context.sendBroadcast(new Intent("b_widget_disabled"));
				} catch (Exception e) {
					Logger.e("wdiget service onDestroy()"+e.toString());
				}
			}
			// These checks are separate ifs, not part of the lifecycle chain, so they run for any
			// action. Screen-on and unlock send both the timer and weather messages, while a time
			// change sends only the timer message.
			if(Intent.ACTION_SCREEN_ON.equals(action)
					||Intent.ACTION_USER_PRESENT.equals(action)
					||Intent.ACTION_TIME_CHANGED.equals(action)){
				dataMng.sendTimerMsg(1);
			}
			if(Intent.ACTION_SCREEN_ON.equals(action)
					||Intent.ACTION_USER_PRESENT.equals(action)){
				dataMng.sendWtMsg();
			}
			// A mounted volume sends both messages as well.
			if(Intent.ACTION_MEDIA_MOUNTED.equals(action)){
				dataMng.sendTimerMsg(1);
				dataMng.sendWtMsg();
			}
		} catch (Exception ex) {
			// Any exception is logged and swallowed, so a failed branch does not propagate out of
			// the receiver.
			Logger.e(ex.toString()+"");
		}
	}
	
	public RemoteViews initView4x2(Context context){
		Intent it = new Intent("b_weather_request");
		it.putExtra("update", true);
		Intent it0 = new Intent("b_weather_calendar1");
		it0.putExtra("weather_calendar1", true);
		RemoteViews rv = null;
		if(rv==null){
			rv = new RemoteViews(context.getPackageName(), R.layout.widget_layout4x2);
		}
		// Most targets use request code 1 with different actions, so they stay distinct
		// PendingIntents. Intent matching ignores extras, so the two weather-launch intents below,
		// which have the same action, resolve to the same PendingIntent.
		PendingIntent weather_time_hour_strat = PendingIntent.getBroadcast(context, 1, 
				new Intent("b_query_widget_strat"), 1);
		rv.setOnClickPendingIntent(R.id.widget_4x2, weather_time_hour_strat);
		PendingIntent weather_pi = PendingIntent.getBroadcast(context, 1, 
				new Intent("com.lantatix.weather.widget.b_launch_weather"), 1);
		rv.setOnClickPendingIntent(R.id.weather, weather_pi);
		// Tapping the hour digits opens the system date settings activity directly rather than
		// sending a broadcast.
		PendingIntent weather_time_hour = PendingIntent.getActivity(context, 0, 
				new Intent(android.provider.Settings.ACTION_DATE_SETTINGS), 0);
		rv.setOnClickPendingIntent(R.id.time_hour, weather_time_hour);
		PendingIntent weather_time_minute = PendingIntent.getBroadcast(context, 1, 
				new Intent("com.lantatix.weather.widget.b_launch_clock"), 1);
		rv.setOnClickPendingIntent(R.id.time_minute, weather_time_minute);
		PendingIntent weather_pi1 = PendingIntent.getBroadcast(context, 1, 
				new Intent("com.lantatix.weather.widget.b_launch_weather"), 1);
		rv.setOnClickPendingIntent(R.id.image, weather_pi1);
		// Carries the "update"=true extra on the "b_weather_request" action.
		PendingIntent weather_update = PendingIntent.getBroadcast(context, 1, 
				it, 1);
		rv.setOnClickPendingIntent(R.id.address, weather_update);
		PendingIntent weather_calendar = PendingIntent.getBroadcast(context, 1, 
				it0, 1);
		rv.setOnClickPendingIntent(R.id.calendar, weather_calendar);
		// Both calendar regions share one intent, so they trigger the same broadcast.
		PendingIntent weather_calendar1 = PendingIntent.getBroadcast(context, 1, 
				it0, 1);
		rv.setOnClickPendingIntent(R.id.calendar1, weather_calendar1);
		return rv;
	}

	// 推送更新界面
	public void pushUpdate(Context context, int[] appWidgetIds, RemoteViews views) {
		try{
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			// Targets the provider's ComponentName, so the same views go to every placed 4x2
			// widget.
			appWidgetManager.updateAppWidget(new ComponentName(context, WtWidget4x2.class), views);
		}catch(Exception ex){
			Logger.i("pushUpdate()="+ex.toString());
		}
	}
}
