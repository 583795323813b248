package com.lantatix.weather;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import hz.dodo.Logger;
import hz.dodo.NetStatus;
import hz.dodo.PkgMng;
import hz.dodo.StrUtil;
import hz.dodo.TstUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class DataMng implements Network.Callback, LBS_baidu.CallBack, Handler.Callback {

    /* 消息Id */
    static final int req_loc_timer_out = 200; // 请求定位超时
    static final int req_loc_lbsId = 1; // 通过LBSid 请求天气
    static final int req_weather_timer_out = 201; // 请求天气超时
    static final int showToast = 300; // 显示提示

    /* 变量 */
    Handler handler;
    Timer timerT;
    public static final int re_updata_durtion = 1*60 * 60 * 1000; // 重新获取LBS定位周期
    public static String lbsCity;
    private static Long lastCurCity;
    private Context ctx;
    String cityName;
    long weatherLong;
    boolean widgetEnabled;

    /* 通知控件绘制 */
    String timer;
    String date;
    String lunar;
    String mTimer12;
    String ampm;

    String type;
    int intTemp;

    String bmName1;
    String bmName2;
    String bmName3;
    HashMap<Integer, Bitmap> bmHM;
    private hz.dodo.FileUtil fu;

    /* 天气存储 时间 */
    private Map<String, String[]> datasMap;
    String lastTime;

    /* 算法时间 */
    static final int re_updata_durtion5 = 3000;
    static final int wea_updata_durtion = 1*30 * 60 * 1000; // 重新获取LBS天气周期
    static final int req_loc_delay = 1 * 15 * 1000; // 定位启动后允许的超时时间
    static final int req_weather_delay = 1 * 20 * 1000; // 天气启动后允许的响应时间

    String maxtmp;
    String mintmp;
    String[] infos = null;
    String[] nextDay1 = null;
    String[] afterDay1 = null;
    WtWidget4x2 wg = null;
    DTimer dtimer;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;

            if (DataMng.this.ctx == null) {
                DataMng.this.ctx = context;
            }
            String action = intent.getAction();

            bTipNet = (fu.read(getFilePath(ctx) + ".sp_tip_net") == null);
            Logger.i("action+" + action + "_" + !bTipNet);

            if (!bTipNet) { // 不提示网络
                if ("b_req_loc".equals(action)) {
                    Logger.i("请求定位\n" + action);

                    if (Math.abs(System.currentTimeMillis()
                            - hz.dodo.FileUtil.fileLastModify(
                            getFilePath(ctx) + ".curloc")) < re_updata_durtion) {
                        String loc = fu.read(getFilePath(ctx)
                                + ".curloc");

                        if (loc != null) {
                            loc = loc.trim();
                            String[] strs = loc.split("&");

                            if (strs != null && strs.length == 2) {
                                String[] ts1 = strs[0].split("_");
                                String[] ts2 = strs[1].split("_");

                                Intent it = new Intent("b_req_loc_success");
                                it.putExtra("lat", ts2[0]);
                                it.putExtra("lng", ts2[1]);
                                it.putExtra("province",
                                        ts1[0] != null && ts1[0].length() > 0 ? ts1[0]
                                                : ts1[1]);
                                it.putExtra("city", ts1[1]);
                                it.putExtra("district", ts1[2]);
                                it.putExtra("from", intent.getStringExtra("from"));
                                DataMng.this.ctx.sendBroadcast(it);
                                Logger.i("没超过一个小时,不需要重新获取位置信息");
                            }
                        }
                    } else {
                        Logger.i("超过一个小时,需要重新获取位置信息");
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
                            if (hz.dodo.FileUtil
                                    .isExists(getFilePath(ctx)
                                            + ".curloc") != null) {
                                lastCurCity = hz.dodo.FileUtil
                                        .fileLastModify(getFilePath(ctx)
                                                + ".curloc");
                            }

                            if (lbs == null)
                                lbs = new LBS_baidu(context, DataMng.this);
                            lbs.reqLocation(intent.getStringExtra("from"));
                            handler.sendEmptyMessageDelayed(req_loc_timer_out,
                                    req_loc_delay);
                        }
                    }

                } else if ("b_req_loc_now".equals(action)) {
                    Logger.i("手动请求定位" + action);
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

                    Message msg = new Message();
                    msg.what = req_loc_lbsId;
                    msg.obj = intent.getStringExtra("district");

                    Logger.i("__________what:" + msg.what + "______obj:"
                            + msg.obj);
                    handler.sendMessage(msg);

                    if ("activity".equals("" + intent.getStringExtra("from"))) { // MainActivity
                        Logger.i("主线程请求的定位");

                    }
                    if ("service".equals("" + intent.getStringExtra("from"))) { // Service
                        cityId = getCityId(ctx,
                                intent.getStringExtra("province"),
                                intent.getStringExtra("city"),
                                intent.getStringExtra("district"));
                        if (cityId != null && cityId.length() == 9) {
                            getCityIdList(cityId);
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
                    if ("activity".equals("" + intent.getStringExtra("from"))) { // MainActivity
                        handler.sendEmptyMessageDelayed(req_loc_timer_out,
                                req_loc_delay);

                        getCityIdList(getCityId());
                    }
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
                    PkgMng.startCalendar(ctx);
                } else if ("netdown".equals(action)) {
                    // 断网，重写播报文件
                    Logger.i("断网，重写播报文件");
                    String argstr;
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

                    if (intent.getBooleanExtra("lbs", false)) {
                        lat = intent.getStringExtra("lat");
                        lng = intent.getStringExtra("lng");
                        province = intent.getStringExtra("province");
                        city = intent.getStringExtra("city");
                        district = intent.getStringExtra("district");
                        tuch = intent.getStringExtra("from");

                        if (province != null && city != null && district != null) { // 城市信息
                            // 城市天气
                            cityId = getCityId(ctx, province, city, district);
                            if (NetStatus.getNetStatus(ctx)) {

                                getCityIdList(cityId);
                                if (cityId != null && cityId.length() == 9) {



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
                                    geoAreaAsync(context, lat, lng); // 获取城市信息,
                                    // 促使定位信息请求
                                }
                            }
                        } else {
                            if (lat != null && lng != null)
                                geoAreaAsync(context, lat, lng);
                        }

                    } else if (intent.getBooleanExtra("search", false)) { // 搜索到的城市
                        cityId = intent.getStringExtra("cityId");

                        if (NetStatus.getNetStatus(ctx)) {
                            Logger.i("_______________:网络连接了！！！！请求当前屏幕天气"
                                    + action + "::::" + cityId);

                            getCityIdList(cityId); // 请求同市天气


                            if (handler != null)
                                handler.sendEmptyMessageDelayed(req_weather_timer_out,
                                        req_weather_delay);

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

                        if (NetStatus.getNetStatus(ctx)) {
                            cityId = getCityId();

                            getCityIdList(cityId);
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
            if ("b_send_data".equals(action)) {
                Logger.i("b_send_data");
            }else		if ("b_req_search_area".equals(action)) {
                Logger.i("b_req_search_area");
                String key = intent.getStringExtra("key");

                if (key != null) {
                    getDescListOfSpace(context,key); // 获取搜索列表
                }
            }else if ("B_NET_CONNECTED".equals(action)) {
                Logger.d("DataMng::网络已连接,类型:"
                        + intent.getIntExtra("netType", -1));
                Intent it = new Intent("b_req_loc");
                it.putExtra("from", "service");
                context.sendBroadcast(it);

                context.sendBroadcast(new Intent("b_net_connect"));
                Logger.i("_______________:网络连接了！！！！请求定位和当前屏幕天气b_net_connect");


            } else if ("B_NET_UNCONNECT".equals(action)) {
                Intent it = new Intent("b_send_showtoast");
                it.putExtra("info", "网络已断开");
                context.sendBroadcast(it);
                Logger.d("DataMng::网络已断开");
            } else if ("b_widget_enabled".equals(action)) {
                // 开启插件
                Logger.i("widget 启动");
                widgetEnabled = true;
                if (wg != null) {
                    sendTimerMsg(1);
                    sendWtMsg();
                }
            } else if ("b_widget_disabled".equals(action)) {
                // 删除插件
                Logger.i("widget 删除");
                widgetEnabled = false;
                handler.removeMessages(1000);
                handler.removeMessages(1001);
            } else if ("b_query_widget_strat".equals(action)) {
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
                date = intent.getStringExtra("date") == null ? date : intent
                        .getStringExtra("date");
                lunar = intent.getStringExtra("lunar") == null ? lunar : intent
                        .getStringExtra("lunar");
                mTimer12 = intent.getStringExtra("mTimer12") == null ? mTimer12
                        : intent.getStringExtra("mTimer12");
                ampm = intent.getStringExtra("ampm") == null ? ampm : intent
                        .getStringExtra("ampm");

                if (timer != null && date != null && lunar != null
                        && wg != null) {

                    RemoteViews rv = wg.initView4x2(ctx);
                    if (mTimer12.equals("1")) {

                        rv.setTextViewText(R.id.am, ampm);
                    } else {
                        rv.setTextViewText(R.id.am, "");
                    }
                    String[] timeArray = timer.split(":");
                    rv.setTextViewText(R.id.time_hour, timeArray[0]);
                    rv.setTextViewText(R.id.time_minute, ":" + timeArray[1]);
                    rv.setTextViewText(R.id.date, date);

                    wg.pushUpdate(ctx, null, rv);
                }

                if ((System.currentTimeMillis() - weatherLong) > re_updata_durtion)
                    sendWtMsg();// 超过一小时请求一次天气同步
            } else if ("b_weather_widget_update".equals(action)) {
                // 更新天气1
                weatherLong = System.currentTimeMillis();
                ii = 0;
                try {
                    type = intent.getStringExtra("type");
                    if (type != null && "lbsNew".equals(type)) {// 字符串对比用equals()
                        infos = (intent.getStringArrayExtra("weatherInfo") == null ? infos
                                : intent.getStringArrayExtra("weatherInfo"));
                        if (infos != null && wg != null) {
                            Logger
                                    .i("widget,infos.length:" + infos.length);
                            ii = 1;
                            if (infos[5] != null
                                    && !infos[5].equals(""))// 最低温度
                            {
                                mintmp = infos[5] + "°";
                                ii = 3;
                            } else {
                                mintmp = "--";
                                ii = 2;
                            }

                            if (infos[4] != null
                                    && !infos[4].equals(""))// 最高温度
                            {
                                maxtmp = infos[4] + "°";
                                ii = 5;
                            } else {
                                maxtmp = "--";
                                ii = 4;
                            }

                            if (infos[7] != null) {
                                nextDay1 = infos[7].split("&");// 明天
                                ii = 6;
                            }
                            if (infos[8] != null) {
                                afterDay1 = infos[8].split("&");// 后天
                                ii = 7;
                            }

                            RemoteViews rv = wg.initView4x2(ctx);
                            rv.setTextViewText(R.id.temperature, maxtmp
                                    + " / " + mintmp);
                            if (infos[21].contains("@")) {
                                infos[21] = infos[21].substring(0,
                                        infos[21].lastIndexOf("@"));
                            }
                            rv.setTextViewText(R.id.air_info, "空气：" + infos[21]);// 空气质量
                            // 的描述
                            rv.setTextViewText(R.id.address, infos[2] + " "
                                    + infos[3]);
                            ii = 8;

                            if (nextDay1[1] != null) {
                                ii = 9;
                                rv.setTextViewText(R.id.next_weekday_text, "明天");
                            }

                            if (afterDay1[1] != null) {
                                ii = 10;
                                rv.setTextViewText(R.id.after_next_weekday_text,
                                        "后天");
                            }

                            ii = 11;
                            if (infos[16] != null && infos[16].length() > 0
                                    && nextDay1[2] != null
                                    && nextDay1[2].length() > 0
                                    && afterDay1[2] != null
                                    && afterDay1[2].length() > 0) {

                                ii = 12;
                                bmName1 = infos[16];
                                ii = 121;
                                bmName2 = nextDay1[2];
                                ii = 122;
                                bmName3 = afterDay1[2];
                                ii = 123;
                                if (bmHM == null) {
                                    ii = 124;
                                    getBm(ctx, rv);
                                } else {
                                    ii = 125;
                                    getBm(rv, ctx);
                                }
                                ii = 126;
                            }

                            wg.pushUpdate(ctx, null, rv);
                        }
                        Logger.i("1天气信息更新");
                    } else if (type != null && "lbsOld".equals(type)) {
                        infos = (intent.getStringArrayExtra("weatherInfo") == null ? infos
                                : intent.getStringArrayExtra("weatherInfo"));
                        if (infos != null && wg != null) {

                            ii = 1;
                            if (infos[7] != null
                                    && !infos[7].equals(""))// 最低温度
                            {
                                mintmp = infos[7] + "°";
                                ii = 3;
                            } else {
                                mintmp = "--";
                                ii = 2;
                            }
                            if (infos[6] != null
                                    && !infos[6].equals(""))// 最高温度
                            {
                                maxtmp = infos[6] + "°";
                                ii = 5;
                            } else {
                                maxtmp = "--";
                                ii = 4;
                            }

                            if (infos.length >= 15 && infos[14] != null) {
                                nextDay1 = infos[14].split("&");// 明天天气信息
                                ii = 6;
                                if (infos.length >= 16 && infos[15] != null) {
                                    afterDay1 = infos[15].split("&");// 后天天气信息
                                    ii = 7;
                                }
                            } else if (infos.length >= 15 && infos[14] != null) {
                                afterDay1 = infos[14].split("&");
                                ii = 7;
                            }

                            RemoteViews rv = wg.initView4x2(ctx);
                            rv.setTextViewText(R.id.temperature, maxtmp
                                    + " / " + mintmp);
                            rv.setTextViewText(R.id.air_info, "");

                            if (infos.length >= 14 && infos[13] != null) {
                                rv.setTextViewText(R.id.address, infos[13]);// 位置
                            } else {
                                rv.setTextViewText(R.id.address, "");
                            }
                            ii = 8;

                            if (nextDay1[0] != null) {
                                ii = 9;
                                rv.setTextViewText(R.id.next_weekday_text, "明天");
                            }
                            if (afterDay1[0] != null) {
                                ii = 10;
                                rv.setTextViewText(R.id.after_next_weekday_text,
                                        "后天");
                            }
                            ii = 11;
                            if (infos[2] != null && infos[2].length() > 0) {
                                ii = 12;
                                bmName1 = infos[2];
                                if (nextDay1.length >= 2
                                        && nextDay1[1] != null
                                        && nextDay1[1].length() > 0) {
                                    ii = 121;
                                    bmName2 = nextDay1[1];
                                }
                                if (afterDay1.length >= 2
                                        && afterDay1[1] != null
                                        && afterDay1[1].length() > 0) {
                                    ii = 122;
                                    bmName3 = afterDay1[1];
                                }
                                ii = 123;
                                if (bmHM == null) {
                                    ii = 124;
                                    getBm(ctx, rv);
                                } else {
                                    ii = 125;
                                    getBm(rv, ctx);
                                }
                                ii = 126;
                            }

                            wg.pushUpdate(ctx, null, rv);
                        }
                        Logger.i("2天气信息更新");
                    }
                } catch (Exception e) {
                    Logger.e("DR.b_weather_update:" + ii + "_" + e.toString());
                }

            } else if ("com.lantatix.weather.widget.b_launch_clock".equals(action)) {
                // 启动闹钟
                Logger.i("启动闹钟");
                try {
                    if (PkgMng.isInstalled(ctx, "com.lantatix.alarm")) {
                        Intent it = ctx.getPackageManager()
                                .getLaunchIntentForPackage("com.lantatix.alarm");
                        it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        ctx.startActivity(it);
                    } else {
                        // 提示安装闹钟程序
                        showToast("您尚未安装好小云闹钟");
                    }
                    context.sendBroadcast(new Intent("com.lantatix.weather.start"));
                    context.sendBroadcast(new Intent("b_query_widget_strat"));
                } catch (Exception e) {
                    Logger.e("launch clock=" + e.toString());
                }

            } else if ("com.lantatix.weather.widget.b_launch_weather".equals(action)) {
                // 启动天气
                Logger.i("启动天气");
                try {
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
                Logger.i("通知查询人,widget已经启动了.");
                context.sendBroadcast(new Intent("b_widget_enabled"));
                if (wg != null) {
                    sendTimerMsg(1);
                    sendWtMsg();
                }
            }
        }
    };
    int ii;
    ArrayList<String> cityList;
    LaunchServiceWeather ls;
    LBS_baidu lbs;
    private String strCityCode;
    TimerTask timerTask;
    boolean bTipNet = false;
    String locName;
    TstUtil toast;

}
