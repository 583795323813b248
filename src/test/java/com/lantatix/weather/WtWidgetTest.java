package com.lantatix.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The home-screen widgets as a home screen adds them, fed by the real service's DataMng. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Start.Home.class)
public class WtWidgetTest {
	private Application app;
	private Start.Home home;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The cast holds only because @Config registers Start.Home as a shadow, and it must be the
		// shadow of AppWidgetManager for shadowOf to hand it back.
		home = (Start.Home) shadowOf(AppWidgetManager.getInstance(app));
		// An absolute path, because a relative file: URL would depend on the working directory;
		// stubs/data still resolves against the directory the tests start in.
		System.setProperty("weather.api.base", "file:" + new File("stubs/data").getAbsolutePath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A 24-hour clock makes the hour read as in "HH" and leaves the am/pm field empty, as
		// asserted below.
		Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
		new File(app.getFilesDir(), ".sp_tip_net").createNewFile();
	}

	/** The main looper (its clock too) and the SDK's background tasks for a while. */
	private void run() throws InterruptedException {
		// 100 rounds of 10 ms give about 1 s of main-looper time and about 0.5 s of real time for
		// work on other threads.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(5);
		}
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private void icons(View v, String now, String next, String after) throws Exception {
		int[] ids = {R.id.image, R.id.next_weekday_img, R.id.after_next_weekday_img};
		String[] codes = {now, next, after};
		// Icons are compared pixel by pixel with the asset named after the code, e.g. "04" against
		// 04.png; a drawable that is not a BitmapDrawable fails the cast.
		for (int i = 0; i < 3; i++)
			assertTrue(codes[i], ((BitmapDrawable) ((ImageView) v.findViewById(ids[i])).getDrawable()).getBitmap()
					.sameAs(BitmapFactory.decodeStream(app.getAssets().open(codes[i] + ".png"))));
	}

	/** Adds the 4x2 widget; the service it starts is created as the system would. */
	private View add4x2() throws Exception {
		int id = home.createWidget(WtWidget4x2.class, R.layout.widget_layout4x2);
		run();
		// Robolectric only records a started service; building it from the recorded intent runs
		// onCreate with that same intent.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(LaunchServiceWeather.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(LaunchServiceWeather.class, started).create();
		return home.getViewFor(id);
	}

	@Test
	public void adding4x2StartsTheServiceThatShowsClockAndWeather() throws Exception {
		// an earlier run of the service stored the weather of the located city
		ServiceController<LaunchServiceWeather> earlier = Robolectric.buildService(LaunchServiceWeather.class).create();
		app.sendBroadcast(new Intent("b_weather_request").putExtra("search", true).putExtra("cityId", "101280101"));
		run();
		earlier.destroy();
		Files.writeString(new File(app.getFilesDir(), ".city").toPath(), "101280101");
		run();
		// Clearing here means the next started service read in add4x2 is the one the new widget
		// started.
		shadowOf(app).clearStartedServices();

		View v = add4x2();
		run();
		String shown = text(v, R.id.time_hour) + text(v, R.id.time_minute) + " " + text(v, R.id.date);
		SimpleDateFormat clock = new SimpleDateFormat("HH:mm MM月dd日 EEEE", Locale.CHINA);
		Calendar now = Calendar.getInstance();
		String at = clock.format(now.getTime());
		// The minute may roll over between the widget's render and this check, so the previous
		// minute is accepted as well.
		now.add(Calendar.MINUTE, -1);
		assertTrue(shown, shown.equals(at) || shown.equals(clock.format(now.getTime())));
		assertEquals("", text(v, R.id.am));
		assertEquals("30° / 23°", text(v, R.id.temperature));
		assertEquals("空气：优", text(v, R.id.air_info));
		assertEquals("广东 广州", text(v, R.id.address));
		assertEquals("明天", text(v, R.id.next_weekday_text));
		assertEquals("后天", text(v, R.id.after_next_weekday_text));
		icons(v, "04", "04", "03");

		// the next weather the service sends: texts and icons follow it
		String[] d = new String[27];
		Arrays.fill(d, "");
		d[7] = "&&01";
		d[8] = "&&02";
		d[16] = "01";
		app.sendBroadcast(new Intent("b_weather_widget_update").putExtra("type", "lbsNew").putExtra("weatherInfo", d));
		run();
		assertEquals("-- / --", text(v, R.id.temperature));
		icons(v, "01", "01", "02");
	}

	@Test
	public void tapsOpenTheAppOnItsHomePageOrTellTheClockAppIsMissing() throws Exception {
		View v = add4x2();
		run();
		shadowOf(app).clearBroadcastIntents();
		v.findViewById(R.id.weather).performClick();
		run();
		assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(),
				shadowOf(app).getNextStartedActivity().getComponent());
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(it -> "b_query_widget_chghome".equals(it.getAction())));

		v.findViewById(R.id.time_minute).performClick();
		run();
		assertEquals("懂你天气:您尚未安装好小云闹钟", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void adding4x1StartsTheService() throws Exception {
		home.createWidget(WtWidget4x1.class, R.layout.widget_layout4x1);
		run();
		assertEquals(LaunchServiceWeather.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
