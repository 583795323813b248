package com.lantatix.weather;

import hz.dodo.data.HZDR;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shared view ids, storage names, colours, preference keys and field indexes for the weather app.
 */
public class DR extends HZDR {
	public static final int V_CITY = 30;
	public static final int V_HISTORY = 31;
	public static final int V_NICEDAY= 32;
	public static final int V_SEARCH = 33;
	public static final int V_SET = 34;
	public static final int V_FEEDBACK = 35;
	public static final int V_FUNCTION = 36;
	public static final int V_ABOUT = 37;
	/** the signature permission of the app's own broadcasts (manifest) */
	public static final String PERMISSION = "com.lantatix.weather.permission.BROADCAST";

	/**
	 * The dir_ and fn_ names below are relative and are joined to this root by their users.
	 */
	public static final String dir_root = "/weather/.weather/";
	
	static final String dir_set = ".setting/";
	static final String dir_warnData = ".warnData/";
	static final String dir_readData = ".readData/";
	static final String dir_tmpHis = ".tmpHis/";
	static final String dir_weatherInfo = ".weatherInfo/";
	static final String dir_wt_img = ".wt_img/";
	static final String dir_tips_img = ".tips_img/";
	static final String dir_postW = ".postW";
	public static final String dir_postS = ".postS";
	public static final String dir_postLoc = ".postLoc";
	static final String dir_cityId = ".cityId/";
	static final String dir_pic = "/.dodo/weather/WeatherPic/";
	static final String dir_post = ".post/";
	static final String dir_apk = ".apk/";
	static final String dir_careWeekEnd = ".careWeekEnd/";
	static final String dir_careWeekAlert = ".careWeekAlert/";
	
	public static final String sp_tip_net = ".sp_tip_net";
	static final String fn_curloc = ".curloc";
	static final String fn_widgetLog = ".widgetLog";
	static final String fn_care = ".care";
	static final String fn_curid = ".city";
	public static final String fn_historyid = ".cityHistory";


	static final String auto_update = ".auto_update";

	static final String[] week = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	static final int CLR_SET_RECT = 0xfff0eff4;
	static final int CLR_DIALOG_BG = 0xCC000000;
	static final int CLR_SCREEN_BG = 0x66000000;
	public static final int CLR_LUCENCY = 0xffffff;
	public static final int CLR_AREA_BG_SET_BLACK_40 = 0x66000000;
	public static final int CLR_AREA_BG_SET_BLACK_20 = 0x33000000;
	public static final int CLR_AREA_BG_SET_BLACK_60 = 0x99000000;
	public static final int CLR_AREA_WHITE_SEARCH = 0xffe6e6e6;
	public static final int CLR_AREA_WHITE_50 = 0x7fffffff;
	public static final int CLR_SCROLL = 0xffC8C8C8;
	public static final int CLR_DOT_WHITE = 0x55ffffff;
	public static final int CLR_DIVIDER_TOP = 0xccaa8972;
	public static final int CLR_DIVIDER_BTM = 0xccffffff;
	public static final int CLR_ORANGE = 0xffee861c;

	static final int CLR_TXT_BLACK9 = 0xff999999;

	static final int CLR_TXT_WHITE = 0xfffefade;

	public static final int CLR_TXT_BLACK6 = 0xff666666;
	public static final int CLR_ITEM_LINE = 0xffC8C8C8;

	public static final int CLR_TEXT_GRAY = 0xff656d78;
	public static final int CLR_TEXT_BLUE = 0xff1a70ea;
	public static final int CLR_TXT_GRAY = 0xff6b6b6b;

	static final int CLR_AREA_BG40 = 0xff353535;
	public static final int CLR_C_B1 = 0xff1895dd;

	/**
	 * cur_ values index the fields of the current-conditions record; cur_count is its length.
	 */
	public static final String cur = "cur";
	public static final int cur_date = 0;
	public static final int cur_week = 1;
	public static final int cur_area = 2;
	public static final int cur_tpt0 = 3;
	public static final int cur_tpt1 = 4;
	public static final int cur_wt = 5;
	public static final int cur_wtid = 6;
	public static final int cur_wind = 7;
	public static final int cur_hum = 8;
	public static final int cur_aqi = 9;
	public static final int cur_uptimer = 10;
	public static final int cur_pm = 11;
	public static final int cur_windd = 12;
	public static final int cur_count = 13;

