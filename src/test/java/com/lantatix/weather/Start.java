package com.lantatix.weather;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import hz.dodo.server.MakerServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host of a manual run, not a test: starts WeatherAt under Robolectric with the device at a place,
 * plays the user's events, saves a screenshot of the window and prints the app's log.
 * Arguments: latitude longitude province city district, then events:
 * tap x y | long x y | drag x1 y1 x2 y2 | back | text "..." | send ACTION | wait seconds; a last *.png is the screenshot path.
 * Run: mvn -q test-compile exec:exec -Dstart.args='...'
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h615dp-xxhdpi")
public class Start {
	public static void main(String[] args) throws Exception {
		System.setProperty("start.args", String.join("\n", args));
		Result r = new JUnitCore().run(Start.class);
		r.getFailures().forEach(f -> System.err.println(f.getTrace()));
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	ActivityController<WeatherAt> ac;
	ServiceController<LaunchServiceWeather> sc;
	LBS_baidu located;
	Bitmap screen;
	int toasts;
	String[] place;

	@Test
	public void host() throws Exception {
		String[] a = System.getProperty("start.args").split("\n");
		System.setProperty("weather.api.base", new File("stubs/data").toURI().toString());
		HttpServer server = MakerServer.start(0, new File("target/server"));
		System.setProperty("hz.dodo.server", "http://127.0.0.1:" + server.getAddress().getPort());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's storage (the update check wants it)
		Application app = RuntimeEnvironment.getApplication();
		place = a;
		ac = Robolectric.buildActivity(WeatherAt.class).setup().visible();
		pump(1000);
		String png = "target/screen.png";
		for (int i = 5; i < a.length; i++) {
			View v = ac.get().getWindow().getDecorView();
			switch (a[i]) {
			case "tap": touch(v, f(a[++i]), f(a[++i]), f(a[i - 1]), f(a[i]), 100); break;
			case "long": touch(v, f(a[++i]), f(a[++i]), f(a[i - 1]), f(a[i]), 1500); break;
			case "drag": touch(v, f(a[++i]), f(a[++i]), f(a[++i]), f(a[++i]), 400); break;
			case "back":
				ac.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				ac.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				break;
			case "text": ((TextView) v.findFocus()).append(a[++i]); break;
			case "send": app.sendBroadcast(new Intent(a[++i])); break;
			case "wait": pump((long) (f(a[++i]) * 1000)); break;
			default: png = a[i];
			}
			pump(300);
		}
		Bitmap bm = frame();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		for (ShadowLog.LogItem li : ShadowLog.getLogs())
			System.out.println(li.tag + ": " + li.msg + (li.throwable != null ? " " + li.throwable : ""));
		Dialog d = ShadowDialog.getLatestDialog();
		if (d instanceof ProgressDialog && d.isShowing())
			System.out.println("progress dialog: " + shadowOf((ProgressDialog) d).getMessage());
		System.out.println((ac.get().isFinishing() ? "finished; " : "") + "screenshot: " + png);
		server.stop(0);
	}

	/** The display: draws the window (which also runs the views' scroll animations). */
	Bitmap frame() {
		View v = ac.get().getWindow().getDecorView();
		if (screen == null)
			screen = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		redraw(v);
		v.draw(new Canvas(screen));
		return screen;
	}

	static void redraw(View v) {
		v.invalidate();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			redraw(((ViewGroup) v).getChildAt(i));
	}

	static float f(String s) {
		return Float.parseFloat(s);
	}

	/** A finger down at (x1, y1), moving to (x2, y2) over ms, then up. */
	void touch(View v, float x1, float y1, float x2, float y2, long ms) {
		pump(40); // a finger comes a frame or two after the last change
		long t0 = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, x1, y1, 0));
		for (int s = 1; s <= 10; s++) {
			pump(ms / 10);
			long t = SystemClock.uptimeMillis();
			int act = s < 10 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
			v.dispatchTouchEvent(MotionEvent.obtain(t0, t, act, x1 + (x2 - x1) * s / 10, y1 + (y2 - y1) * s / 10, 0));
		}
	}

	/** Lets ms pass in real time and on the main looper, creating the weather service when the app starts it. */
	void pump(long ms) {
		for (long end = System.currentTimeMillis() + ms; ; ) {
			Intent it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			if (it != null && it.getComponent() != null
					&& LaunchServiceWeather.class.getName().equals(it.getComponent().getClassName())) {
				if (sc == null)
					sc = Robolectric.buildService(LaunchServiceWeather.class, it).create();
				sc.withIntent(it).startCommand(0, 1);
			}
			if (sc != null && sc.get().dm.lbs != null && sc.get().dm.lbs != located) {
				located = sc.get().dm.lbs; // the device's place: the fix and the address Geocoder gives for it
				Address ad = new Address(Locale.SIMPLIFIED_CHINESE);
				ad.setAdminArea(place[2]);
				ad.setLocality(place[3]);
				ad.setSubLocality(place[4]);
				shadowOf((android.location.Geocoder) org.robolectric.util.ReflectionHelpers.getField(located, "geocoder")).setFromLocation(Arrays.asList(ad));
				Location l = new Location(LocationManager.NETWORK_PROVIDER);
				l.setLatitude(Double.parseDouble(place[0]));
				l.setLongitude(Double.parseDouble(place[1]));
				l.setTime(System.currentTimeMillis());
				shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(l);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (ac != null)
				frame();
			if (ShadowToast.shownToastCount() > toasts)
				System.out.println("toast " + (toasts = ShadowToast.shownToastCount()) + ": " + ShadowToast.getTextOfLatestToast());
			if (System.currentTimeMillis() >= end)
				break;
			try { Thread.sleep(20); } catch (InterruptedException e) { }
		}
	}
}
