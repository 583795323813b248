package com.lantatix.weather.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Reports the Home key (short and long press) through the system-dialogs-closing broadcast.
 */
public class HomeWatcher {
	final Context ctx;
	ListenerOnHomePressed listener;

	final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast's "reason" extra is "homekey" for a press and "recentapps" for a long
			// press. Any other reason, or none, is ignored.
			String reason = intent.getStringExtra("reason");
			if (listener == null || reason == null)
				return;
			if (reason.equals("homekey"))
				listener.onHomePressed();
			else if (reason.equals("recentapps"))
				listener.onHomeLongPressed();
		}
	};

	public HomeWatcher(Context ctx) {
		this.ctx = ctx;
	}

	public void setOnHomePressedListener(ListenerOnHomePressed l) {
		listener = l;
	}

	public void startWatch() {
		IntentFilter f = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		// API 33 added the export flag to registerReceiver; older versions only have the
		// two-argument form.
		if (Build.VERSION.SDK_INT >= 33)
			ctx.registerReceiver(receiver, f, Context.RECEIVER_EXPORTED);
		else
			ctx.registerReceiver(receiver, f);
	}
}
