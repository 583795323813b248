package com.lantatix.weather;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;
import cn.com.weather.api.Weather;
import cn.com.weather.api.WeatherParseUtil;
import cn.com.weather.constants.Constants;

import hz.dodo.Logger;
import hz.dodo.PostLog;
import hz.dodo.SDCard;
import hz.dodo.StrUtil;
import hz.dodo.TstUtil;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import org.json.JSONObject;

public class DataMng implements Network.Callback, LBS_baidu.CallBack, Handler.Callback {
    private Context ctx;
    LBS_baidu lbs;
    WtWidget4x2 wg = null;
    private Map<String, String[]> datasMap;
    final Intent updateTimer = new Intent("com.lantatix.weather.widget.update.timer");
    DTimer dtimer;
    Handler handler;
    HashMap<Integer, Bitmap> bmHM;
    String bmName1, bmName2, bmName3;
    TstUtil toast;
    Intent itshowToast;
    static final int showToast = 300;
    boolean widgetEnabled;
    private PostLog postLog;
    private hz.dodo.FileUtil fu;

    /**
     * The tag and id are fixed to the app name string, so each call replaces the previous
     * notification instead of adding a new one.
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
            PendingIntent localPendingIntent = PendingIntent.getActivity(ctx, 0, it, PendingIntent.FLAG_UPDATE_CURRENT);
            ntf.contentIntent = localPendingIntent;
            ntf.setLatestEventInfo(ctx, appname, txt + "", localPendingIntent);
            nm.notify(appname, R.string.app_name, ntf);
        } catch (Exception e) {
            Logger.e("notifier()" + e.toString());
        }
    }

    /**
     * Returns "" if the files directory cannot be resolved, so later reads would use a bare file
     * name.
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

    private String getCityId() {
        if (fu == null) {
            fu = new hz.dodo.FileUtil();
        }
        // The ".city" file holds the current city id. A null read yields "", never null.
        String cityId = fu.read(getFilePath(ctx) + ".city");
        return (cityId != null) ? cityId.trim() : "";
    }

    /**
     * The wind direction and level are added only when the level is above 2. A non-numeric mtfl
     * throws NumberFormatException.
     */
    private String mt(String mttq, String mtfx, String mtfl) {
        return (Integer.parseInt(mtfl) > 2) ? "明天天气," + mttq + "," + WeatherParseUtil.parseWindDirection(mtfx, Constants.Language.ZH_CN) + "," + mtfl + "级," : "明天天气," + mttq;
    }

    /**
     * Same rule as mt for the day after tomorrow. A non-numeric htfl throws.
     */
    private String ht(String httq, String htfx, String htfl) {
        return (Integer.parseInt(htfl) > 2) ? "后天天气," + httq + "," + WeatherParseUtil.parseWindDirection(htfx, Constants.Language.ZH_CN) + "," + htfl + "级," : "后天天气," + httq;
    }