	/**
	 * fine_ values index the hourly record fields; fine_count is the field count.
	 */
	public static final String fine = "fine";
	static final int fine_date = 0;
	static final int fine_tmp = 1;
	static final int fine_wt = 2;
	static final int fine_wtid = 3;
	static final int fine_count = 4;

	/**
	 * future_ values index one forecast day's fields; future_count is the field count.
	 */
	public static final String future = "future";
	static final int future_date = 0;
	public static final int future_week = 1;
	public static final int future_th = 2;
	public static final int future_tl = 3;
	public static final int future_wt = 4;
	public static final int future_wtid = 5;
	static final int future_tipimg = 6;
	static final int future_wind_daytime = 7;
	static final int future_wind_nighttime = 8;
	static final int future_count = 9;

	public static final String warn = "warn";
	public static final String tips = "tips";


	static final String sp_table = "weather";
	static final String sp_first_launch = "sp_first_launch";
	static final String sp_tip_guidance = "sp_tip_guidance";
	static final String sp_tip_netDataMng = "sp_tip_netDataMng";
	static final String sp_widget_enabled = "sp_widget_enabled";

	public static final String tips_net = "本软件需要联网从“中国天气网”获取数据，会消耗较少的数据流量，请同意后继续访问";
	static final String unnet_tips = "。。没有检测到可用网络，天气软件需要联网从中国天气网获取数据，请打开网络后重试。";

	/**
	 * rd_ values index the read-out record; rd_count must stay one past the highest index.
	 */
	static final int rd_cityId = 0;
	static final int rd_warn = 1;
	static final int rd_today_all_day_wea = 2;
	static final int rd_tmp_warn = 3;
	static final int rd_tomo_tmp_warn = 4;
	static final int rd_tmp_now = 5;
	static final int rd_tmp_max = 6;
	static final int rd_tmp_min = 7;
	static final int rd_wind_desc = 8;
	static final int rd_wea_now = 9;
	static final int rd_tomo_wea_all_day = 10;
	static final int rd_wxts_sd = 11;
	static final int rd_wxts_pm = 12;
	static final int rd_wxts_wind = 13;
	static final int rd_wea_name_now = 14;
	static final int rd_city_name = 15;
	static final int rd_morn_wea_name = 16;
	static final int rd_next_wea_num = 17;
	static final int rd_dayOfYear = 18;
	static final int rd_count = 19;
	// weather type codes, grouped
	static final String[] wt_rain = { "03", "07", "08", "09", "21", "22", "23", "24", "25" };
	static final String[] wt_rain0 = { "10", "11", "12" };
	static final String[] wt_rain1 = { "04" };
	static final String[] wt_rain2 = { "06" };
	static final String[] wt_rain3 = { "19" };
	static final String[] wt_rain4 = { "05" };
	static final String[] wt_rain5 = { "18", "29", "30" };
	static final String[] wt_rain6 = { "20", "31", "53" };
	static final String[] wt_snow = { "06", "13", "14", "15", "16", "17", "26", "27", "28" };

	/**
	 * Lists copied from the arrays so callers can use contains() on the codes.
	 */
	static final List<String> lt_rain = new ArrayList<String>(Arrays.asList(wt_rain));

	static final List<String> lt_rain0 = new ArrayList<String>(Arrays.asList(wt_rain0));

	static final List<String> lt_rain1 = new ArrayList<String>(Arrays.asList(wt_rain1));

	static final List<String> lt_rain2 = new ArrayList<String>(Arrays.asList(wt_rain2));

	static final List<String> lt_rain3 = new ArrayList<String>(Arrays.asList(wt_rain3));

	static final List<String> lt_rain4 = new ArrayList<String>(Arrays.asList(wt_rain4));

	static final List<String> lt_rain5 = new ArrayList<String>(Arrays.asList(wt_rain5));

	static final List<String> lt_rain6 = new ArrayList<String>(Arrays.asList(wt_rain6));
	static final List<String> lt_snow = new ArrayList<String>(Arrays.asList(wt_snow));

	/**
	 * These share numbers with V_CITY and V_HISTORY; they are compared against different values.
	 */
	public static final int v_L_to_R = 30;
	public static final int v_R_to_L = 31;

	static final String b_care_weekend = "b_care_weekend";
	static final String b_service_launched_dweather = "b_service_launched_dweather";

	static final String b_widget_disabled = "b_widget_disabled";
	static final String b_widget_enabled = "b_widget_enabled";
	static final String b_send_data = "b_send_data";
	static final String b_send_showtoast = "b_send_showtoast";
	
