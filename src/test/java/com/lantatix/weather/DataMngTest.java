package com.lantatix.weather;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The service's jobs through the real DataMng of LaunchServiceWeather, driven by the activity's broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class DataMngTest {
	@Rule
	public TemporaryFolder base = new TemporaryFolder();
	private Application app;
	private ServiceController<LaunchServiceWeather> service;
	private LaunchServiceWeather svc;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The SDK reads its documents from base, as {id}.json, and areas.json for online search.
		System.setProperty("weather.api.base", "file:" + base.getRoot().getAbsolutePath());
		// The consent file must exist before the service is created.
		new File(app.getFilesDir(), ".sp_tip_net").createNewFile(); // the user's network consent
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		service = Robolectric.buildService(LaunchServiceWeather.class).create();
		svc = service.get();
		// Runs the startup work the service queued on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String series(String now) {
		// 24 unknown hourly slots, then the current value. E.g. series("26") has 25 fields, the
		// last one "26".
		return String.join("|", Collections.nCopies(24, "?")) + "|" + now;
	}

	/** A weather document of the service, undated (the SDK dates it at the request). */
	private void doc(String id, String c3, String c5, String c7, String extra) throws Exception {
		// One forecast day, repeated seven times. Its codes show up in slot 6 as
		// "&01&02&多云&阴&28&19&4&4&3&2&".
		String day = "{\"fa\":\"01\",\"fb\":\"02\",\"fc\":\"28\",\"fd\":\"19\",\"fe\":\"4\",\"ff\":\"4\",\"fg\":\"3\",\"fh\":\"2\",\"fi\":\"05:12|19:01\"}";
		Files.writeString(base.newFile(id + ".json").toPath(), "{\"c\":{\"c3\":\"" + c3 + "\",\"c5\":\"" + c5 + "\",\"c7\":\"" + c7
				+ "\"},\"f\":{\"f1\":[" + String.join(",", Collections.nCopies(7, day)) + "]},\"l\":{\"l1\":\"" + series("26")
				+ "\",\"l2\":\"" + series("60") + "\",\"l3\":\"" + series("3") + "\",\"l4\":\"" + series("4") + "\",\"l5\":\""
				+ series("01") + "\"},\"k\":{\"k2\":\"" + series("35") + "\",\"k3\":\"" + series("58") + "\"}" + extra + "}");
	}

	/**
	 * Three fine-forecast periods, given only to the city-level document 101010100.
	 */
	private static final String FINE = ",\"j\":[{\"ja\":\"01\",\"jb\":\"27.5\",\"jc\":\"21.3\"},{\"ja\":\"02\",\"jb\":\"25\",\"jc\":\"20\"},"
			+ "{\"ja\":\"07\",\"jb\":\"23\",\"jc\":\"19\"}]";

	private void send(Intent it) {
		app.sendBroadcast(it);
	}

	/** Runs the main looper (and the SDK's background tasks) until the action is broadcast. */
	private Intent await(String action) throws InterruptedException {
		// Up to 500 rounds of 10 ms, about 5 s, while the SDK works on its own threads. The
		// broadcast list is cumulative, so an earlier matching intent also counts; tests clear it
		// when they need a new one.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Intent it : shadowOf(app).getBroadcastIntents())
				if (action.equals(it.getAction()))
					return it;
			Thread.sleep(10);
		}
		throw new AssertionError("no " + action);
	}

	private String file(String name) throws Exception {
		File f = new File(app.getFilesDir(), name);
		return f.exists() ? Files.readString(f.toPath()) : null;
	}

	private static String today() {
		// The same yyyyMMdd form as slot 0 of a record.
		return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
	}

	private static Intent search(String cityId) {
		return new Intent("b_weather_request").putExtra("search", true).putExtra("cityId", cityId);
	}

	@Test
	public void locatedCityWeather() throws Exception {
		doc("101010200", "海淀", "北京", "北京", "");
		doc("101010100", "北京", "北京", "北京", FINE);
		// Located-city flow: b_req_loc, then a fix and a geocoder answer, then b_req_loc_success.
		send(new Intent("b_req_loc").putExtra("from", "activity"));
		shadowOf(Looper.getMainLooper()).idle();
		Address a = new Address(Locale.SIMPLIFIED_CHINESE);
		a.setAdminArea("北京市");
		a.setLocality("北京市");
		a.setSubLocality("海淀区");
		// The geocoder is fetched from the LBS helper by reflection to preset its answer before
		// the fix arrives.
		shadowOf((android.location.Geocoder) org.robolectric.util.ReflectionHelpers.getField(svc.dm.lbs, "geocoder")).setFromLocation(Collections.singletonList(a));
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(39.96);
		l.setLongitude(116.3);
		l.setTime(System.currentTimeMillis());
		shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(l);

		Intent loc = await("b_req_loc_success");
		assertEquals("activity", loc.getStringExtra("from"));
		// WeatherAt answers the fix with the request for its weather
		send(new Intent("b_weather_request").putExtra("lbs", true).putExtra("lat", loc.getStringExtra("lat"))
				.putExtra("lng", loc.getStringExtra("lng")).putExtra("province", loc.getStringExtra("province"))
				.putExtra("city", loc.getStringExtra("city")).putExtra("district", loc.getStringExtra("district"))
				.putExtra("from", "tuch"));
		Intent up = await("b_weather_update");
		String[] d = up.getStringArrayExtra("weatherInfo");
		assertEquals("lbs", up.getStringExtra("type"));
		// A record has 27 slots: 25 is the city id, 3 the district name.
		assertEquals(27, d.length);
		assertEquals("101010200", d[25]);
		assertEquals("海淀", d[3]);
		assertEquals(27, file("101010200").split(",").length);
		// .city holds only the located city's id.
		assertEquals("101010200", file(".city"));
		assertTrue(file(".readData").length() > 0);
		// The format is province_city_district&lat_lng.
		assertTrue(file(".curloc").startsWith("北京市_北京市_海淀区&39.96_116.3"));
	}

	@Test
	public void searchedCityWeatherFreshAndCached() throws Exception {
		doc("101310201", "三亚", "三亚", "海南", "");
		send(search("101310201"));
		Intent up = await("b_weather_update");
		assertEquals("search", up.getStringExtra("type"));
		assertEquals("三亚", up.getStringArrayExtra("weatherInfo")[3]);
		assertEquals(27, file("101310201").split(",").length);
		assertNull(file(".city")); // a searched city is not the located one

		// a record fetched within the hour is answered from its file, without a request
		shadowOf(app).clearBroadcastIntents();
		// Copies the fresh record under an id that has no document, so the answer can only come
		// from this file.
		String[] rec = file("101310201").replace("101310201", "101230201").replace("三亚", "厦门").split(",");
		Files.writeString(new File(app.getFilesDir(), "101230201").toPath(), String.join(",", rec));
		send(search("101230201"));
		assertArrayEquals(rec, await("b_weather_update").getStringArrayExtra("weatherInfo"));
	}

	@Test
	public void citySearchLocalThenOnline() throws Exception {
		send(new Intent("b_req_search_area").putExtra("key", "杭州"));
		// No areas.json exists yet, so this result comes from the local list.
		assertEquals(Arrays.asList("浙江_杭州_杭州:101210101"), await("b_search_area_complete").getStringArrayListExtra("searchArea"));

		shadowOf(app).clearBroadcastIntents();
		// areas.json appears only now, so 西湖 can only come from the online lookup.
		Files.writeString(base.newFile("areas.json").toPath(),
				"[{\"areaId\":\"101210113\",\"nameZh\":\"西湖\",\"districtZh\":\"杭州\",\"provZh\":\"浙江\",\"latitude\":30.26,\"longitude\":120.13}]");
		send(new Intent("b_req_search_area").putExtra("key", "西湖"));
		// the first answer carries the online results (no empty answer before them)
		assertEquals(Arrays.asList("浙江_杭州_西湖:101210113"), await("b_search_area_complete").getStringArrayListExtra("searchArea"));
	}

	@Test
	public void noNetworkSendsNetdownForTheLocatedCity() throws Exception {
		Files.writeString(new File(app.getFilesDir(), ".city").toPath(), "101010200");
		// Without an active network, the service answers with netdown and the saved located id
		// instead of fetching.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		send(new Intent("b_req_loc").putExtra("from", "activity"));
		assertEquals("101010200", await("netdown").getStringExtra("cityId"));
	}

	@Test
	public void unknownCityIdFails() throws Exception {
		send(search("101999999"));
		for (int i = 0; i < 50; i++) { // 5 s of the main looper's clock while the SDK's request fails
			// The sleep lets the SDK's thread run between clock steps.
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		await("b_weather_req_faild");
		// A failed fetch writes no record.
		assertNull(file("101999999"));
	}

	@Test
	public void stoppedServiceIsStartedAgainByTheStartBroadcast() throws Exception {
		// True after create and false after destroy.
		assertTrue(DR.isStartService);
		service.destroy();
		assertEquals(false, DR.isStartService);
		// On destroy the service broadcasts the start action, which starts it again.
		await("com.lantatix.weather.start");
		assertEquals(LaunchServiceWeather.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void weatherRecordSlots() throws Exception {
		doc("101300501", "桂林", "桂林", "广西", ",\"w\":[{\"w4\":\"02\",\"w5\":\"暴雨\",\"w6\":\"02\",\"w7\":\"黄色\",\"w9\":\"-\"}]");
		send(search("101300501"));
		String[] d = await("b_weather_update").getStringArrayExtra("weatherInfo");
		assertEquals(today(), d[0]);
		assertTrue(d[1].startsWith("星期"));
		assertEquals("广西", d[2]);
		assertEquals("28", d[4]);
		assertEquals("19", d[5]);
		// Slots 6..12 are the seven days, each with 13 "&"-joined fields.
		for (int i = 6; i <= 12; i++)
			assertEquals(13, d[i].split("&").length);
		assertTrue(d[6].startsWith(today() + "&星期") && d[6].contains("&01&02&多云&阴&28&19&4&4&3&2&"));
		assertEquals("26", d[13]);
		// Humidity 60 reads as 舒适@60%.
		assertEquals("舒适@60%", d[14]);
		assertEquals("多云", d[15]);
		assertEquals("01", d[16]);
		assertTrue(d[17].matches("\\d\\d:\\d\\d"));
		// The warning code is w4 followed by w6: "02" + "02".
		assertEquals("0202", d[18]);
		// Slot 19 ends with {w5}、{w7}_{code}.
		assertTrue(d[19].endsWith("_暴雨、黄色_0202"));
		assertEquals("35", d[20]);
		// An air quality value of 35 reads as 良@35.
		assertEquals("良@35", d[21]);
		assertEquals("", d[24]); // not a fine-forecast city
		assertTrue(d[26].length() > 0); // a weekend lies within 7 days
	}

	@Test
	public void cityHistoryAddAndRemove() throws Exception {
		// true appends a searched city with flag 1; false puts a located one, with flag 0, at the
		// front.
		DataMng.writeCityHistory(true, app, "101310201,海南_三亚_三亚");
		DataMng.writeCityHistory(false, app, "101010200,北京_北京_海淀");
		assertEquals("101010200,北京_北京_海淀,0&101310201,海南_三亚_三亚,1&", file(".cityHistory"));
		DataMng.writeCityHistory(false, app, "101310201,海南_三亚_三亚"); // located there now: moves to the front
		assertEquals("101310201,海南_三亚_三亚,0&101010200,北京_北京_海淀,0&", file(".cityHistory"));
		// Removal is by id only.
		DataMng.deleteCityHistory(app, "101010200");
		assertEquals("101310201,海南_三亚_三亚,0&", file(".cityHistory"));
	}

	@Test
	public void fineForecastComesFromTheCityLevelDocument() throws Exception {
		// 朝阳 has no fine forecast of its own, so slot 24 comes from 北京's document (101010100).
		doc("101010300", "朝阳", "北京", "北京", "");
		doc("101010100", "北京", "北京", "北京", FINE);
		send(search("101010300"));
		String[] d = await("b_weather_update").getStringArrayExtra("weatherInfo");
		String[] seg = d[24].split("&");
		assertEquals(3, seg.length);
		// Each period reads code#weather#high#low#…; 27.5 and 21.3 appear as 27 and 21.
		assertTrue(seg[0].startsWith("01#多云#27#21#"));
		assertTrue(seg[1].startsWith("02#阴#25#20#"));
		assertEquals(d[24], file("101010300").split(",")[24]);
	}

	/** Four periods of which the first has not begun: all four are kept, "&"-joined. */
	@Test
	public void fineForecastOfFourPeriodsNotYetBegun() throws Exception {
		Calendar c = Calendar.getInstance();
		// Steps to the next hour whose value mod 6 is 2 (02, 08, 14 or 20), so the first period
		// starts in the future.
		c.set(Calendar.MINUTE, 0);
		do
			c.add(Calendar.HOUR_OF_DAY, 1);
		while (c.get(Calendar.HOUR_OF_DAY) % 6 != 2);
		StringBuilder j = new StringBuilder(",\"j\":[");
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA);
		// Four consecutive 6-hour periods, with jh as start and ji as end in yyyyMMddHHmm.
		for (int i = 0; i < 4; i++, c.add(Calendar.HOUR_OF_DAY, 6))
			j.append(i > 0 ? "," : "").append("{\"ja\":\"0" + i + "\",\"jb\":\"20\",\"jc\":\"10\",\"jh\":\"" + f.format(c.getTime())
					+ "\",\"ji\":\"" + f.format(new Date(c.getTimeInMillis() + 6 * 3600000L)) + "\"}");
		doc("101020100", "上海", "上海", "上海", j + "]");
		send(search("101020100"));
		String d24 = await("b_weather_update").getStringArrayExtra("weatherInfo")[24];
		assertEquals(4, d24.split("&").length);
		// ja 00 reads as 晴. Periods are joined by "&" with no trailing one.
		assertTrue(d24.startsWith("00#晴#20#10#") && d24.contains("&03#") && !d24.endsWith("&"));
	}
}
