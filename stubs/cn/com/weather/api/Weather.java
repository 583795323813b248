// Stand-in for the outside China weather SDK (cn.com.weather): only what the app calls.
// One weather document: c city, f.f1 forecast days, l observation series, k air quality, w warnings,
// j fine forecast, t days. Dates the document leaves out are set at the moment of the request, as the
// live service publishes: f.f0 now, day i of t = f0's day + i, the fine-forecast periods (02, 08, 14,
// 20 h) from the current one on, a warning's w8 now. The weather values are the document's own.
package cn.com.weather.api;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Weather {

	private static final String[] WEEK = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
	private final JSONObject doc;

	Weather(JSONObject doc, long now) throws JSONException, ParseException {
		this.doc = doc;
		JSONObject f = doc.optJSONObject("f");
		if (f != null && !f.has("f0")) f.put("f0", format("yyyyMMddHHmm", now));
		if (f != null && !doc.has("t")) {
			Calendar day = Calendar.getInstance();
			day.setTime(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).parse(f.getString("f0").substring(0, 8)));
			JSONArray t = new JSONArray();
			for (int i = 0; i < f.getJSONArray("f1").length(); i++, day.add(Calendar.DATE, 1))
				t.put(new JSONObject().put("t1", format("yyyyMMdd", day.getTimeInMillis()))
						.put("t4", WEEK[day.get(Calendar.DAY_OF_WEEK) - 1]));
			doc.put("t", t);
		}
		JSONArray j = doc.optJSONArray("j");
		if (j != null) {
			Calendar period = Calendar.getInstance();
			period.setTimeInMillis(now);
			int hour = period.get(Calendar.HOUR_OF_DAY);
			period.set(Calendar.HOUR_OF_DAY, hour < 2 ? -4 : hour - (hour - 2) % 6);
			period.set(Calendar.MINUTE, 0);
			for (int i = 0; i < j.length(); i++) {
				JSONObject segment = j.getJSONObject(i);
				if (!segment.has("jh")) segment.put("jh", format("yyyyMMddHHmm", period.getTimeInMillis()));
				period.add(Calendar.HOUR_OF_DAY, 6);
				if (!segment.has("ji")) segment.put("ji", format("yyyyMMddHHmm", period.getTimeInMillis()));
			}
		}
		JSONArray w = doc.optJSONArray("w");
		for (int i = 0; w != null && i < w.length(); i++)
			if (!w.getJSONObject(i).has("w8")) w.getJSONObject(i).put("w8", format("yyyy-MM-dd HH:mm", now));
	}

	private static String format(String pattern, long time) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(time);
	}

	/** The app passes 0 (all days). */
	public JSONArray getTimeInfo(int type) {
		return doc.optJSONArray("t");
	}

	public JSONObject getCityInfo() {
		return doc.optJSONObject("c");
	}

	/** The app passes 0 (all days). */
	public JSONArray getWeatherForecastInfo(int type) {
		JSONObject f = doc.optJSONObject("f");
		return f == null ? null : f.optJSONArray("f1");
	}

	public JSONObject getWeatherFactInfo() {
		return doc.optJSONObject("l");
	}

	public JSONObject getAirQualityInfo() {
		return doc.optJSONObject("k");
	}

	public JSONArray getWarningInfo() {
		return doc.optJSONArray("w");
	}

	public JSONArray getFineForecast() {
		return doc.optJSONArray("j");
	}
}
