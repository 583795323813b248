/*
 * Runs the weather service's background logic: a broadcast receiver registered by the Context
 * constructor turns location, search, update, network and widget broadcasts into location
 * requests, weather downloads and replies from cache. Downloads go through weatherAsync, whose
 * parsers fill per-city string arrays in datasMap; lastAction then saves them under
 * getFilePath(ctx), WriteReadFile composes the spoken summary, and sendBro broadcasts the result
 * and drains cityList. Most decisions compare a file's age with the one-hour re_updata_durtion, so
 * a fresh city file is answered from memory or disk instead of the network. A Handler bound to
 * this object delivers the timeouts and drives the widget's minute tick and weather redraw.
 * Lookups by place name and the local search both walk the citycode.txt asset held in strCityCode.
 */
package com.lantatix.weather;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import cn.com.weather.api.CitySearchAsyncTask2;
import cn.com.weather.api.GeoAreaAsyncTask;
import cn.com.weather.api.Weather;
import cn.com.weather.api.WeatherAsyncTask;
import cn.com.weather.api.WeatherParseUtil;
import cn.com.weather.constants.Constants;

import hz.dodo.Logger;
import hz.dodo.NetStatus;
import hz.dodo.PkgMng;
import hz.dodo.PostLog;
import hz.dodo.SDCard;
import hz.dodo.StrUtil;
import hz.dodo.TstUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:服务的逻辑管理
 */
public class DataMng implements Network.Callback, LBS_baidu.CallBack, Handler.Callback {

    /* 消息Id */
    static final int req_loc_timer_out = 200; // 请求定位超时
    /**
     * Ids of messages sent to handler and dispatched in handleMessage; req_loc_lbsId carries the
     * district name in msg.obj.
     */
    static final int req_loc_lbsId = 1; // 通过LBSid 请求天气
    static final int req_weather_timer_out = 201; // 请求天气超时
    static final int showToast = 300; // 显示提示

    /* 变量 */
    Handler handler;
    /**
     * Timer behind startRepeat; cancelRepeat cancels and nulls it because a cancelled
     * java.util.Timer cannot schedule again.
     */
    Timer timerT;
    /**
     * One hour, 3,600,000 ms. A file whose fileLastModify time lies further back than this counts
     * as stale, so the location or weather is fetched again instead of being reused.
     */
    public static final int re_updata_durtion = 1*60 * 60 * 1000; // 重新获取LBS定位周期
    /**
     * Set by writeCityHistory to the located city's history entry, cityInfo plus ",0&", only for a
     * non-search call whose entry is not yet in the history.
     */
    public static String lbsCity;
    /**
     * fileLastModify time of .curloc, captured just before a new location request replaces it;
     * writeCityHistory compares it with now to choose the flag of a newly located city.
     */
    private static Long lastCurCity;
    private Context ctx;
    String cityName;
    /**
     * Time of the last b_weather_widget_update; the clock branch calls sendWtMsg once more than an
     * hour has passed since it.
     */
    long weatherLong;
    /**
     * True between b_widget_enabled and b_widget_disabled; sendTimerMsg does nothing while it is
     * false, and sendBro redraws the widget only while it is true.
     */
    boolean widgetEnabled;

    /* 通知控件绘制 */
    String timer;
    /**
     * Clock texts from the timer broadcast; each keeps its earlier value when an update lacks that
     * extra, so a partial broadcast still redraws with the rest.
     */
    String date;
    String lunar;
    String mTimer12;
    String ampm;

    /**
     * Last type extra of b_weather_widget_update; replies built from cache in the receiver echo it
     * as their own type.
     */
    String type;
    /**
     * Loop index used by getCityIdList; it is a field, so its value outlives each call.
     */
    int intTemp;

    /**
     * Asset names, without ".png", of the icons for today, tomorrow and the day after; getBm
     * decodes them.
     */
    String bmName1;
    String bmName2;
    String bmName3;
    /**
     * Decoded icons keyed by which slots share one picture: 123 for all three alike, 12 and 3, 13
     * and 2, 1 and 23, or 1, 2 and 3 when all differ.
     */
    HashMap<Integer, Bitmap> bmHM;
    String bmNames; // the names bmHM holds the images of
    private hz.dodo.FileUtil fu;

    /* 天气存储 时间 */
    // key = prefix (d, r, f) + cityId
    private Map<String, String[]> datasMap;
    String lastTime;

    /* 算法时间 */
    static final int re_updata_durtion5 = 3000;
    static final int wea_updata_durtion = 1*30 * 60 * 1000; // 重新获取LBS天气周期
    /**
     * 15,000 ms and 20,000 ms: the delays after which req_loc_timer_out and req_weather_timer_out
     * fire unless sendLocation or a weather result removes them first.
     */
    static final int req_loc_delay = 1 * 15 * 1000; // 定位启动后允许的超时时间
    static final int req_weather_delay = 1 * 20 * 1000; // 天气启动后允许的响应时间

    /**
     * Widget temperature texts: a value plus "°", or "--" when the source slot is null or empty.
     */
    String maxtmp;
    String mintmp;
    /**
     * Last weather array received for the widget; kept when a later broadcast lacks weatherInfo.
     * nextDay1 and afterDay1 hold the next two days' parts after splitting on "&".
     */
    String[] infos = null;
    String[] nextDay1 = null;
    String[] afterDay1 = null;
    /**
     * Created in the Context constructor; every widget redraw goes through wg.initView4x2 and
     * wg.pushUpdate and is skipped while wg is null.
     */
    WtWidget4x2 wg = null;
    /**
     * Created on the first updateTimer call and reused for each later tick.
     */
    DTimer dtimer;

