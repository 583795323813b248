package com.lantatix.weather;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import cn.com.weather.api.Weather;
import cn.com.weather.api.WeatherParseUtil;
import cn.com.weather.constants.Constants;

import hz.dodo.Logger;
import hz.dodo.PostLog;
import hz.dodo.StrUtil;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataMng implements Network.Callback, LBS_baidu.CallBack,
		Handler.Callback {
	private static Long lastCurCity;
	public static String lbsCity;
	ArrayList<String> cityList;
	int intTemp;
	private String strCityCode;
	private PostLog postLog;
	// key = prefix (d, r, f) + cityId
	private Map<String, String[]> datasMap;
	private hz.dodo.FileUtil fu;
	boolean widgetEnabled;

	/**
	 * Broadcasts the d-array, which may be null, then drops cityId from the pending list. When the
	 * list empties it is set to null and b_weather_loc_timeout is sent once.
	 */
	private void sendBro(Context ctx, String cityId, String type) {
		try {
			Intent it;
			if (widgetEnabled && cityId.equals(getCityId())) {
				widgetUpdate(datasMap.get("d" + cityId), ctx);
			}
			it = new Intent("b_weather_update");
			Logger.i("cityId:" + cityId);
			if (datasMap.get("d" + cityId) != null)
				Logger.i("datas.length:" + datasMap.get("d" + cityId).length);
			else
				Logger.i("datas是空的:");
			it.putExtra("weatherInfo", datasMap.get("d" + cityId));
			it.putExtra("type", type);
			ctx.sendBroadcast(it);

			// Removal happens after the broadcast, so the last city's update is delivered before
			// the timeout broadcast.
			if (cityId != null && !cityId.equals("") && cityList != null
					&& cityList.size() > 0)
				cityList.remove(cityId);

			if (cityList != null && cityList.size() <= 0) {
				cityList.clear();
				cityList = null;
				Intent itq = new Intent("b_weather_loc_timeout");
				itq.putExtra("type", "other");
				ctx.sendBroadcast(itq);
			}
		} catch (Exception e) {
			postLog.post(1, "error=sendBro", "");
			Logger.e("sendBro " + e.toString());
		}

	}

	// 加载多个城市天气信息---------------------------------------------------------
	public void getCityIdList(String cityId) {
		try {
			if (cityList == null
					|| (cityList.size() > 0 && cityList.get(0) == null)) {
				cityList = new ArrayList<String>();
			}
			if (cityList != null) {
				if (cityList.size() > 0) {
					for (intTemp = 0; intTemp < cityList.size(); intTemp++) {
						if (cityList.get(intTemp).equals(cityId)) {
							return;
						}
					}// for
					cityList.add(cityId);// not found
				} else {
					cityList.add(cityId);
				}
			}
		} catch (Exception e) {
			Logger.e("DataMng getCityIdList()" + e.toString());
		}
	}

	/**
	 * Persists the city's d-array as one comma-joined line and writes a summary
	 * "cityId,d[2]_r[15]_d[3]" to history. Only located cities (isSearch false) update .curCity
	 * and .city. Requires both d and r arrays for cityId; a missing one aborts via the catch.
	 */
	private void lastAction(boolean isSearch, Context ctx, String cityId) {
		StringBuffer sb = new StringBuffer();
		try {
			for (int i = 0; i < datasMap.get("d" + cityId).length; i++)
				sb.append(datasMap.get("d" + cityId)[i] + ",");
			if (!isSearch) {
				fu.writePublic(ctx, ".curCity", cityId + ","
						+ datasMap.get("d" + cityId)[2] + "_"
						+ datasMap.get("r" + cityId)[15] + "_"
						+ datasMap.get("d" + cityId)[3]);
				fu.writePublic(ctx, ".city", cityId);
			}
			Logger.i(sb.toString());
			fu.writePublic(ctx, cityId,
					sb.toString().substring(0, sb.length() - 1));
			writeCityHistory(isSearch, ctx, cityId + ","
					+ datasMap.get("d" + cityId)[2] + "_"
					+ datasMap.get("r" + cityId)[15] + "_"
					+ datasMap.get("d" + cityId)[3]);

			// The r-array is filled from d before WriteReadFile, so the file gets these copied
			// fields.
			datasMap.get("r" + cityId)[0] = cityId;
			datasMap.get("r" + cityId)[5] = datasMap.get("d" + cityId)[13];
			datasMap.get("r" + cityId)[6] = datasMap.get("d" + cityId)[4];
			datasMap.get("r" + cityId)[7] = datasMap.get("d" + cityId)[5];
			datasMap.get("r" + cityId)[14] = datasMap.get("d" + cityId)[15];
			Logger.i("lastAction");
			if (hz.dodo.FileUtil.isExists(getFilePath(ctx) + cityId) != null) {
				String weatherdayOfdata = fu
						.read(getFilePath(ctx) + cityId).split(",")[0].trim();
				String curWeather = StrUtil
						.formatTime1(System.currentTimeMillis()).replaceAll(
								"-", "");
				// The boolean passed to WriteReadFile is true when no file exists yet or the
				// stored first field (date, dashes removed) equals today's date.
				if (weatherdayOfdata.equals(curWeather))
					WriteReadFile(datasMap.get("r" + cityId), ctx,
							StrUtil.formatHour(System.currentTimeMillis()),
							true, cityId);
				else
					WriteReadFile(datasMap.get("r" + cityId), ctx,
							StrUtil.formatHour(System.currentTimeMillis()),
							false, cityId);
			} else
				WriteReadFile(datasMap.get("r" + cityId), ctx,
						StrUtil.formatHour(System.currentTimeMillis()), true,
						cityId);
		} catch (Exception e) {
			postLog.post(1, "error=lastAction", "");
			Logger.e("lastAction " + e.toString());
		}
	}

	/**
	 * 
	 * @param isSearch
	 *            是否是手动搜索的 true表示手动搜索 false表示非手动搜索(定位)
	 * @param ctx
	 * @param cityInfo
	 *            要写入的城市信息
	 */
	public static boolean writeCityHistory(boolean isSearch, Context ctx,
			String cityInfo) {
		try {
			long currTimer = System.currentTimeMillis();
			hz.dodo.FileUtil fu = new hz.dodo.FileUtil();
			String dataType = isSearch ? "1" : "0";
			String cityids = fu.read(getFilePath(ctx) + ".cityHistory");
			if (cityids != null) {
				cityids = cityids.trim();
				// Matching uses substring search, so an info string contained in another entry
				// counts as present.
				if (cityids.indexOf(cityInfo) == -1) {
					if (isSearch) {
						fu.writeAppendPrivate(ctx, ".cityHistory",
								cityInfo + ",1&");
						Logger.d("写历史城市1:" + cityInfo);
					} else {
						lbsCity = cityInfo + ",0&";
						// A located city is flagged 0 on first run or when at least 2 hours
						// (7,200,000 ms) have passed since lastCurCity. Otherwise it is flagged 1.
						// lastCurCity is not set here.
						if (lastCurCity == null) {
							fu.writePublic(ctx, ".cityHistory", cityInfo
									+ ",0&" + cityids);
							Logger.d("写历史城市2:" + cityInfo);
						} else if (lastCurCity != null
								&& (currTimer - lastCurCity) >= 2 * 60 * 60
										* 1000) {
							fu.writePublic(ctx, ".cityHistory", cityInfo
									+ ",0&" + cityids);
							Logger.d("写历史城市3:" + cityInfo);
						} else {
							fu.writePublic(ctx, ".cityHistory", cityInfo
									+ ",1&" + cityids);
							Logger.d("写历史城市4:" + cityInfo);
						}

					}
				} else if (!isSearch) {
					cityids = cityids.replace(cityInfo + "," + dataType + "&",
							"");
					cityids = cityids.replace(cityInfo + ",1&", "");
					cityids = cityInfo + "," + dataType + "&" + cityids;
					Logger.d("cityids:" + cityids);
					fu.writePublic(ctx, ".cityHistory", cityids);
					Logger.d("写历史城市5:" + cityInfo);
				}
			} else {
				Logger.d("else:" + cityInfo + "," + dataType + "&");
				fu.writePublic(ctx, ".cityHistory", cityInfo + ","
						+ dataType + "&");
				Logger.d("写历史城市6:" + cityInfo);
			}
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Removes the text from the first occurrence of cityId through the next "&". If no "&"
	 * follows, substring throws, the catch runs, and false is returned with the file unchanged.
	 */
	public static boolean deleteCityHistory(Context ctx, String cityId) {
		try {
			hz.dodo.FileUtil fu = new hz.dodo.FileUtil();
			String cityids = fu.read(getFilePath(ctx) + ".cityHistory");
			if (cityids != null) {
				cityids = cityids.trim();
				if (cityids.indexOf(cityId) != -1) {
					cityids = cityids.replace(
							cityids.substring(cityids.indexOf(cityId),
									cityids.indexOf("&",
											cityids.indexOf(cityId)) + 1), "");
					fu.writePublic(ctx, ".cityHistory", cityids);
					Logger.d("写历史城市8:" + cityids);
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * 在城市代码中查找包含关键字的地区, 最多20条, 结果以广播发出
	 * 
	 * @param ctx
	 * @param key
	 */
	private void getDescListOfSpace(Context ctx, String key) {
		try {
			Logger.i("getDescListOfSpace");
			Intent it = new Intent("b_search_area_complete");
			if (strCityCode == null || strCityCode.length() == 0) {
				initCityCode(ctx);
				if (strCityCode == null || strCityCode.length() == 0) {
					it.putStringArrayListExtra("searchArea",
							new ArrayList<String>());
					ctx.sendBroadcast(it);
					return;
				}
			}

			String[] citys;
			String[] descs;
			String city;
			String desc;
			ArrayList<String> descList = new ArrayList<String>();
			String[] provs = strCityCode.split("#");
			for (int i = 0; i < provs.length; i++) {
				citys = provs[i].split("\\$");
				for (int j = 0; j < citys.length; j++) {
					descs = citys[j].split("!");
					for (int k = 0; k < descs.length; k++) {
						if (descs[k].contains(key)) {
							if (j == 0)
								city = citys[j]
										.substring(
												citys[j].indexOf("_") + 1,
												citys[j]
														.lastIndexOf("_"));
							else
								city = citys[j].substring(0,
										citys[j].indexOf("_"));
							if (k == 0)
								desc = descs[k].substring(descs[k]
										.lastIndexOf("_") + 1);
							else
								desc = descs[k];
							descList.add(provs[i].substring(0,
									provs[i].indexOf("_"))
									+ "_" + city + "_" + desc);
							// Stops at exactly 20 matches and broadcasts immediately, so later
							// provinces are not scanned.
							if (descList.size() == 20) {
								it.putStringArrayListExtra("searchArea",
										descList);
								ctx.sendBroadcast(it);
								return;
							}
						}
					}
				}
			}
			// With no local match getArea is also called, yet an empty list is still broadcast.
			if (descList.size() == 0)
				getArea(ctx, key);
			it.putStringArrayListExtra("searchArea", descList);
			ctx.sendBroadcast(it);
		} catch (Exception e) {
			postLog.post(1, "error=getDescListOfSpace", "");
			Logger.e("getDescListOfSpace " + e.toString());
		}

	}

	/**
	 * 按省、市、地区名在城市代码中查找城市ID, 找不到返回null
	 */
	private String getCityId(Context ctx, String provText, String cityText,
			String descText) {
		try {
			if (strCityCode == null || strCityCode.length() == 0) {
				initCityCode(ctx);
				if (strCityCode == null || strCityCode.length() == 0)
					return null;
			}
			String[] citys;
			String[] descs;
			String city;
			String desc;
			String[] provs = strCityCode.split("#");
			for (int i = 0; i < provs.length; i++) {
				if (provText.contains(provs[i]
						.substring(0, provs[i].indexOf("_")))) {
					citys = provs[i].split("\\$");
					for (int j = 0; j < citys.length; j++) {
						if (j == 0)
							city = citys[j]
									.substring(citys[j].indexOf("_") + 1,
											citys[j]
													.lastIndexOf("_"));
						else
							city = citys[j].substring(0,
									citys[j].indexOf("_"));

						if (cityText.contains(city)) {
							descs = citys[j].split("!");
							for (int k = 0; k < descs.length; k++) {
								if (k == 0)
									desc = descs[k]
											.substring(descs[k]
													.lastIndexOf("_") + 1);
								else
									desc = descs[k];
								if (descText.contains(desc.substring(0,
										desc.indexOf(":")))) {
									return desc.substring(desc.indexOf(":")+1);
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			postLog.post(1, "error=getCityId", "");
			e.printStackTrace();
			return null;
		}
		return null;
	}

	private void initCityCode(Context ctx) {
		InputStream in = null;
		try {
			in = ctx.getResources().getAssets()
					.open("citycode.txt");
			if (in == null)
				return;
			// available() is taken as the whole asset length, and a single read() fills the
			// buffer; this relies on the asset stream returning everything at once.
			int size = in.available();
			byte[] buffer = new byte[size];
			in.read(buffer);
			strCityCode = new String(buffer, "UTF-8");
		} catch (Exception e) {
			postLog.post(1, "error=initCityCode", "");
			Logger.e("initCityCode " + e.toString());
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (Exception e) {
				}
		}
	}

	private void getTimeInfo(Weather weather, HashMap<String, String> map,
			String cityId) {
		JSONArray jsonArr = weather.getTimeInfo(0);
		JSONObject obj;
		if (jsonArr != null && jsonArr.length() > 0) {
			for (int i = 0; i < jsonArr.length(); i++) {
				try {
					obj = jsonArr.getJSONObject(i);
					if (obj != null) {
						// Only the first time entry also writes t1 and t4 into d[0] and d[1];
						// every entry goes into map under its index string.
						if (i == 0) {
							map.put(i + "", obj.getString("t1") + "&"
									+ obj.getString("t4") + "&");
							Logger.i("datasMap.get(d+cityId)");
							datasMap.get("d" + cityId)[0] = obj
									.getString("t1");
							if (fu == null)
								fu = new hz.dodo.FileUtil();
							Logger.i("datasMap.get(d+cityId)[DR.wt_data]:"
									+ datasMap.get("d" + cityId)[0]);
							datasMap.get("d" + cityId)[1] = obj
									.getString("t4");
						} else {
							map.put(i + "", obj.getString("t1") + "&"
									+ obj.getString("t4") + "&");
						}
					}
				} catch (Exception e) {
					postLog.post(1, "error=getTimeInfo", "");
					Logger.e("" + e.toString());
				}
			}
		}
	}

	/**
	 * Fills "f"+cityId with up to four segments and appends each to d[24] joined by "&", then
	 * strips the trailing "&". If the first segment has already ended it is skipped; if it has not
	 * started yet, slots shift by one. Any exception, including a fifth segment overflowing the
	 * 4-slot array, is swallowed and leaves d[24] as built so far.
	 */
	private void getFineForecast(String cityId, Weather weather)
			throws JSONException {
		try {
			JSONObject obj;
			JSONArray jsonArr = weather.getFineForecast();
			if (jsonArr != null && jsonArr.length() > 0) {
				String Forecasts[] = new String[4];
				datasMap.put("f" + cityId, Forecasts);

				int temp = 0;
				for (int i = 0; i < jsonArr.length(); i++) {
					obj = jsonArr.getJSONObject(i);

					if (obj != null) {
						// Only the first 10 characters (yyyyMMddHH) are parsed, so minutes in
						// jh/ji are ignored.
						long start = new SimpleDateFormat("yyyyMMddHH",
								Locale.CHINESE)
								.parse(obj.getString("jh").substring(0, 10))
								.getTime();// 开始时间
						long end = new SimpleDateFormat("yyyyMMddHH",
								Locale.CHINESE)
								.parse(obj.getString("ji").substring(0, 10))
								.getTime();// 结束时间
						long curTime = System.currentTimeMillis();

						if (i == 0) {
							if (start > curTime)
								temp++;
							if (curTime > end)
								continue;
						}
						// ja天气现象代码 jb最高温度 jc最低温度 jh开始时间 ji结束时间
						Forecasts[temp] = obj.getString("ja") + "#";
						Forecasts[temp] += WeatherParseUtil.parseWeather(
								obj.getString("ja"), Constants.Language.ZH_CN)
								+ "#";

						String tmpMax = obj.getString("jb");
						if (tmpMax != null && tmpMax.length() > 0) {
							// Temperatures are truncated, not rounded: "23.7" becomes "23". A bare
							// "-" is stored as "0"; a missing value is stored as an empty field.
							if (tmpMax.indexOf(".") != -1)
								tmpMax = tmpMax.substring(0, tmpMax.indexOf("."));
							if (tmpMax.equals("-"))
								tmpMax = "0";
							if (tmpMax.equals(""))
								tmpMax = "0";
						} else
							tmpMax = "";
						Forecasts[temp] += tmpMax + "#";
						String tmpMin = obj.getString("jc");
						if (tmpMin != null && tmpMin.length() > 0) {
							if (tmpMin.indexOf(".") != -1)
								tmpMin = tmpMin.substring(0, tmpMin.indexOf("."));
							if (tmpMin.equals("-"))
								tmpMin = "0";
							if (tmpMin.equals(""))
								tmpMin = "0";
						} else
							tmpMin = "";
						Forecasts[temp] += tmpMin + "#";
						// Segment label depends only on the start hour and minute: 0200, 0800,
						// 1400 and 2000 map to the four periods; any other start adds no label and
						// no "&" separator.
						if (obj.getString("jh").substring(8).equals("0200"))// 凌晨
							Forecasts[temp] += "明天凌晨&";
						else if (obj.getString("jh").substring(8).equals("0800"))// 上午
							Forecasts[temp] += "上午&";
						else if (obj.getString("jh").substring(8).equals("1400"))// 下午
							Forecasts[temp] += "下午&";
						else if (obj.getString("jh").substring(8).equals("2000"))// 夜间
							Forecasts[temp] += "夜间&";
						datasMap.get("d" + cityId)[24] += Forecasts[temp];
						Logger.i("Forecasts:"
								+ datasMap.get("d" + cityId)[24]);
					}
					// temp advances even for null entries, so slot positions follow the JSON
					// index, not the count of filled segments.
					temp++;
				}// for
				datasMap.get("d" + cityId)[24] = datasMap
						.get("d" + cityId)[24].substring(0,
						datasMap.get("d" + cityId)[24]
								.length() - 1);
			}// if
		} catch (Exception e) {
		}
	}

}
