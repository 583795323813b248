/*
 * Shows a VSearch screen sized from HZDodo's frame width and height, and stores itself in the
 * static searhAt field as soon as it is created. The back key and chgToView both set an OK result.
 * The back key then sends the task to the background. chgToView calls the overridden finish, which
 * hands control to PirvateListingActivity.listAt.chgToView instead of ending the activity.
 */
package com.lantatix.weather.slideview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.lantatix.weather.R;
import com.lantatix.weather.WeatherAt;
import com.lantatix.weather.view.VSearch;

import hz.dodo.HZDodo;

/**
 * 搜索城市
 */
public class SearhAt extends Activity {
	private int fw, fh;
	public VSearch vSearh;
	public ProgressDialog dialog;// 对话框
	private WeatherAt at;
	public static SearhAt searhAt;
	private HZDodo hzdodo;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		searhAt = this;
		hzdodo = new HZDodo(this, false);
		fw = hzdodo.getFw();
		fh = hzdodo.getFh();
		dialog = new ProgressDialog(this);
		at = WeatherAt.weather;
		vSearh = new VSearch(this, fw, fh);
		vSearh.update("enter");
		setContentView(vSearh);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Reactivation reuses the existing view and only resets it to its entry state; the new
		// intent itself is not read.
		vSearh.update("enter");
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			intent = new Intent();
			intent.setClass(this, PirvateListingActivity.class);
			this.setResult(RESULT_OK, intent);
			// The activity stays alive with its task in the background, and returning false leaves
			// the key event unconsumed.
			moveTaskToBack(true);
			this.overridePendingTransition(R.anim.push_right_out,
					R.anim.push_right_in);
		}
		return false;
	}

	public void chgToView() {
		intent = new Intent();
		intent.setClass(this, WeatherAt.class);
		this.setResult(RESULT_OK, intent);
		finish();
		this.overridePendingTransition(R.anim.push_right_out,
				R.anim.push_right_in);
	}

	@Override
	public void finish() {
		// super.finish() is never called here, so this activity is not destroyed; control moves to
		// the listing activity instead.
		PirvateListingActivity.listAt.chgToView();
		moveTaskToBack(true);
	}
}
