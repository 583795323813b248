// Stand-in for the outside China weather SDK (cn.com.weather): only what the app calls.
// Names from the public meteorological code tables: weather phenomena 00..31 and 53, wind
// directions 0..9, AQI bands.
package cn.com.weather.api;

import android.content.Context;

import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.com.weather.constants.Constants;

public class WeatherParseUtil {

	private static final String[] WEATHER = { "晴", "多云", "阴", "阵雨", "雷阵雨", "雷阵雨伴有冰雹", "雨夹雪",
			"小雨", "中雨", "大雨", "暴雨", "大暴雨", "特大暴雨", "阵雪", "小雪", "中雪", "大雪", "暴雪", "雾", "冻雨",
			"沙尘暴", "小到中雨", "中到大雨", "大到暴雨", "暴雨到大暴雨", "大暴雨到特大暴雨", "小到中雪", "中到大雪",
			"大到暴雪", "浮尘", "扬沙", "强沙尘暴" };
	private static final String[] WIND = { "无持续风向", "东北风", "东风", "东南风", "南风", "西南风", "西风",
			"西北风", "北风", "旋转风" };

	/** The name of a weather code "00".."31" or "53"; "" for any other code. */
	public static String parseWeather(String code, Constants.Language language) {
		if ("53".equals(code)) return "霾";
		for (int i = 0; i < WEATHER.length; i++)
			if (String.format(Locale.US, "%02d", i).equals(code)) return WEATHER[i];
		return "";
	}

	/** The name of a wind-direction code "0".."9"; "" for any other code. */
	public static String parseWindDirection(String code, Constants.Language language) {
		for (int i = 0; i < WIND.length; i++)
			if (String.valueOf(i).equals(code)) return WIND[i];
		return "";
	}

	/** One {"level_in": band} per "|" value of the AQI series; "" for a value that is no number. */
	public static JSONArray getAQILevelInf(Context ctx, String aqis) {
		JSONArray levels = new JSONArray();
		for (String value : aqis.split("\\|")) {
			String level = "";
			try {
				int aqi = Integer.parseInt(value);
				level = aqi <= 50 ? "优" : aqi <= 100 ? "良" : aqi <= 150 ? "轻度污染" : aqi <= 200 ? "中度污染"
						: aqi <= 300 ? "重度污染" : "严重污染";
			} catch (NumberFormatException e) {
			}
			levels.put(new JSONObject(Collections.singletonMap("level_in", level)));
		}
		return levels;
	}
}
