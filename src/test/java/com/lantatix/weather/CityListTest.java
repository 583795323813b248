package com.lantatix.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import hz.dodo.controls.DDialog;
import hz.dodo.server.MakerServer;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/** The city list, delete, search, hot cities, good day, warning and speech, from the program's start (WeatherAtTest's host and data). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h615dp-xxhdpi")
public class CityListTest {
	/**
	 * Holds the data the host serves: areas.json and the city documents as {id}.json.
	 */
	@Rule
	public TemporaryFolder base = new TemporaryFolder();
	final WeatherAtTest w = new WeatherAtTest();
	/**
	 * TJ and HZ get their documents in setUp; those of SH and BJ already exist after w.setUp.
	 */
	static final String SH = WeatherAtTest.SH, BJ = WeatherAtTest.BJ, TJ = "101030100", HZ = "101210101";

	@Before
	public void setUp() throws Exception {
		w.base = base;
		w.setUp();
		// Replaces the area list with SH, BJ and HZ and their coordinates.
		Files.writeString(base.getRoot().toPath().resolve("areas.json"), "[" + WeatherAtTest.area(SH, "上海", 31.23, 121.47) + ","
				+ WeatherAtTest.area(BJ, "北京", 39.9, 116.4) + "," + WeatherAtTest.area(HZ, "杭州", 30.27, 120.15) + "]");
		w.doc(TJ, "天津", "01");
		w.doc(HZ, "杭州", "01");
	}

	/** The texts a view draws. */
	static List<String> texts(View v) {
		List<String> t = new ArrayList<>();
		// Collects the drawn strings by overriding drawText. The view must already be laid out, as
		// a zero size makes createBitmap throw.
		v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String s, float x, float y, Paint p) {
				t.add(s);
			}
		});
		return t;
	}

	void toList() {
		w.await(() -> w.shown(SH));
		// Pixel taps assume the configured screen: 360 x 615 dp at xxhdpi (3x) is 1080 x 1845 px.
		w.tap(w.at.fw - 50, w.at.fh - 50); // 更多地区
		// The list counts as open only once lastView is V_HISTORY and the slide has ended.
		w.await(() -> w.at.vhome.lastView == DR.V_HISTORY && !w.at.vhome.bAnim1);
		w.h.pump(1000);
	}

	/** J8: the saved city is listed (even before its weather is fetched) and a tap opens its page. */
	@Test
	public void listOpensASavedCity() throws Exception {
		w.start(true);
		toList();
		assertTrue(texts(w.at.vhome.vHistoryCity).contains("北京"));
		w.await(() -> w.file(BJ).exists()); // the service fetches the saved city
		w.h.touch(w.at.getWindow().getDecorView(), 300, 125, 300, 125, 60); // a short tap (a long one may read as a long press)
		// Pager indexes as these tests use them: 0 is the located SH, then the saved cities in
		// .cityHistory order.
		w.await(() -> w.at.vhome.lastView == DR.V_CITY && w.at.vhome.vcity.s_i == 1 && w.shown(BJ) && BJ.equals(w.at.searchId));
	}

	void longPressFirstRow() {
		// A 1500 ms hold on the first row, long enough to count as a long press.
		w.h.touch(w.at.getWindow().getDecorView(), 300, 125, 300, 125, 1500);
		w.h.pump(100);
		w.await(() -> w.at.vhome.vHistoryCity.isShowDeleteDialog);
	}

	/** J9: cancel keeps the city; confirm removes it from the list, the pager and its files. */
	@Test
	public void deletingASavedCity() throws Exception {
		w.start(true);
		w.toPage2();
		toList();
		longPressFirstRow();
		// The delete dialog's buttons sit at y=1130: cancel on the left, confirm on the right.
		w.tap(300, 1130); // 取消
		assertFalse(w.at.vhome.vHistoryCity.isShowDeleteDialog);
		// The pager still holds the located city and BJ.
		assertEquals(2, w.at.vhome.ltAllCity.size());
		longPressFirstRow();
		w.tap(800, 1130); // 确定
		assertEquals(1, w.at.vhome.ltAllCity.size());
		// With its city gone, the pager falls back to index 0.
		assertEquals(0, w.at.vcity_s_d);
		assertFalse(w.file(BJ).exists());
		assertFalse(Files.readString(w.file(".cityHistory").toPath()).contains(BJ));
	}

	/** The pager index follows a delete before the shown page, so the same city stays shown. */
	@Test
	public void deleteKeepsTheShownCity() throws Exception {
		// Two saved cities, so the pager holds SH, BJ and HZ, and deleting BJ (the first row)
		// removes a page before the shown HZ.
		Files.writeString(w.file(".cityHistory").toPath(), BJ + ",北京_北京_北京,1&" + HZ + ",浙江_杭州_杭州,1&");
		w.start(true);
		w.toPage2();
		w.h.pump(2100); // one weather request per 2 s
		// A leftward swipe moves from BJ to HZ.
		w.touch(900, 700, 100, 700);
		w.await(() -> w.at.vhome.vcity.s_i == 2 && w.shown(HZ));
		toList();
		longPressFirstRow();
		w.tap(800, 1130); // 确定
		// The index drops by one, from 2 to 1, and still points at HZ.
		assertEquals(HZ, w.at.vhome.ltAllCity.get(w.at.vcity_s_d)[0]);
	}

	void toSearch() {
		toList();
		w.tap(w.at.fw - 80, w.at.fh - 145); // +
		w.await(() -> w.at.vhome.lastView == DR.V_SEARCH && !w.at.vhome.bAnim1);
	}

	void search(String text) {
		// The search box is a ViewGroup whose first child holds the text; a tap at 90% of its
		// width, halfway down, starts the search.
		View e = w.at.vhome.vsearch.edit;
		((TextView) ((android.view.ViewGroup) e).getChildAt(0)).setText(text);
		int[] p = new int[2];
		e.getLocationInWindow(p);
		w.tap(p[0] + e.getWidth() * 0.9f, p[1] + e.getHeight() / 2f);
	}

	/** J10: a searched city is fetched, joins .cityHistory and its page is shown. */
	@Test
	public void searchingAddsACity() throws Exception {
		w.start(true);
		toSearch();
		search("杭州");
		// Results are in once w.at.dialog no longer shows.
		w.await(() -> !w.at.dialog.isShowing());
		// y=310 hits the first result row.
		w.tap(540, 310); // the first result
		w.await(() -> w.at.vhome.lastView == DR.V_CITY && w.shown(HZ) && w.at.vhome.vcity.s_i == 2);
		// A searched city is saved with flag 1.
		assertTrue(Files.readString(w.file(".cityHistory").toPath()).contains(HZ + ",浙江_杭州_杭州,1&"));
	}

	/** The search input: empty, not all Chinese, and nothing found. */
	@Test
	public void searchInputChecks() throws Exception {
		w.start(true);
		toSearch();
		search("");
		// The empty and non-Chinese checks toast at once; only the not-found case waits, as it
		// follows a lookup.
		assertEquals("懂你天气:请输入关键字", ShadowToast.getTextOfLatestToast());
		search("杭州1");
		assertEquals("懂你天气:输入要全汉字", ShadowToast.getTextOfLatestToast());
		search("火星");
		w.await(() -> "懂你天气:查无该地区".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** J11: a hot city from the grid (天津, first row, third cell) joins the pager. */
	@Test
	public void hotCityAdds() throws Exception {
		w.start(true);
		toSearch();
		w.tap(HOT_X, HOT_Y);
		w.await(() -> w.at.vhome.lastView == DR.V_CITY && w.shown(TJ) && TJ.equals(w.at.searchId));
		assertTrue(Files.readString(w.file(".cityHistory").toPath()).contains(TJ));
	}

	/**
	 * The point inside 天津's cell: first row, third column.
	 */
	static final float HOT_X = 647, HOT_Y = 345;

	/** Taps near the bottom of lower cells pick the cell drawn there: 长春 (hot row 4), 武夷山 (travel row 2). */
	@Test
	public void lowerGridCellsAsDrawn() throws Exception {
		w.start(true);
		toSearch();
		// Both taps go near the bottom edge of their cells, where a hit test off by one row would
		// pick the cell below.
		w.tap(216, 751);
		w.tap(216, 1226);
		// Each weatherAddList entry starts with the city id, in tap order.
		assertEquals(List.of("101060101", "101230905"), w.at.weatherAddList.stream().map(s -> s.split(",")[0]).toList());
	}

	void toGoodDay() throws Exception {
		// A fix in 北京 东城区 makes BJ the located city.
		w.h.place = new String[] { "39.9", "116.4", "北京市", "北京市", "东城区" };
		java.nio.file.Path bj = base.getRoot().toPath().resolve(BJ + ".json");
		Files.writeString(bj, Files.readString(bj).replace("\"fg\":\"3\"", "\"fg\":\"1\"")); // calm sunny days
		w.start(true);
		// .goodFutureDay is written once the located city's weather is in.
		w.await(() -> w.shown(BJ) && BJ.equals(w.at.lbsId) && w.file(".goodFutureDay").exists());
		// The lower-left button opens the good-day page.
		w.tap(100, w.at.fh - 50); // 好天气推荐
		w.await(() -> w.at.vhome.lastView == DR.V_NICEDAY && !w.at.vhome.bAnim1);
	}

	/** J7: the recommended day with its week strip. */
	@Test
	public void goodDayPage() throws Exception {
		toGoodDay();
		List<String> t = texts(w.at.vhome.niceday);
		assertTrue(t.toString(), t.contains("这是近期天气最好的一天哦!") && t.contains("今天"));
	}

	/** The good day: a past date reads as expired; no recommendation gives the bad-weather text. */
	@Test
	public void goodDayExpiredOrNone() throws Exception {
		toGoodDay();
		String good = Files.readString(w.file(".goodFutureDay").toPath());
		// As this test reads the file: sections are split by "@_@", and the second one holds
		// "@@"-separated fields with rec[1] as the date in yyyy.MM.dd.
		String[] rec = good.split("@_@")[1].split("@@");
		String yesterday = new SimpleDateFormat("yyyy.MM.dd").format(new Date(System.currentTimeMillis() - 86400000L));
		reopen(good.replace("@@" + rec[1] + "@@", "@@" + yesterday + "@@"));
		assertTrue(texts(w.at.vhome.niceday).toString().contains("已经过期"));
		// The limit of 3 keeps any "@_@" inside the third section intact; the second section
		// becomes the no-data marker.
		reopen(good.split("@_@")[0] + "@_@无推荐天气数据@_@" + good.split("@_@", 3)[2]);
		assertTrue(texts(w.at.vhome.niceday).contains("亲，近期天气不好"));
	}

	void reopen(String good) throws Exception {
		Files.writeString(w.file(".goodFutureDay").toPath(), good);
		// Rebuilds the good-day page from the rewritten file without restarting.
		w.at.vhome.update(0, "");
		w.at.vhome.initNiceDay();
	}

	/** A day-old record: the six days after the first column fill columns 2..7, the last inside the page. */
	@Test
	public void goodDayStripFromADayOldRecord() throws Exception {
		toGoodDay();
		// The record's first day is yesterday, so 大雨, its seventh day, falls on the fifth day
		// after today.
		String[] rec = WeatherAtTest.record(System.currentTimeMillis() - 86400000L, "晴", "晴", "晴", "晴", "晴", "晴", "大雨");
		// The file and the host's table get the same record, so both agree.
		Files.writeString(w.file(BJ).toPath(), String.join(",", rec));
		w.at.initWt(rec, w.at.ht_wt);
		reopen(Files.readString(w.file(".goodFutureDay").toPath()));
		View v = w.at.vhome.niceday;
		List<Float> x = new ArrayList<>();
		v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String s, float tx, float ty, Paint p) {
				if (s.equals("大雨"))
					x.add(tx);
			}
		});
		// Every 大雨 draw must lie right of 5/7 of the width and inside the view, i.e. in the last
		// columns, not pushed off the page.
		assertTrue(x.toString(), !x.isEmpty() && x.stream().allMatch(tx -> tx > v.getWidth() * 5 / 7 && tx < v.getWidth()));
	}

	/** J6: the flashing icon opens the warning overlay; a release closes it. */
	@Test
	public void warningOverlay() throws Exception {
		String d = Files.readString(base.getRoot().toPath().resolve(SH + ".json"));
		// Inserts a warning list before SH's "k" block.
		Files.writeString(base.getRoot().toPath().resolve(SH + ".json"), d.replace("\"k\":",
				"\"w\":[{\"w4\":\"09\",\"w5\":\"雷电\",\"w6\":\"02\",\"w7\":\"黄色\",\"w9\":\"上海市气象台发布雷电黄色预警信号\"}],\"k\":"));
		w.start(true);
		w.await(() -> w.shown(SH) && !w.at.ht_wt.get(SH).get("warn").isEmpty());
		// The warning icon at 90% of the width and 270 px down on the 1845 px design.
		w.tap(w.at.fw * 0.9f, w.at.fh * 270 / 1845);
		assertTrue(w.at.vhome.warning_added);
		// The overlay is the view added last to vhome.
		assertTrue(texts(w.at.vhome.getChildAt(w.at.vhome.getChildCount() - 1)).toString().contains("雷电黄色"));
		// A tap anywhere is a release, which closes the overlay.
		w.tap(500, 500);
		assertFalse(w.at.vhome.warning_added);
	}

	/** J5: the speaker reads .readData; a second tap while speaking stops; no text reads "未读取到内容". */
	@Test
	public void speakerReadsThePage() throws Exception {
		// Registers a speech engine before start; without one, the speaker offers the component
		// instead, as in the last test.
		Start.ttsEngine();
		w.start(true);
		w.await(() -> w.shown(SH) && w.file(".readData").exists());
		w.tap(60, 60);
		w.await(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null);
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		w.await(() -> tts.getLastSpokenText() != null);
		assertEquals(Files.readString(w.file(".readData").toPath()), tts.getLastSpokenText());
		w.at.vhome.sendMessage(TTSUtil.TTS_SPEAKING); // still speaking (Robolectric's engine ends at once)
		w.tap(60, 60);
		assertTrue(tts.isStopped());
		w.at.vhome.sendMessage(TTSUtil.TTS_IDLE);
		// With .readData gone, the speaker reads the fixed text.
		w.file(".readData").delete();
		w.tap(60, 60);
		w.await(() -> "未读取到内容".equals(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText()));
	}

	/** The public storage as an app that targets SDK 25 sees it: any folder of it takes a download (Robolectric takes only the standard ones). */
	@Implements(DownloadManager.Request.class)
	public static class Sdk25Storage extends ShadowDownloadManager.ShadowRequest {
		@RealObject
		DownloadManager.Request request;

		@Implementation
		@Override
		protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
			// Any dirType is accepted, and its folder is created on demand.
			File dir = Environment.getExternalStoragePublicDirectory(dirType);
			dir.mkdirs();
			setDestinationFromBase(dir, subPath);
			return request;
		}
	}

	/** J5 on a device with no speech engine: the speaker offers the component; OK asks the maker's server for it and downloads it. */
	@Test
	@Config(shadows = Sdk25Storage.class)
	public void speakerWithoutEngineOffersTheComponent() throws Exception {
		File data = base.newFolder("server");
		// One "pkg url" line per package. The URL is never fetched, only handed to the
		// DownloadManager.
		Files.writeString(new File(data, "appdown.txt").toPath(), "com.lantatix.lx_lite https://127.0.0.1/Qeek_lx_lite.apk\n");
		// Port 0 takes a free port. The property points the app's server calls here and is cleared
		// in finally so later tests do not see it.
		HttpServer server = MakerServer.start(0, data);
		System.setProperty("hz.dodo.server", "http://127.0.0.1:" + server.getAddress().getPort());
		// The download needs external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		try {
			w.start(true);
			w.await(() -> w.shown(SH));
			w.tap(60, 60);
			Dialog d = ShadowDialog.getLatestDialog();
			assertTrue(d instanceof DDialog && d.isShowing());
			ArrayList<View> text = new ArrayList<>(), ok = new ArrayList<>();
			// FIND_VIEWS_WITH_TEXT matches substrings, ignoring case; exactly one view carries the
			// prompt.
			d.getWindow().getDecorView().findViewsWithText(text, "检测到您尚未安装语音组件，是否下载？", View.FIND_VIEWS_WITH_TEXT);
			assertEquals(1, text.size());
			d.getWindow().getDecorView().findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
			ok.get(0).performClick();
			ShadowDownloadManager dm = shadowOf((DownloadManager) w.at.getSystemService(Context.DOWNLOAD_SERVICE));
			// The request is queued off the test thread, so the test waits for it.
			w.await(() -> dm.getRequestCount() == 1);
			assertEquals("https://127.0.0.1/Qeek_lx_lite.apk", shadowOf(dm.getRequest(0)).getUri().toString());
		} finally {
			server.stop(0);
			System.clearProperty("hz.dodo.server");
		}
	}
}