	static final String b_net_connect = "b_net_connect";
	static final String b_weather_widget_update_timer = "com.lantatix.weather.widget.update.timer";

	static final String b_weather_widget_update="b_weather_widget_update";
	static final String b_weather_service_normal = "b_weather_service_normal";
	static final String b_weather_req_faild = "b_weather_req_faild";
	static final String b_weather_calendar1 = "b_weather_calendar1";
	static final String b_weather_update = "b_weather_update";
	static final String b_weather_loc_timeout = "b_weather_loc_timeout";

	static final String b_launch_weather = "com.lantatix.weather.widget.b_launch_weather";
	static final String b_launch_clock = "com.lantatix.weather.widget.b_launch_clock";

	public static final String b_weather_request = "b_weather_request";
	static final String b_query_widget = "b_query_widget";
	static final String b_query_widget_chghome = "b_query_widget_chghome";
	static final String b_query_widget_strat = "b_query_widget_strat";

	static final String b_img_update = "b_img_update";
	public static final String b_req_loc = "b_req_loc";
	public static final String b_req_loc_now = "b_req_loc_now";
	static final String b_req_loc_timeout = "b_req_loc_timeout";
	static final String b_req_loc_success = "b_req_loc_success";
	static final String b_req_loc_lbsId = "b_req_loc_lbsId";
	static final String b_req_search_area = "b_req_search_area";
	static final String b_search_area_complete = "b_search_area_complete";

	static final String b_auto_update_success = "auto_update_success";

	public static final String MANAGER_NAME = "产品负责人：张三 李四";

	/**
	 * Several wt_ indexes share numbers (wt_data and wt_next_date are both 0), because they index
	 * different records; wt_count bounds the main record and wt_next_day_info_count the per-day
	 * record.
	 */
	static final int wt_data = 0;
	static final int wt_week = 1;
	static final int wt_next_date = 0;
	static final int wt_next_week = 1;
	static final int wt_morning_img_name = 2;
	static final int wt_add_prov = 2;
	static final int wt_add_cn = 3;
	static final int wt_afternoon_img_name = 3;
	static final int wt_morning_weather_name = 4;
	static final int wt_max_tmp = 4;
	static final int wt_afternoon_weather_name = 5;
	static final int wt_min_tmp = 5;
	static final int wt_morning_tmp = 6;
	static final int wt_afternoon_tmp = 7;
	static final int wt_morning_wind = 8;
	static final int wt_afternoon_wind = 9;
	static final int wt_morning_wind_power = 10;
	static final int wt_afternoon_wind_power = 11;
	static final int wt_cur_humidity = 14;
	static final int wt_cur_tmp = 13;
	static final int wt_aqi = 21;
	static final int wt_pm25 = 20;
	static final int wt_warning = 19;
	static final int wt_warning_img = 18;
	static final int wt_wind_dir = 22;
	static final int wt_wind_power = 23;
	static final int wt_Forecast = 24;
	static final int wt_week_day_info = 26;
	static final int wt_count = 27;
	static final int wt_next_day_info_count = 13;
	public static final int wt_cityId = 25;

	static final int wt_sun_up_down_time = 12;
	static final int wt_weather_four_days_after = 10;
	static final int wt_weather_one_day_after = 7;
	static final int wt_weather_two_days_after = 8;
	static final int wt_weather_three_days_after = 9;

	static final int wt_weather_today = 6;
	static final int wt_weather_five_days_after = 11;
	static final int wt_weather_six_days_after = 12;
	static final int wt_wea_num = 15;

	static final int wt_wea_img_name = 16;
	public static final int wt_release_time = 17;

	/**
	 * Comma-separated city names; splitting on ',' yields the individual entries.
	 */
	static final String jxhDesc = "北京,海淀,朝阳,丰台,石景山,上海,天津,东丽,津南,西青,北辰,重庆,石家庄,沈阳,哈尔滨,杭州,福州,济南,武汉,广州,成都,昆明,兰州,台北,太原,长春,南京,合肥,南昌,郑州,长沙,海口,贵阳,西安,西宁,南宁,银川,乌鲁木齐,呼和浩特,拉萨,香港,澳门,大连,宁波,厦门,青岛,深圳";
	/**
	 * Mutable process-wide flags read and written from several places without synchronisation.
	 */
	public static boolean isStartService = false;

	public static int curPage = 0;

}
