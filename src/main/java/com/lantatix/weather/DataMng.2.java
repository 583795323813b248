package com.lantatix.weather;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import cn.com.weather.api.CitySearchAsyncTask2;
import cn.com.weather.api.GeoAreaAsyncTask;
import cn.com.weather.api.Weather;
import cn.com.weather.api.WeatherAsyncTask;
import cn.com.weather.constants.Constants;

import hz.dodo.Logger;
import hz.dodo.PostLog;
import hz.dodo.StrUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description:服务的逻辑管理
 */
public class DataMng implements Network.Callback, LBS_baidu.CallBack, Handler.Callback {
	LBS_baidu lbs;
	private String strCityCode;
	WtWidget4x2 wg = null;
	final Intent updateTimer = new Intent("com.lantatix.weather.widget.update.timer");
	final int default_delay;
	final int update_timer;
	final int update_wt;
	Intent itshowToast;
	protected boolean isStartService;
	private Context ctx;
	Handler handler;
	private PostLog postLog;
	private Map<String, String[]> datasMap;
	private hz.dodo.FileUtil fu;
	boolean widgetEnabled;

	/**
	 * A context is never set here, so the broadcast and file methods cannot be used on an instance
	 * made this way.
	 */
	public DataMng() {
		default_delay = 1;
		update_timer = 1000;
		update_wt = 1001;
		itshowToast = new Intent("b_send_showtoast");
		isStartService = false;
	}

	/**
	 * Registers one receiver for all service actions. It then announces the service and asks
	 * widgets to report whether they are enabled, so widgetEnabled starts false until a reply
	 * arrives.
	 */
	public DataMng(final Context ctx) {
		default_delay = 1;
		update_timer = 1000;
		update_wt = 1001;
		itshowToast = new Intent("b_send_showtoast");
		isStartService = false;
		this.ctx = ctx;
		IntentFilter it = new IntentFilter();
		it.addAction("b_req_search_area");
		it.addAction("b_weather_request");
		it.addAction("b_weather_calendar1");
		it.addAction("b_send_data");
		it.addAction("B_NET_CONNECTED");
		it.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		it.addAction("B_NET_UNCONNECT");
		it.addAction("b_care_weekend");
		it.addAction("b_widget_enabled");
		it.addAction("b_widget_disabled");
		it.addAction("b_req_loc");
		it.addAction("b_req_loc_now");
		it.addAction("b_req_loc_success");
		it.addAction("netdown");
		it.addAction("b_query_widget_strat");
		it.addAction("com.lantatix.weather.widget.update.timer");
		it.addAction("b_weather_widget_update");
		it.addAction("com.lantatix.weather.widget.b_launch_clock");
		it.addAction("com.lantatix.weather.widget.b_launch_weather");
		it.addAction("b_query_widget");
		it.addAction(Intent.ACTION_TIME_CHANGED);
		ctx.registerReceiver(receiver, it);
		ctx.sendBroadcast(new Intent("b_service_launched_dweather"));
		ctx.sendBroadcast(new Intent("b_query_widget"));// 查询widget_enabled

		handler = new Handler(this);
		postLog = new PostLog(null, ctx);
		datasMap = new HashMap<String, String[]>();
		fu = new hz.dodo.FileUtil();

		widgetEnabled = false;
		wg = new WtWidget4x2();
	}

	/**
	 * Tears down the handler messages, the location client, the receiver, the alarm and the hourly
	 * timer. Any failure is logged, and the restart broadcast is still sent afterwards.
	 */
	public void destory() {
		try {
			if (handler != null) {
				handler.removeMessages(200);
			}
			if (lbs != null) {
				lbs.destroy();
			}
			ctx.unregisterReceiver(receiver);
			// The intent must match the one that was scheduled (same action, request code 0),
			// otherwise the alarm is not cancelled.
			cancleAlarm(ctx, "b_weather_request");
			cancelRepeat();
		} catch (Exception e) {
			postLog.post(1, "error=destory", "");
			Logger.e("DataMng::destory()="+e.toString());
		}
		try {
			ctx.sendBroadcast(new Intent("com.lantatix.weather.start"));
		} catch (Exception e) {
			Logger.e("killed, launch = "+e.toString());
		}
	}

	Timer timerT;
	TimerTask timerTask;