    /**
     * Dispatches every registered action. Location, weather-request, netdown and calendar actions
     * sit inside the bTipNet gate; search, network, widget, clock and launch actions after it run
     * regardless. ACTION_TIME_CHANGED reschedules the widget tick 10 ms later while widgetEnabled
     * is true.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Nothing to dispatch without an intent.
            if (intent == null)
                return;

            // A receiver whose owner has no ctx adopts the receiving context before any
            // getFilePath(ctx) call below.
            if (DataMng.this.ctx == null) {
                DataMng.this.ctx = context;
            }
            String action = intent.getAction();

            // bTipNet is true when fu.read of .sp_tip_net gives null; the block below runs only
            // when that read gives a value.
            bTipNet = (fu.read(getFilePath(ctx) + ".sp_tip_net") == null);
            Logger.i("action+" + action + "_" + !bTipNet);

            if (!bTipNet) { // 不提示网络
                if ("b_req_loc".equals(action)) {
                    Logger.i("请求定位\n" + action);

                    // A location saved within the last hour is replayed as b_req_loc_success
                    // without locating again. Math.abs makes a file time in the future count by
                    // its distance as well.
                    if (Math.abs(System.currentTimeMillis()
                            - hz.dodo.FileUtil.fileLastModify(
                            getFilePath(ctx) + ".curloc")) < re_updata_durtion) {
                        String loc = fu.read(getFilePath(ctx)
                                + ".curloc");

                        if (loc != null) {
                            loc = loc.trim();
                            // sendLocation writes .curloc as province_city_district&lat_lng, so
                            // "P_C_D&LAT_LNG" yields ts1 = [P, C, D] and ts2 = [LAT, LNG]. Any
                            // other count of "&" parts sends nothing.
                            String[] strs = loc.split("&");

                            if (strs != null && strs.length == 2) {
                                String[] ts1 = strs[0].split("_");
                                String[] ts2 = strs[1].split("_");

                                Intent it = new Intent("b_req_loc_success");
                                it.putExtra("lat", ts2[0]);
                                it.putExtra("lng", ts2[1]);
                                // An empty province falls back to the city, mirroring
                                // sendLocation, which stores the city when the province is null.
                                it.putExtra("province",
                                        ts1[0] != null && ts1[0].length() > 0 ? ts1[0]
                                                : ts1[1]);
                                it.putExtra("city", ts1[1]);
                                it.putExtra("district", ts1[2]);
                                it.putExtra("from", intent.getStringExtra("from"));
                                // The second argument names a permission that receivers must hold
                                // to get this broadcast.
                                DataMng.this.ctx.sendBroadcast(it, DR.PERMISSION);
                                Logger.i("没超过一个小时,不需要重新获取位置信息");
                            }
                        }
                    } else {
                        Logger.i("超过一个小时,需要重新获取位置信息");
                        // Offline: only when .readData is also more than an hour old does a
                        // netdown broadcast ask this receiver to rebuild the spoken text from the
                        // saved .readArgs.
                        if (!NetStatus.getNetStatus(ctx)) {
                            if (Math.abs(System.currentTimeMillis()
                                    - hz.dodo.FileUtil.fileLastModify(
                                    getFilePath(ctx) + ".readData")) > re_updata_durtion) {
                                // 断网
                                Intent itsearched = new Intent(
                                        "netdown");
                                itsearched.putExtra("cityId", getCityId());
                                ctx.sendBroadcast(itsearched);
                            }
                        } else {
                            // Records when the previous location was saved, before it is replaced;
                            // writeCityHistory uses it to flag the new city.
                            if (hz.dodo.FileUtil
                                    .isExists(getFilePath(ctx)
                                            + ".curloc") != null) {
                                lastCurCity = hz.dodo.FileUtil
                                        .fileLastModify(getFilePath(ctx)
                                                + ".curloc");
                            }

                            // Created on first need. The timeout posted right after is removed by
                            // sendLocation; otherwise handleMessage stops the request and
                            // broadcasts b_req_loc_timeout after 15 s.
                            if (lbs == null)
                                lbs = new LBS_baidu(context, DataMng.this);
                            lbs.reqLocation(intent.getStringExtra("from"));
                            handler.sendEmptyMessageDelayed(req_loc_timer_out,
                                    req_loc_delay);
                        }
                    }

                } else if ("b_req_loc_now".equals(action)) {
                    Logger.i("手动请求定位" + action);
                    // Manual request: skips both the one-hour reuse of .curloc and the network
                    // check.
                    if (lbs == null)
                        lbs = new LBS_baidu(context, DataMng.this);
                    lbs.reqLocation(intent.getStringExtra("from"));
                    handler.sendEmptyMessageDelayed(req_loc_timer_out,
                            req_loc_delay);

                } else if ("b_req_loc_success".equals(action)) {
                    Logger.i("定位成功的时间："
                            + StrUtil.formatTimer3(hz.dodo.FileUtil
                            .fileLastModify(getFilePath(ctx)
                                    + ".curloc")));
                    String cityId;
                    String argstr;

                    // Posted to handler, whose handleMessage re-broadcasts the district as
                    // b_req_loc_lbsId.
                    Message msg = new Message();
                    msg.what = req_loc_lbsId;
                    msg.obj = intent.getStringExtra("district");

                    Logger.i("__________what:" + msg.what + "______obj:"
                            + msg.obj);
                    handler.sendMessage(msg);

                    // Concatenating with "" turns a missing from extra into the text "null", which
                    // matches neither source; an "activity" source only logs here.
                    if ("activity".equals("" + intent.getStringExtra("from"))) { // MainActivity
                        Logger.i("主线程请求的定位");

                    }
                    if ("service".equals("" + intent.getStringExtra("from"))) { // Service
                        // Resolves the names against strCityCode; a 9-character result counts as a
                        // valid id and anything else, null included, is ignored.
                        cityId = getCityId(ctx,
                                intent.getStringExtra("province"),
                                intent.getStringExtra("city"),
                                intent.getStringExtra("district"));
                        if (cityId != null && cityId.length() == 9) {
                            // Registers the city as pending; sendBro removes it again when its
                            // weather is broadcast.
                            getCityIdList(cityId);
                            // Online: download only when the city's cache file is over an hour
                            // old, otherwise leave it. Offline: when the cache is stale, the saved
                            // .readArgs are replayed through WriteReadFile in offline mode.
                            if (NetStatus.getNetStatus(ctx)) {
                                // 获取最新天气数据
                                if (System.currentTimeMillis()
                                        - hz.dodo.FileUtil
                                        .fileLastModify(
                                                getFilePath(ctx) + cityId) > re_updata_durtion) {

                                    weatherAsync(ctx, cityId, false);
                                    Logger.i("服务请求的定位,主动获取天气数据,超过一个小时");
                                } else {
                                    Logger.i("服务请求的定位,主动获取天气数据,没有超过一个小时");
                                    Logger.i("上次获取天气数据的时间："
                                            + StrUtil
                                            .formatTimer3(hz.dodo.FileUtil
                                                    .fileLastModify(
                                                            getFilePath(ctx)
                                                            + cityId)));
                                }
                            } else {
                                if (Math.abs(System.currentTimeMillis()
                                        - hz.dodo.FileUtil
                                        .fileLastModify(
                                                getFilePath(ctx) + cityId)) > re_updata_durtion) {
                                    // 断网

                                    if (cityId.equals(getCityId())) {
                                        // The located city keeps its arguments in .readArgs and
                                        // any other city in .readArgs plus its id, the same naming
                                        // WriteReadFile writes with.
                                        argstr = fu.read(
                                                getFilePath(ctx) + ".readArgs");
                                    } else {
                                        argstr = fu
                                                .read(
                                                        getFilePath(ctx)
                                                        + ".readArgs"
                                                        + cityId);
                                    }
                                    if (argstr != null && argstr.length() > 0) {
                                        String[] args = argstr
                                                .trim()
                                                .split(",");

                                        // The saved text is comma-separated, so splitting on ","
                                        // rebuilds the argument array whose first entry is the
                                        // city id; false selects the offline branch.
                                        WriteReadFile(
                                                args,
                                                ctx,
                                                StrUtil
                                                        .formatHour(System
                                                                .currentTimeMillis()),
                                                false, cityId);
                                    }
                                }
                            }
                        }
                    }

                } else if ("b_req_loc_timeout".equals(action)) { // 超时
                    // 提示并默认当前城市天气
                    Logger.i("定位超时");
                    Logger.i("定位来源:" + intent.getStringExtra("from"));
                    // From the activity the timeout is re-armed for another 15 s and the stored
                    // city is registered as pending.
                    if ("activity".equals("" + intent.getStringExtra("from"))) { // MainActivity
                        handler.sendEmptyMessageDelayed(req_loc_timer_out,
                                req_loc_delay);

                        getCityIdList(getCityId());
                    }
                    // From the service the stored city stands in for the failed location, under
                    // the same stale-file rules as a successful one.
                    if ("service".equals("" + intent.getStringExtra("from"))) { // Service
                        // 读取上次成功定位的位置的天气数据
                        String cityId = getCityId();
                        if (cityId != null && cityId.length() == 9) {
                            getCityIdList(cityId);
                            if (NetStatus.getNetStatus(ctx)) {
                                if (System.currentTimeMillis()
                                        - hz.dodo.FileUtil
                                        .fileLastModify(
                                                getFilePath(ctx) + cityId) > re_updata_durtion) {

                                    weatherAsync(ctx, cityId, false);
                                    Logger.i("服务请求的定位,主动获取天气数据,超过半个小时");
                                }
                            } else {
                                if (System.currentTimeMillis()
                                        - hz.dodo.FileUtil
                                        .fileLastModify(
                                                getFilePath(ctx) + cityId) > re_updata_durtion) {

                                    // 断网
                                    String argstr = fu.read(
                                            getFilePath(ctx) + ".readArgs");
                                    if (argstr != null && argstr.length() > 0) {
                                        String[] args = argstr.trim().split(
                                                ",");
                                        WriteReadFile(
                                                args,
                                                ctx,
                                                StrUtil
                                                        .formatHour(System
                                                                .currentTimeMillis()),
                                                false, cityId);
                                    }
                                }
                            }
                        }
                    }

                } else if ("b_weather_calendar1".equals(action)) {
                    // Opens the calendar through PkgMng.
                    PkgMng.startCalendar(ctx);
                } else if ("netdown".equals(action)) {
                    // 断网，重写播报文件
                    Logger.i("断网，重写播报文件");
                    String argstr;
                    // Rebuilds the spoken text for the given city from its saved arguments, only
                    // for a 9-character id.
                    String cityId = intent.getStringExtra("cityId");
                    if (cityId != null && cityId.length() == 9) {
                        if (cityId.equals(getCityId()))
                            argstr = fu.read(getFilePath(ctx)
                                    + ".readArgs");
                        else
                            argstr = fu.read(getFilePath(ctx)
                                    + ".readArgs" + cityId);

                        if (argstr != null && argstr.length() > 0) {
                            String[] args = argstr.trim().split(",");
                            WriteReadFile(
                                    args,
                                    ctx,
                                    StrUtil.formatHour(System
                                            .currentTimeMillis()), false, cityId);
                        }
                    }

                } else if ("b_weather_request".equals(action)) { // 定位城市
                    // Acknowledges each weather request before handling it.
                    context.sendBroadcast(new Intent("b_weather_service_normal"));
                    Logger.i("b_weather_request");
                    boolean isNormal = false;
                    // 请求天气
                    String cityId;
                    String lat;
                    String lng;
                    String province;
                    String city;
                    String district;
                    String tuch;

                    // Three request kinds are told apart by boolean extras, tested in this order:
                    // lbs, search, update.
                    if (intent.getBooleanExtra("lbs", false)) {
                        lat = intent.getStringExtra("lat");
                        lng = intent.getStringExtra("lng");
                        province = intent.getStringExtra("province");
                        city = intent.getStringExtra("city");
                        district = intent.getStringExtra("district");
                        tuch = intent.getStringExtra("from");

                        // With full place names the id comes from strCityCode; with only
                        // coordinates, geoAreaAsync resolves it online.
                        if (province != null && city != null && district != null) { // 城市信息
                            // 城市天气
                            cityId = getCityId(ctx, province, city, district);
                            // Offline, a located request with names is dropped here.
                            if (NetStatus.getNetStatus(ctx)) {

                                getCityIdList(cityId);
                                if (cityId != null && cityId.length() == 9) {



                                    // A from extra of "tuch" downloads every time; otherwise the
                                    // one-hour cache rule applies.
                                    if (tuch!=null&&tuch.equals("tuch")) {
                                        weatherAsync(ctx, cityId, false);
                                        Logger.i("通过手动点击定位城市获取天气数据,没有限制");
                                    } else {
                                        if (Math.abs(System.currentTimeMillis()
                                                - hz.dodo.FileUtil
                                                .fileLastModify(
                                                        getFilePath(ctx)
                                                        + cityId)) > re_updata_durtion) {

                                            weatherAsync(ctx, cityId, false);
                                            Logger.i("定位城市获取天气数据,超过一个小时");


                                        }else{

                                            Intent it = new Intent(
                                                    "b_weather_update");
                                            Logger.i("cityId:"
                                                    + cityId);
                                            // Fresh cache: replies at once with the in-memory "d"
                                            // array or, when this process has not downloaded the
                                            // city yet, with getWeatherInfo's copy read from the
                                            // city file.
                                            if (datasMap
                                                    .get("d"
                                                            + cityId) != null) {
                                                it.putExtra("weatherInfo",
                                                        datasMap.get("d"
                                                                + cityId)); // 数据
                                                Logger.i("datas.length:"
                                                        + datasMap
                                                        .get("d"
                                                                + cityId).length);
                                            } else {
                                                it.putExtra("weatherInfo",
                                                        getWeatherInfo(ctx,
                                                                cityId));
                                            }
                                            it.putExtra("type",
                                                    DataMng.this.type);
                                            ctx.sendBroadcast(it);
                                            Logger.i("定位城市,获取天气数据,没有超过一个小时,读取上次的天气数据");
                                            Logger.i("定位城市,上次获取天气数据的时间："
                                                    + StrUtil
                                                    .formatTimer3(hz.dodo.FileUtil
                                                            .fileLastModify(
                                                                    getFilePath(ctx)
                                                                    + cityId)));
                                        }
                                    }

                                } else {
                                    // The name lookup gave no valid id, so the coordinates are
                                    // resolved online; geoAreaAsync then downloads weather for the
                                    // id it gets.
                                    geoAreaAsync(context, lat, lng); // 获取城市信息,
                                    // 促使定位信息请求
                                }
                            }
                        } else {
                            if (lat != null && lng != null)
                                geoAreaAsync(context, lat, lng);
                        }

                    } else if (intent.getBooleanExtra("search", false)) { // 搜索到的城市
                        // Searched city: the id comes from the extra, and nothing is done offline.
                        cityId = intent.getStringExtra("cityId");

                        if (NetStatus.getNetStatus(ctx)) {
                            Logger.i("_______________:网络连接了！！！！请求当前屏幕天气"
                                    + action + "::::" + cityId);

                            getCityIdList(cityId); // 请求同市天气


                            // Arms the 20 s req_weather_timer_out, which weatherAsync's result
                            // removes; if it fires, b_weather_loc_timeout is broadcast.
                            if (handler != null)
                                handler.sendEmptyMessageDelayed(req_weather_timer_out,
                                        req_weather_delay);

                            // isNormal becomes true here, so this download counts as a search:
                            // lastAction then leaves .city and .curCity alone and sendBro reports
                            // type "search".
                            if (cityId != null && cityId.trim().length() == 9) {
                                isNormal = true;
                                if (Math.abs(System.currentTimeMillis()
                                        - hz.dodo.FileUtil
                                        .fileLastModify(
                                                getFilePath(ctx) + cityId)) > re_updata_durtion) {

                                    weatherAsync(ctx, cityId, isNormal);
                                    Logger.i("搜索过来的城市,获取天气数据,超过半个小时");


                                }else{
                                    Intent it = new Intent(
                                            "b_weather_update");
                                    Logger.i("cityId:" + cityId);
                                    if (datasMap.get("d" + cityId) != null) {
                                        it.putExtra("weatherInfo",
                                                datasMap.get("d" + cityId)); // 数据
                                        Logger.i("datas.length:"
                                                + datasMap.get("d" + cityId).length);
                                    } else {
                                        it.putExtra("weatherInfo",
                                                getWeatherInfo(ctx, cityId));
                                    }
                                    it.putExtra("type", DataMng.this.type);
                                    ctx.sendBroadcast(it);
                                    Logger.i("搜索过来的城市,获取天气数据,没有超过半个小时,读取上次的天气数据");
                                    Logger.i("搜索过来的城市,上次获取天气数据的时间："
                                            + StrUtil
                                            .formatTimer3(hz.dodo.FileUtil
                                                    .fileLastModify(
                                                            getFilePath(ctx)
                                                            + cityId)));

                                }

                            }
                        }

                    } else if (intent.getBooleanExtra("update", false)) { // 天气更新

                        // Refresh of the stored located city, online only.
                        if (NetStatus.getNetStatus(ctx)) {
                            cityId = getCityId();

                            getCityIdList(cityId);
                            // A stored id of another length, such as the one getCityId() returns
                            // without a readable .city, still sends b_weather_update through
                            // sendBro with whatever datasMap holds for it, possibly null.
                            if (cityId != null && cityId.length() == 9) {

                                if (Math.abs(System.currentTimeMillis()
                                        - hz.dodo.FileUtil
                                        .fileLastModify(
                                                getFilePath(ctx) + cityId)) > re_updata_durtion) {

                                    weatherAsync(ctx, cityId, false);
                                    Logger.i("更新天气数据,超过半个小时");


                                }else{
                                    Intent it = new Intent(
                                            "b_weather_update");
                                    Logger.i("cityId:" + cityId);
                                    if (datasMap.get("d" + cityId) != null) {
                                        it.putExtra("weatherInfo",
                                                datasMap.get("d" + cityId)); // 数据
                                        Logger.i("datas.length:"
                                                + datasMap.get("d" + cityId).length);
                                    } else {
                                        it.putExtra("weatherInfo",
                                                getWeatherInfo(ctx, cityId));
                                    }
                                    it.putExtra("type", DataMng.this.type);
                                    ctx.sendBroadcast(it);
                                    Logger.i("更新天气数据,没有超过半个小时,读取上次的天气数据");
                                    Logger.i("上次更新获取天气数据的时间："
                                            + StrUtil
                                            .formatTimer3(hz.dodo.FileUtil
                                                    .fileLastModify(
                                                            getFilePath(ctx)
                                                            + cityId)));
                                }

                            } else {
                                // 提醒用户选择城市
                                sendBro(ctx, cityId, "lbs");
                            }
                        }
                    }
                }


            }
            // Actions from here on are handled whatever the bTipNet gate decided.
            if ("b_send_data".equals(action)) {
                Logger.i("b_send_data");
            }else		if ("b_req_search_area".equals(action)) {
                Logger.i("b_req_search_area");
                String key = intent.getStringExtra("key");

                if (key != null) {
                    // Searches the local city list first; getDescListOfSpace falls back to getArea
                    // when nothing matches.
                    getDescListOfSpace(context,key); // 获取搜索列表
                }
            }else if ("B_NET_CONNECTED".equals(action)) {
                // On reconnect, a service-sourced b_req_loc re-runs the location flow above, and
                // b_net_connect is announced.
                Logger.d("DataMng::网络已连接,类型:"
                        + intent.getIntExtra("netType", -1));
                Intent it = new Intent("b_req_loc");
                it.putExtra("from", "service");
                context.sendBroadcast(it);

                context.sendBroadcast(new Intent("b_net_connect"));
                Logger.i("_______________:网络连接了！！！！请求定位和当前屏幕天气b_net_connect");


            } else if ("B_NET_UNCONNECT".equals(action)) {
                // Asks a listener of b_send_showtoast to show a network-lost message.
                Intent it = new Intent("b_send_showtoast");
                it.putExtra("info", "网络已断开");
                context.sendBroadcast(it);
                Logger.d("DataMng::网络已断开");
            } else if ("b_widget_enabled".equals(action)) {
                // 开启插件
                Logger.i("widget 启动");
                // Starts the clock tick 1 ms later and an immediate weather redraw.
                widgetEnabled = true;
                if (wg != null) {
                    sendTimerMsg(1);
                    sendWtMsg();
                }
            } else if ("b_widget_disabled".equals(action)) {
                // 删除插件
                Logger.i("widget 删除");
                // Stops both widget loops by dropping their pending messages.
                widgetEnabled = false;
                handler.removeMessages(update_timer);
                handler.removeMessages(update_wt);
            } else if ("b_query_widget_strat".equals(action)) {
                // Re-announces b_widget_enabled, which this receiver also handles, then restarts
                // both loops.
                ctx.sendBroadcast(new Intent("b_widget_enabled"));
                if (wg != null) {
                    sendTimerMsg(1);
                    sendWtMsg();
                }
            } else if (Intent.ACTION_TIME_CHANGED.equals(action)) {
                // 校时
                if (widgetEnabled)
                    sendTimerMsg(10);
            } else if ("com.lantatix.weather.widget.update.timer".equals(action)) {
                // 更新时钟
                timer = intent.getStringExtra("timer") == null ? timer : intent
                        .getStringExtra("timer");
                // Timer branch: these extras are the ones updateTimer puts on its reused intent.
                date = intent.getStringExtra("date") == null ? date : intent
                        .getStringExtra("date");
                lunar = intent.getStringExtra("lunar") == null ? lunar : intent
                        .getStringExtra("lunar");
                mTimer12 = intent.getStringExtra("mTimer12") == null ? mTimer12
                        : intent.getStringExtra("mTimer12");
                ampm = intent.getStringExtra("ampm") == null ? ampm : intent
                        .getStringExtra("ampm");

                // Redraws only once time, date and lunar have each been received.
                if (timer != null && date != null && lunar != null
                        && wg != null) {

                    RemoteViews rv = wg.initView4x2(ctx);
                    // mTimer12 of "1" shows the AM/PM text; any other value blanks it.
                    if (mTimer12.equals("1")) {

                        rv.setTextViewText(R.id.am, ampm);
                    } else {
                        rv.setTextViewText(R.id.am, "");
                    }
                    // The time is split on ":", so "09:05" shows "09" in one view and ":05" in the
                    // next.
                    String[] timeArray = timer.split(":");
                    rv.setTextViewText(R.id.time_hour, timeArray[0]);
                    rv.setTextViewText(R.id.time_minute, ":" + timeArray[1]);
                    rv.setTextViewText(R.id.date, date);

                    wg.pushUpdate(ctx, null, rv);
                }

                // Keeps the widget's weather at most about an hour old by riding on the minute
                // tick.
                if ((System.currentTimeMillis() - weatherLong) > re_updata_durtion)
                    sendWtMsg();// 超过一小时请求一次天气同步
            } else if ("b_weather_widget_update".equals(action)) {
                // 更新天气1
                weatherLong = System.currentTimeMillis();
                // step records how far drawing got, so the catch below logs the last stage
                // reached.
                step = 0;
                try {
                    type = intent.getStringExtra("type");
                    // "lbsNew" carries the full "d" array: [4] and [5] high and low, [7] and [8]
                    // the next two days' entries, [21] air quality, [2] and [3] place names, [16]
                    // today's weather code.
                    if (type != null && "lbsNew".equals(type)) {// 字符串对比用equals()
                        infos = (intent.getStringArrayExtra("weatherInfo") == null ? infos
                                : intent.getStringArrayExtra("weatherInfo"));
                        if (infos != null && wg != null) {
                            Logger
                                    .i("widget,infos.length:" + infos.length);
                            step = 1;
                            // Empty or null temperatures show as "--"; a value such as "5" becomes
                            // "5°".
                            if (infos[5] != null
                                    && !infos[5].equals(""))// 最低温度
                            {
                                mintmp = infos[5] + "°";
                                step = 3;
                            } else {
                                mintmp = "--";
                                step = 2;
                            }

                            if (infos[4] != null
                                    && !infos[4].equals(""))// 最高温度
                            {
                                maxtmp = infos[4] + "°";
                                step = 5;
                            } else {
                                maxtmp = "--";
                                step = 4;
                            }

                            // Day entries are "&"-separated; part 2 is that day's weather code,
                            // used below as its icon name.
                            if (infos[7] != null) {
                                nextDay1 = infos[7].split("&");// 明天
                                step = 6;
                            }
                            if (infos[8] != null) {
                                afterDay1 = infos[8].split("&");// 后天
                                step = 7;
                            }

                            RemoteViews rv = wg.initView4x2(ctx);
                            rv.setTextViewText(R.id.temperature, maxtmp
                                    + " / " + mintmp);
                            // Slot 21 holds level@PM; only the text before the last "@" is shown.
                            if (infos[21].contains("@")) {
                                infos[21] = infos[21].substring(0,
                                        infos[21].lastIndexOf("@"));
                            }
                            rv.setTextViewText(R.id.air_info, "空气：" + infos[21]);// 空气质量
                            // 的描述
                            rv.setTextViewText(R.id.address, infos[2] + " "
                                    + infos[3]);
                            step = 8;

                            if (nextDay1[1] != null) {
                                step = 9;
                                rv.setTextViewText(R.id.next_weekday_text, "明天");
                            }

                            if (afterDay1[1] != null) {
                                step = 10;
                                rv.setTextViewText(R.id.after_next_weekday_text,
                                        "后天");
                            }

                            step = 11;
                            // Icons change only when today's code and both following days' codes
                            // are present.
                            if (infos[16] != null && infos[16].length() > 0
                                    && nextDay1[2] != null
                                    && nextDay1[2].length() > 0
                                    && afterDay1[2] != null
                                    && afterDay1[2].length() > 0) {

                                step = 12;
                                bmName1 = infos[16];
                                step = 121;
                                bmName2 = nextDay1[2];
                                step = 122;
                                bmName3 = afterDay1[2];
                                step = 123;
                                // Without a cache the icons are decoded; with one, getBm(rv, ctx)
                                // reuses it and decodes only on a miss.
                                if (bmHM == null) {
                                    step = 124;
                                    getBm(ctx, rv);
                                } else {
                                    step = 125;
                                    getBm(rv, ctx);
                                }
                                step = 126;
                            }

                            wg.pushUpdate(ctx, null, rv);
                        }
                        Logger.i("1天气信息更新");
                    } else if (type != null && "lbsOld".equals(type)) {
                        // "lbsOld" is built by widgetUpdate from a cached day entry: [2] today's
                        // code, [6] and [7] high and low, [13] the place, [14] and [15] "明天&code"
                        // and "后天&code".
                        infos = (intent.getStringArrayExtra("weatherInfo") == null ? infos
                                : intent.getStringArrayExtra("weatherInfo"));
                        if (infos != null && wg != null) {

                            step = 1;
                            if (infos[7] != null
                                    && !infos[7].equals(""))// 最低温度
                            {
                                mintmp = infos[7] + "°";
                                step = 3;
                            } else {
                                mintmp = "--";
                                step = 2;
                            }
                            if (infos[6] != null
                                    && !infos[6].equals(""))// 最高温度
                            {
                                maxtmp = infos[6] + "°";
                                step = 5;
                            } else {
                                maxtmp = "--";
                                step = 4;
                            }

                            // Each of [14] and [15] splits into [label, code], so nextDay1[1] and
                            // afterDay1[1] are the later days' codes.
                            if (infos.length >= 15 && infos[14] != null) {
                                nextDay1 = infos[14].split("&");// 明天天气信息
                                step = 6;
                                if (infos.length >= 16 && infos[15] != null) {
                                    afterDay1 = infos[15].split("&");// 后天天气信息
                                    step = 7;
                                }
                            } else if (infos.length >= 15 && infos[14] != null) {
                                afterDay1 = infos[14].split("&");
                                step = 7;
                            }

                            RemoteViews rv = wg.initView4x2(ctx);
                            rv.setTextViewText(R.id.temperature, maxtmp
                                    + " / " + mintmp);
                            rv.setTextViewText(R.id.air_info, "");

                            // A shorter array leaves the address blank instead of failing.
                            if (infos.length >= 14 && infos[13] != null) {
                                rv.setTextViewText(R.id.address, infos[13]);// 位置
                            } else {
                                rv.setTextViewText(R.id.address, "");
                            }
                            step = 8;

                            if (nextDay1[0] != null) {
                                step = 9;
                                rv.setTextViewText(R.id.next_weekday_text, "明天");
                            }
                            if (afterDay1[0] != null) {
                                step = 10;
                                rv.setTextViewText(R.id.after_next_weekday_text,
                                        "后天");
                            }
                            step = 11;
                            // Only today's code is required; a missing later code keeps the icon
                            // name left from the previous update.
                            if (infos[2] != null && infos[2].length() > 0) {
                                step = 12;
                                bmName1 = infos[2];
                                if (nextDay1.length >= 2
                                        && nextDay1[1] != null
                                        && nextDay1[1].length() > 0) {
                                    step = 121;
                                    bmName2 = nextDay1[1];
                                }
                                if (afterDay1.length >= 2
                                        && afterDay1[1] != null
                                        && afterDay1[1].length() > 0) {
                                    step = 122;
                                    bmName3 = afterDay1[1];
                                }
                                step = 123;
                                if (bmHM == null) {
                                    step = 124;
                                    getBm(ctx, rv);
                                } else {
                                    step = 125;
                                    getBm(rv, ctx);
                                }
                                step = 126;
                            }

                            wg.pushUpdate(ctx, null, rv);
                        }
                        Logger.i("2天气信息更新");
                    }
                } catch (Exception e) {
                    // Any failure, such as an array shorter than an index used above, ends the
                    // redraw; step tells which stage it reached.
                    Logger.e("DR.b_weather_update:" + step + "_" + e.toString());
                }

            } else if ("com.lantatix.weather.widget.b_launch_clock".equals(action)) {
                // 启动闹钟
                Logger.i("启动闹钟");
                try {
                    // Launches the companion alarm package with FLAG_ACTIVITY_SINGLE_TOP, or shows
                    // a toast when it is not installed.
                    if (PkgMng.isInstalled(ctx, "com.lantatix.alarm")) {
                        Intent it = ctx.getPackageManager()
                                .getLaunchIntentForPackage("com.lantatix.alarm");
                        it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        ctx.startActivity(it);
                    } else {
                        // 提示安装闹钟程序
                        showToast("您尚未安装好小云闹钟");
                    }
                    // Both launch actions end by broadcasting the start action and
                    // b_query_widget_strat.
                    context.sendBroadcast(new Intent("com.lantatix.weather.start"));
                    context.sendBroadcast(new Intent("b_query_widget_strat"));
                } catch (Exception e) {
                    Logger.e("launch clock=" + e.toString());
                }

            } else if ("com.lantatix.weather.widget.b_launch_weather".equals(action)) {
                // 启动天气
                Logger.i("启动天气");
                try {
                    // Same pattern for the weather package; after it launches,
                    // b_query_widget_chghome follows.
                    if (PkgMng.isInstalled(ctx, "com.lantatix.weather")) {
                        Intent it = ctx.getPackageManager()
                                .getLaunchIntentForPackage("com.lantatix.weather");
                        it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        ctx.startActivity(it);
                        ctx.sendBroadcast(new Intent("b_query_widget_chghome"));
                    } else {
                        // 提示安装天气程序
                        showToast("您尚未安装好小云天气");
                    }
                    context.sendBroadcast(new Intent("com.lantatix.weather.start"));
                    context.sendBroadcast(new Intent("b_query_widget_strat"));
                } catch (Exception e) {
                    Logger.e("launch weather=" + e.toString());
                }

            } else if ("b_query_widget".equals(action)) {
                // Answers a widget query, then restarts the loops as b_query_widget_strat does.
                Logger.i("通知查询人,widget已经启动了.");
                context.sendBroadcast(new Intent("b_widget_enabled"));
                if (wg != null) {
                    sendTimerMsg(1);
                    sendWtMsg();
                }
            }
        }
    };
    /**
     * Progress marker of the widget weather branch, logged on failure.
     */
    int step;
    /**
     * City ids awaiting a weather broadcast, added by getCityIdList and removed by sendBro; nulled
     * after the last one is sent.
     */
    ArrayList<String> cityList;
    LaunchServiceWeather ls;
    /**
     * Created on the first location request; destroy releases it.
     */
    LBS_baidu lbs;
    /**
     * citycode.txt asset as one string, loaded lazily by initCityCode; null or empty means no
     * local lookup is possible.
     */
    private String strCityCode;
    /**
     * Task of startRepeat, kept so cancelRepeat can stop it.
     */
    TimerTask timerTask;
    /**
     * Recomputed on each broadcast from .sp_tip_net, so its initial false is overwritten before
     * use.
     */
    boolean bTipNet = false;
    String locName;
    /**
     * Created on the first showToast(String) call.
     */
    TstUtil toast;

