package com.lantatix.weather.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.TextView;

import com.lantatix.weather.WeatherAt;
import com.lantatix.weather.WeatherAtTest;
import com.sun.net.httpserver.HttpServer;

import hz.dodo.StrUtil;
import hz.dodo.server.MakerServer;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J12-J16 from the program's start: city list "更多地区" → "关于产品" → settings, with the maker-server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h615dp-xxhdpi")
public class SettingsTest {
	final WeatherAtTest w = new WeatherAtTest();
	@Rule
	public TemporaryFolder base = w.base, tmp = new TemporaryFolder();
	HttpServer server;
	File data;
	WeatherAt at;

	@Before
	public void setUp() throws Exception {
		w.setUp();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the update check wants storage
		data = tmp.newFolder();
		// Port 0 lets the system pick a free port; the property below points the hz.dodo calls at
		// it.
		server = MakerServer.start(0, data);
		System.setProperty("hz.dodo.server", "http://127.0.0.1:" + server.getAddress().getPort());
	}

	@After
	public void stop() {
		server.stop(0);
		System.clearProperty("hz.dodo.server");
	}

	/** the server offers versionCode + 1 */
	void newer() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		int vc = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
		Files.writeString(new File(data, "version.txt").toPath(), app.getPackageName() + " " + (vc + 1) + " 9.9 http://127.0.0.1/w.apk\n");
	}

	/** UpVersion's offer, if shown */
	static AlertDialog offer() {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && !(d instanceof ProgressDialog))
				return (AlertDialog) d;
		return null;
	}

	/** a tap at y on the 1845-high layout */
	void tap(float x, int y) {
		// Only y is scaled. 615dp at xxhdpi is 1845 px high, and the x values assume the matching
		// 1080 px of 360dp.
		w.tap(x, at.fh * y / 1845f);
	}

	void go(float x, int y, int to) {
		tap(x, y);
		// The wait lasts until the target page is shown and both animations are over, so the next
		// tap lands on the new page.
		w.await(() -> at.vhome.lastView == to && !at.vhome.bAnim1 && !at.vhome.bAnim2);
	}

	void toSettings() throws Exception {
		w.start(true);
		at = w.at;
		w.await(() -> w.shown(WeatherAtTest.SH));
		// The third argument is the page number that vhome.lastView takes.
		go(at.fw - 50, 1800, 31); // 更多地区
		go(100, 1760, 34); // 关于产品
	}

	void toast(String t) {
		w.await(() -> t.equals(ShadowToast.getTextOfLatestToast()));
	}

	NetworkInfo ni;

	void net(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) at.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The first active NetworkInfo is kept so that net(true) restores the same one after
		// net(false) set null.
		ni = ni != null ? ni : cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(on ? ni : null);
	}

	/** J12: the two rows open feedback and about, whose back icons return; the settings back icon returns to the list. */
	@Test
	public void settingsRowsAndBack() throws Exception {
		toSettings();
		go(540, 360, 35);
		go(60, 75, 34);
		go(540, 520, 37);
		go(60, 75, 34);
		go(60, 75, 31);
	}

	void feedback(String text) {
		go(540, 360, 35);
		// This tap focuses the text field; the append goes to whatever view holds focus.
		tap(540, 400);
		((TextView) at.getWindow().getDecorView().findFocus()).append(text);
	}

	/** J13: the feedback reaches the server whole (separators, line break; an untouched contact empty), "发送成功", and the page goes back to settings. */
	@Test
	public void feedbackIsSent() throws Exception {
		toSettings();
		String text = "下雨&提醒=很准\n谢谢";
		feedback(text);
		go(at.fw - 40, 75, 34);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		String posts = Files.readString(new File(data, "posts.txt").toPath());
		Map<String, String> p = new HashMap<>();
		// In posts.txt the params follow "\t0\t"; +3 skips the tab, the 0 and the tab. The stored
		// line breaks are escaped, so the record ends at the first real newline.
		String body = posts.substring(posts.indexOf("\t0\taction=feedback&") + 3);
		for (String kv : body.substring(0, body.indexOf('\n')).split("&"))
			p.put(kv.split("=", 2)[0], URLDecoder.decode(kv.split("=", 2)[1], StandardCharsets.UTF_8));
		assertEquals(Map.of("action", "feedback", "content", text, "tel", "", "channel", "default"), p);
	}

	/** J13 checks: empty text, no network, a failed post; the page stays. */
	@Test
	public void feedbackRefusedOrFailed() throws Exception {
		toSettings();
		go(540, 360, 35);
		tap(at.fw - 40, 75);
		toast("请填写您的宝贵意见");
		tap(540, 400);
		((TextView) at.getWindow().getDecorView().findFocus()).append("好用");
		net(false);
		tap(at.fw - 40, 75);
		toast("请检查网络");
		net(true);
		server.stop(0);
		tap(at.fw - 40, 75);
		toast("发送失败");
		assertEquals(35, at.vhome.lastView);
	}

	/** J14: name, manifest version and channel, contacts; the website row opens the browser. */
	@Test
	public void aboutShowsVersionAndOpensSite() throws Exception {
		toSettings();
		go(540, 520, 37);
		assertEquals("天气 V1.0(default)", at.vhome.vabout.versionName);
		assertEquals(5, at.vhome.vabout.contents.length);
		tap(540, 1360);
		Intent it = shadowOf(at).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, it.getAction());
		assertEquals("http://www.appsite.example/app", it.getDataString());
	}

	/** J15 manual: latest; a newer one offered, downloaded, "正在更新"; offline or a failed check: "检测失败". */
	@Test
	public void manualUpdateCheck() throws Exception {
		toSettings();
		go(540, 520, 37);
		tap(540, 680);
		toast("懂你天气:当前已是最新版本");
		newer();
		tap(540, 680);
		w.await(() -> offer() != null);
		offer().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		toast("懂你天气:正在更新，请稍候...");
		assertEquals(1, shadowOf((DownloadManager) at.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
		net(false);
		tap(540, 680);
		toast("懂你天气:检测失败");
		net(true);
		// toast() compares the latest toast's text, which already reads "检测失败", so the reset makes
		// the wait see a new toast.
		ShadowToast.reset();
		server.stop(0);
		tap(540, 680);
		toast("懂你天气:检测失败");
	}

	/** J15 silent: once a day at start; the day is kept in one format (also after "auto_update_success"). */
	@Test
	public void silentCheckOncePerDay() throws Exception {
		// Yesterday, in the same formatTime1 format, so the next start runs the check.
		Files.writeString(w.file(".auto_update").toPath(), StrUtil.formatTime1(System.currentTimeMillis() - 86400000L));
		newer();
		w.start(true);
		w.await(() -> offer() != null); // yesterday's check: a new one at start, silent but for the offer
		String today = StrUtil.formatTime1(System.currentTimeMillis());
		assertEquals(today, Files.readString(w.file(".auto_update").toPath()).trim());
		w.at.sendBroadcast(new Intent(w.at.getPackageName() + "auto_update_success"));
		w.await(() -> true);
		assertEquals(today, Files.readString(w.file(".auto_update").toPath()).trim());
		// Clearing the shown dialogs means a null offer() proves that the second start showed
		// none.
		ShadowDialog.reset();
		w.start(true); // the same day: no check
		w.await(() -> w.shown(WeatherAtTest.SH));
		assertNull(offer());
	}

	/** J16: the headings and texts of function_info.txt; back to about. */
	@Test
	public void featureIntroduction() throws Exception {
		toSettings();
		go(540, 520, 37);
		go(540, 840, 36);
		VFunction f = at.vhome.vfunction;
		assertArrayEquals(new String[] { "天气实况", "未来预报", "城市管理", "语音播报", "天气预警", "桌面小部件" }, f.titleInfo);
		assertArrayEquals(new String[] { "六天预报", "好天气推荐" }, f.subTitleInfo.get("未来预报"));
		assertTrue(f.describe.get("添加城市")[0].startsWith("在城市列表点击"));
		go(60, 75, 37);
	}
}
