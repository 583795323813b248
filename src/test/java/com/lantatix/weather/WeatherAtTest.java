package com.lantatix.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/** The activity's jobs from its start (Start is the host: service, place, frames), on weather documents written here. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h615dp-xxhdpi")
public class WeatherAtTest {
	/**
	 * A fresh folder per test, so documents written in one test never reach another.
	 */
	@Rule
	public TemporaryFolder base = new TemporaryFolder();
	public final Start h = new Start();
	public WeatherAt at;
	public static final String SH = "101020100", BJ = "101010100";

	@Before
	public void setUp() throws Exception {
		System.setProperty("weather.api.base", base.getRoot().toURI().toString());
		// h.place's coordinates are those of the SH entry, so locating picks SH.
		Files.writeString(base.newFile("areas.json").toPath(), "[" + area(SH, "上海", 31.23, 121.47) + "," + area(BJ, "北京", 39.9, 116.4) + "]");
		doc(SH, "上海", "07"); // rain where the device is
		doc(BJ, "北京", "00"); // sun in the saved city
		h.place = new String[] { "31.23", "121.47", "上海市", "上海市", "黄浦区" };
	}

	static String area(String id, String name, double lat, double lng) {
		return "{\"areaId\":\"" + id + "\",\"nameZh\":\"" + name + "\",\"districtZh\":\"" + name + "\",\"provZh\":\"" + name
				+ "\",\"latitude\":" + lat + ",\"longitude\":" + lng + "}";
	}

	static String series(String now) {
		// 25 fields joined by "|": 24 "?" then the current value. series("18") ends in "?|18",
		// which becomes cur[3].
		return String.join("|", Collections.nCopies(24, "?")) + "|" + now;
	}

	/** An undated document (the SDK dates it at the request): current weather code, seven days of it. */
	void doc(String id, String name, String code) throws Exception {
		// fc/fd are the high and low (22 and 12). The same day is repeated seven times.
		String day = "{\"fa\":\"" + code + "\",\"fb\":\"" + code + "\",\"fc\":\"22\",\"fd\":\"12\",\"fe\":\"4\",\"ff\":\"4\",\"fg\":\"3\",\"fh\":\"2\",\"fi\":\"06:00|18:00\"}";
		Files.writeString(base.newFile(id + ".json").toPath(), "{\"c\":{\"c3\":\"" + name + "\",\"c5\":\"" + name + "\",\"c7\":\"" + name
				+ "\"},\"f\":{\"f1\":[" + String.join(",", Collections.nCopies(7, day)) + "]},\"l\":{\"l1\":\"" + series("18")
				+ "\",\"l2\":\"" + series("40") + "\",\"l3\":\"" + series("3") + "\",\"l4\":\"" + series("4") + "\",\"l5\":\""
				+ series(code) + "\"},\"k\":{\"k2\":\"" + series("35") + "\",\"k3\":\"" + series("58") + "\"}}");
	}

	public File file(String name) {
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
	}

	/**
	 * The .sp_tip_net file in the files folder stands for consent given, so the consent dialog is
	 * skipped.
	 */
	public void start(boolean consent) throws Exception {
		if (consent)
			file(".sp_tip_net").createNewFile();
		h.ac = Robolectric.buildActivity(WeatherAt.class).setup().visible();
		at = h.ac.get();
		h.pump(200);
	}

	public void await(BooleanSupplier c) {
		// Up to 400 passes of at least 20 ms each, so at least 8 s. The final assert fails if the
		// condition never held.
		for (int i = 0; i < 400 && !c.getAsBoolean(); i++)
			h.pump(20);
		assertTrue(c.getAsBoolean());
	}

	void touch(float x1, float y1, float x2, float y2) {
		h.touch(at.getWindow().getDecorView(), x1, y1, x2, y2, 200);
		h.pump(100);
	}

	public void tap(float x, float y) {
		touch(x, y, x, y);
	}

	void back() {
		at.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		at.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
		h.pump(100);
	}

	public boolean shown(String id) {
		return at.ht_wt.get(id) != null && !at.ht_wt.get(id).get("cur").isEmpty();
	}

	/** J1 (agree) and J2: the consent dialog, then the located city's weather. */
	@Test
	public void agreeingShowsTheLocatedCitysWeather() throws Exception {
		start(false);
		assertEquals(1, at.vhome.dialog_request_net);
		// The config gives a 1080 × 1845 px screen (360dp and 615dp at ×3). The consent buttons
		// sit at y 1086, 同意 on the right.
		tap(at.fw * 3 / 4, 1086); // 同意
		assertTrue(file(".sp_tip_net").exists());
		await(() -> shown(SH) && SH.equals(at.lbsId) && at.vhome.title.equals("上海"));
		String[] cur = at.ht_wt.get(SH).get("cur").get(0);
		assertEquals("18", cur[3]);
		// A document fetched at this start counts as 刚刚.
		assertEquals("刚刚", cur[10]);
		// Seven days in the document: today goes into "cur", the other six into "future".
		assertEquals(6, at.ht_wt.get(SH).get("future").size());
		assertEquals(6, (int) at.ht_Tips.get(SH).get(0)[0]); // rain: take an umbrella
		assertEquals(2, at.vhome.dialog_request_net);
	}

	/** The first start moves an older version's data from the storage into the app's folder, a plain file as well as a folder's files. */
	@Test
	public void firstStartMovesOldData() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File old = new File(Environment.getExternalStorageDirectory(), "dodo/.weather");
		new File(old, ".weatherInfo").mkdirs();
		Files.writeString(new File(old, ".weatherInfo/" + BJ).toPath(), "info");
		Files.writeString(new File(old, ".setting").toPath(), "set");
		start(false);
		assertEquals("info", Files.readString(file(BJ).toPath()));
		assertEquals("set", Files.readString(file(".setting").toPath()));
		assertFalse(new File(old, ".setting").exists());
	}

	/** J1: "退出" closes the app without consent. */
	@Test
	public void refusingCloses() throws Exception {
		start(false);
		tap(at.fw / 4, 1086);
		assertTrue(at.isFinishing());
		assertFalse(file(".sp_tip_net").exists());
	}

	/** J3: the refresh icon locates anew and reloads the page. */
	@Test
	public void refreshIconRelocates() throws Exception {
		start(true);
		await(() -> shown(SH));
		int updates = count("b_weather_update");
		// y is 170 of the 1845 px height, scaled to the actual window height.
		tap(at.fw * 0.6f, at.fh * 170 / 1845);
		assertEquals(1, count("b_req_loc_now"));
		assertEquals("正在获取您的位置信息,请稍候...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		await(() -> count("b_weather_update") > updates && !at.dialog.isShowing());
	}

	int count(String action) {
		int n = 0;
		for (Intent it : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			n += action.equals(it.getAction()) ? 1 : 0;
		return n;
	}

	void toPage2() {
		await(() -> shown(SH));
		// A right-to-left swipe on page 1 moves to page 2.
		touch(900, 700, 100, 700);
		await(() -> at.vhome.vcity.s_i == 1 && shown(BJ));
	}

	/** J4: swiping to the saved city loads it; the ends give their toasts. */
	@Test
	public void swipingBetweenCities() throws Exception {
		start(true);
		toPage2();
		assertEquals(BJ, at.searchId);
		assertEquals("北京", at.vhome.title);
		assertFalse(at.vhome.ifFirstScreen);
		touch(900, 500, 300, 800);
		assertEquals("懂你天气:已到最后一页", ShadowToast.getTextOfLatestToast());
		touch(100, 700, 900, 700);
		await(() -> at.vhome.vcity.s_i == 0 && at.vhome.ifFirstScreen);
		touch(100, 500, 700, 800);
		assertEquals("懂你天气:当前为第一页", ShadowToast.getTextOfLatestToast());
	}

	/** J17: Back leaves the city list, then a later page for page 1, then the app. */
	@Test
	public void backKeyOrder() throws Exception {
		start(true);
		toPage2();
		back();
		await(() -> at.vhome.vcity.s_i == 0 && at.vhome.ifFirstScreen);
		tap(at.fw - 50, at.fh - 50); // 更多地区
		await(() -> at.vhome.lastView == DR.V_HISTORY && !at.vhome.bAnim1);
		back();
		await(() -> at.vhome.lastView == DR.V_CITY);
		assertFalse(at.isFinishing());
		back();
		assertTrue(at.isFinishing());
	}

	/** J20: the background follows the shown city's weather code. */
	@Test
	public void backgroundByWeatherCode() throws Exception {
		start(true);
		await(() -> shown(SH) && at.vhome.dynamicTypeTemp == 6); // rain layers
		toPage2();
		await(() -> at.vhome.dynamicTypeTemp == 0); // sunny layers
	}

	/** J21: the widget's "back to home" (from page 2 and from a sub-page), screen off and a lost network. */
	@Test
	public void backgroundDuties() throws Exception {
		start(true);
		toPage2();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("b_query_widget_chghome"));
		await(() -> at.vhome.vcity.s_i == 0 && at.vhome.ifFirstScreen);
		tap(60, 60); // the speaker
		await(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null);
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		await(() -> tts.getLastSpokenText() != null);
		at.vhome.sendMessage(TTSUtil.TTS_SPEAKING); // still speaking (Robolectric's engine ends at once)
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		h.pump(100);
		assertTrue(tts.isStopped());
		assertEquals(0, at.vhome.ttsState);
		// Locating shows the progress dialog; a lost network must close it.
		at.reqLocation(true);
		h.pump(100);
		assertTrue(at.dialog.isShowing());
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("B_NET_UNCONNECT"));
		h.pump(100);
		assertFalse(at.dialog.isShowing());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the settings page logs to the storage
		toPage2(); // from a sub-page over page 2, "back to home" ends on page 1 with only the pager to go back from
		tap(at.fw - 50, at.fh - 50); // 更多地区
		await(() -> at.vhome.lastView == DR.V_HISTORY && !at.vhome.bAnim1);
		tap(100, 1760); // 关于产品
		await(() -> at.vhome.lastView == DR.V_SET && !at.vhome.bAnim1);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("b_query_widget_chghome"));
		await(() -> at.vhome.lastView == DR.V_CITY && !at.vhome.bAnim1 && at.vhome.vcity.s_i == 0 && at.vhome.ifFirstScreen);
		// Only the pager is left on the stack, so the next Back closes the app.
		assertEquals(1, at.vhome.ltStack.size());
		back();
		assertTrue(at.isFinishing());
	}

	static final SimpleDateFormat DAY = new SimpleDateFormat("yyyyMMdd", Locale.CHINA), WEEK = new SimpleDateFormat("EEEE", Locale.CHINA),
			HOUR = new SimpleDateFormat("HH:00", Locale.CHINA);

	/** A cached record as the service writes it, fetched and released at t: seven days of the given weather texts (code 01). */
	static String[] record(long t, String... weather) {
		// Fields: date, weekday, two names, high 15, low 8, then seven '&'-joined days, then the
		// current conditions.
		List<String> f = new ArrayList<>(List.of(DAY.format(new Date(t)), WEEK.format(new Date(t)), "北京", "北京", "15", "8"));
		for (int i = 0; i < 7; i++) {
			Date d = new Date(t + i * 86400000L);
			// Highs and lows alternate, e.g. i = 1 gives 16 and 7.
			f.add(DAY.format(d) + "&" + WEEK.format(d) + "&01&01&" + weather[i] + "&" + weather[i] + "&" + (15 + i % 2) + "&" + (8 - i % 2)
					+ "&8&8&3&2&06:00|18:00");
		}
		f.addAll(List.of("12", "舒适@40%", "多云", "01", HOUR.format(new Date(t)), "", "", "38", "良@38", "北风", "2", "", BJ, ""));
		return f.toArray(new String[0]);
	}

	/** initWt: a fresh record is today's page; a stale one starts at today's day; another year's shows nothing. */
	@Test
	public void recordToScreen() throws Exception {
		start(false);
		long now = System.currentTimeMillis(), day = 86400000L;
		String[] w = { "晴", "多云", "小雨", "阴", "晴", "多云", "小雨" };
		Hashtable<String, Hashtable<String, List<String[]>>> ht = new Hashtable<>();
		at.initWt(record(now, w), ht);
		String[] cur = ht.get(BJ).get("cur").get(0);
		assertEquals(DAY.format(new Date(now)), cur[0]);
		assertEquals("12", cur[3]);
		assertEquals("15/8", cur[4]);
		assertEquals(6, ht.get(BJ).get("future").size());
		assertEquals("多云", ht.get(BJ).get("future").get(0)[4]);

		// Two days old: the record's third day is today, so "future" keeps 4 days and starts with
		// w[3], "阴".
		at.initWt(record(now - 2 * day, w), ht);
		cur = ht.get(BJ).get("cur").get(0);
		assertEquals(DAY.format(new Date(now)), cur[0]);
		assertEquals("前天", cur[10]);
		assertEquals(4, ht.get(BJ).get("future").size());
		assertEquals("阴", ht.get(BJ).get("future").get(0)[4]);

		// 366 days back always falls in another calendar year.
		at.initWt(record(now - 366 * day, w), ht);
		assertTrue(ht.get(BJ).get("cur").isEmpty());
	}

	/** The good day: the one sunny day near today's high is written to .goodFutureDay; without one, "无推荐天气数据". */
	@Test
	public void goodDayChoice() throws Exception {
		start(false);
		long now = System.currentTimeMillis();
		Hashtable<String, Hashtable<String, List<String[]>>> ht = new Hashtable<>();
		at.initWt(record(now, "小雨", "小雨", "小雨", "小雨", "小雨", "小雨", "小雨"), ht);
		// The file's fields are joined by "@_@"; the second holds the text.
		assertEquals("无推荐天气数据", Files.readString(file(".goodFutureDay").toPath()).split("@_@")[1]);
		at.initWt(record(now, "小雨", "小雨", "小雨", "晴", "小雨", "小雨", "小雨"), ht);
		String good = Files.readString(file(".goodFutureDay").toPath());
		// The only sunny day is three days ahead, written as yyyy.MM.dd between "@@".
		assertTrue(good, good.contains("@@" + new SimpleDateFormat("yyyy.MM.dd").format(new Date(now + 3 * 86400000L)) + "@@"));
		assertTrue(good, good.contains("天气:晴"));
	}
}
