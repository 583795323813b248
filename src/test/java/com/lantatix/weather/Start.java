package com.lantatix.weather;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import hz.dodo.server.MakerServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host of a manual run, not a test: starts WeatherAt under Robolectric with the device at a place,
 * plays the user's events, saves a screenshot of the window and prints the app's log.
 * Arguments: latitude longitude province city district, then events:
 * tap x y | long x y | drag x1 y1 x2 y2 | back | text "..." | send ACTION | wait seconds
 * | widget 4x2|4x1 (the home screen adds it) | wclick 4x2|4x1 NAME (a click on that widget's view with id NAME);
 * a last *.png is the screenshot path, each added widget's image goes beside it (screen-4x2.png).
 * Run: mvn -q test-compile exec:exec -Dstart.args='...'
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h615dp-xxhdpi", shadows = Start.Home.class)
public class Start {
	/** The home screen's part: a push to the provider reaches its widgets. */
	@Implements(AppWidgetManager.class)
	public static class Home extends ShadowAppWidgetManager {
		/**
		 * Sends a push addressed to the provider on to each widget id made for it, so widgets from
		 * createWidget show the update.
		 */
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	/** The device's text-to-speech engine: a service that answers TextToSpeech's engine intent. */
	public static void ttsEngine() {
		// Registering a service that answers TextToSpeech's engine intent lets TextToSpeech find
		// an engine to bind.
		ComponentName engine = new ComponentName("com.svox.pico", "com.svox.pico.PicoService");
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.addServiceIfNotPresent(engine);
		pm.addIntentFilterForService(engine, new IntentFilter(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE));
	}

	public static void main(String[] args) throws Exception {
		// JUnitCore passes no arguments to the test, so they go through a property joined by
		// newlines. An argument must therefore not contain a newline.
		System.setProperty("start.args", String.join("\n", args));
		Result r = new JUnitCore().run(Start.class);
		r.getFailures().forEach(f -> System.err.println(f.getTrace()));
		// The exit code is 0 only if the run passed.
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	ActivityController<WeatherAt> ac;
	ServiceController<LaunchServiceWeather> sc;
	LBS_baidu located;
	Bitmap screen;
	int toasts;
	String[] place;
	final Map<String, Integer> widgets = new LinkedHashMap<>();

	@Test
	public void host() throws Exception {
		String[] a = System.getProperty("start.args").split("\n");
		// Weather documents are read as files under stubs/data.
		System.setProperty("weather.api.base", new File("stubs/data").toURI().toString());
		// Port 0 takes any free port; the port actually bound is passed on in the property below.
		HttpServer server = MakerServer.start(0, new File("target/server"));
		System.setProperty("hz.dodo.server", "http://127.0.0.1:" + server.getAddress().getPort());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's storage (the update check wants it)
		Application app = RuntimeEnvironment.getApplication();
		Home home = (Home) shadowOf(AppWidgetManager.getInstance(app));
		ttsEngine();
		// a[0..4] is the place (latitude, longitude, province, city, district), which pump gives
		// to the service's locator. Events start at a[5].
		place = a;
		ac = Robolectric.buildActivity(WeatherAt.class).setup().visible();
		pump(1000);
		String png = "target/screen.png";
		for (int i = 5; i < a.length; i++) {
			View v = ac.get().getWindow().getDecorView();
			switch (a[i]) {
			// Java evaluates arguments left to right: the two ++i read x then y, and a[i - 1],
			// a[i] reuse them, so the finger ends where it started.
			case "tap": touch(v, f(a[++i]), f(a[++i]), f(a[i - 1]), f(a[i]), 100); break;
			case "long": touch(v, f(a[++i]), f(a[++i]), f(a[i - 1]), f(a[i]), 1500); break;
			case "drag": touch(v, f(a[++i]), f(a[++i]), f(a[++i]), f(a[++i]), 400); break;
			case "back":
				ac.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				ac.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				break;
			// The text goes into the focused view. With nothing focused, append fails on null.
			case "text": ((TextView) v.findFocus()).append(a[++i]); break;
			case "send": app.sendBroadcast(new Intent(a[++i])); break;
			case "wait": pump((long) (f(a[++i]) * 1000)); break;
			case "widget":
				// Any size other than 4x2 makes a 4x1. A second widget of the same size replaces
				// the first in the map.
				widgets.put(a[++i], a[i].equals("4x2") ? home.createWidget(WtWidget4x2.class, R.layout.widget_layout4x2)
						: home.createWidget(WtWidget4x1.class, R.layout.widget_layout4x1));
				break;
			case "wclick":
				// NAME is looked up as an id resource at run time, so it must match a name in the
				// widget's layout.
				home.getViewFor(widgets.get(a[++i])).findViewById(app.getResources().getIdentifier(a[++i], "id", app.getPackageName())).performClick();
				break;
			// Any other word is the screenshot path; the last such word wins.
			default: png = a[i];
			}
			// Every event is followed by 300 ms. Started activities are drained and printed, each
			// once.
			pump(300);
			for (Intent act; (act = shadowOf(app).getNextStartedActivity()) != null; )
				System.out.println("activity started: " + act.getAction() + " " + (act.getData() != null ? act.getData() + " " : "")
						+ (act.getComponent() != null ? act.getComponent().getClassName() : ""));
		}
		Bitmap bm = frame();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		for (ShadowLog.LogItem li : ShadowLog.getLogs())
			System.out.println(li.tag + ": " + li.msg + (li.throwable != null ? " " + li.throwable : ""));
		for (Map.Entry<String, Integer> w : widgets.entrySet()) {
			View v = home.getViewFor(w.getValue());
			// Exact screen width and unspecified height, so the widget takes the height of its own
			// content.
			v.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
			v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
			Bitmap wb = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
			v.draw(new Canvas(wb));
			// "target/screen.png" becomes "target/screen-4x2.png". A path not ending in .png is
			// left as is.
			String wpng = png.replaceAll("\\.png$", "-" + w.getKey() + ".png");
			try (FileOutputStream out = new FileOutputStream(wpng)) {
				wb.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("widget " + w.getKey() + ": " + texts(v) + "image: " + wpng);
		}
		// Only the most recent dialog is reported, and only while it still shows.
		Dialog d = ShadowDialog.getLatestDialog();
		if (d instanceof ProgressDialog && d.isShowing())
			System.out.println("progress dialog: " + shadowOf((ProgressDialog) d).getMessage());
		else if (d instanceof AlertDialog && d.isShowing())
			System.out.println("alert dialog: " + shadowOf((AlertDialog) d).getTitle() + ": " + shadowOf((AlertDialog) d).getMessage());
		System.out.println((ac.get().isFinishing() ? "finished; " : "") + "screenshot: " + png);
		server.stop(0);
	}

	/** The display: draws the window (which also runs the views' scroll animations). */
	Bitmap frame() {
		View v = ac.get().getWindow().getDecorView();
		// The bitmap is made once, at the size of the first frame.
		if (screen == null)
			screen = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		// Invalidating every view makes draw repaint the whole tree, not only the views already
		// marked dirty.
		redraw(v);
		v.draw(new Canvas(screen));
		return screen;
	}

	static void redraw(View v) {
		v.invalidate();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			redraw(((ViewGroup) v).getChildAt(i));
	}

	/** "id: text; " for each TextView with an id under v */
	static String texts(View v) {
		if (v instanceof ViewGroup) {
			String s = "";
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				s += texts(((ViewGroup) v).getChildAt(i));
			return s;
		}
		return v instanceof TextView && v.getId() != View.NO_ID
				? v.getResources().getResourceEntryName(v.getId()) + ": " + ((TextView) v).getText() + "; " : "";
	}

	static float f(String s) {
		return Float.parseFloat(s);
	}

	/** A finger down at (x1, y1), moving to (x2, y2) over ms, then up. */
	void touch(View v, float x1, float y1, float x2, float y2, long ms) {
		pump(40); // a finger comes a frame or two after the last change
		long t0 = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, x1, y1, 0));
		// Ten equal steps, the tenth being the UP at (x2, y2). A 400 ms drag from x 900 to 100 is
		// at x 500 after step 5, 200 ms in.
		for (int s = 1; s <= 10; s++) {
			pump(ms / 10);
			long t = SystemClock.uptimeMillis();
			int act = s < 10 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
			// Every event keeps down time t0, so the views read the events as one gesture.
			v.dispatchTouchEvent(MotionEvent.obtain(t0, t, act, x1 + (x2 - x1) * s / 10, y1 + (y2 - y1) * s / 10, 0));
		}
	}

	/** Lets ms pass in real time and on the main looper, creating the weather service when the app starts it. */
	void pump(long ms) {
		// The loop makes at least one pass, so a step as short as 10 ms still idles the looper for
		// 20 ms.
		for (long end = System.currentTimeMillis() + ms; ; ) {
			// One started service is taken per pass; any other service's intent is dropped.
			Intent it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			if (it != null && it.getComponent() != null
					&& LaunchServiceWeather.class.getName().equals(it.getComponent().getClassName())) {
				// The service is built and created once. Later starts only run startCommand on the
				// same instance.
				if (sc == null)
					sc = Robolectric.buildService(LaunchServiceWeather.class, it).create();
				sc.withIntent(it).startCommand(0, 1);
			}
			// Each new locator object gets the place once: an address for its geocoder and a
			// network fix at the given coordinates.
			if (sc != null && sc.get().dm.lbs != null && sc.get().dm.lbs != located) {
				located = sc.get().dm.lbs; // the device's place: the fix and the address Geocoder gives for it
				Address ad = new Address(Locale.SIMPLIFIED_CHINESE);
				ad.setAdminArea(place[2]);
				ad.setLocality(place[3]);
				ad.setSubLocality(place[4]);
				// The Geocoder sits in a private field of the locator and is reached by
				// reflection.
				shadowOf((android.location.Geocoder) org.robolectric.util.ReflectionHelpers.getField(located, "geocoder")).setFromLocation(Arrays.asList(ad));
				Location l = new Location(LocationManager.NETWORK_PROVIDER);
				l.setLatitude(Double.parseDouble(place[0]));
				l.setLongitude(Double.parseDouble(place[1]));
				l.setTime(System.currentTimeMillis());
				shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(l);
			}
			// 20 ms of looper time per pass plus the 20 ms sleep keep looper time close to real
			// time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			// A frame needs the activity's window, so there is none before the activity is built.
			if (ac != null)
				frame();
			// Counting shown toasts prints each new one once. If two appear in one pass, only the
			// latest text is printed.
			if (ShadowToast.shownToastCount() > toasts)
				System.out.println("toast " + (toasts = ShadowToast.shownToastCount()) + ": " + ShadowToast.getTextOfLatestToast());
			if (System.currentTimeMillis() >= end)
				break;
			// An interrupt is ignored; the loop still runs to its end time.
			try { Thread.sleep(20); } catch (InterruptedException e) { }
		}
	}
}