    /**
     * formatDate must start with yyyyMMdd. The month is 1-based in the text but 0-based in
     * Calendar, hence m - 1. Fewer than 8 characters or non-digits throw.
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
     * Same parsing as getDayOfYear. The year is read back from the formatted time, taking the part
     * before the first "-".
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

    @Override
    public void sendLocation(String tag, String lat, String lng, String province, String city, String district) {
        try {
            // A location result has arrived, so the pending 200 timeout, which would cancel the
            // location request, is dropped.
            handler.removeMessages(200);
            Logger.i("sendLocation()tag:" + tag);
            // With neither a city nor a district, the request is re-broadcast instead of reporting
            // success.
            if (city == null && district == null) {
                Intent it1 = new Intent("b_req_loc");
                it1.putExtra("from", "service");
                ctx.sendBroadcast(it1);
            } else {
                Intent it = new Intent("b_req_loc_success");
                it.putExtra("lat", lat);
                it.putExtra("lng", lng);
                // A null province falls back to the city name. The same rule is applied to the
                // stored ".curloc" record.
                it.putExtra("province", (province == null) ? city : province);
                it.putExtra("city", city);
                it.putExtra("district", district);
                it.putExtra("from", tag);
                ctx.sendBroadcast(it);
            }
        } catch (Exception e) {
            Logger.e("通知定位成功:" + e.toString());
        }
        // The location record and city id are persisted only when a city or district is known.
        if (city != null || district != null) {
            try {
                fu.writePublic(ctx, ".curloc", ((province == null) ? city : province) + "_" + city + "_" + district + "&" + lat + "_" + lng);
                String cityId = getCityId(ctx, province, city, district);
                fu.writePublic(ctx, ".city", cityId);
            } catch (Exception e) {
                Logger.e("写入地区:" + e.toString());
            }
        }
    }

    private void getCityInfo(Weather wt, String id) {
        try {
            JSONObject jsonOb = wt.getCityInfo();
            if (jsonOb != null && jsonOb.length() > 0) {
                // Entries are keyed "d"+id and "r"+id. A missing key or a short array throws and
                // only posts an error log.
                datasMap.get("d" + id)[2] = jsonOb.getString("c7");
                datasMap.get("d" + id)[3] = jsonOb.getString("c3");
                datasMap.get("r" + id)[15] = jsonOb.getString("c5");
            }
        } catch (Exception e) {
            postLog.post(1, "error=getCityInfo", "");
            Logger.e(e.toString() + "");
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                Intent it1 = new Intent("b_req_loc_lbsId");
                it1.putExtra("name", (String) msg.obj);
                ctx.sendBroadcast(it1);
                break;
            // Location timeout: stops the pending location lookup before announcing the failure.
            case 200:
                if (lbs != null) {
                    lbs.removeLocation();
                }
                ctx.sendBroadcast(new Intent("b_req_loc_timeout"));
                break;
            case 201:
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
     * Expects s[25] to exist; a shorter array throws and is silently swallowed below. The stored
     * info must have exactly 27 entries, with a yyyyMMdd date in entry 0.
     */
    public void widgetUpdate(String[] s, Context ctx) {
        if (s != null) {
            try {
                String cityId = getCityId();
                StringBuffer strb = new StringBuffer();
                int today = StrUtil.formatDay(System.currentTimeMillis());
                String[] weatherInfo = getWeatherInfo(ctx, s[25]);
                if (weatherInfo == null || weatherInfo.length != 27) {
                    return;
                }
                // The data is from today, so the original array is forwarded unchanged as
                // "lbsNew".
                if (today == getDayOfYear(weatherInfo[0])) {
                    Intent it = new Intent("b_weather_widget_update");
                    it.putExtra("weatherInfo", s);
                    it.putExtra("type", "lbsNew");
                    ctx.sendBroadcast(it);
                } else {
                    // Entries 7 through 12 are "&"-separated forecasts whose first field is a
                    // yyyyMMdd date. The first entry matching today becomes the current day, and
                    // the two following entries supply the next two days.
                    for (int i = 7; i < 13; i++) {
                        String[] nextwtInfo = weatherInfo[i].split("&");
                        // Skips entries whose date field is not 8 characters, which getDayOfYear
                        // needs.
                        if (nextwtInfo == null || nextwtInfo[0].length() != 8) {
                            continue;
                        }
                        int dayOfdata = getDayOfYear(nextwtInfo[0]);
                        if (today == dayOfdata) {
                            for (int i0 = 0; i0 < nextwtInfo.length; i0++) {
                                strb.append(nextwtInfo[i0]).append(",");
                            }
                            String read = fu.read(getFilePath(ctx) + cityId.trim());
                            if (read != null && !read.equals("")) {
                                String[] strs = read.split(",");
                                // The cached city record needs more than 5 comma fields. Fields 2
                                // and 3 are joined with a space, and "未知," is the placeholder
                                // otherwise.
                                if (strs != null && strs.length > 5) {
                                    strb.append(strs[2] + " " + strs[3]).append(",");
                                } else {
                                    strb.append("未知,");
                                }
                            } else {
                                strb.append("未知,");
                            }
                            if (weatherInfo.length > i + 1 && weatherInfo[i + 1] != null) {
                                // Uses field 2 of the following forecast entry, so that entry must
                                // have at least three "&" parts or the whole update is dropped.
                                strb.append("明天").append("&").append(weatherInfo[i + 1].split("&")[2]).append(",");
                            }
                            if (weatherInfo.length > i + 2 && weatherInfo[i + 2] != null) {
                                strb.append("后天").append("&").append(weatherInfo[i + 2].split("&")[2]).append(",");
                            }
                            Intent it = new Intent("b_weather_widget_update");
                            // Splitting on "," means a comma inside any field would shift every
                            // later index the receiver reads.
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
        if (ctx != null) {
            if (rv == null && wg != null) {
                rv = wg.initView4x2(ctx);
            }
            int logCode;
            // Null names become "" so the equals chain below cannot throw. Three empty names take
            // the all-equal branch.
            if (bmName1 == null) {
                bmName1 = "";
            }
            if (bmName2 == null) {
                bmName2 = "";
            }
            if (bmName3 == null) {
                bmName3 = "";
            }
            if (bmName1.equals(bmName2) && bmName1.equals(bmName3)) {
                logCode = 11113;
                Bitmap bm = bmHM.get(123);
                if (bm == null) {
                    // The argument order selects the loading overload, not this one. It rebuilds
                    // the whole cache for the current names and also sets the views.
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
        Bitmap bitmap;
        if (ctx != null) {
            if (rv == null && wg != null) {
                rv = wg.initView4x2(ctx);
            }
            // Unlike the cached overload, a null name here aborts without touching the views or
            // the cache.
            if (bmName1 == null || bmName2 == null || bmName3 == null) {
                Logger.i("getBm,图片名字为空");
                return;
            }
            if (bmHM != null) {
                bmHM.clear();
            } else {
                bmHM = new HashMap<Integer, Bitmap>();
            }
            // A missing asset throws IOException and ends loading. Slots decoded before the
            // failure stay set and cached.
            try {
                if (bmName1.equals(bmName2) && bmName1.equals(bmName3)) {
                    bitmap = BitmapFactory.decodeStream(ctx.getAssets().open(bmName1 + ".png"));
                    if (bitmap != null) {
                        bmHM.put(123, bitmap);
                        rv.setImageViewBitmap(R.id.image, bitmap);
                        rv.setImageViewBitmap(R.id.next_weekday_img, bitmap);
                        rv.setImageViewBitmap(R.id.after_next_weekday_img, bitmap);
                    }
                } else if (bmName1.equals(bmName2) && !bmName1.equals(bmName3)) {
                    bitmap = BitmapFactory.decodeStream(ctx.getAssets().open(bmName1 + ".png"));
                    if (bitmap != null) {
                        bmHM.put(12, bitmap);
                        rv.setImageViewBitmap(R.id.image, bitmap);
                        rv.setImageViewBitmap(R.id.next_weekday_img, bitmap);
                    }
                    bitmap = BitmapFactory.decodeStream(ctx.getAssets().open(bmName3 + ".png"));
                    if (bitmap != null) {
                        bmHM.put(3, bitmap);
                        rv.setImageViewBitmap(R.id.after_next_weekday_img, bitmap);
                    }
                } else if (bmName1.equals(bmName3) && !bmName1.equals(bmName2)) {
                    bitmap = BitmapFactory.decodeStream(ctx.getAssets().open(bmName1 + ".png"));
                    if (bitmap != null) {
                        bmHM.put(13, bitmap);
                        rv.setImageViewBitmap(R.id.image, bitmap);
                        rv.setImageViewBitmap(R.id.after_next_weekday_img, bitmap);
                    }

                    bitmap = BitmapFactory.decodeStream(ctx.getAssets().open(bmName2 + ".png"));
                    if (bitmap != null) {
                        bmHM.put(2, bitmap);
                        rv.setImageViewBitmap(R.id.next_weekday_img, bitmap);
                    }
                } else if (bmName2.equals(bmName3)) {
                    bitmap = BitmapFactory.decodeStream(ctx.getAssets().open(bmName1 + ".png"));
                    if (bitmap != null) {
                        bmHM.put(1, bitmap);
                        rv.setImageViewBitmap(R.id.image, bitmap);
                    }
                    bitmap = BitmapFactory.decodeStream(ctx.getAssets().open(bmName2 + ".png"));
                    if (bitmap != null) {
                        bmHM.put(23, bitmap);
                        rv.setImageViewBitmap(R.id.next_weekday_img, bitmap);
                        rv.setImageViewBitmap(R.id.after_next_weekday_img, bitmap);
                    }
                } else {
                    bitmap = BitmapFactory.decodeStream(ctx.getAssets().open(bmName1 + ".png"));
                    if (bitmap != null) {
                        bmHM.put(1, bitmap);
                        rv.setImageViewBitmap(R.id.image, bitmap);
                    }
                    bitmap = BitmapFactory.decodeStream(ctx.getAssets().open(bmName2 + ".png"));
                    if (bitmap != null) {
                        bmHM.put(2, bitmap);
                        rv.setImageViewBitmap(R.id.next_weekday_img, bitmap);
                    }
                    bitmap = BitmapFactory.decodeStream(ctx.getAssets().open(bmName3 + ".png"));
                    if (bitmap != null) {
                        bmHM.put(3, bitmap);
                        rv.setImageViewBitmap(R.id.after_next_weekday_img, bitmap);
                    }
                }
            } catch (IOException e) {
                Logger.e("getBM()," + e.toString());
            }
        }
    }

    /**
     * Does nothing unless widgetEnabled is set. A delay of zero or less falls back to 15000 ms.
     * Earlier pending 1000 messages are removed first, so repeated calls never stack timers.
     */
    public void sendTimerMsg(long delay) {
        try {
            if (widgetEnabled) {
                if (handler == null) {
                    handler = new Handler(this);
                }
                if (handler != null) {
                    handler.removeMessages(1000);
                    // A delay of 0 becomes a 15 s wait rather than an immediate tick.
                    handler.sendEmptyMessageDelayed(1000, (delay <= 0) ? 15000 : delay);
                }
            }
        } catch (Exception e) {
            Logger.e("sendTimerMsg()" + e.toString());
        }
    }

    /**
     * Removing 1001 first collapses bursts of update requests into a single pending updateWt run.
     */
    public void sendWtMsg() {
        try {
            if (handler == null) {
                handler = new Handler(this);
            }
            if (handler != null) {
                Logger.i("更新天气");
                handler.removeMessages(1001);
                handler.sendEmptyMessage(1001);
            }
        } catch (Exception e) {
            Logger.e("sendWtMsg()=" + e.toString());
        }
    }

    /**
     * Broadcasts the current clock and lunar fields, then reschedules itself for the next minute
     * boundary. Any failure is only logged, and the chain stops until sendTimerMsg is called
     * again.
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
            cld2.setTimeInMillis(0);
            // Rounds the current time down to the start of its minute. For example, at
            // 10:15:42.300 this gives 10:15:00.000, the next line gives 10:16:00.000, and the
            // delay passed on is 17700 ms.
            cld2.set(cld.get(Calendar.YEAR), cld.get(Calendar.MONTH), cld.get(Calendar.DAY_OF_MONTH), cld.get(Calendar.HOUR_OF_DAY), cld.get(Calendar.MINUTE), 0);
            cld2.setTimeInMillis(cld2.getTimeInMillis() + 60000);
            // The delay is always positive, at most 60000 ms. sendTimerMsg replaces any pending
            // tick, so this chain keeps exactly one timer message queued while the widget is
            // enabled.
            sendTimerMsg(cld2.getTimeInMillis() - cld.getTimeInMillis());
        } catch (Exception e) {
            Logger.e("updateTimer()=" + e.toString());
        }

    }

    /**
     * Runs only when an SD card root path is reported, although the files read here live under the
     * app files directory. A missing ".city" file or city data leaves the widget unchanged.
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
     * Reuses one Intent, so each call overwrites the previous info and id extras before
     * broadcasting.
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