	/**
	 * Only one repeat runs at a time, because any earlier timer is cancelled first. The broadcast
	 * fires immediately, then every 3,600,000 ms (one hour), and carries "loop"=true.
	 */
	public void startRepeat(final Context ctx, final String action) {
		cancelRepeat();

		final Intent it = new Intent(action);

		timerTask = new TimerTask() {
			@Override
			public void run() {
				Logger.i("注册回调" + "timerTask");
				it.putExtra("loop", true);
				ctx.sendBroadcast(it);
			}
		};

		if (timerT == null) {
			// This is a daemon timer thread, so it does not keep the process alive on its own.
			timerT = new Timer(true);
		}
		timerT.schedule(timerTask, 0, 1000 * 60 * 60);
	}

	public void cancelRepeat() {
		if (timerT != null) {
			// A cancelled Timer cannot be scheduled again, so it is nulled here and startRepeat
			// then creates a fresh one.
			timerT.cancel();
			timerT = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}

	/**
	 * Returns true whenever no exception was thrown, whether or not an alarm was actually pending.
	 */
	private boolean cancleAlarm(Context ctx, String action) {
		boolean isLoop = false;
		try {
			Intent it = new Intent(action);
			AlarmManager am = (AlarmManager) ctx
					.getSystemService(Context.ALARM_SERVICE);
			am.cancel(PendingIntent.getBroadcast(ctx, 0, it,
					PendingIntent.FLAG_UPDATE_CURRENT));
			isLoop = true;
		} catch (Exception e) {
			Logger.e("cancleAlarm()=" + e.toString());
		}
		return isLoop;
	}

	// 异步获取城市ID
	private void geoAreaAsync(final Context ctx, String lat, String lng) {
		try {
			GeoAreaAsyncTask customTask = new GeoAreaAsyncTask(ctx) {
				@Override
				protected void onPostExecute(String result) {
					if (result == null || result.length() <= 0
							|| "error".equals(result)) {
						Logger.i("数据返回错误,无法获取cityId");
					} else {
						try {
							JSONObject jsob = new JSONObject(result);
							if (jsob != null && jsob.length() > 0) {
								jsob = jsob.getJSONObject("data");
								if (jsob != null && jsob.length() > 0) {
									Logger.i("通过经纬度获取城市ID");
									weatherAsync(ctx, jsob.getString("areaId"),
											false);
								}
							}
						} catch (Exception e) {
							Logger.e("GeoAreaAsyncTask()" + e.toString());
						}
					}
				}
			};
			// The task receives longitude first, then latitude.
			customTask.execute(lng, lat, null, null);
		} catch (Exception e) {
			Logger.e("getArea()" + e.toString());
		}
	}

	// 异步获取天气信息
	private void weatherAsync(final Context ctx, final String _cityId,
			final boolean isSearch) {
		try {
			WeatherAsyncTask wt = new WeatherAsyncTask(ctx) {
				@Override
				protected void onPostExecute(Weather weather) {
					if (strCityCode == null) {
						initCityCode(ctx);
					}
					if (fu == null) {
						fu = new hz.dodo.FileUtil();
					}
					Logger.i("init OK");
					// A result has arrived, so the pending message 201 is dropped.
					handler.removeMessages(201);
					if (weather != null) {
						// Success clears any retry (what=300) that an earlier failed fetch queued.
						handler.removeMessages(300);
						// The "r" (19 slots) and "d" (27 slots) arrays are pre-filled with "" so
						// that later lookups never read null. A new fetch for the same city
						// replaces both arrays.
						datasMap.put("r" + _cityId, new String[19]);
						for (int i = 0; i < datasMap.get("r" + _cityId).length; i++) {
							datasMap.get("r" + _cityId)[i] = "";
						}
						datasMap.put("d" + _cityId, new String[27]);
						for (int i = 0; i < datasMap.get("d" + _cityId).length; i++) {
							datasMap.get("d" + _cityId)[i] = "";
						}
						// Slot 25 of the "d" array always holds the city id this result belongs
						// to.
						datasMap.get("d" + _cityId)[25] = _cityId;
						
						StringBuffer sb2 = new StringBuffer();
						HashMap<String, String> map = new HashMap<String, String>();
						Logger.i("------------时间信息--------------");
						getTimeInfo(weather, map, _cityId);
						
						Logger.i("-------------城市信息-------------");
						getCityInfo(weather, _cityId);
						
						Logger.i("-------------天气预报-------------");
						getWeatherForecastInfo(weather, sb2, map, isSearch, _cityId);
						
						Logger.i("-------------天气实况-------------");
						getWeatherFactinfo(weather, _cityId);
						
						// 获取预警信息
						getWarningInfo(weather, _cityId);

						Logger.i("-------------PM-------------");
						getAirQualityInfo(ctx, weather, _cityId);
						// 有精细化预报的城市
						final String fineCitys = "\u5317\u4eac,\u6d77\u6dc0,\u671d\u9633,\u4e30\u53f0,\u77f3\u666f\u5c71,\u4e0a\u6d77,\u5929\u6d25,\u4e1c\u4e3d,\u6d25\u5357,\u897f\u9752,\u5317\u8fb0,\u91cd\u5e86,\u77f3\u5bb6\u5e84,\u6c88\u9633,\u54c8\u5c14\u6ee8,\u676d\u5dde,\u798f\u5dde,\u6d4e\u5357,\u6b66\u6c49,\u5e7f\u5dde,\u6210\u90fd,\u6606\u660e,\u5170\u5dde,\u53f0\u5317,\u592a\u539f,\u957f\u6625,\u5357\u4eac,\u5408\u80a5,\u5357\u660c,\u90d1\u5dde,\u957f\u6c99,\u6d77\u53e3,\u8d35\u9633,\u897f\u5b89,\u897f\u5b81,\u5357\u5b81,\u94f6\u5ddd,\u4e4c\u9c81\u6728\u9f50,\u547c\u548c\u6d69\u7279,\u62c9\u8428,\u9999\u6e2f,\u6fb3\u95e8,\u5927\u8fde,\u5b81\u6ce2,\u53a6\u95e8,\u9752\u5c9b,\u6df1\u5733";
						// This is a substring match on the comma-joined list, so any value of slot
						// 3 that appears inside it counts.
						if (fineCitys.contains(datasMap.get("d" + _cityId)[3])) {
							String jxhCityId = getCityId(ctx,
									datasMap.get("d" + _cityId)[2],
									datasMap.get("r" + _cityId)[15],
									datasMap.get("r" + _cityId)[15]);
							Logger.i("jxhCityId:" + jxhCityId);
							WeatherAsyncTask asyncTask = new WeatherAsyncTask(
									ctx) {
								@Override
								protected void onPostExecute(Weather fineWeather) {
									try {
										// Without a fine forecast, the listeners are still
										// notified, but lastAction is skipped.
										if (fineWeather == null) {
											sendBro(ctx, _cityId,
													isSearch ? "search" : "lbs");
										} else {
											getFineForecast(_cityId, fineWeather);
											lastAction(isSearch, ctx, _cityId);
											sendBro(ctx, _cityId,
													isSearch ? "search" : "lbs");
										}
									} catch (Exception e) {
										postLog.post(1, "error=getFineForecast", "");
										Logger.e("" + e.toString());
									}
								}
							};
							asyncTask.execute(jxhCityId, Constants.Language.ZH_CN);
						} else {
							lastAction(isSearch, ctx, _cityId);
							sendBro(ctx, _cityId, isSearch ? "search" : "lbs");
						}
					} else {
						// On failure, a retry for this city is queued as what=300 after 3000 ms.
						// Meanwhile the last saved arguments are replayed from file.
						Message msg = new Message();
						msg.what = 300;
						msg.obj = _cityId;
						handler.sendMessageDelayed(msg, 3000);

						Logger.i("------------获取信息失败--------------");
						Logger.i("___arg0_==__null_________:获取信息失败！！！！不发送请求");
						// 处理获取为空的情况
						String argstr;
						// The located city's saved arguments live in ".readArgs", while every
						// other city uses ".readArgs" followed by its id.
						if (_cityId.equals(getCityId()))// 当前定位城市
						{
							argstr = fu.read(getFilePath(ctx)
									+ ".readArgs");
						} else {
							argstr = fu.read(getFilePath(ctx)
									+ ".readArgs" + _cityId);
						}
						// A missing or empty args file leaves nothing to replay.
						if (argstr != null && argstr.length() > 0) {
							argstr = argstr.trim();
							String[] args = argstr.split(",");
							WriteReadFile(args, ctx,
									StrUtil.formatHour(System
											.currentTimeMillis()), false, _cityId);
						}
					}
				}
				

			};
			wt.execute(_cityId, Constants.Language.ZH_CN);
		} catch (Exception e) {
			Logger.e("get()" + e.toString());
		}
	}

	/**
	 * Reads the comma-separated record saved for a city. The id "NA" means the located city, whose
	 * id is read from the ".city" file. Returns null if the file is missing or any error occurs.
	 */
	public static String[] getWeatherInfo(Context ctx, String cityId) {
		String readStr;
		String[] arr = null;
		hz.dodo.FileUtil fileUtil = new hz.dodo.FileUtil();
		try {
			if (cityId.equals("NA")) {
				cityId = fileUtil.read(getFilePath(ctx)
						+ ".city");
				if (cityId != null) {
					cityId = cityId.trim();
				}
				Logger.i("传过来的CITYID是NA,获取到定位的CITYID是:" + cityId);
			}
			if (cityId != null) {
				// The file name is the storage path with the trimmed city id appended.
				readStr = fileUtil.read(getFilePath(ctx) + cityId.trim());
				if (readStr != null) {
					arr = readStr.trim().split(",");
				}
			}
		} catch (Exception e) {
			Logger.e("getWeatherInfo" + e.toString());
		}
		return arr;
	}

	// 查询区域
	public void getArea(final Context ctx, String key) {
		try {
			CitySearchAsyncTask2 csat = new CitySearchAsyncTask2(ctx) {
				@Override
				protected void onPostExecute(String s) {
					try {
						if (s != null && s.length() > 0 && !s.equals("error")) {
							if (new JSONObject(s).getString("status").equals("SUCCESS")) {
								JSONObject jso = new JSONObject(s);
								JSONObject data = new JSONObject(jso.getString("data"));
								JSONArray ja = new JSONArray(data.getString("records"));
								// "total" decides whether any list is sent, even when "records" is
								// empty.
								int total = Integer.parseInt(data.getString("total"));
								if (total > 0) {
									ArrayList<String> descList = new ArrayList<String>();
									for (int i = 0; i < ja.length(); i++) {
										try {
											JSONObject obj = ja.getJSONObject(i);
											if (obj != null) {
												// At most 20 entries are returned, which matches the
												// page size of 20 passed to the task.
												if (i >= 20) {
													Intent it = new Intent(
															"b_search_area_complete");
													it.putExtra(
															"searchArea",
															descList);
													ctx.sendBroadcast(it);
													return;
												}
												descList.add(obj.getString("provZh")
														+ "_"
														+ obj.getString("districtZh")
														+ "_"
														+ obj.getString("nameZh")
														+ ":"
														+ obj.getString("areaId"));
											}
										} catch (Exception e) {
											Logger.e("" + e.toString());
										}
									}
									Intent it = new Intent(
											"b_search_area_complete");
									it.putExtra("searchArea",
											descList);
									ctx.sendBroadcast(it);
								} else {
									Intent it = new Intent(
											"b_search_area_complete");
									ctx.sendBroadcast(it);
								}
							} else {
								Intent it = new Intent(
										"b_search_area_complete");
								ctx.sendBroadcast(it);
							}
						} else {
							Intent it = new Intent("b_search_area_complete");
							ctx.sendBroadcast(it);
						}
					} catch (Exception e) {
						Logger.e("getArea()" + e.toString());
					}
				}
			};
			// The trailing 0 and 20 are the paging arguments, so only the first 20 matches are
			// requested.
			csat.execute("" + key, "", "", "", "", "", 0, 20);
		} catch (Exception e) {
			Logger.e("getArea()" + e.toString());
		}
	}

	@Override
	public void sendMessage(String flag, String desc, String imgLocalUrl) {
		try {
			if ("rq_test".equals(flag)) {
				 
			}
			if (ctx != null) {
				ctx.sendBroadcast(new Intent("b_img_update"));
			}
		} catch (Exception e) {
			postLog.post(1, "error=sendMessage", "");
			Logger.e("sendMessage" + e.toString());
		}
	}
}