	/**
	 * One intent reused for every clock tick; updateTimer overwrites its extras each time.
	 */
	final Intent updateTimer = new Intent("com.lantatix.weather.widget.update.timer");
	final int default_delay;
	/**
	 * update_timer and update_wt are instance finals rather than compile-time constants, so
	 * handleMessage switches on their literal values 1000 and 1001.
	 */
	final int update_timer;
	final int update_wt;
	/**
	 * Reused for every showToast(String, String) broadcast.
	 */
	Intent itshowToast;
	protected boolean isStartService;
	private PostLog postLog;

	/**
	 * Sets only the ids and intents: no receiver is registered and handler, datasMap and fu stay
	 * null, so the receiver paths that use them need the Context constructor.
	 */
	public DataMng() {
		default_delay = 1;
		update_timer = 1000;
		update_wt = 1001;
		itshowToast = new Intent("b_send_showtoast");
		isStartService = false;
	}

	/**
	 * Registers the receiver, announces the service and asks any widget to report itself, then
	 * builds handler, datasMap, fu and wg.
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
		// The permission argument limits senders to apps holding DR.PERMISSION; the null scheduler
		// delivers on the main thread.
		ctx.registerReceiver(receiver, it, DR.PERMISSION, null);
		// b_query_widget is also in the filter, so this receiver answers its own query too.
		ctx.sendBroadcast(new Intent("b_service_launched_dweather"));
		ctx.sendBroadcast(new Intent("b_query_widget"));// 查询widget_enabled

		// Handler(Callback) binds to the calling thread's Looper, so this constructor must run on
		// a thread that has one.
		handler = new Handler(this);
		postLog = new PostLog(null, ctx);
		datasMap = new HashMap<String, String[]>();
		fu = new hz.dodo.FileUtil();

		widgetEnabled = false;
		wg = new WtWidget4x2();
	}

	/**
	 * Stops the location timeout and client, unregisters the receiver, cancels the alarm and the
	 * repeat timer, then broadcasts the start action. The two try blocks are separate so the final
	 * broadcast goes out even when cleanup throws.
	 */
	public void destroy() {
		try {
			if (handler != null) {
				handler.removeMessages(req_loc_timer_out);
			}
			if (lbs != null) {
				lbs.destroy();
			}
			ctx.unregisterReceiver(receiver);
			// The PendingIntent must match the scheduled one, with the same action and request
			// code 0, for the cancel to hit it.
			cancelAlarm(ctx, "b_weather_request");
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


	/**
	 * Sends the action now and then every 3,600,000 ms with extra loop=true; an earlier repeat is
	 * cancelled first, so one runs at a time.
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
			// Timer(true) runs on a daemon thread, so it does not keep the process alive.
			timerT = new Timer(true);
		}
		timerT.schedule(timerTask, 0, 1000 * 60 * 60);
	}

	/**
	 * Can be called repeatedly, since each reference is nulled after cancelling.
	 */
	public void cancelRepeat() {
		if (timerT != null) {
			timerT.cancel();
			timerT = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}

	/**
	 * Returns true when cancel ran without throwing, not whether an alarm existed.
	 */
	private boolean cancelAlarm(Context ctx, String action) {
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
		// Resolves an area id from coordinates, then downloads weather for it as a located,
		// non-search city; error results are only logged.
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
								// The id is read from data.areaId of the JSON result.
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
			// Arguments go longitude first, then latitude.
			customTask.execute(lng, lat, null, null);
		} catch (Exception e) {
			Logger.e("getArea()" + e.toString());
		}
	}

	// 异步获取天气信息
	private void weatherAsync(final Context ctx, final String _cityId,
			final boolean isSearch) {
		// Downloads weather for one id. On success the parsers fill fresh "r" and "d" arrays, then
		// lastAction saves them and sendBro broadcasts; on failure b_weather_req_faild follows 3 s
		// later and the saved arguments are replayed offline.
		try {
			WeatherAsyncTask wt = new WeatherAsyncTask(ctx) {
				@Override
				protected void onPostExecute(Weather weather) {
					// A result can arrive before strCityCode or fu was set up, so both are made
					// ready here.
					if (strCityCode == null) {
						initCityCode(ctx);
					}
					if (fu == null) {
						fu = new hz.dodo.FileUtil();
					}
					Logger.i("init OK");
					// Any result, success or not, cancels the 20 s weather timeout.
					handler.removeMessages(req_weather_timer_out);
					if (weather != null) {
						handler.removeMessages(showToast);
						// Every slot starts as "" so the += appends in getWarningInfo and
						// getFineForecast build from empty text rather than "null".
						datasMap.put("r" + _cityId, new String[DR.rd_count]);
						for (int i = 0; i < datasMap.get("r" + _cityId).length; i++) {
							datasMap.get("r" + _cityId)[i] = "";
						}
						datasMap.put("d" + _cityId, new String[DR.wt_count]);
						for (int i = 0; i < datasMap.get("d" + _cityId).length; i++) {
							datasMap.get("d" + _cityId)[i] = "";
						}
						// Slot 25 carries the id with the data, so widgetUpdate can reload the
						// city from the array alone.
						datasMap.get("d" + _cityId)[25] = _cityId;
						
						StringBuffer sb2 = new StringBuffer();
						HashMap<String, String> map = new HashMap<String, String>();
						Logger.i("------------时间信息--------------");
						// Order matters: getTimeInfo fills map, which getWeatherForecastInfo needs
						// to prefix each day's entry with its date and weekday.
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
						// Cities whose d[3] name occurs in this comma-joined list get a second,
						// finer download; contains tests substrings, not whole names.
						if (fineCitys.contains(datasMap.get("d" + _cityId)[3])) {
							// The fine id is looked up with d[2] as province and r[15] as both
							// city and district.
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
										// If the fine download fails, sendBro still reports, but
										// lastAction is skipped, so nothing from this run is saved
										// to disk.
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
							// No fine forecast: d[24] stays empty, which later sends WriteReadFile
							// down its composition branch without fine periods.
							lastAction(isSearch, ctx, _cityId);
							sendBro(ctx, _cityId, isSearch ? "search" : "lbs");
						}
					} else {
						// Failure path: the delayed showToast message becomes b_weather_req_faild
						// in handleMessage.
						Message msg = new Message();
						msg.what = showToast;
						msg.obj = _cityId;
						handler.sendMessageDelayed(msg, 3000);

						Logger.i("------------获取信息失败--------------");
						Logger.i("___arg0_==__null_________:获取信息失败！！！！不发送请求");
						// 处理获取为空的情况
						String argstr;
						// Same .readArgs naming rule as in the receiver.
						if (_cityId.equals(getCityId()))// 当前定位城市
						{
							argstr = fu.read(getFilePath(ctx)
									+ ".readArgs");
						} else {
							argstr = fu.read(getFilePath(ctx)
									+ ".readArgs" + _cityId);
						}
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
	 * Returns the city's cache file split on ",", or null when it cannot be read. The id "NA"
	 * stands for the stored located city from .city.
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
		// Online search used when the local list has no match. Each outcome broadcasts
		// b_search_area_complete; only a SUCCESS status with a positive total adds searchArea.
		try {
			CitySearchAsyncTask2 csat = new CitySearchAsyncTask2(ctx) {
				@Override
				protected void onPostExecute(String s) {
					try {
						// The literal result "error" counts as failure.
						if (s != null && s.length() > 0 && !s.equals("error")) {
							if (new JSONObject(s).getString("status").equals("SUCCESS")) {
								JSONObject jso = new JSONObject(s);
								JSONObject data = new JSONObject(jso.getString("data"));
								JSONArray ja = new JSONArray(data.getString("records"));
								int total = Integer.parseInt(data.getString("total"));
								if (total > 0) {
									ArrayList<String> descList = new ArrayList<String>();
									for (int i = 0; i < ja.length(); i++) {
										try {
											JSONObject obj = ja.getJSONObject(i);
											if (obj != null) {
												// On reaching the 21st record the first 20 are sent
												// and the method returns, so at most 20 entries go
												// out.
												if (i >= 20) {
													Intent it = new Intent(
															"b_search_area_complete");
													it.putExtra(
															"searchArea",
															descList);
													ctx.sendBroadcast(it);
													return;
												}
												// Entries read provZh_districtZh_nameZh:areaId,
												// ending in the same name:id form that local search
												// entries carry.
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
			// Concatenating the key with "" turns a null key into the text "null".
			csat.execute("" + key, "", "", "", "", "", 0, 20);
		} catch (Exception e) {
			Logger.e("getArea()" + e.toString());
		}
	}

	/**
	 * Callback that announces b_img_update; the rq_test flag changes nothing.
	 */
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

	/**
	 * Composes the spoken weather text. With downNextDayFlag true it uses the live "r" values, the
	 * "d" forecast and the "f" fine forecast, saving the arguments to .readArgs first; with false
	 * it rebuilds from the cache file of values[0], at most once every two hours. The located city
	 * writes .readData, others .readData plus their id.
	 */
	private void WriteReadFile(String[] values, Context ctx, int hour, boolean downNextDayFlag, String _cityId)
    {

		try
		{
			String fileName = ".readData" + _cityId;
			String readData1 = null;
			String readData_city = null;
			// cityName is field 3 of the cached city file, the d[3] name lastAction saved.
			if (hz.dodo.FileUtil.isExists(getFilePath(ctx) + _cityId) != null)
			{
			    cityName = fu.read(getFilePath(ctx) + _cityId).split(",")[3];
			}
			if (downNextDayFlag)
			{
			    // values is an "r" array with the id in slot 0, so this is the matching "d" array.
			    String sequece[] = datasMap.get("d" + values[0]);
			    StringBuffer sb = new StringBuffer();
			    for (int i = 0; i < values.length; i++)
			    {
				sb.append(values[i] + ",");
			    }
			    // Saved as the values plus a final formatDay entry, the form later split back into
			    // arguments for offline replays.
			    sb.append(StrUtil.formatDay(System.currentTimeMillis()));
			    if (_cityId.equals(getCityId()))
			    {
				fu.writePublic(ctx, ".readArgs", sb.toString());
			    } else
			    {
				fu.writePublic(ctx, ".readArgs" + _cityId, sb.toString());
			    }
			    // r[1] warnings read "time:name、colour预警"; the 、 becomes a comma, and a trailing
			    // comma is added when any warning exists.
			    values[1] = values[1].replace("、", ",");
			    values[1] = values[1].length() > 0 ? values[1] + "," : values[1];
			    // With a fine forecast, slot 17 is replaced by the code of the first "f" segment,
			    // the part before its first "#".
			    if (datasMap.get("f" + _cityId) != null)
				values[17] = datasMap.get("f" + _cityId)[1].split("#")[0];
			    // 当前天气与下一时段天气取编号较大者
			    if (values[17] != null && !values[16].equals(""))
			    {
				Logger.i("args[DR.rd_next_wea_num]:" + values[17] + "args[DR.rd_wea_now]:" + values[9]);
				// The larger code wins, so a current code "01" with next code "07" leaves "07" to
				// choose the tip.
				values[9] = (Integer.parseInt(values[17]) > Integer.parseInt(values[9])) ? values[17] : values[9];
			    }

			    // 温馨提示
			    String wxts = "";
			    // The tip is chosen by the weather code in values[9]; codes not listed add
			    // nothing.
			    if (values[9].equals("03"))
			    {
				wxts += "出行请带伞,";
			    } else if (values[9].equals("04"))
			    {
				wxts += "出行请带伞，注意防雷,";
			    } else if (values[9].equals("05"))
			    {
				wxts += "出行请带伞,";
			    } else if (values[9].equals("06"))
			    {
				wxts += "出行请带伞，注意防滑保暖,";
			    } else if (values[9].equals("07"))
			    {
				wxts += "出行请带伞,";
			    } else if (values[9].equals("08"))
			    {
				wxts += "出行请带伞,";
			    } else if (values[9].equals("09"))
			    {
				wxts += "出行请带伞,";
			    } else if (values[9].equals("10"))
			    {
				wxts += "出行请带伞,";
			    } else if (values[9].equals("11"))
			    {
				wxts += "注意出行安全,";
			    } else if (values[9].equals("12"))
			    {
				wxts += "注意出行安全,";
			    } else if (values[9].equals("13"))
			    {
				wxts += "注意防滑,";
			    } else if (values[9].equals("14"))
			    {
				wxts += "注意防滑,";
			    } else if (values[9].equals("15"))
			    {
				wxts += "注意防滑,";
			    } else if (values[9].equals("16"))
			    {
				wxts += "注意防滑,";
			    } else if (values[9].equals("17"))
			    {
				wxts += "注意防滑,";
			    } else if (values[9].equals("18"))
			    {
				wxts += "请注意出行安全,";
			    } else if (values[9].equals("19"))
			    {
				wxts += "注意防滑,";
			    } else if (values[9].equals("20"))
			    {
				// The mask tip is added only when values[12], the air-quality text from
				// getAirQualityInfo, is empty, so the two are not both read out.
				if (values[12].length() == 0)
				    wxts += "出行请带口罩,";
			    } else if (values[9].equals("21"))
			    {
				wxts += "出行请带伞,";
			    } else if (values[9].equals("22"))
			    {
				wxts += "出行请带伞,";
			    } else if (values[9].equals("23"))
			    {
				wxts += "出行请带伞,";
			    } else if (values[9].equals("24"))
			    {
				wxts += "出行请带伞，注意防洪、防汛,";
			    } else if (values[9].equals("25"))
			    {
				wxts += "出行请带伞，注意防洪、防汛,";
			    } else if (values[9].equals("26"))
			    {
				wxts += "注意防滑,";
			    } else if (values[9].equals("27"))
			    {
				wxts += "注意防滑,";
			    } else if (values[9].equals("28"))
			    {
				wxts += "注意防滑,";
			    } else if (values[9].equals("29") || values[9].equals("30"))
			    {
			    } else if (values[9].equals("31"))
			    {
				if (values[12].length() == 0)
				    wxts += "出行请带口罩,";
			    } else if (values[9].equals("53"))
			    {
				if (values[12].length() == 0)
				    wxts += "出行请带口罩,";
			    }
			    // Non-empty parts get a trailing comma so they can be concatenated without
			    // separators later.
			    if (values[13].length() > 0)
			    {
				values[13] += ",";
			    }
			    if (values[3].length() > 0)
			    {
				values[3] += ",";
			    }
			    if (values[12].length() > 0)
			    {
				values[12] += ",";
			    }
			    // 温度处理
			    {
				// Worked: current 30, high 28, low 20: current exceeds high, so values[5] becomes
				// ",当前温度、30", the high is dropped and the low kept; the next step appends "度,". A
				// current below the low drops the low instead.
				if (!values[5].equals("") && !values[6].equals("") && Integer.parseInt(values[5]) > Integer.parseInt(values[6]))
				{
				    values[5] = ",当前温度、" + values[5];
				    values[6] = "";
				    values[7] = ",最低温度、" + values[7];
				} else if (!values[5].equals("") && !values[7].equals("") && Integer.parseInt(values[5]) < Integer.parseInt(values[7]))
				{
				    values[5] = ",当前温度、" + values[5];
				    values[6] = ",最高温度、" + values[6];
				    values[7] = "";
				} else
				{
				    values[5] = values[5].equals("") ? "" : ",当前温度、" + values[5];
				    values[6] = values[6].equals("") ? "" : ",最高温度、" + values[6];
				    values[7] = values[7].equals("") ? "" : ",最低温度、" + values[7];
				}

				// A minus sign is read out: "-5" becomes "零下5度,".
				values[5] = values[5].equals("") ? values[5] : values[5].replace("-", "零下") + "度,";
				values[6] = values[6].equals("") ? values[6] : values[6].replace("-", "零下") + "度,";
				values[7] = values[7].equals("") ? values[7] : values[7].replace("-", "零下") + "度,";
			    }

			    Logger.i("温度处理完毕");
			    // Tip order: wind warning (13), air quality (12), then the sauna note (11).
			    wxts += values[13] + values[12] + values[11];
			    // Empty source fields add no comma, so an empty tip means every source field was
			    // empty; it stays empty instead of reading out a separator.
			    if (wxts.length() == 0)
			    {
				wxts = "";
			    } else
			    {
				wxts = "," + wxts;
			    }
			    // 天气预测
			    String weaRead = "";
			    // 未来两天的预报
			    String weather_two_days_after = sequece[8];
			    // sequece[7] and [8] are the next two days' entries; after splitting on "&", part
			    // 2 is the day code, 4 the day text, 8 the wind direction and 10 the wind force.
			    String weather_next_day_after = sequece[7];
			    String[] weathers_one_days_after = weather_next_day_after.split("&");
			    String[] weathers_two_days_after = weather_two_days_after.split("&");
			    // The two-day outlook is phrased only for a current text of 晴, 阴 or 多云; any other
			    // condition leaves weaRead empty.
			    if (values[14].equals("晴"))
			    {
					// 天气晴好
					if (weathers_one_days_after[4].equals("晴") && weathers_two_days_after[4].equals("晴"))
					{
					    weaRead = "未来两天天气晴好";
					} else if (weathers_one_days_after[4].equals("多云") && weathers_two_days_after[4].equals("多云"))
					{
					    weaRead = "未来两天温度较为平稳，天空云量会慢慢增多。";
					} else
					{
					    // Mixed days: the day with the higher code, tomorrow on a tie, is
					    // described by mt or ht.
					    if (Integer.parseInt(weathers_one_days_after[2]) >= Integer.parseInt(weathers_two_days_after[2]))
					    {
						weaRead = mt(weathers_one_days_after[4], weathers_one_days_after[8], weathers_one_days_after[10]);
					    } else
					    {
						weaRead = ht(weathers_two_days_after[4], weathers_two_days_after[8], weathers_two_days_after[10]);
					    }
					}
			    } else if (values[14].equals("阴"))
			    {
					if (weathers_one_days_after[4].equals("晴") && weathers_two_days_after[4].equals("晴"))
					{
					    weaRead = "未来两天天气晴好";
					} else if (weathers_one_days_after[4].equals("多云") && weathers_two_days_after[4].equals("多云"))
					{
					    weaRead = "未来两天天气将会好转，天气以多云为主。";
					} else
					{
					    if (Integer.parseInt(weathers_one_days_after[2]) >= Integer.parseInt(weathers_two_days_after[2]))
					    {
						weaRead = mt(weathers_one_days_after[4], weathers_one_days_after[8], weathers_one_days_after[10]);
					    } else
					    {
						weaRead = ht(weathers_two_days_after[4], weathers_two_days_after[8], weathers_two_days_after[10]);
					    }
					}
			    } else if (values[14].equals("多云"))
			    {
				if (weathers_one_days_after[4].equals("多云") && weathers_two_days_after[4].equals("多云"))
				{
				    weaRead = "未来两天天气较为平稳，天空云量增多";
				} else if (weathers_one_days_after[4].equals("晴") && weathers_two_days_after[4].equals("晴"))
				{
				    weaRead = "未来两天天空云量会慢慢消失，天气晴好。";
				} else if (weathers_one_days_after[4].equals("阴") && weathers_two_days_after[4].equals("阴"))
				{
				    weaRead = "未来两天以阴为主，人体感觉沉闷。";
				} else
				{

				    if (Integer.parseInt(weathers_one_days_after[2]) >= Integer.parseInt(weathers_two_days_after[2]))
				    {
					weaRead = mt(weathers_one_days_after[4], weathers_one_days_after[8], weathers_one_days_after[10]);
				    } else
				    {
					weaRead = ht(weathers_two_days_after[4], weathers_two_days_after[8], weathers_two_days_after[10]);
				    }
				}
			    }
			    // The prefix makes an empty outlook exactly ", ", the value the night branches
			    // test for.
			    weaRead = ", " + weaRead;
			    weaRead = weaRead.replace("无持续风向", "");
			    // 生成播报内容
			    if (datasMap.get("d" + _cityId)[24].length() > 0)
			    {
					// Fine forecast present: f[1] and f[2] are split on "#", so part 1 is each
					// segment's weather text.
					String hear_auto_broadcast[] = datasMap.get("f" + _cityId)[1].split("#");
					String hear_auto_broadcast_morrow[] = datasMap.get("f" + _cityId)[2].split("#");
					// 早播报
					if (hour >= 5 && hour < 8)
					{
					    // Morning window is 5 to 7 o'clock. When values[3] is empty, a high minus
					    // low of at least 15 adds the spread tip: high 31 and low 15 give 16, so
					    // it is added.
					    if (values[3].length() == 0)
					    {
					    	//温差大于15度
					    	 if (Integer.parseInt(sequece[4])-Integer.parseInt(sequece[5])>=15) {
					    		 wxts += "昼夜温差较大，注意防寒保暖";
					    	 }
					    }
					    readData1 = "今天天气" + values[1] + values[14] + "、" + values[5] + values[6] + "、" + values[8] + values[3] + wxts + "、" + weaRead;
					    readData_city = cityName + "、" + values[1] + values[14] + "、" + values[5] + values[6] + "、" + values[8] + values[3] + wxts + "、" + weaRead;
					} else if (hour >= 8 && hour < 12)
					{
					    String tempString = "今天";
					    // 8 to 11 o'clock: one daytime text when the current condition equals the
					    // next segment's, otherwise separate morning and afternoon parts.
					    if (values[14].equals(hear_auto_broadcast[1]))
					    {
						tempString += "白天" + hear_auto_broadcast[1];
					    } else
					    {
						tempString += "上午" + values[14] + "、下午" + hear_auto_broadcast[1];
					    }
					    readData1 = values[1] + tempString + values[5] + values[6] + "," + values[8] + wxts + weaRead;
					    String tempCityString = "";
					    if (values[14].equals(hear_auto_broadcast[1]))
					    {
						tempCityString = cityName + "、" + values[1] + "、白天" + hear_auto_broadcast[1];
					    } else
					    {
						tempCityString = cityName + "、" + values[1] + "、上午" + values[14] + "、下午" + hear_auto_broadcast[1];
					    }
					    readData_city = tempCityString + (values[5] + values[6]) + "、" + values[8] + wxts + weaRead;
					} else if (hour >= 12 && hour < 14)
					{
					    String tempString = "今天";
					    // 12 to 13 o'clock: compares the next two fine segments for afternoon and
					    // night.
					    if (hear_auto_broadcast[1].equals(hear_auto_broadcast_morrow[1]))
					    {
						tempString += "下午到夜间" + hear_auto_broadcast[1];
					    } else
					    {
						tempString += "下午" + hear_auto_broadcast[1] + ",夜间" + hear_auto_broadcast_morrow[1];
					    }

					    readData1 = values[1] + tempString + values[5] + values[6] + "," + values[8] + wxts + weaRead;

					    String tempCityString = "";
					    if (hear_auto_broadcast[1].equals(hear_auto_broadcast_morrow[1]))
					    {
						tempCityString = cityName + "、" + values[1] + "、下午到夜间" + hear_auto_broadcast[1];
					    } else
					    {
						tempCityString = cityName + "、" + values[1] + "、下午" + hear_auto_broadcast[1] + "、夜间" + hear_auto_broadcast_morrow[1];
					    }
					    readData_city = tempCityString + (values[5] + values[6]) + "、" + values[8] + wxts + weaRead;
					} else if (hour >= 14 && hour < 18)
					{
					    String tempString = "今天";

					    // 14 to 17 o'clock: the low temperature (values[7]) replaces the high in
					    // the text.
					    if (values[14].equals(hear_auto_broadcast[1]))
					    {
						tempString += "下午到夜间" + hear_auto_broadcast[1];
					    } else
					    {
						tempString += "下午" + values[14] + ",夜间" + hear_auto_broadcast[1];
					    }

					    readData1 = values[1] + tempString + values[5] + values[7] + "," + values[8] + wxts + weaRead;
					    String tempCityString = "";
					    if (values[14].equals(hear_auto_broadcast[1]))
					    {
						tempCityString = cityName + "、" + values[1] + "、下午到夜间" + hear_auto_broadcast[1];
					    } else
					    {
						tempCityString = cityName + "、" + values[1] + "、下午" + values[14] + "、夜间" + hear_auto_broadcast[1];
					    }
					    readData_city = tempCityString + (values[5] + values[7]) + "、" + values[8] + wxts + weaRead;
					} else if (hour >= 18 || hour < 5)
					{
					    // From 18 until 4 o'clock: tonight plus tomorrow; tomorrow's wording
					    // appears only when no two-day outlook was built.
					    String nextDays = sequece[7];
					    String tempReminder = "";
					    String nextDaysString = "";
					    String sequeces[] = nextDays.split("&");
					    // weaRead was given a ", " prefix above, so ", " alone means no two-day
					    // outlook; then tomorrow's weather (values[10]) is read instead.
					    if (weaRead.equals(", "))
					    {
						if (!values[10].equals("晴") && !values[10].equals("多云"))
						{
						    if (values[10].equals("阴"))
						    {
							nextDaysString = "天气,阴";
						    } else
						    {
							if (values[10].contains("转"))
							{
							    nextDaysString = values[10];
							} else
							{
							    nextDaysString = "有" + values[10];
							}
						    }
						} else
						{
						    nextDaysString = "天气以" + values[10] + "为主";
						}

						// 明日气温 温差大于15
						if (sequeces != null && sequeces.length > 0)
						{
						    // Parts 6 and 7 of tomorrow's entry are its high and low; a spread of
						    // 15 or more picks the larger-spread reminder.
						    if (Integer.parseInt(sequeces[6]) - Integer.parseInt(sequeces[7]) >= 15)
						    {
							tempReminder = "明日早晚温差较大,";
						    } else
						    {
							tempReminder = "明日气温平稳,";
						    }
						}
					    }

					    readData1 = values[1] + "今日夜间" + values[14] + values[5] + values[7] + "、" + values[8] + "、" + tempReminder
					    + values[3] + wxts + weaRead + "," + nextDaysString;
					    readData_city = cityName + "、" + values[1] + "、夜间" + values[14] + values[5] + values[7] + "、" + values[8]
					    + "、" + tempReminder + values[3] + wxts + weaRead + "、" + nextDaysString;
					}
			    } else
			    {
					// No fine forecast: the windows are 7 to 13 and 15 to 17 o'clock, and every
					// other hour, 14 and 0 to 6 included, takes the night wording.
					String nextDaysString;
					String tempReminderString;
					String nightWeatherString;
					nextDaysString = "";
					tempReminderString = "";

					// A values[2] like "A转B" gives the night text B; a single condition uses the
					// current text.
					if ((values[2].contains("转")) && (values[2] != null))
					{
					    nightWeatherString = values[2].split("转")[1].trim();
					} else
					{
					    nightWeatherString = values[14];
					}

					if (hour > 6 && hour < 14)
					{ // 上午播报

					    String tmpCity;
					    // An empty text for code values[17] means no night period, so one span
					    // from day to night is read.
					    if ("".equals(WeatherParseUtil.parseWeather(values[17], Constants.Language.ZH_CN)))
					    {
						readData1 = "今天下午到夜间" + values[14];
						tmpCity = cityName + "、" + values[1] + "、白天到夜间" + values[14];
					    } else
					    {
						if (values[14].equals(nightWeatherString))
						{
						    readData1 = "今天下午到夜间" + values[14];
						} else
						{
						    readData1 = "今天下午" + values[14] + ",夜间" + WeatherParseUtil.parseWeather(values[17], Constants.Language.ZH_CN);
						}

						if (values[14].equals(nightWeatherString))
						{
						    tmpCity = cityName + "、" + values[1] + "、白天到夜间" + values[14];
						} else
						{
						    tmpCity = cityName + "、" + values[1] + "、白天" + values[14] + ",夜间" + nightWeatherString;
						}

					    }

					    readData1 += values[1] + values[5] + values[6]
							    + "、" + tempReminderString + values[3] + wxts
							    + weaRead + "," + nextDaysString;

					    readData_city = tmpCity + values[5] + values[6]
						    + "、" + values[8] + "、" + tempReminderString + values[3] + wxts + weaRead
						    + "," + nextDaysString;
					} else if (hour > 14 && hour < 18)
					{// 下午播报
					    String tmpCity;
					    if ("".equals(WeatherParseUtil.parseWeather(values[17], Constants.Language.ZH_CN)))
					    {
					    	//没有夜间天气
						readData1 = "今天下午到夜间" + values[14];
						tmpCity = cityName + "、" + values[1] + "、白天到夜间" + values[14];
					    } else
					    {
						if (values[14].equals(nightWeatherString))
						{
						    readData1 = "今天下午到夜间" + values[14];
						} else
						{
						    readData1 = "今天下午" + values[14] + ",夜间" + WeatherParseUtil.parseWeather(values[17], Constants.Language.ZH_CN);
						}

						if (values[14].equals(nightWeatherString))
						{
						    tmpCity = cityName + "、" + values[1] + "、白天到夜间" + values[14];
						} else
						{
						    tmpCity = cityName + "、" + values[1] + "、白天" + values[14] + ",夜间" + nightWeatherString;
						}
					    }

					    readData1 += values[1] + values[5] + values[7]
						    + "、" + tempReminderString + values[3] + wxts + weaRead
						    + "," + nextDaysString;

					    readData_city = tmpCity + values[5] + values[7]
						    + "、" + values[8] + "、" + tempReminderString + values[3] + wxts + weaRead
						    + "," + nextDaysString;
					} else
					{

					    String nextDays = sequece[7];
					    String sequeces[] = nextDays.split("&");
					    // 第二天天气
					    if (weaRead.equals(", "))
					    {
						if (!values[10].equals("晴") && !values[10].equals("多云"))
						{
						    if (values[10].equals("阴"))
						    {
							nextDaysString = "天气,阴";
						    } else
						    {
							if (values[10].contains("转"))
							{
							    nextDaysString = values[10];
							} else
							{
							    nextDaysString = "有" + values[10];
							}
						    }
						} else
						{
						    nextDaysString = "天气以" + values[10] + "为主";
						}

						// 明日气温 温差大于15
						if (sequeces != null && sequeces.length > 0)
						{
						    if (Integer.parseInt(sequeces[6]) - Integer.parseInt(sequeces[7]) >= 15)
						    {
							tempReminderString = "明日早晚温差较大,";
						    } else
						    {
							tempReminderString = "明日气温平稳,";
						    }
						}
					    }

					    String tmpCity;

					    // Both branches assign the same text.
					    if ("".equals(WeatherParseUtil.parseWeather(sequeces[5], Constants.Language.ZH_CN)))
					    {
						readData1 = "今日夜间" + values[14];
						tmpCity = cityName + "、" + values[1] + "、夜间" + values[14];
					    } else
					    {
						readData1 = "今日夜间" + values[14];
						tmpCity = cityName + "、" + values[1] + "、夜间" + values[14];
					    }

					    readData1 += values[1] + values[5] + values[7] + "、"
						    + tempReminderString + values[3] + wxts + weaRead + "," + nextDaysString;
					    readData_city = tmpCity + values[5] + values[7] + "、" + values[8] + "、"
						    + tempReminderString + values[3] + wxts + weaRead + "、" + nextDaysString;
					}
			    }
			    // Swaps 夹 for 加 and 量 for 亮 in the located text, drops 无持续风向 and turns ",," into
			    // ", "; readData_city is left as built.
			    readData1 = readData1.replace("夹", "加");
			    readData1 = readData1.replace("量", "亮");
			    readData1 = readData1.replace("无持续风向", "");
			    readData1 = readData1.replace(",,", ", ");
			    if (_cityId.equals(getCityId()))
			    {
					fu.writePublic(ctx, ".readData", readData1);
					fu.writePublic(ctx, ".readData" + _cityId, readData_city);
					Logger.i("语音播报内容写入完毕：：：" + readData1);
			    } else
			    {
					fu.writePublic(ctx, fileName, readData_city);
					Logger.i("语音播报内容写入完毕：：：" + readData_city);
			    }
			} else
			{
			    // Offline mode: no fresh data, so it reads the city's cache file and its T file.
			    String maxTmp_city = "";
			    String wxts_city = "";
			    // 获取当前的天气信息
			    String weatherInfos[] = getWeatherInfo(ctx, values[0]);
			    // Part 1 of the T file, split on "&", is the high used when the day's own high is
			    // empty.
			    if (hz.dodo.FileUtil.isExists(getFilePath(ctx) + _cityId + "T") != null)
			    {
				String pool = fu.read(getFilePath(ctx) + _cityId + "T");
				maxTmp_city = pool.split("&")[1].trim();
			    }
			    // 播报文件两小时内更新过则不再处理
			    if (Math.abs(System.currentTimeMillis() - hz.dodo.FileUtil.fileLastModify(getFilePath(ctx) + ".readData" + _cityId)) <= 2 * 1000 * 60 * 60)
			    {
				return;
			    } else // 处理天气信息
			    {
				// Only a cache with exactly DR.wt_count fields is used.
				if (weatherInfos != null && weatherInfos.length == DR.wt_count)
				{
				    String day = null;

				    // Scans day entries 6 to 12 for today's date; the first match is used and the
				    // loop breaks.
				    for (int i = 6; i < 13; i++)
				    {
					String sequece2[] = weatherInfos[i].split("&");
					// Part 0 must be an 8-character date for getDayOfYear.
					if (sequece2 != null && sequece2[0].length() == 8)
					{
					    int today = StrUtil.formatDay(System.currentTimeMillis());
					    day = StrUtil.formatTime1(System.currentTimeMillis());
					    int dayOfdata = getDayOfYear(sequece2[0]);
					    if (today == dayOfdata)
					    {
						// The tip takes the larger of day and night code, or the night code when
						// the day text is empty.
						if (sequece2[4] != null && !sequece2[5].equals(""))
						{
						    if (sequece2[4].equals(""))
						    {
							sequece2[2] = sequece2[3];
						    } else
						    {
							sequece2[2] = Integer.parseInt(sequece2[3]) > Integer.parseInt(sequece2[2]) ? sequece2[3] : sequece2[2];
						    }
						}
						// 温馨提示
						wxts_city = "";
						if (sequece2[2].equals("03"))
						{
						    wxts_city += "出行请带伞,";
						} else if (sequece2[2].equals("04"))
						{
						    wxts_city += "出行请带伞，注意防雷,";
						} else if (sequece2[2].equals("05"))
						{
						    wxts_city += "出行请带伞,";
						} else if (sequece2[2].equals("06"))
						{
						    wxts_city += "出行请带伞，注意防滑保暖,";
						} else if (sequece2[2].equals("07"))
						{
						    wxts_city += "出行请带伞,";
						} else if (sequece2[2].equals("08"))
						{
						    wxts_city += "出行请带伞,";
						} else if (sequece2[2].equals("09"))
						{
						    wxts_city += "出行请带伞,";
						} else if (sequece2[2].equals("10"))
						{
						    wxts_city += "出行请带伞,";
						} else if (sequece2[2].equals("11"))
						{
						    wxts_city += "注意出行安全,";
						} else if (sequece2[2].equals("12"))
						{
						    wxts_city += "注意出行安全,";
						} else if (sequece2[2].equals("13"))
						{
						    wxts_city += "注意防滑,";
						} else if (sequece2[2].equals("14"))
						{
						    wxts_city += "注意防滑,";
						} else if (sequece2[2].equals("15"))
						{
						    wxts_city += "注意防滑,";
						} else if (sequece2[2].equals("16"))
						{
						    wxts_city += "注意防滑,";
						} else if (sequece2[2].equals("17"))
						{
						    wxts_city += "注意防滑,";
						} else if (sequece2[2].equals("18"))
						{
						    wxts_city += "请注意出行安全,";
						} else if (sequece2[2].equals("19"))
						{
						    wxts_city += "注意防滑,";
						} else if (sequece2[2].equals("20"))
						{
						    if (values[12].length() == 0)
							wxts_city += "出行请带口罩,";
						} else if (sequece2[2].equals("21"))
						{
						    wxts_city += "出行请带伞,";
						} else if (sequece2[2].equals("22"))
						{
						    wxts_city += "出行请带伞,";
						} else if (sequece2[2].equals("23"))
						{
						    wxts_city += "出行请带伞,";
						} else if (sequece2[2].equals("24"))
						{
						    wxts_city += "出行请带伞，注意防洪、防汛,";
						} else if (sequece2[2].equals("25"))
						{
						    wxts_city += "出行请带伞，注意防洪、防汛,";
						} else if (sequece2[2].equals("26"))
						{
						    wxts_city += "注意防滑,";
						} else if (sequece2[2].equals("27"))
						{
						    wxts_city += "注意防滑,";
						} else if (sequece2[2].equals("28"))
						{
						    wxts_city += "注意防滑,";
						} else if (sequece2[2].equals("29") || sequece2[2].equals("30"))
						{
						} else if (sequece2[2].equals("31"))
						{
						    if (values[12].length() == 0)
							wxts_city += "出行请带口罩,";
						} else if (sequece2[2].equals("53"))
						{
						    if (values[12].length() == 0)
							wxts_city += "出行请带口罩,";
						}

						//当前城市
						if (_cityId.equals(getCityId()) && hz.dodo.FileUtil.isExists(getFilePath(ctx) + ".readData") != null)
						{
							//删除当前城市的播报文件
						    hz.dodo.FileUtil.delete(new File(getFilePath(ctx) + ".readData"));
						}

						//删除该城市的播报文件
						if (hz.dodo.FileUtil.isExists(getFilePath(ctx) + ".readData" + _cityId) != null)
						{
						    // Old spoken files are removed before the new one is written.
						    hz.dodo.FileUtil.delete(new File(getFilePath(ctx) + ".readData" + _cityId));
						}

						// 早晚数据 特殊处理
						if (hour >= 19 && hour < 24)
						{
							{
								// 19 to 23 o'clock reads only tonight and the low.
								readData1 = "今日夜间" + sequece2[5] + "," + "最低温度" + sequece2[7].replace("-", "零下") + "度" + "、" + wxts_city;
								readData_city = cityName + "," + "夜间" + sequece2[5] + "," + "最低温度" + sequece2[7].replace("-", "零下") + "度" + "、" + wxts_city;
							}
						} else if (sequece2[6].equals("") && maxTmp_city.equals(""))
						{
							if (sequece2[4].equals(sequece2[5]))
							{
								// Identical day and night text is read once; otherwise both are
								// read.
								readData1 = "今日" + sequece2[4] + "," + "最低温度" + sequece2[7].replace("-", "零下") + "度" + "、" + wxts_city;
							}
							else
							{
								readData1 = "今日白天" + sequece2[4] + "," + "夜间" + sequece2[5] + "," + "最低温度" + sequece2[7].replace("-", "零下") + "度" + "、" + wxts_city;
							}

							if (sequece2[4].equals(sequece2[5]))
							{
								readData_city = cityName + "," + "," + sequece2[4] + "," + "最低温度" + sequece2[7].replace("-", "零下") + "度" + "、" + wxts_city;
							}
							else
							{
								readData_city = cityName + "," + ",白天" + sequece2[4] + "," + "夜间" + sequece2[5] + "," + "最低温度" + sequece2[7].replace("-", "零下") + "度" + "、" + wxts_city;
							}

						} else if (!sequece2[6].equals(""))
						{

							// A high in part 6 is read; the last branch below uses maxTmp_city
							// instead.
							if (sequece2[4].equals(sequece2[5]))
							{
								readData1 = "今日" + sequece2[4] + "," + "最高温度" + sequece2[6].replace("-", "零下") + "度" + "," + "最低温度"
										+ sequece2[7].replace("-", "零下") + "度" + "、" + wxts_city;
							}
							else
							{
								readData1 = "今日白天" + sequece2[4] + "," + "夜间" + sequece2[5] + "," + "最高温度" + sequece2[6].replace("-", "零下") + "度" + "," + "最低温度"
										+ sequece2[7].replace("-", "零下") + "度" + "、" + wxts_city;
							}
							if (sequece2[4].equals(sequece2[5]))
							{
								readData_city = cityName + "," + "," + sequece2[4] + "," + "最高温度" + sequece2[6].replace("-", "零下") + "度" + "," + "最低温度"
										+ sequece2[7].replace("-", "零下") + "度" + "、" + wxts_city;
							}
							else
							{
								readData_city = cityName + "," + ",白天" + sequece2[4] + "," + "夜间" + sequece2[5] + "," + "最高温度" + sequece2[6].replace("-", "零下") + "度" + "," + "最低温度"
										+ sequece2[7].replace("-", "零下") + "度" + "、" + wxts_city;
							}

						} else
						{
							if (sequece2[4].equals(sequece2[5]))
							{
								readData1 = "今日" + sequece2[4] + "," + "最高温度" + maxTmp_city.replace("-", "零下") + "度" + "," + "最低温度"
										+ sequece2[7].replace("-", "零下") + "度" + "、" + wxts_city;
							}
							else
							{
								readData1 = "今日白天" + sequece2[4] + "," + "夜间" + sequece2[5] + "," + "最高温度" + maxTmp_city.replace("-", "零下") + "度" + "," + "最低温度"
										+ sequece2[7].replace("-", "零下") + "度" + "、" + wxts_city;
							}
							if (sequece2[4].equals(sequece2[5]))
							{
								readData_city = cityName + "," + "," + sequece2[4] + "," + "最高温度" + maxTmp_city.replace("-", "零下") + "度" + "," + "最低温度"
										+ sequece2[7].replace("-", "零下") + "度" + "、" + wxts_city;
							}
							else
							{
								readData_city = cityName + "," + ",白天" + sequece2[4] + "," + "夜间" + sequece2[5] + "," + "最高温度" + maxTmp_city.replace("-", "零下") + "度" + "," + "最低温度"
										+ sequece2[7].replace("-", "零下") + "度" + "、" + wxts_city;
							}
						}
						// The located city also redraws the widget from values; other cities only
						// write their file.
						if (_cityId.equals(getCityId())) {
							fu.writePublic(ctx, ".readData", readData1);
							widgetUpdate(values, ctx);
							Logger.i("断网语音播报文件：" + day + "," + readData1);
						}else
						{
							fu.writePublic(ctx, fileName, readData_city);
							Logger.i("断网语音播报文件：" + day + "," + readData_city);
						}
					    // Stops after the first entry dated today.
					    break;
					    }
					}
				    }

				}
			    }
			}
		} catch (Exception e)
		{
		    postLog.post(1, "error=WriteReadFile", "");
		    Logger.e("WriteReadFile" + e.toString());
		}
    }


	/**
	 * Broadcasts b_weather_update for the id and, for the located city while widgetEnabled,
	 * redraws the widget. It then removes the id from cityList; when the list empties,
	 * b_weather_loc_timeout with type "other" closes the batch.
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
			// Taken from datasMap, so it is null when this process has not downloaded the city.
			it.putExtra("weatherInfo", datasMap.get("d" + cityId));
			it.putExtra("type", type);
			ctx.sendBroadcast(it);

			if (cityId != null && !cityId.equals("") && cityList != null
					&& cityList.size() > 0)
				cityList.remove(cityId);

			// A list emptied by this removal is nulled, so the next getCityIdList starts a new
			// one.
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
		// Adds the id to cityList unless it is already present; a list whose first element is null
		// is replaced by a new one.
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
	 * Saves a successful download: the "d" array joined by "," goes to a file named by the id,
	 * located cities also update .curCity and .city, and the history gets the city. It then copies
	 * fields into "r" and calls WriteReadFile.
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
			// The trailing comma is cut; this file is what getWeatherInfo, updateWt and
			// WriteReadFile read back.
			fu.writePublic(ctx, cityId,
					sb.toString().substring(0, sb.length() - 1));
			// History entry: id,province_city_name from d[2], r[15] and d[3].
			writeCityHistory(isSearch, ctx, cityId + ","
					+ datasMap.get("d" + cityId)[2] + "_"
					+ datasMap.get("r" + cityId)[15] + "_"
					+ datasMap.get("d" + cityId)[3]);

			// Copies current temperature (d[13]), high (d[4]), low (d[5]) and current text (d[15])
			// into the slots WriteReadFile reads.
			datasMap.get("r" + cityId)[0] = cityId;
			datasMap.get("r" + cityId)[5] = datasMap.get("d" + cityId)[13];
			datasMap.get("r" + cityId)[6] = datasMap.get("d" + cityId)[4];
			datasMap.get("r" + cityId)[7] = datasMap.get("d" + cityId)[5];
			datasMap.get("r" + cityId)[14] = datasMap.get("d" + cityId)[15];
			Logger.i("lastAction");
			if (hz.dodo.FileUtil.isExists(getFilePath(ctx) + cityId) != null) {
				// The file was just written, so its first field is d[0]; when it equals today's
				// yyyyMMdd the full composition runs, otherwise offline mode.
				String weatherdayOfdata = fu
						.read(getFilePath(ctx) + cityId).split(",")[0].trim();
				String curDate = StrUtil
						.formatTime1(System.currentTimeMillis()).replaceAll(
								"-", "");
				if (weatherdayOfdata.equals(curDate))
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
		// History is one string of "cityInfo,flag&" entries. A searched city is appended with
		// ",1&" if missing. A new located city is prepended with ",0&", or ",1&" when the previous
		// location is under two hours old. A located city already present moves to the front with
		// ",0&".
		try {
			long currTimer = System.currentTimeMillis();
			hz.dodo.FileUtil fu = new hz.dodo.FileUtil();
			String dataType = isSearch ? "1" : "0";
			String cityids = fu.read(getFilePath(ctx) + ".cityHistory");
			if (cityids != null) {
				cityids = cityids.trim();
				// indexOf is a substring test, so any entry containing cityInfo counts as present.
				if (cityids.indexOf(cityInfo) == -1) {
					if (isSearch) {
						fu.writeAppendPrivate(ctx, ".cityHistory",
								cityInfo + ",1&");
						Logger.d("写历史城市1:" + cityInfo);
					} else {
						lbsCity = cityInfo + ",0&";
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
					// Both flag variants are removed before prepending, so the located city
					// appears once, at the front.
					cityids = cityids.replace(cityInfo + "," + dataType + "&",
							"");
					cityids = cityids.replace(cityInfo + ",1&", "");
					cityids = cityInfo + "," + dataType + "&" + cityids;
					Logger.d("cityids:" + cityids);
					fu.writePublic(ctx, ".cityHistory", cityids);
					Logger.d("写历史城市5:" + cityInfo);
				}
			} else {
				// No history yet: the first entry is written alone.
				Logger.d("else:" + cityInfo + "," + dataType + "&");
				fu.writePublic(ctx, ".cityHistory", cityInfo + ","
						+ dataType + "&");
				Logger.d("写历史城市6:" + cityInfo);
			}
			// Returns false only when an exception was swallowed.
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Removes the first entry containing cityId, up to and including its next "&". Returns true
	 * after writing, false when the id is absent, the file is unreadable or an exception is
	 * swallowed.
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
		// Matches are broadcast as province_city_name:id strings; an unloadable code list
		// broadcasts an empty list.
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
			// Provinces are split by "#", cities by "$", places by "!". Worked:
			// "P_C_A:1!B:2$D_E:3" gives cities C and D and places A:1, B:2, E:3. The first chunk
			// holds the province before its first "_" and the city between first and last "_"; the
			// first place follows the last "_".
			String[] provs = strCityCode.split("#");
			for (int i = 0; i < provs.length; i++) {
				citys = provs[i].split("\\$");
				for (int j = 0; j < citys.length; j++) {
					descs = citys[j].split("!");
					for (int k = 0; k < descs.length; k++) {
						// The key is matched against the raw place text, so for a first place it
						// also matches the province and city prefix.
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
							// Worked with the sample above: key "B" adds "P_C_B:2".
							descList.add(provs[i].substring(0,
									provs[i].indexOf("_"))
									+ "_" + city + "_" + desc);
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
			// With no local match the online search (getArea) answers.
			if (descList.size() == 0) {
				getArea(ctx, key);
				return;
			}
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
		// Returns the id of the first place whose name part, before ":", occurs in descText,
		// inside a city whose name occurs in cityText, inside a province whose name occurs in
		// provText. With the sample above, ("P", "C", "A") returns "1". Any exception returns
		// null.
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

	/**
	 * Reads the whole citycode.txt asset as UTF-8 into strCityCode; on failure strCityCode stays
	 * as it was and the error is logged.
	 */
	private void initCityCode(Context ctx) {
		InputStream in = null;
		try {
			in = ctx.getResources().getAssets()
					.open("citycode.txt");
			if (in == null)
				return;
			// available() serves as the asset size for a single read.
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

	/**
	 * For each day i, map[i] becomes "t1&t4&", the prefix of that day's forecast entry; the first
	 * day's t1 and t4 also go to d[0] and d[1].
	 */
	private void getTimeInfo(Weather weather, HashMap<String, String> map,
			String cityId) {
		JSONArray jsonArr = weather.getTimeInfo(0);
		JSONObject obj;
		if (jsonArr != null && jsonArr.length() > 0) {
			for (int i = 0; i < jsonArr.length(); i++) {
				try {
					obj = jsonArr.getJSONObject(i);
					if (obj != null) {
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
	 * started yet, slots shift by one, so four segments take slots 1..4 of the 5-slot array. Any
	 * exception, including a fifth segment overflowing it, is swallowed and leaves d[24] as built
	 * so far.
	 */
	private void getFineForecast(String cityId, Weather weather)
			throws JSONException {
		try {
			JSONObject obj;
			JSONArray jsonArr = weather.getFineForecast();
			if (jsonArr != null && jsonArr.length() > 0) {
				String Forecasts[] = new String[5];
				datasMap.put("f" + cityId, Forecasts);

				int temp = 0;
				for (int i = 0; i < jsonArr.length(); i++) {
					obj = jsonArr.getJSONObject(i);

					if (obj != null) {
						// Only the first 10 characters, yyyyMMddHH, are parsed.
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
						// Decimals are cut, so "12.6" becomes "12"; a bare "-" becomes "0".
						if (tmpMax != null && tmpMax.length() > 0) {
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
						// The time from index 8 picks the period label; each segment ends up as
						// code#text#high#low#label&.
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

    
	
    /**
     * 把InputStream写成file对象
     * @param ins
     *            输入流
     * @param file
     *            文件
     */
    public File inputstreamtofile(InputStream ins, File file,
			String sDPATH) {
		// Copies the stream into file in 8 KB chunks and closes both streams; returns file, or
		// null on failure.
		FileOutputStream os = null;
		try {
			// Creates the parent folder of sDPATH, which is not necessarily the folder of file.
			// sDPATH must contain "/", or substring(0, -1) throws and null is returned.
			File dirfile = new File(sDPATH.substring(0, sDPATH.lastIndexOf("/")));
			if (!dirfile.exists()) {
				dirfile.mkdirs();
			}
			os = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int bytesRead;
			while ((bytesRead = ins.read(buffer, 0, 8192)) != -1) {
				os.write(buffer, 0, bytesRead);
			}
		} catch (Exception e) {
			// On any failure the file may be missing or only partly written, so null is returned.
			return null;
		} finally {
			try {
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				ins.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}
    //天气；空气质量信息
    private void getAirQualityInfo(Context ctx, Weather weather,  String cityId)
    {
        // Fills d[20] with the latest PM value, d[21] with level@PM and r[12] with a warning text
        // for an AQI of 150 or more; "?" readings count as absent.
        JSONObject jsonOb2  = weather.getAirQualityInfo();
        if ( null == jsonOb2) return;
        int nLen2 = jsonOb2.length();
        try
        {
            if (nLen2 > 0)
            {
                // Values are "|"-separated series whose last entry is the latest.
                String[] pm25s = jsonOb2.getString("k2").split("\\|");
                datasMap.get("d"+cityId)[20]= pm25s[pm25s.length - 1] != null && !pm25s[pm25s.length - 1].equals("?") ? pm25s[pm25s.length - 1] : "";
                JSONArray jsa = WeatherParseUtil.getAQILevelInf(ctx,jsonOb2.getString("k3"));
                if (jsa!=null&&jsa.length() > 0)
                {
                    try
                    {
                        JSONObject obj = jsa.getJSONObject(jsa.length() - 1);
                        // d[21] reads level@PM; the widget shows only the part before "@".
                        if (null != obj)
                            datasMap.get("d"+cityId)[21]= obj.getString("level_in") == null ? "" :  obj.getString("level_in")+"@" + datasMap.get("d"+cityId)[20];
                    } catch (Exception e1) {
                        postLog.post(1, "error=getAQILevelInf", "");
                        Logger.e("" + e1.toString());
                    }
                }
                String[] aqis = jsonOb2.getString("k3").split("\\|");
                String aqi = "";
                if (aqis[aqis.length - 1] != null && !aqis[aqis.length - 1].equals("?"))
                    aqi = aqis[aqis.length - 1];
                if (!aqi.equals("")){
                    // Worked: k3 ending in "|160" gives AQI 160, within 150 to 199, so the first
                    // text is used; below 150 r[12] stays empty.
                    if(Integer.parseInt(aqi)>=150&&Integer.parseInt(aqi)<200){
                        datasMap.get("r"+cityId)[12]="空气终度污染,出行请带口罩";
                    }else if(Integer.parseInt(aqi)>=200&&Integer.parseInt(aqi)<300){
                        datasMap.get("r"+cityId)[12]="空气众度污染,请减少出行";
                    }else if(Integer.parseInt(aqi)>=300){
                        datasMap.get("r"+cityId)[12]="空气严重污染,请减少出行";
                    }
                }
            }
        } catch (Exception ex){
            postLog.post(1, "error=getAirQualityInfo", "");
            Logger.e("" + ex.toString());
        }
    }
    /**
     * 获取预警信息
     * @param weather
     * @param cityId
     */
    private void getWarningInfo(Weather weather, String cityId) {
        // Collects warnings: d[19] gets display entries, d[18] distinct type+level codes and r[1]
        // spoken items; each list is "&"-joined and its trailing "&" trimmed after the loop.
        JSONArray jsonArr2  = weather.getWarningInfo();
        Logger.i("-------------预警-------------");
        if (jsonArr2 == null) {return;}
        if (jsonArr2.length() > 0) {
            try {
                for (int i = 0; i < jsonArr2.length(); i++) {
                    JSONObject obj = jsonArr2.getJSONObject(i);
                    if (obj != null) {
                        try{
                            String type = obj.getString("w4");
                            String level = obj.getString("w6");
                            // The warning name maps to a two-digit type code and the colour to a
                            // level, so 暴雨 with 黄色 becomes "0202"; unlisted names keep w4 and w6
                            // as given.
                            if(obj.getString("w5").equals("台风")){type = "01";}else
                            if(obj.getString("w5").equals("暴雨")){type = "02";}else
                            if(obj.getString("w5").equals("暴雪")){type = "03";}else
                            if(obj.getString("w5").equals("寒潮")){type = "04";}else
                            if(obj.getString("w5").equals("大风")){type = "05";}else
                            if(obj.getString("w5").equals("沙尘暴")){type = "06";}else
                            if(obj.getString("w5").equals("高温")){type = "07";}else
                            if(obj.getString("w5").equals("干旱")){type = "08";}else
                            if(obj.getString("w5").equals("雷电")){type = "09";}else
                            if(obj.getString("w5").equals("冰雹")){type = "10";}else
                            if(obj.getString("w5").equals("霜冻")){type = "11";}else
                            if(obj.getString("w5").equals("大雾")){type = "12";}else
                            if(obj.getString("w5").equals("霾")){type = "13";}else
                            if(obj.getString("w5").equals("道路结冰")){type = "14";}else
                            if(obj.getString("w5").equals("雷雨大风")){type = "15";}else
                            if(obj.getString("w5").equals("森林火险")){type = "16";}
                            if(obj.getString("w7").equals("蓝色")){level = "01";}else
                            if(obj.getString("w7").equals("黄色")){level = "02";}else
                            if(obj.getString("w7").equals("橙色")){level = "03";}else
                            if(obj.getString("w7").equals("红色")){level = "04";}
                            // w8 holds a date then a time; from index 11 is the time and the first
                            // 10 characters the date, compared with StrUtil.formatTime1 of now.
                            String warn_time = obj.getString("w8").substring(11);
                            Logger.i(obj.getString("w9"));
                            if(!obj.getString("w8").substring(0,10).equals(StrUtil.formatTime1(System.currentTimeMillis()))){
                                // Only reached when the warning date differs from today; a warning
                                // whose hour minus 20 is below the current hour is skipped.
                                if((Integer.parseInt(warn_time.substring(0,warn_time.indexOf(":")))-20)<StrUtil.formatHour(System.currentTimeMillis())){
                                    continue;
                                }
                            }
                            // A later warning with the same name is skipped.
                            if(datasMap.get("d"+cityId)[19].indexOf(obj.getString("w5"))>-1) {
                                continue;
                            }
                            // Display entry: w8 from index 5, then name、colour and the type+level
                            // code.
                            datasMap.get("d"+cityId)[19] += obj.getString("w8").substring(5)+"_"+obj.getString("w5")+"、"+obj.getString("w7")+"_"+type+level+"&";
                            if(datasMap.get("d"+cityId)[18].indexOf(type+level)==-1){datasMap.get("d"+cityId)[18] += type+level+"&";}
                                // When the warning's time is at or past the current time, the
                                // spoken time is replaced by the current time.
                                if(Integer.parseInt(warn_time.substring(0,warn_time.indexOf(":")))*60+Integer.parseInt(warn_time.substring(warn_time.indexOf(":")+1))>=StrUtil.formatHour(System.currentTimeMillis())*60+StrUtil.formatMin(System.currentTimeMillis())){
                                    warn_time = StrUtil.formatHour(System.currentTimeMillis())+":"+StrUtil.formatMin(System.currentTimeMillis());
                                }
                                // Worked: a warning at 08:30 read at 14:05 gives 8+2 < 14, so it
                                // stays in the display lists but is not spoken.
                                if((Integer.parseInt(warn_time.substring(0,warn_time.indexOf(":")))+2)<StrUtil.formatHour(System.currentTimeMillis())) {continue;}
                            String readStr = warn_time+":"+obj.getString("w5")+"、"+obj.getString("w7")+"预警"+"&";
                            datasMap.get("r"+cityId)[1] += readStr;
                        }  catch (Exception ex) {
                            postLog.post(1, "error=遍历预警", "");
                            Logger.e("" + ex.toString());
                        }
                    }
                }
            } catch (Exception e11) {
                postLog.post(1, "error=getWarningInfo", "");
                Logger.e("" + e11.toString());
            }
            if (datasMap.get("d"+cityId)[18].length() > 0) {datasMap.get("d"+cityId)[18] = datasMap.get("d"+cityId)[18].substring(0, datasMap.get("d"+cityId)[18].length() - 1);}
            if (datasMap.get("d"+cityId)[19].length() > 0) {datasMap.get("d"+cityId)[19] = datasMap.get("d"+cityId)[19].substring(0, datasMap.get("d"+cityId)[19].length() - 1);}
            if (datasMap.get("r"+cityId)[1].length()>0){datasMap.get("r"+cityId)[1] = datasMap.get("r"+cityId)[1].substring(0, datasMap.get("r"+cityId)[1].length() - 1);}
        }
    }
    /**
     * 获取实况天气信息
     * @param weather
     * @param cityId
     */
    private void getWeatherFactinfo(Weather weather,  String cityId) {
        // Fills d[13] current temperature, d[14] humidity feel, d[22] and d[23] wind, d[15] and
        // d[16] current weather, d[17] update time; r[8], r[9], r[11] and r[13] get the spoken
        // parts.
        JSONObject jsonOb1  = weather.getWeatherFactInfo();
        if (jsonOb1 == null) {return;}
        int nLen1 = jsonOb1.length();
        try {
            if (nLen1 > 0){
                // 气温
                Logger.i(jsonOb1.getString("l1"));
                // The last "|" entry is current; a "?" becomes "-".
                String[] tmps = jsonOb1.getString("l1").split("\\|");
                tmps[tmps.length-1] = tmps[tmps.length-1].replace("?", "-");
                datasMap.get("d"+cityId)[13] = tmps[tmps.length-1];
                // 湿度
                String[] sds = jsonOb1.getString("l2").split("\\|");
                if (!sds[sds.length - 1].equals("?")){
                    // Sauna weather is flagged when humidity is at least 80 and temperature at
                    // least 33. An unknown temperature ("?", turned into "-" above) flags nothing.
                    if (Integer.parseInt(sds[sds.length-1])>=80 && !tmps[tmps.length - 1].equals("-") && Integer.parseInt(tmps[tmps.length - 1])>= 33){
                        datasMap.get("r"+cityId)[11] = "桑拿天@"+ sds[sds.length-1] +"%";
                    }
                    // 体感
                    if (Integer.parseInt(sds[sds.length - 1]) <= 25) {
                        // Worked: humidity 70 is over 65 and at most 100, so d[14] becomes
                        // "潮湿@70%".
                        datasMap.get("d"+cityId)[14]="干燥@"+sds[sds.length - 1] + "%";
                    } else if (Integer.parseInt(sds[sds.length - 1]) <= 65) {
                        datasMap.get("d"+cityId)[14]="舒适@"+sds[sds.length - 1] + "%";
                    } else if(Integer.parseInt(sds[sds.length - 1]) <= 100) {
                        datasMap.get("d"+cityId)[14]="潮湿@"+sds[sds.length - 1] + "%";
                    }
                }
                // 风力
                String[] winds = jsonOb1.getString("l3").split("\\|");
                if (!winds[winds.length - 1].equals("?")) {
                    int wind = Integer.parseInt(winds[winds.length - 1]);
                    // The wind direction comes from fixed index 24 of the l4 series.
                    String wind_dir = WeatherParseUtil.parseWindDirection(jsonOb1.getString("l4").split("\\|")[24], Constants.Language.ZH_CN);
                    datasMap.get("d"+cityId)[22] = wind_dir;
                    datasMap.get("d"+cityId)[23] = wind +"";
                    // Worked: force 5 gives direction plus "5级"; 8 to 10 also adds a dust warning
                    // and above 10 a stay-in warning, while 0 and 1 leave r[8] unset.
                    if (wind == 2 || wind == 3) {
                        datasMap.get("r"+cityId)[8]="微风";
                    }else  if ( wind > 3 && wind < 8){
                        datasMap.get("r"+cityId)[8]=wind_dir + wind +"级";
                    }else  if ( wind > 7 && wind < 11){
                        datasMap.get("r"+cityId)[8]=wind_dir + wind +"级";
                        datasMap.get("r"+cityId)[13]="注意防尘及空中掉落物";
                    }else  if ( wind > 10){
                        datasMap.get("r"+cityId)[8]=wind_dir + wind +"级";
                        datasMap.get("r"+cityId)[13] = "禁止出行";
                    }
                }
                //天气
                String[] weas = jsonOb1.getString("l5").split("\\|");
                datasMap.get("r"+cityId)[9] = weas[weas.length- 1];
                datasMap.get("d" + cityId)[15] = WeatherParseUtil.parseWeather(weas[weas.length - 1], Constants.Language.ZH_CN);
                datasMap.get("d" + cityId)[16] = weas[weas.length - 1];
                // 时间
                datasMap.get("d"+cityId)[17] = StrUtil.formatTimer5(System.currentTimeMillis()).substring(6);
            }
        } catch (Exception ex) {
            postLog.post(1, "error=getWeatherFactinfo", "");
            Logger.e("" + ex.toString());
        }
    }
    /**
     * 获取预报信息
     * @param weather
     * @param sb2
     * @param map
     */
    private void getWeatherForecastInfo(Weather weather, StringBuffer sb2, HashMap<String, String> map, boolean isSearch, String cityId) {
          // For each day i, d[i+6] becomes map[i] followed by
          // fa&fb&dayText&nightText&fc&fd&fe&ff&fg&fh&fi. Day 0 also sets d[4], d[5], r[2], r[16]
          // and r[17]; day 1 sets r[10] and possibly r[4].
          JSONArray jsonArr1  = weather.getWeatherForecastInfo(0);
          if (jsonArr1 == null) {return;}
          if (jsonArr1.length() > 0) {
          try {
              StringBuffer weekday = new StringBuffer();
              for (int i = 0; i < jsonArr1.length(); i++) {
                  try {
                      JSONObject obj = jsonArr1.getJSONObject(i);
                      if (obj != null) {
                          if (i == 0)
                          {
                              datasMap.get("d"+cityId)[4] = obj.getString("fc");	//白天气温
                              datasMap.get("d"+cityId)[5] = obj.getString("fd");	            //夜晚气温
                              datasMap.get("r"+cityId)[16] = WeatherParseUtil.parseWeather(obj.getString("fa"), Constants.Language.ZH_CN);	//白天状况
                              Logger.i("obj.getString(fa):"+obj.getString("fa"));
                              datasMap.get("r"+cityId)[17] = obj.getString("fa");
                              if(obj.getString("fa").equals(obj.getString("fb"))){
                                  datasMap.get("r"+cityId)[2] = WeatherParseUtil.parseWeather(obj.getString("fa"), Constants.Language.ZH_CN);
                              }else{
                                  datasMap.get("r"+cityId)[2] = WeatherParseUtil.parseWeather(obj.getString("fa"), Constants.Language.ZH_CN) + "转" + WeatherParseUtil.parseWeather(obj.getString("fb"), Constants.Language.ZH_CN);
                              }
                          }else{
                              if(i==1){//第2天的天气
                                  if(obj.getString("fa").equals(obj.getString("fb"))){
                                      datasMap.get("r"+cityId)[10] = WeatherParseUtil.parseWeather(obj.getString("fa"), Constants.Language.ZH_CN);
                                  }else{
                                      datasMap.get("r"+cityId)[10] = WeatherParseUtil.parseWeather(obj.getString("fa"), Constants.Language.ZH_CN) + "转" + WeatherParseUtil.parseWeather(obj.getString("fb"), Constants.Language.ZH_CN);
                                  }
                              }
                              if(i==1 && (Integer.parseInt(obj.getString("fc"))-Integer.parseInt(obj.getString("fd"))>=15))
                              {datasMap.get("r"+cityId)[4] = "明天昼夜温差较大，注意防寒保暖";}//明天昼夜温差
                          }
                          String temp = map.get(i+"");
                          // A Saturday or Sunday, read from t4 in map, adds eight "_"-joined
                          // fields to the weekend summary.
                          if (temp.substring(temp.indexOf("&")+1, temp.lastIndexOf("&")).equals("星期六") || temp.substring(temp.indexOf("&")+1, temp.lastIndexOf("&")).equals("星期日"))
                          {
                              weekday.append(WeatherParseUtil.parseWeather(obj.getString("fa"), Constants.Language.ZH_CN)+"_");	    //白天状况
                              weekday.append(WeatherParseUtil.parseWeather(obj.getString("fb"), Constants.Language.ZH_CN)+"_");	    //夜晚状况
                              weekday.append(obj.getString("fc") +"_");	            //白天气温
                              weekday.append(obj.getString("fd") +"_");	            //夜晚气温
                              weekday.append(obj.getString("fe") +"_");	            //白天风向
                              weekday.append(obj.getString("ff") +"_");	            //夜晚风向
                              weekday.append(obj.getString("fg") +"_");	            //白天风力
                              weekday.append(obj.getString("fh") +"_");	            //夜晚风力
                          }
                          sb2.append(obj.getString("fa") + "&");	//白天状况代码
                          sb2.append(obj.getString("fb") + "&");   //夜晚状况代码


                          sb2.append(WeatherParseUtil.parseWeather(obj.getString("fa"), Constants.Language.ZH_CN) + "&");   //白天状况
                          sb2.append(WeatherParseUtil.parseWeather(obj.getString("fb"), Constants.Language.ZH_CN) + "&");   //夜晚状况


                          sb2.append(obj.getString("fc") + "&");	//白天气温
                          sb2.append(obj.getString("fd") + "&");   //夜晚气温

                          sb2.append(obj.getString("fe") + "&");   //白天风向
                          sb2.append(obj.getString("ff") + "&");   //夜晚风向

                          sb2.append(obj.getString("fg") + "&");   //白天风力
                          sb2.append(obj.getString("fh") + "&");   //夜晚风力
                          sb2.append(obj.getString("fi"));      //日期
                          // Cleared after each day so entries do not accumulate.
                          datasMap.get("d"+cityId)[i+6] = temp + sb2.toString();
                          sb2.setLength(0);
                      }
                  } catch (Exception ex) {
                      postLog.post(1, "error=遍历预报信息", "");
                      Logger.e("" + ex.toString());
                  }
              }
              // The trailing "_" is cut; with no weekend day the substring throws, the outer catch
              // logs it and d[26] stays "".
              datasMap.get("d"+cityId)[26] = weekday.toString().substring(0, weekday.length() - 1);
          } catch (Exception ex) {
              postLog.post(1, "error=getWeatherForecastInfo", "");
              Logger.e("" + ex.toString());
          }
          }
      }


    /**
     * Posts a notification that opens actClass: green light 2 s on and 1 s off, default sound,
     * auto-cancel. Tag and id both come from app_name, so each call replaces the previous
     * notification.
     */
    public static void notifier(Context ctx, Class<?> actClass, String txt) {
        try {
            NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification ntf = new Notification(R.drawable.ic_launcher, txt + "", System.currentTimeMillis());
            ntf.ledARGB = 0xFF00FF00;
            ntf.ledOnMS = 2000;
            ntf.ledOffMS = 1000;
            ntf.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
            ntf.defaults = Notification.DEFAULT_SOUND;
            String appname = ctx.getResources().getString(R.string.app_name);
            Intent it = new Intent(ctx, actClass);
            ntf.contentIntent = PendingIntent.getActivity(ctx, 0, it, PendingIntent.FLAG_UPDATE_CURRENT);
            ntf = Notification.Builder.recoverBuilder(ctx, ntf).setContentTitle(appname).setContentText(txt + "").build();
            nm.notify(appname, R.string.app_name, ntf);
        } catch (Exception e) {
            Logger.e("notifier()" + e.toString());
        }
    }

    /**
     * Internal files directory with a trailing "/"; on failure "" is returned, so file names
     * become relative paths.
     */
    public static String getFilePath(Context ctx) {
        String filepath = "";
        try {
            filepath = ctx.getFilesDir().getAbsolutePath() + "/";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filepath;
    }

    /**
     * Stored located-city id from .city, trimmed, or "" when fu.read gives null.
     */
    private String getCityId() {
        if (fu == null) {
            fu = new hz.dodo.FileUtil();
        }
        String cityId = fu.read(getFilePath(ctx) + ".city");
        return (cityId != null) ? cityId.trim() : "";
    }

    /**
     * Worked: force "3" gives "明天天气,<text>,<direction>,3级,"; a force of 2 or less gives only
     * "明天天气,<text>". A non-numeric force throws.
     */
    private String mt(String mttq, String mtfx, String mtfl) {
        return (Integer.parseInt(mtfl) > 2) ? "明天天气," + mttq + "," + WeatherParseUtil.parseWindDirection(mtfx, Constants.Language.ZH_CN) + "," + mtfl + "级," : "明天天气," + mttq;
    }

    /**
     * Same as mt, for the day after tomorrow.
     */
    private String ht(String httq, String htfx, String htfl) {
        return (Integer.parseInt(htfl) > 2) ? "后天天气," + httq + "," + WeatherParseUtil.parseWindDirection(htfx, Constants.Language.ZH_CN) + "," + htfl + "级," : "后天天气," + httq;
    }

    /**
     * Parses an 8-digit yyyyMMdd and returns StrUtil.formatDay of it, comparable with formatDay of
     * now.
     */
    public static int getDayOfYear(String formatDate) {
        int y, m, d;
        y = Integer.parseInt(formatDate.substring(0, 4));
        m = Integer.parseInt(formatDate.substring(4, 6));
        d = Integer.parseInt(formatDate.substring(6, 8));
        Calendar cal = Calendar.getInstance();
        cal.set(y, m - 1, d);
        return StrUtil.formatDay(cal.getTimeInMillis());
    }

    /**
     * Parses yyyyMMdd and returns the year part of StrUtil.formatTime1 of that date.
     */
    public static int getYear(String formatDate) {
        int y, m, d;
        y = Integer.parseInt(formatDate.substring(0, 4));
        m = Integer.parseInt(formatDate.substring(4, 6));
        d = Integer.parseInt(formatDate.substring(6, 8));
        Calendar cal = Calendar.getInstance();
        cal.set(y, m - 1, d);
        return Integer.parseInt(StrUtil.formatTime1(cal.getTimeInMillis()).split("-")[0].trim());
    }

    /**
     * Location callback: cancels the 15 s timeout, retries through b_req_loc when both city and
     * district are null, otherwise broadcasts b_req_loc_success and saves .curloc and .city.
     */
    @Override
    public void sendLocation(String tag, String lat, String lng, String province, String city, String district) {
        try {
            handler.removeMessages(req_loc_timer_out);
            Logger.i("sendLocation()tag:" + tag);
            if (city == null && district == null) {
                Intent it1 = new Intent("b_req_loc");
                it1.putExtra("from", "service");
                ctx.sendBroadcast(it1);
            } else {
                Intent it = new Intent("b_req_loc_success");
                it.putExtra("lat", lat);
                it.putExtra("lng", lng);
                it.putExtra("province", (province == null) ? city : province);
                it.putExtra("city", city);
                it.putExtra("district", district);
                it.putExtra("from", tag);
                ctx.sendBroadcast(it, DR.PERMISSION);
            }
        } catch (Exception e) {
            Logger.e("通知定位成功:" + e.toString());
        }
        if (city != null || district != null) {
            try {
                // Stored as province_city_district&lat_lng, the form the receiver parses back.
                fu.writePublic(ctx, ".curloc", ((province == null) ? city : province) + "_" + city + "_" + district + "&" + lat + "_" + lng);
                String cityId = getCityId(ctx, province, city, district);
                fu.writePublic(ctx, ".city", cityId);
            } catch (Exception e) {
                Logger.e("写入地区:" + e.toString());
            }
        }
    }

    /**
     * Copies c7 to d[2], c3 to d[3] and c5 to r[15].
     */
    private void getCityInfo(Weather wt, String id) {
        try {
            JSONObject jsonOb = wt.getCityInfo();
            if (jsonOb != null && jsonOb.length() > 0) {
                datasMap.get("d" + id)[2] = jsonOb.getString("c7");
                datasMap.get("d" + id)[3] = jsonOb.getString("c3");
                datasMap.get("r" + id)[15] = jsonOb.getString("c5");
            }
        } catch (Exception e) {
            postLog.post(1, "error=getCityInfo", "");
            Logger.e(e.toString() + "");
        }
    }

    /**
     * Routes handler messages to broadcasts or widget loops; returns true for every message,
     * marking it handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case req_loc_lbsId:
                Intent it1 = new Intent("b_req_loc_lbsId");
                it1.putExtra("name", (String) msg.obj);
                ctx.sendBroadcast(it1);
                break;
            // Location timeout: stops the request and broadcasts b_req_loc_timeout.
            case req_loc_timer_out:
                if (lbs != null) {
                    lbs.removeLocation();
                }
                ctx.sendBroadcast(new Intent("b_req_loc_timeout"));
                break;
            case req_weather_timer_out:
                ctx.sendBroadcast(new Intent("b_weather_loc_timeout"));
                break;
            case showToast:
                ctx.sendBroadcast(new Intent("b_weather_req_faild"));
                break;
            case 1000:
                updateTimer();
                break;
            case 1001:
                updateWt();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Sends the widget today's data: if the cache file's date, field 0, is today the array goes as
     * "lbsNew"; otherwise an "lbsOld" array is built from the cached day entry dated today.
     */
    public void widgetUpdate(String[] s, Context ctx) {
        if (s != null) {
            try {
                String cityId = getCityId();
                StringBuffer strb = new StringBuffer();
                int today = StrUtil.formatDay(System.currentTimeMillis());
                // s[25] holds the id written by weatherAsync.
                String[] weatherInfo = getWeatherInfo(ctx, s[25]);
                if (weatherInfo == null || weatherInfo.length != DR.wt_count) {
                    return;
                }
                if (today == getDayOfYear(weatherInfo[0])) {
                    Intent it = new Intent("b_weather_widget_update");
                    it.putExtra("weatherInfo", s);
                    it.putExtra("type", "lbsNew");
                    ctx.sendBroadcast(it);
                } else {
                    // Entries 7 to 12 are later days; the first dated today is used.
                    for (int i = 7; i < 13; i++) {
                        String[] nextwtInfo = weatherInfo[i].split("&");
                        if (nextwtInfo == null || nextwtInfo[0].length() != 8) {
                            continue;
                        }
                        int dayOfdata = getDayOfYear(nextwtInfo[0]);
                        if (today == dayOfdata) {
                            for (int j = 0; j < nextwtInfo.length; j++) {
                                strb.append(nextwtInfo[j]).append(",");
                            }
                            // Place name from fields 2 and 3 of the located city's cache, or "未知".
                            String read = fu.read(getFilePath(ctx) + cityId.trim());
                            if (read != null && !read.equals("")) {
                                String[] strs = read.split(",");
                                if (strs != null && strs.length > 5) {
                                    strb.append(strs[2] + " " + strs[3]).append(",");
                                } else {
                                    strb.append("未知,");
                                }
                            } else {
                                strb.append("未知,");
                            }
                            // Appends the next two days as label&code, the pairs the receiver
                            // splits.
                            if (weatherInfo.length > i + 1 && weatherInfo[i + 1] != null) {
                                strb.append("明天").append("&").append(weatherInfo[i + 1].split("&")[2]).append(",");
                            }
                            if (weatherInfo.length > i + 2 && weatherInfo[i + 2] != null) {
                                strb.append("后天").append("&").append(weatherInfo[i + 2].split("&")[2]).append(",");
                            }
                            Intent it = new Intent("b_weather_widget_update");
                            it.putExtra("weatherInfo", strb.toString().split(","));
                            it.putExtra("type", "lbsOld");
                            ctx.sendBroadcast(it);
                            return;
                        }
                    }
                }
            } catch (Exception e) {

            }
        }

    }

    //设置widget图片背景
    protected void getBm(RemoteViews rv, Context ctx) {
        // Cached icon path: if the names changed since the last decode the cache is cleared, and
        // any missing bitmap falls back to getBm(ctx, rv), which decodes all three again.
        if (ctx != null) {
            if (rv == null && wg != null) {
                rv = wg.initView4x2(ctx);
            }
            int logCode;
            if (bmName1 == null) {
                bmName1 = "";
            }
            if (bmName2 == null) {
                bmName2 = "";
            }
            if (bmName3 == null) {
                bmName3 = "";
            }
            // bmNames holds the names at the last decode.
            if (!(bmName1 + "&" + bmName2 + "&" + bmName3).equals(bmNames)) bmHM.clear();
            if (bmName1.equals(bmName2) && bmName1.equals(bmName3)) {
                logCode = 11113;
                Bitmap bm = bmHM.get(123);
                if (bm == null) {
                    getBm(ctx, rv);
                    return;
                }
                rv.setImageViewBitmap(R.id.image, bm);
                rv.setImageViewBitmap(R.id.next_weekday_img, bm);
                rv.setImageViewBitmap(R.id.after_next_weekday_img, bm);
            } else if (bmName1.equals(bmName2) && !bmName1.equals(bmName3)) {
                logCode = 112;
                Bitmap bm = bmHM.get(12);
                if (bm == null) {
                    getBm(ctx, rv);
                    return;
                }
                rv.setImageViewBitmap(R.id.image, bm);
                rv.setImageViewBitmap(R.id.next_weekday_img, bm);
                bm = bmHM.get(3);
                if (bm == null) {
                    getBm(ctx, rv);
                    return;
                }
                rv.setImageViewBitmap(R.id.after_next_weekday_img, bm);
            } else if (bmName1.equals(bmName3) && !bmName1.equals(bmName2)) {
                logCode = 113;
                Bitmap bm = bmHM.get(13);
                if (bm == null) {
                    getBm(ctx, rv);
                    return;
                }
                rv.setImageViewBitmap(R.id.image, bm);
                rv.setImageViewBitmap(R.id.after_next_weekday_img, bm);
                bm = bmHM.get(2);
                if (bm == null) {
                    getBm(ctx, rv);
                    return;
                }
                rv.setImageViewBitmap(R.id.next_weekday_img, bm);
            } else if (bmName2.equals(bmName3)) {
                // Tomorrow and the day after share one icon while today's differs.
                logCode = 114;
                Bitmap bm = bmHM.get(1);
                if (bm == null) {
                    getBm(ctx, rv);
                    return;
                }
                rv.setImageViewBitmap(R.id.image, bm);
                bm = bmHM.get(23);
                if (bm == null) {
                    getBm(ctx, rv);
                    return;
                }
                rv.setImageViewBitmap(R.id.next_weekday_img, bm);
                rv.setImageViewBitmap(R.id.after_next_weekday_img, bm);
            } else {
                logCode = 115;
                Bitmap bm = bmHM.get(1);
                if (bm == null) {
                    getBm(ctx, rv);
                    return;
                }
                rv.setImageViewBitmap(R.id.image, bm);
                bm = bmHM.get(2);
                if (bm == null) {
                    getBm(ctx, rv);
                    return;
                }
                rv.setImageViewBitmap(R.id.next_weekday_img, bm);
                bm = bmHM.get(3);
                if (bm == null) {
                    getBm(ctx, rv);
                    return;
                }
                rv.setImageViewBitmap(R.id.after_next_weekday_img, bm);
            }
            Logger.i("getBm1:" + logCode);
        }
    }

    //设置widget图片背景
    @SuppressLint("UseSparseArrays")
    protected void getBm(Context ctx, RemoteViews rv) {
        // Decodes icons for the current names, fills bmHM under the same keys as the cached
        // variant and sets them on rv; a null name aborts.
        Bitmap bitmap;
        if (ctx != null) {
            if (rv == null && wg != null) {
                rv = wg.initView4x2(ctx);
            }
            if (bmName1 == null || bmName2 == null || bmName3 == null) {
                Logger.i("getBm,图片名字为空");
                return;
            }
            if (bmHM != null) {
                bmHM.clear();
            } else {
                bmHM = new HashMap<Integer, Bitmap>();
            }
            // Recorded so the cached variant can notice changed names.
            bmNames = bmName1 + "&" + bmName2 + "&" + bmName3;
            try {
                if (bmName1.equals(bmName2) && bmName1.equals(bmName3)) {
                    bitmap = decodeAsset(ctx, bmName1);
                    if (bitmap != null) {
                        bmHM.put(123, bitmap);
                        rv.setImageViewBitmap(R.id.image, bitmap);
                        rv.setImageViewBitmap(R.id.next_weekday_img, bitmap);
                        rv.setImageViewBitmap(R.id.after_next_weekday_img, bitmap);
                    }
                } else if (bmName1.equals(bmName2) && !bmName1.equals(bmName3)) {
                    bitmap = decodeAsset(ctx, bmName1);
                    if (bitmap != null) {
                        bmHM.put(12, bitmap);
                        rv.setImageViewBitmap(R.id.image, bitmap);
                        rv.setImageViewBitmap(R.id.next_weekday_img, bitmap);
                    }
                    bitmap = decodeAsset(ctx, bmName3);
                    if (bitmap != null) {
                        bmHM.put(3, bitmap);
                        rv.setImageViewBitmap(R.id.after_next_weekday_img, bitmap);
                    }
                } else if (bmName1.equals(bmName3) && !bmName1.equals(bmName2)) {
                    bitmap = decodeAsset(ctx, bmName1);
                    if (bitmap != null) {
                        bmHM.put(13, bitmap);
                        rv.setImageViewBitmap(R.id.image, bitmap);
                        rv.setImageViewBitmap(R.id.after_next_weekday_img, bitmap);
                    }

                    bitmap = decodeAsset(ctx, bmName2);
                    if (bitmap != null) {
                        bmHM.put(2, bitmap);
                        rv.setImageViewBitmap(R.id.next_weekday_img, bitmap);
                    }
                } else if (bmName2.equals(bmName3)) {
                    bitmap = decodeAsset(ctx, bmName1);
                    if (bitmap != null) {
                        bmHM.put(1, bitmap);
                        rv.setImageViewBitmap(R.id.image, bitmap);
                    }
                    bitmap = decodeAsset(ctx, bmName2);
                    if (bitmap != null) {
                        bmHM.put(23, bitmap);
                        rv.setImageViewBitmap(R.id.next_weekday_img, bitmap);
                        rv.setImageViewBitmap(R.id.after_next_weekday_img, bitmap);
                    }
                } else {
                    bitmap = decodeAsset(ctx, bmName1);
                    if (bitmap != null) {
                        bmHM.put(1, bitmap);
                        rv.setImageViewBitmap(R.id.image, bitmap);
                    }
                    bitmap = decodeAsset(ctx, bmName2);
                    if (bitmap != null) {
                        bmHM.put(2, bitmap);
                        rv.setImageViewBitmap(R.id.next_weekday_img, bitmap);
                    }
                    bitmap = decodeAsset(ctx, bmName3);
                    if (bitmap != null) {
                        bmHM.put(3, bitmap);
                        rv.setImageViewBitmap(R.id.after_next_weekday_img, bitmap);
                    }
                }
            } catch (IOException e) {
                // A missing asset ends the decoding; icons set before it stay.
                Logger.e("getBM()," + e.toString());
            }
        }
    }

    /** Decodes the asset name + ".png" and closes its stream. */
    private static Bitmap decodeAsset(Context ctx, String name) throws IOException {
        // AssetManager.open throws IOException for a missing file, and decodeStream returns null
        // for data it cannot decode.
        try (InputStream in = ctx.getAssets().open(name + ".png")) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * Posts the clock tick after delay ms, replacing any pending one; a delay of 0 or less uses
     * 15,000 ms. Does nothing while widgetEnabled is false.
     */
    public void sendTimerMsg(long delay) {
        try {
            if (widgetEnabled) {
                if (handler == null) {
                    handler = new Handler(this);
                }
                if (handler != null) {
                    handler.removeMessages(update_timer);
                    handler.sendEmptyMessageDelayed(update_timer, (delay <= 0) ? 15000 : delay);
                }
            }
        } catch (Exception e) {
            Logger.e("sendTimerMsg()" + e.toString());
        }
    }

    /**
     * Posts an immediate weather redraw, replacing any pending one, whether or not the widget is
     * enabled.
     */
    public void sendWtMsg() {
        try {
            if (handler == null) {
                handler = new Handler(this);
            }
            if (handler != null) {
                Logger.i("更新天气");
                handler.removeMessages(update_wt);
                handler.sendEmptyMessage(update_wt);
            }
        } catch (Exception e) {
            Logger.e("sendWtMsg()=" + e.toString());
        }
    }

    /**
     * Broadcasts the current clock texts to the receiver, then schedules the next tick for the
     * next whole minute.
     */
    private void updateTimer() {
        try {
            Logger.i("执行更新时间");
            if (dtimer == null) {
                dtimer = new DTimer(ctx);
            }
            Calendar cld = Calendar.getInstance(Locale.CHINESE);
            dtimer.decodeCalendar(cld);
            updateTimer.putExtra("timer", dtimer.getTimer());
            updateTimer.putExtra("date", dtimer.getDate());
            updateTimer.putExtra("lunar", dtimer.getLunar());
            updateTimer.putExtra("mTimer12", dtimer.getTimer12());
            updateTimer.putExtra("ampm", dtimer.getAmpm());
            ctx.sendBroadcast(updateTimer);
            // schedule the next tick at the start of the next minute
            Calendar cld2 = Calendar.getInstance();
            // Zeroing first clears the milliseconds that set() leaves. Worked: at 10:23:41.500 the
            // next minute is 10:24:00.000, so the delay is 18,500 ms.
            cld2.setTimeInMillis(0);
            cld2.set(cld.get(Calendar.YEAR), cld.get(Calendar.MONTH), cld.get(Calendar.DAY_OF_MONTH), cld.get(Calendar.HOUR_OF_DAY), cld.get(Calendar.MINUTE), 0);
            cld2.setTimeInMillis(cld2.getTimeInMillis() + 60000);
            sendTimerMsg(cld2.getTimeInMillis() - cld.getTimeInMillis());
        } catch (Exception e) {
            Logger.e("updateTimer()=" + e.toString());
        }

    }

    /**
     * Redraws the widget from the cache file of the stored city, only when
     * SDCard.getSDCardRootPath returns non-null.
     */
    private void updateWt() {
        try {
            String sdCardPath = SDCard.getSDCardRootPath(ctx);
            if (sdCardPath != null) {
                if (fu == null) {
                    fu = new hz.dodo.FileUtil();
                }
                String read;
                String cityId = fu.read(getFilePath(ctx) + ".city");
                if (cityId != null) {
                    read = fu.read(getFilePath(ctx) + cityId.trim());
                    if (read != null) {
                        Logger.i("读文件天气");
                        widgetUpdate(read.trim().split(","), ctx);
                    }
                }
            }
        } catch (Exception e) {
            Logger.e("updateWt()" + e.toString());
        }
    }

    /**
     * Broadcasts b_send_showtoast with info and id on the reused intent.
     */
    private void showToast(String info, String id) {
        try {
            if (itshowToast == null) {
                itshowToast = new Intent("b_send_showtoast");
            }
            itshowToast.putExtra("info", info);
            itshowToast.putExtra("id", id);
            ctx.sendBroadcast(itshowToast);
        } catch (Exception e) {
            Logger.e("DataMng showToast()" + e.toString());
        }
    }

    /**
     * Shows the text directly through TstUtil with a fixed prefix.
     */
    public void showToast(String txt) {
        try {
            if (toast == null) {
                toast = new TstUtil(ctx, 0);
            }
            toast.showTst("懂你天气:" + txt);
        } catch (Exception e) {
            Logger.e("showToast():" + e.toString());
        }
    }


}
