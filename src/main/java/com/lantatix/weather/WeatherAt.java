/*
 * Runs the main weather screen. It builds the home view, starts a background service and exchanges
 * broadcasts with it, and turns each city's flat weather record into per-city tables that the
 * views draw from. The broadcast receiver mostly repackages incoming results as Messages, so view
 * work happens in handleMessage on the main thread. Screen changes go through chgtoView, which
 * records the transition on the home view and posts a message carrying the two view ids. initWt
 * parses a record into the shared ht_wt and ht_Tips tables, marks temperature trends and, when
 * due, rewrites the suggested good-weather day in private files. Cached state such as the located
 * city id, the daily launch stamp and the version code lives in files under DataMng.getFilePath.
 */
package com.lantatix.weather;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import cn.com.weather.api.WeatherParseUtil;
import cn.com.weather.constants.Constants;

import com.lantatix.weather.util.HomeWatcher;
import com.lantatix.weather.util.ListenerOnHomePressed;
import com.lantatix.weather.view.VHistoryCity;
import com.lantatix.weather.view.VHome;
import com.lantatix.weather.view.VNiceday;
import com.lantatix.weather.view.VSearch;
import com.lantatix.weather.view.VSet;

import hz.dodo.HZDodo;
import hz.dodo.ImgMng;
import hz.dodo.Logger;
import hz.dodo.NetStatus;
import hz.dodo.PaintUtil;
import hz.dodo.PkgMng;
import hz.dodo.PostLog;
import hz.dodo.SDCard;
import hz.dodo.SPUtil;
import hz.dodo.StrUtil;
import hz.dodo.SystemUtil;
import hz.dodo.TstUtil;
import hz.dodo.UpVersion;
import hz.dodo.controls.AnimView;
import hz.dodo.data.HZDR;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;

/**
 * Implements Handler.Callback so that the handler built in onCreate with this activity delivers
 * posted messages to handleMessage. The receiver, chgtoView and the request helpers post there
 * rather than touching views directly.
 */
public class WeatherAt extends Activity implements Handler.Callback {

	/**
	 * These ints are both Message.what codes for handleMessage and values of curview. They share
	 * one number space with the req_ and dialog_ codes below and with the DR transition codes. A
	 * new code used as a case label must differ from every other label in that switch.
	 */
	public final int	v_home = 0, stopAnimation = 6, stopUpdate = 7, v_history = 11, v_Dialog = 12;
	final int			v_search = 1, v_set = 3, v_about = 4, v_tohome = 5, v_feedback = 8, v_function = 9,
			v_niceday = 10, msg_send_success = 10000, msg_net_error = 10001, msg_stop_dialog = 10002,
			msg_show_toast = 10003, msg_show_toast_count = 10004;
	public Handler		handler;
	/**
	 * Holds one of the v_ codes. It is -1 before the first chgVHome call and again after
	 * onDestroy.
	 */
	public int			curview;															// 当前所在View
	HZDodo				hzdodo;
	public int			fw, fh;
	public TstUtil		toast;
	/**
	 * Once onDestroy clears this flag, handleMessage returns at once, so delayed messages posted
	 * earlier no longer touch the views.
	 */
	boolean				at_state;															// 当前activity是否存活。
	public VHome		vhome;
	/**
	 * Toast throttle. It is set to 1 when a request toast is shown and reset to 0 by
	 * msg_show_toast_count, which is posted 4 seconds later. Repeated b_send_showtoast broadcasts
	 * inside that window therefore show one toast.
	 */
	int					showToastCount	= 0;
	String[]			cityIds;
	public PostLog		postLog;
	VSearch				vsearch;
	VSet				vset;
	VNiceday			vniceday;
	UpVersion			up;
	ImgMng				im;
	public Timer		timer;
	public boolean		bTipNet;
	public String		channel, searchId, lbsId;
	public ProgressDialog	dialog;
	
	VHistoryCity		vHistory;
	/**
	 * Set by GoodWeather to today's temperature band: 1 for a high of 20 or less, 2 for 20 to 30,
	 * 3 for 31 or more. A high of exactly 20 runs both of the first two blocks, so param ends as
	 * 2. WriteGoodWeather reads it to choose between the smallest and largest candidate value.
	 */
	int					param			= 0;
	/**
	 * Age in milliseconds of the .goodFutureDay file. It stays 0 when the file was never found,
	 * and initWt treats 0 as due for a rewrite.
	 */
	long				goodWeatherTime	= 0;
	List<String[]>		goodWeatherList;
	List<String[]>		goodWeatherWeekList;
	/**
	 * Comma-terminated number lists that run parallel to goodWeatherList and goodWeatherWeekList.
	 * Entry i is the number GoodWeather appended together with candidate i: the wind level in band
	 * 1, or the day's high in bands 2 and 3.
	 */
	StringBuffer		wind;
	StringBuffer		weekWind;
	hz.dodo.FileUtil	fu;
	private long		total			= 0l;
	public boolean		constraint		= true;
	/**
	 * Maps a city id to a table with the keys "cur", "future", "fine" and "warn", each a list of
	 * string rows. initWt fills it and vhome.update receives it.
	 */
	public Hashtable<String, Hashtable<String, List<String[]>>>	ht_wt;
	/**
	 * Maps a city id to a one-element list holding a three-slot tip array. Slot 0 is a class
	 * chosen from the DR lists, slot 1 is 7 when the wind level exceeds 7, and slot 2 is 9 when
	 * cur row slot 11 exceeds 150.
	 */
	public Hashtable<String, ArrayList<Integer[]>>				ht_Tips;
	private boolean		isVersionCode;
	private int			versionCode;
	private int			lastVersionCode;
	/**
	 * Set by the b_weather_service_normal broadcast and cleared by chgVQueryAdd before it decides
	 * whether to restart the service.
	 */
	public boolean		service_normal	= false;
	public boolean		ifcallbackInfo	= false;
	/**
	 * Receives the outcome of PostLog posts, where code 0 is success. Only posts tagged "feedback"
	 * are forwarded to the handler.
	 */
	PostLog.Callback	callback		= new PostLog.Callback() {
											@Override
											public void rscMsg(int code, String t) {
												if (code == 0) {
													Logger.d("发送成功");
													if ("feedback".equals(t))
														handler.sendEmptyMessage(msg_send_success);
												} else {
													Logger.d("发送失败");
													if ("feedback".equals(t))
														handler.sendEmptyMessage(msg_net_error);
												}
											}
										};
	/**
	 * Handles the actions registered in initReceive. It is registered without a scheduler, so it
	 * runs on the main thread. Any exception thrown inside a branch is caught at the bottom and
	 * logged, so a malformed intent ends only that branch.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null)
				return;
			try {
				String action = intent.getAction();
				Logger.i("_______________:" + action);
				if (Intent.ACTION_SCREEN_OFF.equals(action)) {
					if (vhome.ttsState != 0)
						vhome.tts.stop();
				} else if ("b_req_loc_lbsId".equals(action)) {
					// Sets the title from the "name" extra minus its last character, but only
					// while the first city page (vcity_s_d 0) is shown. A literal "null" string
					// means no name.
					if (!intent.getStringExtra("name").equals("null") && vcity_s_d == 0)
						vhome.title = intent.getStringExtra("name").substring(0,
								intent.getStringExtra("name").length() - 1);
				} else if ("b_service_launched_dweather".equals(action)) {
					Logger.i("服务正常启动了");
					// Tells the service to start sending data; onDestroy sends the same extra as
					// false.
					Intent it = new Intent("b_send_data");
					it.putExtra("b_send_data", true);
					sendBroadcast(it);
					// Location is requested only when the network tip is no longer pending
					// (bTipNet false, meaning .sp_tip_net exists) and the network is up. An lbsId
					// shorter than 9 characters, such as "NA", means no stored city. In that case
					// reqLocation(false) shows the location dialog unless a .curloc file exists.
					if (!bTipNet) {
						if (getNetStatus()) {
							if (lbsId == null || lbsId.length() < 9)
								reqLocation(false);
							// Clearing req_loc stops sendNetStatus from broadcasting
							// b_service_launched_dweather again on a later reconnect.
							req_loc = false;
							it = new Intent("b_req_loc");
							it.putExtra("from", "activity");
							sendBroadcast(it);
						}
					}
				} else if ("b_weather_loc_timeout".equals(action)) {
					if (vhome != null) {
						vhome.cancelIt();
						Logger.i("更新超时，请检查网络！");
					}
					// The dialog is closed after 1 second and the timeout toast is shown after 1.5
					// seconds, so the toast appears once the dialog is gone. A "type" extra of
					// "other" suppresses the toast.
					if (dialog != null && dialog.isShowing()) {
						handler.sendEmptyMessageDelayed(msg_stop_dialog, 1000);
						if (intent.getStringExtra("type") == null
								|| !intent.getStringExtra("type").equals("other")) {
							Message msg = new Message();
							msg.what = msg_show_toast;
							msg.obj = "更新超时，请检查网络！";
							handler.sendMessageDelayed(msg, 1500);
						}
					}

				} else if ("b_req_loc_success".equals(action)) {
					// When no city id is stored, reqWeather(true, true) shows the weather dialog.
					// The coordinates and region names are then passed to the service in a
					// b_weather_request marked lbs. It is sent with DR.PERMISSION, so only
					// receivers holding that permission get it.
					if (lbsId == null || lbsId.length() < 9)
						reqWeather(true, true);
					Logger.i("Activity 收到的地区:" + intent.getStringExtra("province") + intent.getStringExtra("city")
							+ intent.getStringExtra("district"));
					Intent it = new Intent("b_weather_request");
					it.putExtra("lbs", true);
					it.putExtra("lat", intent.getStringExtra("lat"));
					it.putExtra("lng", intent.getStringExtra("lng"));
					it.putExtra("province", intent.getStringExtra("province"));
					it.putExtra("city", intent.getStringExtra("city"));
					it.putExtra("district", intent.getStringExtra("district"));
					it.putExtra("from", "tuch");
					sendBroadcast(it, DR.PERMISSION);
				} else if ("b_req_loc_timeout".equals(action)) {
					Logger.i("定位超时");
					if (vhome != null) {
						vhome.cancelBg();
					}
					if (timer != null) {
						timer = null;
					}
					if (dialog != null && dialog.isShowing())
						dialog.dismiss();
					vhome.vcity.stopAnimate();
					// lbsId is either a 9-character id or "NA" after onCreate. With an id, a plain
					// update request is sent. Without one there is nothing to show, so the hint
					// toast is shown and the activity finishes.
					if (lbsId != null && !"NA".equals(lbsId)) {
						Logger.i("定位失败,但是有cityid,直接刷新数据");
						Intent it = new Intent("b_weather_request");
						it.putExtra("update", true);
						sendBroadcast(it);
					} else {
						loc_timeout = true;
						showToast("定位超时,未检测到您的位置,请打开GPS或检查SIM卡状态是否正常,并稍后重试.");
						finish();
						if (vhome != null) {
							vhome.postInvalidate();
						}
					}
				} else if ("b_weather_service_normal".equals(action)) {
					service_normal = true;
				} else if ("b_weather_update".equals(action)) {
					// Moves the weather array and type into a Message so that parsing happens in
					// handleMessage under dialog_req_weather_complete. arg1 0 tells that case to
					// parse the array; arg1 1 would only close the dialog.
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putStringArray("weatherInfo", intent.getStringArrayExtra("weatherInfo"));
					data.putString("type", intent.getStringExtra("type"));
					msg.setData(data);
					msg.arg1 = 0;
					msg.what = dialog_req_weather_complete;
					handler.sendMessage(msg);
				} else if ("b_search_area_complete".equals(action)) {

					// Search results take the same route, to dialog_req_search_area_complete.
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putStringArrayList("searchArea", intent.getStringArrayListExtra("searchArea"));
					msg.setData(data);
					msg.what = dialog_req_search_area_complete;
					handler.sendMessage(msg);
				} else if ("b_img_update".equals(action)) {
					// Repaints whichever view holds focus so it picks up newly available images.
					View view = getCurrentFocus();
					if (view != null) {
						if (view.equals(vhome))
							vhome.postInvalidate();
						else
							view.postInvalidate();
					}
				} else if ("B_NET_CONNECTED".equals(action)) {
					Logger.d("WeatherAt::网络已连接,类型:" + intent.getIntExtra("netType", -1));
					// netType is -1 when the extra is missing, and that value is passed through
					// unchanged.
					sendNetStatus(true, intent.getIntExtra("netType", -1));
				} else if ("B_NET_UNCONNECT".equals(action)) {
					Logger.d("WeatherAt::网络已断开");
					sendNetStatus(false, -1);
				} else if ("b_query_widget_chghome".equals(action)) {
					chgVHome();
				} else if ("up_info".equals(action)) {

					// Acts only on update reports for this package, and shows toasts only for a
					// manual check (UpdateVersionifAuto false). Type 0 means already latest, 1 in
					// progress, 2 success and -1 failure; any other value shows nothing.
					if (intent.getStringExtra("pkgname") != null
							&& intent.getStringExtra("pkgname").equals(getPackageName())) {
						if (!UpdateVersionifAuto) {
							if (intent.getIntExtra("type", -1) == 0) {
								showToast("已是最新版本");
							} else if (intent.getIntExtra("type", -1) == 1) {
								showToast("正在更新，请稍候...");
							} else if (intent.getIntExtra("type", -1) == 2) {
								showToast("更新成功");
							} else if (intent.getIntExtra("type", -1) == -1) {
								showToast("更新失败,请检查网络,稍后再试...");
							}
						} else {
							Logger.i("MusicPlayerAt action=up_info:自动更新");
						}
					} else {
						Logger.i("MusicPlayerAt action=up_info:非本应用升级,不做处理。");
					}

				} else if ("showtoast".equals(action)) {
					if (intent.getStringExtra("info") == null || intent.getStringExtra("info").equals(""))
						return;
					if (intent.getStringExtra("pkgname").equals("com.lantatix.weather")) {
					}
				} else if ("b_send_showtoast".equals(action)) {
					// Sent by the service when a city request finishes. On the home view, the info
					// toast is shown only for the id currently in searchId and only outside the
					// 4-second throttle window. The id then leaves the pending list, and the
					// refresh animation is cancelled once that list is empty.
					strTemp = intent.getStringExtra("info");

					if (showToastCount != 1 && curview == v_home)
						if (strTemp != null && !strTemp.equals("") && intent.getStringExtra("id") != null
								&& (searchId != null && searchId.equals(intent.getStringExtra("id")))) {
							showToast(strTemp);
							showToastCount = 1;
							handler.sendEmptyMessageDelayed(msg_show_toast_count, 4000);
						}

					if (vhome != null && weatherRequestList != null && intent.getStringExtra("id") != null)
						weatherRequestList.remove(intent.getStringExtra("id"));
					if (weatherRequestList != null && weatherRequestList.size() <= 0)
						vhome.cancelIt();

					// If a progress dialog is showing, its toast uses the same 4-second throttle.
					// The dialog is closed through msg_stop_dialog, which also stops the city
					// animation and repaints.
					if (dialog != null && dialog.isShowing()) {
						if (showToastCount != 1) {
							showToast(strTemp);
							showToastCount = 1;
							handler.sendEmptyMessageDelayed(msg_show_toast_count, 4000);
						}
						handler.sendEmptyMessage(msg_stop_dialog);
					}
					// Clearing constraint and setting ifcallbackInfo before the repaints lets the
					// home and city views redraw with the finished request state.
					constraint = false;
					ifcallbackInfo = true;
					vhome.postInvalidate();
					vhome.vcity.postInvalidate();
				} else if ("b_net_connect".equals(action)) {
					// Asks the service again for the city in searchId.
					Intent it = new Intent("b_weather_request");
					it.putExtra("cityId", searchId);
					it.putExtra("search", true);
					sendBroadcast(it);
				} else if ((getPackageName() + "auto_update_success").equals(action)) {
					// Writes today's date, as formatted by formatTime1, to .auto_update under the
					// data path.
					if (fu != null)
						fu.write(StrUtil.formatTime1(System.currentTimeMillis()), DataMng.getFilePath(WeatherAt.this) + ".auto_update");
				} else if( "b_weather_req_faild".equals(action) ){
					vhome.vcity.stopAnimate();
				}
			} catch (Exception e) {
				Logger.e("Activity receive=" + e.toString());
				sendMsg("error=Activity receive=" + e.toString());
			}
		}
	};
	/**
	 * req_ codes are posted as Message.what. The dialog_req_ location, weather and search_area
	 * codes are dialog ids for showDialog and onCreateDialog. The two _complete codes are what
	 * values posted by the receiver. wt_day_h_l and wt_future_h_l are plain numbers.
	 */
	static final int	req_location						= 100, req_weather = 110, req_search_area = 120,
			dialog_req_location = 101, dialog_req_weather = 111, dialog_req_search_area = 121,
			dialog_req_weather_complete = 112, dialog_req_search_area_complete = 122, wt_day_h_l = 15,
			wt_future_h_l = 5;
	int					dialogType;
	boolean				loc_timeout, week_switch, UpdateVersionifAuto, guidance;
	public boolean		req_loc, isKeyUp;
	String				lastTime, strTemp, nextDayWind;
	public String		maxtmp;
	private String		nextDateL;
	ActivityManager		am;
	List<ActivityManager.RunningTaskInfo>	tasks;
	/**
	 * vcity_s_d is the index of the city page on show; index 0 is the first page.
	 */
	public int			touch, vcity_s_d, retryCount;
	IndexWeather		indexWeather;
	float				radii_top[], radii_bottom[], radii_middle[], radii_round[];
	public GradientDrawable drawable_dialog_title, btmDrawable;
	public int			radius;
	int					radius1, intTemp, intTemp1;
	/**
	 * weatherAddList holds entries for cities being added, matched by the city id they contain.
	 * weatherRequestList holds the ids of requests still pending; the refresh animation is
	 * cancelled when it becomes empty.
	 */
	public List<String>	weatherAddList, weatherRequestList;
	public HashMap<String, Bitmap>	weatherPicMap;
	long				fileUpdateTime	= 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order of steps matters. Legacy data is moved before any data file is read. handler,
		// fw and fh exist before chgVHome posts v_home. autoUpdate creates fu itself when needed,
		// and fu exists before lbsId is read.
		Long start = System.currentTimeMillis();
		super.onCreate(savedInstanceState);

		String srcStrFile = SDCard.getSDCardRootPath(this) + "/dodo/.weather";
		String srcStrFile1 = DataMng.getFilePath(this) + ".sp_tip_net";
		File desFile = new File(srcStrFile);
		File desFile1 = new File(srcStrFile1);
		Logger.d("desFile1.exists():"+desFile1.exists());
		// Legacy files under the SD card's dodo/.weather folder are moved into DataMng's path only
		// while the new path has no .sp_tip_net. copyFolder deletes its sources, so the migration
		// does not repeat.
		if (desFile.exists() && !desFile1.exists()) {
			copyOldDataToSD();
		}
		findViewById(android.R.id.content).setBackgroundColor(HZDR.CLR_B7);
		// Stops speech when Home is pressed.
		HomeWatcher mHomeWatcher = new HomeWatcher(this);
		mHomeWatcher.setOnHomePressedListener(new ListenerOnHomePressed() {
			@Override
			public void onHomePressed() {
				vhome.tts.stop();
			}

			@Override
			public void onHomeLongPressed() {

			}
		});

		mHomeWatcher.startWatch();
		PaintUtil.getInstance(getWindowManager());
		hzdodo = new HZDodo(this, false);
		fw = hzdodo.getFw();
		fh = hzdodo.getFh();
		handler = new Handler(this);
		toast = new TstUtil(this, 0);
		up = new UpVersion(this, fw, fh);
		curview = -1;
		// On this first call vhome is null and curview is -1, so chgVHome only posts v_home, and
		// handleMessage builds and shows VHome.
		chgVHome();
		at_state = true;
		req_loc = true;
		im = ImgMng.getInstance(this);
		timer = new Timer(true);
		// The channel from the manifest metadata goes into the daily launch log; "C00" is used
		// when none is set.
		channel = PkgMng.getApplicationMetaData(this, getPackageName(), "CHANNEL");
		if (channel == null)
			channel = "C00";
		dialog = new ProgressDialog(this);

		autoUpdate();
		fu = new hz.dodo.FileUtil();
		// From here on, up_info broadcasts are treated as automatic and only logged, until
		// updateVersion(false) clears this flag.
		UpdateVersionifAuto = true;
		initReceive();

		startService(new Intent(this, LaunchServiceWeather.class));
		searchId = "NA";
		try {
			// lbsId comes from the .city file. After trimming, any value that is not exactly 9
			// characters becomes "NA", the marker the rest of the class checks. If the read
			// throws, lbsId stays null, and later code checks for null as well.
			lbsId = fu.read(DataMng.getFilePath(this) + ".city");
			if (lbsId != null)
				lbsId = lbsId.trim();
			if (lbsId == null || lbsId.length() != 9)
				lbsId = "NA";
		} catch (Exception e) {
			Logger.e("读取lbs cityId=" + e.toString());
		}

		Long end = System.currentTimeMillis();
		// Startup time in whole seconds, used only for the log.
		long time = (end - start) / 1000;
		Logger.i("time::::::" + time);
		// The corner radius scales with screen width; for example, fw 1080 gives 22.
		// setCornerRadii takes four x,y pairs in the order top-left, top-right, bottom-right,
		// bottom-left. radii_top therefore rounds only the top corners and radii_bottom only the
		// bottom ones.
		radius = fw / 48;
		radius1 = 100;
		radii_top = new float[] { radius, radius, radius, radius, 0, 0, 0, 0 };
		radii_bottom = new float[] { 0, 0, 0, 0, radius, radius, radius, radius };
		radii_middle = new float[] { 0, 0, 0, 0, 0, 0, 0, 0 };
		radii_round = new float[] { radius, radius, radius, radius, radius, radius, radius, radius };

		// The int colour -1 is opaque white, so this title background is a flat white fill with
		// rounded top corners.
		drawable_dialog_title = new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[] { -1, -1, -1 });
		drawable_dialog_title.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		drawable_dialog_title.setCornerRadii(radii_top);
		btmDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { HZDR.CLR_B6, HZDR.CLR_B2 });
		btmDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		btmDrawable.setCornerRadii(new float[] { 0, 0, 0, 0, 0, 0, 0, 0 });
		// The launcher shortcut is added once, on the first launch, because the flag is saved as
		// false first.
		if (SPUtil.getBool(this, "weather", "sp_first_launch", true)) {
			SPUtil.saveBool(this, "weather", "sp_first_launch", false);
			SystemUtil.addShortCut(this, getResources().getString(R.string.app_name), R.drawable.ic_launcher);
		}

		// Seeds the city history with one entry when no history file exists. An entry is an id, a
		// comma, underscore-joined names, a comma and a 1, and entries end with "&".
		if (hz.dodo.FileUtil.isExists(DataMng.getFilePath(this) + ".cityHistory") == null) {
			fu.writePublic(this, ".cityHistory", "101010100,北京_北京_北京,1&");
			Logger.d("写历史城市7:101010100,北京_北京_北京,1&");
		}

		// bTipNet stays true while no .sp_tip_net file exists; the receiver and sendNetStatus then
		// hold back location requests.
		bTipNet = fu.read(DataMng.getFilePath(this) + ".sp_tip_net") == null;
		guidance = SPUtil.getBool(this, "weather", "sp_tip_guidance", true);

		week_switch = true;
		ht_wt = new Hashtable<String, Hashtable<String, List<String[]>>>();
		ht_Tips=new Hashtable<String, ArrayList<Integer[]>>();
		sendMsg("action=启动");
		postLog = new PostLog(callback, this);
	
		indexWeather=new IndexWeather();
		am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
	}

	/**
	 * Moves five legacy entries from the SD card's dodo/.weather folder into DataMng's path. Each
	 * entry may be a file or a folder, and copyFolder handles both and deletes the source.
	 */
	private void copyOldDataToSD() {
		String srcStr1 = SDCard.getSDCardRootPath(this) + "/dodo/.weather/.weatherInfo";
		String srcStr2 = SDCard.getSDCardRootPath(this) + "/dodo/.weather/.cityId";
		String srcStr3 = SDCard.getSDCardRootPath(this) + "/dodo/.weather/.readData";
		String srcStr4 = SDCard.getSDCardRootPath(this) + "/dodo/.weather/.setting";
		String srcStr5 = SDCard.getSDCardRootPath(this) + "/dodo/.weather/.sp_tip_net";
		String destStr = DataMng.getFilePath(this);
		File src1 = new File(srcStr1);
		File src2 = new File(srcStr2);
		File src3 = new File(srcStr3);
		File src4 = new File(srcStr4);
		File src5 = new File(srcStr5);
		File des = new File(destStr);
		copyFolder(src1, des, null);
		copyFolder(src2, des, null);
		copyFolder(src3, des, null);
		copyFolder(src4, des, null);
		copyFolder(src5, des, null);
	}

	/**
	 * @param srcFolder
	 *            源文件夹
	 * @param destFolder
	 *            目标文件夹
	 * @param filterFile
	 *            过滤的文件集合
	 */
	public void copyFolder(File srcFolder, File destFolder, String[] filterFile) {
		// Flattens the tree: every file at any depth lands directly in destFolder under its own
		// name, so same-named files from different subfolders overwrite each other. Each file is
		// deleted after its copy, and each folder after its contents. A plain-file path, where
		// listFiles returns null, is copied and deleted too. A missing path just reaches delete.
		// Errors are only printed, so a move can stop partway.
		try {
			File[] files = srcFolder.listFiles();
			if (files != null) {
				for (File file : files) {
					if (file.isFile()) {
						String pathname = destFolder + File.separator + file.getName();
						File dest = new File(pathname);
						File destPar = dest.getParentFile();
						destPar.mkdirs();
						if (!dest.exists()) {
							dest.createNewFile();
						}
						copyFile(file, dest);
						file.delete();
					} else {
						copyFolder(file, destFolder, filterFile);
					}
				}
				srcFolder.delete();
			} else {
				if (srcFolder.isFile())
					copyFile(srcFolder, new File(destFolder, srcFolder.getName()));
				srcFolder.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param src
	 *            源文件
	 * @param dest
	 *            目标文件
	 * @throws Exception
	 */
	private void copyFile(File src, File dest) throws Exception {
		java.io.FileInputStream input = null;
		FileOutputStream outstream = null;
		try {
			input = new java.io.FileInputStream(src);
			outstream = new FileOutputStream(dest);
			// Copies in a single channel transfer into position 0 of the destination. The byte
			// count is what available() reports for the freshly opened input. total counts copied
			// files and is used only in the log.
			outstream.getChannel().transferFrom(input.getChannel(), 0, input.available());
			total = total + 1;
			Logger.d(String.format("\ncopy:%s size:%s to: %s complate: %s", src, src.length(), dest, total));
		} finally {
			// The output is flushed and closed before the input, and both are closed even when the
			// transfer throws.
			if (outstream != null) {
				outstream.flush();
				outstream.close();
			}
			if (input != null) {
				input.close();
			}
		}
	}

	/**
	 * Maps two-digit weather codes to bitmaps. Keys are zero-padded strings, so lookups must use
	 * "07", not "7". Only 00 to 31 and 53 are present; any other code gets null. The map is
	 * rebuilt on every v_home message.
	 */
	private void initWeatherPic() {
		weatherPicMap = new HashMap<String, Bitmap>();

		weatherPicMap.put("00", im.getBmId(R.drawable.w_00));
		weatherPicMap.put("01", im.getBmId(R.drawable.w_01));
		weatherPicMap.put("02", im.getBmId(R.drawable.w_02));
		weatherPicMap.put("03", im.getBmId(R.drawable.w_03));
		weatherPicMap.put("04", im.getBmId(R.drawable.w_04));
		weatherPicMap.put("05", im.getBmId(R.drawable.w_05));
		weatherPicMap.put("06", im.getBmId(R.drawable.w_06));
		weatherPicMap.put("07", im.getBmId(R.drawable.w_07));
		weatherPicMap.put("08", im.getBmId(R.drawable.w_08));
		weatherPicMap.put("09", im.getBmId(R.drawable.w_09));
		weatherPicMap.put("10", im.getBmId(R.drawable.w_10));
		weatherPicMap.put("11", im.getBmId(R.drawable.w_11));
		weatherPicMap.put("12", im.getBmId(R.drawable.w_12));
		weatherPicMap.put("13", im.getBmId(R.drawable.w_13));
		weatherPicMap.put("14", im.getBmId(R.drawable.w_14));
		weatherPicMap.put("15", im.getBmId(R.drawable.w_15));
		weatherPicMap.put("16", im.getBmId(R.drawable.w_16));
		weatherPicMap.put("17", im.getBmId(R.drawable.w_17));
		weatherPicMap.put("18", im.getBmId(R.drawable.w_18));
		weatherPicMap.put("19", im.getBmId(R.drawable.w_19));
		weatherPicMap.put("20", im.getBmId(R.drawable.w_20));
		weatherPicMap.put("21", im.getBmId(R.drawable.w_21));
		weatherPicMap.put("22", im.getBmId(R.drawable.w_22));
		weatherPicMap.put("23", im.getBmId(R.drawable.w_23));
		weatherPicMap.put("24", im.getBmId(R.drawable.w_24));
		weatherPicMap.put("25", im.getBmId(R.drawable.w_25));
		weatherPicMap.put("26", im.getBmId(R.drawable.w_26));
		weatherPicMap.put("27", im.getBmId(R.drawable.w_27));
		weatherPicMap.put("28", im.getBmId(R.drawable.w_28));
		weatherPicMap.put("29", im.getBmId(R.drawable.w_29));
		weatherPicMap.put("30", im.getBmId(R.drawable.w_30));
		weatherPicMap.put("31", im.getBmId(R.drawable.w_31));
		weatherPicMap.put("53", im.getBmId(R.drawable.w_53));
	}

	public void stratService() {
		// Asks the service to start by broadcast rather than by startService.
		this.sendBroadcast(new Intent("com.lantatix.weather.start"));
	}

	/**
	 * Registers the receiver with DR.PERMISSION as the required sender permission. A new branch in
	 * the receiver fires only if its action is also added here.
	 */
	private void initReceive() {
		IntentFilter it = new IntentFilter();
		it.addAction("b_weather_update");
		it.addAction("b_weather_service_normal");
		it.addAction("b_search_area_complete");
		it.addAction("b_img_update");
		it.addAction("B_NET_CONNECTED");
		it.addAction("B_NET_UNCONNECT");
		it.addAction("b_img_update");
		it.addAction("b_service_launched_dweather");
		it.addAction("b_req_loc_success");
		it.addAction("b_req_loc_timeout");
		it.addAction("b_weather_loc_timeout");
		it.addAction( "b_weather_req_faild");
		it.addAction("b_req_loc_lbsId");
		it.addAction("b_query_widget_chghome");
		it.addAction(Intent.ACTION_SCREEN_OFF);
		it.addAction("up_info");
		it.addAction("showtoast");
		it.addAction("b_send_showtoast");
		it.addAction("b_net_connect");
		it.addAction(getPackageName() + "auto_update_success");
		registerReceiver(receiver, it, DR.PERMISSION, null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.i("onPause");
		// Cancels the home view's background work while the screen is hidden.
		if(vhome != null){
			vhome.cancelBg();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.i("onResume");
		// Posts a launch log at most once per calendar day. .postW holds the date of the last post
		// as formatted by formatTime1, and a post is made when the file is missing or holds
		// another day.
		lastTime = fu.read(DataMng.getFilePath(this) + ".postW");
		if (lastTime != null) {
			lastTime = lastTime.trim();
			if (!StrUtil.formatTime1(System.currentTimeMillis()).equals(lastTime)) {
				postLog.post(0, "action=launcher&channel=" + channel, null);
				fu.writePublic(this, ".postW", StrUtil.formatTime1(System.currentTimeMillis()));
			}
		} else {
			postLog.post(0, "action=launcher&channel=" + channel, null);
			fu.writePublic(this, ".postW", StrUtil.formatTime1(System.currentTimeMillis()));
		}

		if (vhome != null && vhome.vcity != null) {
			
			// On the first page, the redraw flags are forced and dynamicTypeTemp is reset to -1.
			// The pager then returns to vcity_s_d without animation, so the page is redrawn fresh
			// after resume.
			if (vcity_s_d == 0) {
				VHome.VCity vcity = vhome.vcity;
				ifcallbackInfo = true;
				vcity.ifaddLoopImg = true;
				vhome.dynamicTypeTemp = -1;
			}
			vhome.vcity.toScrollTo(vcity_s_d, false);
		}
		NetStatus.getNetStatus(WeatherAt.this);
	}

	@Override
	protected void onDestroy() {
		// at_state is cleared first so handleMessage ignores anything still queued. Each teardown
		// step below has its own try, so one failure does not skip the rest.
		at_state = false;
		curview = -1;
		Intent it = new Intent("b_send_data");
		it.putExtra("b_send_data", false);
		sendBroadcast(it);
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {
			Logger.e("Activity::onDestory()unregisterReceiver(receiver)=" + e.toString());
		}
		try {
			// vsearch and vHistory are read from vhome because the fields themselves may never
			// have been set.
			if (vhome != null) { vsearch = vhome.vsearch; vHistory = vhome.vHistoryCity; }
			if (vhome != null)
				vhome.destroy();
			if (vsearch != null)
				vsearch.destroy();
			if (vHistory != null) {
				vHistory.destroy();
			}
		} catch (Exception e) {
			Logger.e("Activity::onDestory()view=" + e.toString());
			sendMsg("error=Activity::onDestory()view=" + e.toString());
		}
		try {
			ImgMng.getInstance(this).destroy();
		} catch (Exception e) {
			Logger.e("Activity::onDestory()imgmng=" + e.toString());
		}
		try {
			if (timer != null)
				timer.cancel();
		} catch (Exception e) {
			Logger.e("timer.cancel()=" + e.toString());
		}
		sendMsg("action=退出");
		super.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Activity calls this on the first showDialog for each id and caches the result. All three
		// ids map to the same ProgressDialog, with the message set at creation. For this reason
		// the request helpers also set the message themselves before posting.
		if (dialog == null) {
			dialog = new ProgressDialog(this);
		}
		switch (id) {
		case dialog_req_location:
			dialog.setMessage("正在获取您的位置信息,请稍候...");
			return dialog;
		case dialog_req_weather:
			dialog.setMessage("正在获取天气信息,请稍候...");
			return dialog;
		case dialog_req_search_area:
			dialog.setMessage("正在搜索地区,请稍候...");
			return dialog;
		default:
			break;
		}
		return null;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is handled in priority order: hide the search keyboard, close a progress dialog,
		// leave the weekend detail, leave the delete dialog, step back one screen according to
		// vhome.lastView, return to the first city page, remove a warning, and finally finish on
		// the city screen's first page. Other keys go to the default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			isKeyUp = true;
			vsearch = vhome.vsearch;
			if (vsearch != null && vsearch.edit != null && vsearch.edit.dedit != null
					&& vsearch.edit.dedit.isFocused()) {
				vsearch.edit.dismissInput();
				vsearch.requestFocus();
				vsearch.postInvalidate();
			} else if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				vhome.vcity.stopAnimate();
				vhome.postInvalidate();
			} else if (vhome.vcity.weekendInfo) {
				// daysNum -1 clears the selected day when the weekend detail closes.
				vhome.vcity.daysNum = -1;
				vhome.vcity.weekendInfo = false;
				vhome.vcity.postInvalidate();
			} else {
				if (isFinishing()) {
					if (dialogType != req_location && dialogType != req_weather) {
					}
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
						vhome.vcity.stopAnimate();
						vhome.postInvalidate();
					}
					return true;
				} else if (curview == v_Dialog) {
					curview = v_history;
					vhome.vHistoryCity.isShowDeleteDialog = false;
					vhome.vHistoryCity.postInvalidate();
					vhome.vHistoryCity.del_city = 0;
					return true;
				} else if (vhome.lastView == DR.V_HISTORY) {
					// While the delete dialog is showing on history, Back is consumed and does
					// nothing.
					if (!vhome.vHistoryCity.isShowDeleteDialog) {
						chgtoView(DR.v_L_to_R, DR.V_HISTORY, DR.V_CITY);
					}

					return true;
				} else if (vhome.lastView == DR.V_NICEDAY) {
					chgtoView(DR.v_L_to_R, DR.V_NICEDAY, DR.V_CITY);
					return true;
				} else if (vhome.lastView == DR.V_SEARCH) {
					chgtoView(DR.v_L_to_R, DR.V_SEARCH, DR.V_HISTORY);
					return true;
				} else if (vhome.lastView == DR.V_SET) {
					chgtoView(DR.v_L_to_R, DR.V_SET, DR.V_HISTORY);
					return true;
				} else if (vhome.lastView == DR.V_ABOUT || vhome.lastView == DR.V_FEEDBACK) {
					chgtoView(DR.v_L_to_R, vhome.lastView, DR.V_SET);
					return true;
				} else if (vhome.lastView == DR.V_FUNCTION) {
					chgtoView(DR.v_L_to_R, DR.V_FUNCTION, DR.V_ABOUT);
					return true;
				} else if (vhome != null && !vhome.ifFirstScreen) {
					if (vhome != null && vhome.warning_added) {
						vhome.removeWarning();
					} else {
						vhome.tts.stop();
						vhome.vcity.toScrollTo(0, true);
					}
					return true;
				} else {
					if (vhome.lastView == DR.V_CITY) {
						if (vhome != null && vhome.warning_added) {
							vhome.removeWarning();
						} else {
							finish();
						}
					}
					return true;
				}

			}
			break;
		}
		default:
			return super.onKeyUp(keyCode, event);
		}
		return true;
	}

	/**
	 * Posts only when the network is up. arg1 1 means a quiet request: it is chosen only when
	 * showdialog is false and a .curloc file exists. Otherwise arg1 0 makes handleMessage show
	 * dialog_req_location. dialogType records the last kind of request.
	 */
	public void reqLocation(boolean showdialog) {
		if (getNetStatus()) {
			dialogType = req_location;
			Message msg = new Message();
			msg.what = dialogType;
			if (!showdialog && hz.dodo.FileUtil.isExists(DataMng.getFilePath(this) + ".curloc") != null)
				msg.arg1 = 1;
			else {
				if (dialog != null)
					dialog.setMessage("正在获取您的位置信息,请稍候...");
				msg.arg1 = 0;
			}
			handler.sendMessage(msg);
		}
	}

	public void reqWeather(boolean showdialog, boolean showdialog1) {
		// A false showdialog1 does nothing. Otherwise this works like reqLocation, with .city as
		// the file that allows a quiet request. It sends no request itself; it only posts the
		// dialog message.
		if (showdialog1 && getNetStatus()) {
			dialogType = req_weather;
			Message msg = new Message();
			msg.what = dialogType;
			if (!showdialog && hz.dodo.FileUtil.isExists(DataMng.getFilePath(this) + ".city") != null)
				msg.arg1 = 1;
			else {
				if (dialog != null)
					dialog.setMessage("正在获取天气信息,请稍候...");
				msg.arg1 = 0;
			}
			handler.sendMessage(msg);
		}
	}

	/**
	 * Broadcasts the search key, then shows the search dialog. Results return through
	 * b_search_area_complete and are applied only if that dialog is still showing.
	 */
	public void reqSearchArea(String key) {
		Intent it = new Intent("b_req_search_area");
		it.putExtra("key", key);
		sendBroadcast(it);
		dialogType = req_search_area;
		if (dialog != null)
			dialog.setMessage("正在搜索地区,请稍候...");
		handler.sendEmptyMessage(dialogType);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		showToast("您手机内存已经很低");
		sendMsg("error=手机内存已经很低");
	}

	/**
	 * Recomputes curview from vhome.lastView, with the city screen mapping to v_home. If already
	 * home, it scrolls to the first page. Otherwise it pops every stacked view above the bottom
	 * one, slides from the last view back to the city screen, scrolls to page 0 and posts v_home
	 * so handleMessage refreshes and shows vhome.
	 */
	public void chgVHome() {
		if (vhome != null)
			curview = vhome.lastView == DR.V_CITY ? v_home : vhome.lastView;
		if (curview == v_home) {
			if (vhome != null) {
				curview = v_home;
				vhome.vcity.toScrollTo(0, true);
			}
		} else {
			curview = v_home;
			if (vhome != null) {
				// The loop ends only when pull removes the entry it is given, leaving one entry in
				// ltStack.
				while (vhome.ltStack.size() > 1)
					vhome.pull(vhome.ltStack.get(1));
				chgtoView(DR.v_L_to_R, vhome.lastView, DR.V_CITY);
				vhome.vcity.toScrollTo(0, true);
			}
			handler.sendEmptyMessage(v_home);
		}
	}

	public void chgVSearch() {
		// If the search view already has focus, neither curview nor the message changes.
		if (!isFocus(vsearch)) {
			curview = v_search;
			handler.sendEmptyMessage(v_search);
		}
	}

	public void chgVSet() {
		curview = v_set;
		handler.sendEmptyMessage(v_set);
	}

	public void chgVNiceday() {
		curview = v_niceday;
		handler.sendEmptyMessage(v_niceday);
	}

	public void chgVHistoryCity() {
		curview = v_history;
		handler.sendEmptyMessage(v_history);
	}

	public void chgVFunction() {
		curview = v_function;
		handler.sendEmptyMessage(v_function);
	}

	public void chgVAbout() {
		curview = v_about;
		handler.sendEmptyMessage(v_about);
	}

	public void chgVFeedback() {
		curview = v_feedback;
		handler.sendEmptyMessage(v_feedback);
	}

	public void chgVQueryAdd(String cityId) {
		// service_normal is cleared before the request. If no b_weather_service_normal has set it
		// again by the check below, the start broadcast is sent and the request repeated.
		// reqWeather(true, true) then shows the weather dialog when online.
		service_normal = false;
		Intent it = new Intent("b_weather_request");
		it.putExtra("cityId", cityId);
		it.putExtra("search", true);
		sendBroadcast(it);

		if (!service_normal) {
			stratService();
			sendBroadcast(it);
			Logger.i("添加城市，发送天气请求");
		}
		reqWeather(true, true);		

	}

	/**
	 * A field, not a local, used as the loop index in chgVQuery.
	 */
	int	cityIndex	= 0;

	/**
	 * The page is matched against searchId, not against cityId, so callers set searchId first, as
	 * the weather-complete case does with chgVQuery(searchId = ...). A row counts only when it has
	 * exactly 3 elements. If the match is on a different page, the home view leaves its first
	 * screen, vcity_s_d takes the index, the redraw flags are set, futureDx is reset, and the
	 * pager jumps there without animation.
	 */
	public void chgVQuery(String cityId) {		
		if (vhome.ltAllCity != null && vhome.ltAllCity.size() > 0) {

			for (cityIndex = 0; cityIndex < vhome.ltAllCity.size(); cityIndex++) {
				cityIds = vhome.ltAllCity.get(cityIndex);
				if (vhome.vcity != null) {
					if (cityIds != null && cityIds.length == 3) {
						if (cityIds[0].equals(searchId)) {
							if (vcity_s_d != cityIndex) {

								vhome.ifFirstScreen = false;
								vcity_s_d = cityIndex;
								VHome.VCity vcity = vhome.vcity;
								ifcallbackInfo = true;
								vcity.ifaddLoopImg = true;
								vhome.vcity.ifcallbackInfo = true;
								vhome.vcity.futureDx = 0;
								vhome.vcity.toScrollTo(vcity_s_d, false);

							}

							break;
						}
					}
				}
			}
		}
	}

	private boolean isFocus(View v) {
		return v != null && v.equals(getCurrentFocus());
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (at_state == false)
			return true;
		View v1 = null, v2 = null;
		switch (msg.arg1) {
		case DR.V_CITY:
			vhome.initCity();
			v1 = vhome.vcity;
			break;
		case DR.V_HISTORY:
			vhome.initHistoryCity();
			v1 = vhome.vHistoryCity;
			break;
		case DR.V_NICEDAY:
			vhome.initNiceDay();
			v1 = vhome.niceday;
			break;
		case DR.V_SEARCH:
			vhome.initSearch();
			v1 = vhome.vsearch;
			break;
		case DR.V_SET:
			vhome.initSet();
			v1 = vhome.vset;
			break;
		case DR.V_FEEDBACK:
			vhome.initVFeedback();
			v1 = vhome.vfeedback;
			break;
		case DR.V_FUNCTION:
			vhome.initVFunction();
			v1 = vhome.vfunction;
			break;
		case DR.V_ABOUT:
			vhome.initVAbout();
			v1 = vhome.vabout;
			break;
		default:
			break;
		}

		switch (msg.arg2) {
		case DR.V_CITY:
			vhome.initCity();
			v2 = vhome.vcity;
			break;
		case DR.V_HISTORY:
			vhome.initHistoryCity();
			v2 = vhome.vHistoryCity;
			break;
		case DR.V_NICEDAY:
			vhome.initNiceDay();
			v2 = vhome.niceday;
			break;
		case DR.V_SEARCH:
			vhome.initSearch();
			v2 = vhome.vsearch;
			break;
		case DR.V_SET:
			vhome.initSet();
			v2 = vhome.vset;
			break;
		case DR.V_FEEDBACK:
			vhome.initVFeedback();
			v2 = vhome.vfeedback;
			break;
		case DR.V_FUNCTION:
			vhome.initVFunction();
			v2 = vhome.vfunction;
			break;
		case DR.V_ABOUT:
			vhome.initVAbout();
			v2 = vhome.vabout;
			break;
		default:
			break;
		}

		try {
			switch (msg.what) {

			// Both views slide by one screen width. endAnim clears bAnim1 and bAnim2 for parts 1
			// and 2. chgtoView refuses a new transition until both are false.
			case DR.v_L_to_R:
				vhome.anim.slideLR(new AnimView.Callback() {
					@Override
					public void startAnim(View v, int index) {
					}

					@Override
					public void endAnim(View v, int index) {
						Logger.d("vhome1.bAnim1--v_L_to_R:::" + index);
						if (index == 1)
							vhome.bAnim1 = false;
						if (index == 2)
							vhome.bAnim2 = false;
					}
				}, v1, fw, v2, fw);
				break;
			// Same slide in the opposite direction, by a negative width.
			case DR.v_R_to_L:
				vhome.anim.slideLR(new AnimView.Callback() {
					@Override
					public void startAnim(View v, int index) {
					}

					@Override
					public void endAnim(View v, int index) {
						Logger.d("vhome1.bAnim1--v_R_to_L:::" + index);
						if (index == 1)
							vhome.bAnim1 = false;
						if (index == 2)
							vhome.bAnim2 = false;
					}
				}, v1, -fw, v2, -fw);

				break;

			case stopAnimation:
				if (vhome != null)
					vhome.cancelBg();
				break;
			case stopUpdate:
				// Cancels the refresh and starts the 4-second toast throttle, so the next request
				// toast is held back.
				if (vhome != null) {
					vhome.cancelIt();
					showToastCount = 1;
					handler.sendEmptyMessageDelayed(msg_show_toast_count, 4000);
				}
				break;
			case v_home: {
				// On the first run, VHome is built and cached weather for lbsId is loaded. A
				// record with exactly DR.wt_count fields replaces an "NA" lbsId with the record's
				// own id, index 25, and is parsed into ht_wt. The view is set as content only
				// while curview is v_home.
				if (vhome == null) {
					vhome = new VHome(this, fw, fh);
					String[] strs = DataMng.getWeatherInfo(this, lbsId);
					if (strs != null && strs.length == DR.wt_count) {
						if ("NA".equals(lbsId))
							lbsId = strs[25];
						initWt(strs, ht_wt);
					}
					vhome.update(0, ht_wt);
				} else {
					vhome.update(0, ht_wt);
				}
				if (curview == v_home) {
					setContentView(vhome);
				}

				initWeatherPic();
				break;
			}
			case req_location: {
				// arg1 0 shows the location dialog; arg1 1 is a quiet request and shows nothing.
				if (msg.arg1 == 0)
					showDialog(dialog_req_location);
				break;
			}
			case req_weather: {
				if (msg.arg1 == 0) {
					// If a dialog is already showing, for example the location dialog, it is only
					// retitled instead of opening a second one.
					if (dialog != null && dialog.isShowing()) {
						dialog.setMessage("正在获取天气信息,请稍候...");
					} else
						showDialog(dialog_req_weather);
				} else
				if (curview == v_home) {
					Logger.i("启动首页刷新");
				}
				break;
			}
			case req_search_area: {
				showDialog(dialog_req_search_area);
				break;
			}
			case v_tohome: {
				chgVHome();
				break;
			}
			case dialog_req_weather_complete:
				// Ignored while finishing. The dialog and the animation stop for every result. The
				// receiver posts arg1 0; arg1 1 would stop here without parsing. A record shorter
				// than DR.wt_count is only logged, and a null record just repaints.
				if (isFinishing())
					break;

				Logger.i("收到天气信息");
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				vhome.vcity.stopAnimate();
				ifcallbackInfo = true;
				if (vhome.vcity != null) {
					vhome.vcity.ifaddLoopImg = true;
				}

				if (msg.arg1 == 1)
					break;

				Bundle data = msg.getData();
				String[] strs = data.getStringArray("weatherInfo");
				if (strs != null) {
					if (strs.length >= DR.wt_count) {
						constraint = true;

						if (weatherAddList == null)
							weatherAddList = new ArrayList<String>();
						// Entries for cities being added are matched by whether they contain the
						// returned id. The first match is written to history. On success the entry
						// is removed, and the list is set to null when empty. The screen then
						// slides from search to city, history is refreshed and the pager jumps to
						// the new city. The loop breaks after the first match either way, so the
						// index shift caused by remove is never read.
						for (intTemp = 0, intTemp1 = weatherAddList.size(); intTemp < intTemp1; intTemp++) {
							if (weatherAddList.get(intTemp).contains(strs[25])) {
								if (DataMng.writeCityHistory(true, WeatherAt.this, weatherAddList.get(intTemp))) {
									weatherAddList.remove(intTemp);
									if (weatherAddList.size() == 0) {
										weatherAddList.clear();
										weatherAddList = null;
									}

									chgtoView(DR.v_L_to_R, DR.V_SEARCH, DR.V_CITY);

									vhome.update(0, "");// 刷新历史城市数据

									chgVQuery(searchId = strs[25]);
								} else {
									showToast("添加失败");
								}
								break;
							}
						}

						// This id's request is no longer pending; an empty list cancels the
						// refresh animation.
						if (vhome != null && weatherRequestList != null)
							weatherRequestList.remove(strs[25]);

						if (weatherRequestList != null && weatherRequestList.size() <= 0)
							vhome.cancelIt();
						String reqType = data.getString("type");
						// A type of "lbs" marks the record as the located city, so its id becomes
						// lbsId. The "" + reqType form turns a null type into "null" instead of
						// throwing. If lbsId is still "NA", the .city file is tried, and only a
						// 9-character id is accepted.
						if ("lbs".equals("" + reqType))
							lbsId = strs[25];
						if ("NA".equals(lbsId)) {
							String curid = fu.read(DataMng.getFilePath(this) + ".city");
							if (curid != null) {
								curid = curid.trim();
								if (curid.length() == 9)
									lbsId = curid;
							}
						}
						initWt(strs, ht_wt);
						
						if(vhome == null ){
							vhome = new VHome(WeatherAt.this,fw, fh);
						}
						
						// On the first screen, the home view gets the located city's table
						// directly. Elsewhere, the pager is redrawn at the current page.
						if (vhome.ifFirstScreen) {
							vhome.update(0, ht_wt.get(lbsId));
						} else {
							if (vhome.vcity != null)
								vhome.vcity.toScrollTo(vcity_s_d, false);
						}

					} else {
						Logger.i("天气信息获取成功,但是格式不正确");
					}
				} else {
					if (vhome != null)
						vhome.postInvalidate();
					Logger.i("未获取到天气,请稍候再试");
				}
				break;

			case dialog_req_search_area_complete:
				// Results are applied only if the search dialog is still showing, so results that
				// arrive after Back closed it are dropped. An empty result shows a toast and still
				// updates the search view with that list, which may be null.
				if (!isFinishing() && dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					vhome.vcity.stopAnimate();
					if (vhome.vsearch != null) {
						Bundle d = msg.getData();
						if (d != null) {
							List<String> ls = d.getStringArrayList("searchArea");
							if (ls != null && ls.size() > 0) {
								vhome.vsearch.update(ls);
							} else {
								showToast("查无该地区");
								vhome.vsearch.update(ls);
								Logger.d("没有返回任何信息");
							}
						}
					}
				}
				break;
			case msg_stop_dialog:
				// Closes the dialog, stops the animation and redraws with the request finished.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					vhome.vcity.stopAnimate();
					constraint = false;
					ifcallbackInfo = true;
					vhome.postInvalidate();
					vhome.vcity.postInvalidate();
				}
				break;
			case msg_show_toast:
				showToast((String) msg.obj);
				break;
			case msg_show_toast_count:
				// Ends the 4-second toast throttle.
				showToastCount = 0;
				break;
			default:
				break;
			}
		} catch (Exception e) {
			// Failures while handling a message are appended with a timestamp to a .screenOn log
			// under the SD card's weather folder.
			fu.writeAppend(StrUtil.formatTime2(System.currentTimeMillis()) + "hand message()\n",
					SDCard.getSDCardRootPath(this) + "/weather/.weather/" + ".loopLog/" + ".screenOn");
			Logger.e("hand message=" + e.toString());
		}
		return true;
	}

	public void showToast(String txt) {
		try {
			if (toast == null)
				toast = new TstUtil(this, 0);
			// Every toast is prefixed with the app name. It is skipped when another package's
			// activity is on top.
			if (!isApplicationBroughtToBackground(this))
				toast.showTst("懂你天气:" + txt);
		} catch (Exception e) {
			Logger.d("showToast():" + e.toString());
		}
	}

	public void sendNetStatus(boolean connected, int netType) {
		// On connect, b_service_launched_dweather is broadcast at most once, because req_loc is
		// cleared, and only when the network tip is not pending. The receiver above also listens
		// for that action and goes on to request location. On disconnect, a showing dialog is
		// closed.
		if (connected) {
			if (!isFinishing() && req_loc && !bTipNet) {
				req_loc = false;
				sendBroadcast(new Intent("b_service_launched_dweather"));
			}
		} else {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				vhome.vcity.stopAnimate();
			}
		}
	}

	public boolean getNetStatus() {
		return NetStatus.getNetStatus(this);
	}

	public void sendMsg(String msg) {
	}

	/**
	 * Parses one flat record wi, which must have exactly DR.wt_count fields, into ht under its id
	 * at index 25, clearing that id's previous rows first. If the record's date is today or later
	 * within the current year, today's row comes from the live fields. Otherwise the first
	 * forecast day within 24 hours of now becomes today. step marks progress so the single catch
	 * logs where parsing stopped; ht[id] is then left partly filled.
	 */
	public void initWt(String[] wi, Hashtable<String, Hashtable<String, List<String[]>>> ht) {
		int step = 0;
		try {
			if (wi == null || wi.length != DR.wt_count)
				return;
			long curtimer = System.currentTimeMillis();
			// The file named id plus "T" holds "millis&high", caching today's high for when a
			// later record leaves wi[4] empty.
			if (hz.dodo.FileUtil.isExists(DataMng.getFilePath(this) + wi[25] + "T") != null)
				maxtmp = fu.read(DataMng.getFilePath(this) + wi[25] + "T");
			if (ht == null)
				ht = new Hashtable<String, Hashtable<String, List<String[]>>>();
			step = 1;
			Hashtable<String, List<String[]>> ht_id = ht.get(wi[25]);
			if (ht_id == null) {
				ht.put(wi[25], ht_id = new Hashtable<String, List<String[]>>());
			} else
				ht_id.clear();// 清空再写入
			List<String[]> curList = ht_id.get("cur");
			if (curList == null)
				ht_id.put("cur", curList = new ArrayList<String[]>());// 当天天气
			List<String[]> futureList = ht_id.get("future");
			if (futureList == null)
				ht_id.put("future", futureList = new ArrayList<String[]>());// 未来天气
			List<String[]> fineList = ht_id.get("fine");
			if (fineList == null)
				ht_id.put("fine", fineList = new ArrayList<String[]>());// 未来天气详细
			List<String[]> warnList = ht_id.get("warn");
			if (warnList == null)
				ht_id.put("warn", warnList = new ArrayList<String[]>());
			int today = StrUtil.formatDay(curtimer);
			int curYear = Integer.parseInt(StrUtil.formatTime1(curtimer).split("-")[0].trim());
			int dayOfdata = DataMng.getDayOfYear(wi[0]);
			int yearOfdata = DataMng.getYear(wi[0]);
			// Day-of-year and year are compared separately. Data dated in a later year with a
			// smaller day number goes to the stale path. Data dated in a later year with a larger
			// day number passes this test but returns just below, leaving ht[id] with empty lists.
			if (today <= dayOfdata && curYear <= yearOfdata) {
				step = 4;
				int i = curYear - yearOfdata;
				try {
					if (Math.abs(i) > 0)
						return;
					// The T cache is rewritten as curtimer&high when it is missing or older than
					// one hour (3,600,000 ms) and wi[4] is not empty.
					if ((hz.dodo.FileUtil.isExists(DataMng.getFilePath(this) + wi[25] + "T") == null || System
							.currentTimeMillis() - hz.dodo.FileUtil.fileLastModify(DataMng.getFilePath(this) + wi[25]
									+ "T") > 3600000L)
							&& wi[4] != null && wi[4].length() > 0) {
						fu.writePublic(this, wi[25] + "T", curtimer + "&" + wi[4]);
						maxtmp = fu.read(DataMng.getFilePath(this) + wi[25] + "T");
					}
				} catch (Exception e) {
					Logger.e("写今日天气=" + e.toString());
				}
				step = 41;
				String[] curStrs = new String[DR.cur_count];
				curStrs[0] = wi[0];
				curStrs[1] = wi[1];
				curStrs[2] = wi[2] + "." + wi[3];
				step = 42;
				try {
					// wi[17] is a release time such as "08:00"; its hour comes from the first two
					// characters with any ":" removed, so "9:30" reads 9. If 2 or more hours have
					// passed since release, the high is shown between hours 7 and 17 and the low
					// otherwise; if not, wi[13] is shown. Example: release 08:00 at 11:00 gives 3
					// hours and hour 11, so wi[4].
					if (wi[17] != null && wi[17].length() >= 5
							&& StrUtil.formatHour(curtimer) - Integer.parseInt(wi[17].substring(0, 2).replace(":", "")) >= 2) {
						int curHour = StrUtil.formatHour(curtimer);
						if (curHour > 6 && curHour < 18) {
							curStrs[3] = wi[4];
						} else {
							curStrs[3] = wi[5];
						}
					} else
						curStrs[3] = wi[13];
				} catch (Exception e) {
					Logger.e("InitW() wt_release_time" + e.toString());
				}
				step = 43;
				// An empty high falls back to the text after "&" in the cached T value, or to "--"
				// when there is none; for example "123&25" gives "25".
				wi[4] = wi[4].length() > 0 ? wi[4] : maxtmp == null ? "--"
						: maxtmp.split("&") == null ? "--" : maxtmp.split("&").length < 2 ? "--" : maxtmp.split("&")[1]
								.trim();
				curStrs[4] = wi[4] + "/" + wi[5];
				curStrs[5] = wi[15];
				curStrs[6] = wi[16];
				curStrs[8] = wi[14];
				curStrs[9] = wi[21];// 湿度
				curStrs[11] = wi[20];
				int tmp = 0;
				step = 44;
				try {
					// The wind level from wi[23] is shown only when it parses to a positive
					// number; otherwise the slot is empty and tmp stays 0.
					tmp = Integer.valueOf(wi[23]);
				} catch (Exception e) {
					Logger.e("解析风力出错=" + e.toString());
				}
				step = 45;
				curStrs[7] = tmp > 0 ? tmp + "" : "";
				curStrs[12] = wi[22];
				// When a per-city file exists, its modification time replaces the record's date
				// and release time, so the age label measures time since that file was written.
				if (hz.dodo.FileUtil.isExists(DataMng.getFilePath(this) + wi[25]) != null) {
					fileUpdateTime = hz.dodo.FileUtil.fileLastModify(DataMng.getFilePath(this) + wi[25]);
					wi[0] = StrUtil.formatTime1(fileUpdateTime).replaceAll("-", "");
					wi[17] = StrUtil.formatTimer6(fileUpdateTime);
				}
				// Age label: over 2 hours shows the HH:MM time, over 1 hour the one-hour label,
				// over 10 minutes the ten-minute label, and anything less the just-now label.
				// Example: written 95 minutes ago gives differ 5,700,000 ms, which exceeds
				// 3,600,000, so the one-hour label.
				if (wi[0] != null && wi[0].length() == 8 && wi[17] != null && wi[17].length() == 5) {
					try {
						long differ = curtimer
								- StrUtil.formatTimer7(Integer.valueOf(wi[0].substring(0, 4)),
										Integer.valueOf(wi[0].substring(4, 6)), Integer.valueOf(wi[0].substring(6, 8)),
										Integer.valueOf(wi[17].substring(0, 2)), Integer.valueOf(wi[17].substring(3, 5)), 0);
						long timer = curtimer
								- hz.dodo.FileUtil.fileLastModify(SDCard.getSDCardRootPath(this) + "/weather/.weather/"
										+ ".weatherInfo/" + wi[25]);						
						Logger.i("20028512differ:::::" + differ + "            19974512timer:::::" + timer);
						if (differ > 7200000) {
							curStrs[10] = wi[17];
						} else if (differ > 3600000) {
							curStrs[10] = "1小时前";
						} else if (differ > 600000) {
							curStrs[10] = "10分钟前";
						} else {
							curStrs[10] = "刚刚";
						}
					} catch (Exception e) {
						Logger.e("计算更新时间:" + e.toString());
						curStrs[10] = wi[17];
					}
				} else {
					curStrs[10] = "";
				}
				step = 46;
				curList.add(curStrs);
				// wi[24] holds periods separated by "&", each with fields separated by "#". start
				// is 1, or 2 once 6 or more hours have passed since release. The loop runs while
				// i1 < start + 2, so it always takes two periods, 1 and 2 or 2 and 3. The range
				// joins fields 2 and 3 with "/" when both are present, and otherwise uses
				// whichever is non-empty.
				if (wi[24] != null && wi[24].length() > 0) {
					step = 47;
					String[] fines = wi[24].split("&");
					try {
						int start = 1;
						if (StrUtil.formatHour(curtimer) - Integer.parseInt(wi[17].substring(0, 2).replace(":", "")) >= 6)
							start = 2;
						for (int i1 = start; i1 < 4 - (2 - start); i1++) {
							String[] fine = fines[i1].split("#");
							String[] ht_fine = new String[DR.fine_count];
							ht_fine[0] = fine[4];// 时间
							if (fine[2].length() > 0 && fine[3].length() > 0) {
								ht_fine[1] = fine[2] + "/" + fine[3]; // 气温范围
							} else if (fine[2].length() > 0 && fine[3].length() == 0) {
								ht_fine[1] = fine[2]; // 气温范围
							} else if (fine[2].length() == 0 && fine[3].length() > 0) {
								ht_fine[1] = fine[3]; // 气温范围
							} else {
								ht_fine[1] = ""; // 气温范围
							}

							ht_fine[2] = fine[1];// 天气
							ht_fine[3] = fine[0];
							fineList.add(ht_fine);
						}
					} catch (Exception e) {

						Logger.e("InitW() wt_Forecast" + e.toString());
					}
				} else {
					step = 48;
					// Without period data, day and night rows come from wi[6]. The day row is
					// added only when field 4 is non-empty; the night row is always added.
					String[] fines = wi[6].split("&");
					if (fines[4] != null && fines[4].length() > 0) {
						String[] ht_fine_d = new String[DR.fine_count];
						ht_fine_d[0] = "白天";// 时间
						ht_fine_d[1] = fines[6];// 气温范围
						ht_fine_d[2] = fines[4];// 天气
						ht_fine_d[3] = fines[2];// 风向
						fineList.add(ht_fine_d);
					}
					String[] ht_fine_n = new String[DR.fine_count];
					ht_fine_n[0] = "夜晚";// 时间
					ht_fine_n[1] = fines[7];// 气温范围
					ht_fine_n[2] = fines[5];// 天气
					ht_fine_n[3] = fines[3];// 风向
					fineList.add(ht_fine_n);
				}

				step = 49;
				// 获取未来几天的天气信息
				wind = new StringBuffer();
				weekWind = new StringBuffer();
				StringBuffer dateTem = new StringBuffer(); // 未来几天气温
				StringBuffer dateWind = new StringBuffer(); // 未来几天风力

				List<Integer> list = new ArrayList<Integer>();
				List<Integer> listWind = new ArrayList<Integer>();// 风力列表
				List<Integer> windlist = new ArrayList<Integer>();
				List<String[]> otherDayWeather = new ArrayList<String[]>();
				List<Integer> otherDayWind = new ArrayList<Integer>();
				// The low is parsed outside any try, so a non-numeric low aborts initWt at step 49
				// after today's row is stored. A bad high is only skipped.
				list.add(Integer.parseInt(wi[5])); // 加入当天最低气温
				try {
					list.add(Integer.parseInt(wi[4])); // 加入当天最高气温
				} catch (Exception e) {
					e.printStackTrace();
				}
				listWind.add(tmp); // 加入当天风力
				String curDateTem = null, curDateWind = null;
				String curDate = null, nextDate = null; // 提供推荐信息的时间
				goodWeatherList = new ArrayList<String[]>();// 推荐好天气
				goodWeatherWeekList = new ArrayList<String[]>();// 推荐好天气
				// versionCode is the installed versionCode plus one, and lastVersionCode comes
				// from versionCode.txt, or 0 when it is absent. A positive difference forces the
				// good-weather rewrite. GetGoodWeatherDay stores the new value only after it has
				// written a recommendation.
				versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode + 1;
				// 判断是否软件升级
				if (hz.dodo.FileUtil.isExists(DataMng.getFilePath(this) + "versionCode.txt") == null) {
					lastVersionCode = 0;
					Logger.w("写当点版本号文件 ：" + versionCode);
				} else {
					lastVersionCode = Integer.parseInt(fu.read(DataMng.getFilePath(this) + "versionCode.txt").trim());
				}
				Logger.w("上个版本号 ：" + lastVersionCode);
				int i1;
				// wi[7] to wi[12] are six forecast days with fields separated by "&". Fields 8 and
				// 9 are wind direction codes, converted to Chinese text by WeatherParseUtil, and
				// fields 10 and 11 are the day and night levels. Differing day and night weather
				// (fields 4 and 5) is joined with the transition character.
				for (i1 = 7; i1 <= 12; i1++) {
					String[] nextDayStrs = wi[i1].split("&");
					String[] ht_next = new String[DR.future_count];
					ht_next[0] = nextDayStrs[0]; // 20090522
					ht_next[1] = nextDayStrs[1]; // 周五
					ht_next[2] = nextDayStrs[6]; // 高温
					ht_next[3] = nextDayStrs[7]; // 低温
					ht_next[4] = nextDayStrs[4].equals(nextDayStrs[5]) ? nextDayStrs[4] : nextDayStrs[4] + "转"
							+ nextDayStrs[5]; // 天气状况
					ht_next[5] = nextDayStrs[2]; // 风向
					ht_next[7] = "白天:" + WeatherParseUtil.parseWindDirection(nextDayStrs[8], Constants.Language.ZH_CN) + ","
							+ nextDayStrs[10] + "级";
					ht_next[8] = "夜间:" + WeatherParseUtil.parseWindDirection(nextDayStrs[9], Constants.Language.ZH_CN) + ","
							+ nextDayStrs[11] + "级";
					futureList.add(ht_next);
					// The age of .goodFutureDay is re-read for each day. Candidate work runs when
					// the file is older than DataMng.re_updata_durtion, was never found (age 0),
					// or the version changed.
					if (hz.dodo.FileUtil.isExists(DataMng.getFilePath(this) + ".goodFutureDay") != null) {
						goodWeatherTime = Math.abs(System.currentTimeMillis()
								- hz.dodo.FileUtil.fileLastModify(DataMng.getFilePath(this) + ".goodFutureDay"));
					}

					if (goodWeatherTime > DataMng.re_updata_durtion || goodWeatherTime == 0 || versionCode - lastVersionCode > 0) // 如果写提示气温时间大于更新时间就从写入的天气数据中查询
					{
						Logger.w("goodWeatherTime > DataMng.re_updata_durtion:::" + (goodWeatherTime > DataMng.re_updata_durtion));
						if (wi[4].equals("--") || wi[4].equals("") || wi[4] == null) {
							wi[4] = "--";
						}
						// Dates become yyyy.MM.dd, so "20240522" becomes "2024.05.22". nextDateL
						// ends as the last day processed, and nextDate is the weekday in its short
						// form.
						curDate = curStrs[0].substring(0, 4) + "." + curStrs[0].substring(4, 6) + "."
								+ curStrs[0].substring(6, 8);
						nextDateL = ht_next[0].substring(0, 4) + "." + ht_next[0].substring(4, 6) + "."
								+ ht_next[0].substring(6, 8);
						nextDate = ht_next[1].replace("星期", "周");
						// 不为星期六、星期日的天气数据
						if (!ht_next[1].equals("星期六") && !ht_next[1].equals("星期日")) {
							curDateTem = curDate + "_" + wi[5] + "_" + wi[4]; // 获取当前温度数据
							curDateWind = curDate + "_" + curStrs[7]; // 获取当前风力状况
							dateTem.append(nextDate + "_" + ht_next[3] + "_" + ht_next[2] + "@@");
							dateWind.append(nextDate + "_" + nextDayStrs[10] + "@@");
						} else { // 星期六、星期日天气数据
							if (curStrs[1].equals("星期六") || curStrs[1].equals("星期日")) { // 判断当前天气是否为星期六，星期日
								curDateTem = curDate + "_" + wi[5] + "_" + wi[4] + "_0"; // 获取当前温度数据
								curDateWind = curDate + "_" + curStrs[7] + "_0"; // 获取当前风力状况
							} else {
								curDateTem = curDate + "_" + wi[5] + "_" + wi[4]; // 获取当前温度数据
								curDateWind = curDate + "_" + curStrs[7]; // 获取当前风力状况
							}
							dateTem.append(nextDate + "_" + ht_next[3] + "_" + ht_next[2] + "_" + "0" + "@@");
							dateWind.append(nextDate + "_" + nextDayStrs[10] + "_" + "0" + "@@");
						}

						list.add(Integer.parseInt(ht_next[2]));
						listWind.add(Integer.parseInt(nextDayStrs[10]));
						// curtp is today's high: wi[4] when known, else the cached T value, else
						// the forecast day's own high when there is no cache. A cache whose text
						// after "&" is empty leaves curtp at 0.
						int curtp = 0;
						if (maxtmp != null) {
							if (maxtmp.split("&")[1].trim().length() > 0) {
								if (wi[4].equals("--"))
									curtp = Integer.parseInt(maxtmp.split("&")[1].trim());
								else
									curtp = Integer.parseInt(wi[4]);
							}
						} else
							curtp = Integer.parseInt(nextDayStrs[6]); // 当前温度				
						int nexttp = Integer.parseInt(nextDayStrs[6]); // 下一天的气温
						int nextwind = Integer.parseInt(nextDayStrs[10]); // 下一天的风力		
						String nextweather = ht_next[4]; // 下一天的天气状况
						String week = ht_next[1];
						GoodWeather(curtp, nexttp, nextwind, nextweather, week, wind, ht_next); // 根据数据筛选好天气

					}
				}
				// indexWeather returns positions, which are used to read the largest and smallest
				// temperatures and the largest wind level from the lists.
				List<Integer> listMax = indexWeather.getMax(list);
				List<Integer> listMin = indexWeather.getMin(list);
				List<Integer> listMaxWind = indexWeather.getMax(listWind);
				int intMax = list.get(listMax.get(0));
				int intMin = list.get(listMin.get(0));
				int maxWind = listWind.get(listMaxWind.get(0));

				if (goodWeatherTime > DataMng.re_updata_durtion || goodWeatherTime == 0 || versionCode - lastVersionCode > 0)
				{
					GetGoodWeatherDay(dateTem, dateWind, goodWeatherWeekList, curDate, nextDateL, curDateTem, curDateWind,
							intMax, intMin, maxWind, curDate, nextDateL);
				}
				// Warnings in wi[19] are separated by "&", each with three parts joined by "_".
				// The middle part is split at its first "、" into two fields. Entries without
				// exactly three parts are skipped. A middle part with no "、" makes substring
				// throw, which ends parsing at step 4x.
				if (wi[19] != null && wi[19].length() > 0) {
					String[] warns = wi[19].split("&");
					for (i1 = 0; i1 < warns.length; i1++) {
						String[] warn = warns[i1].split("_");
						if (warn != null && warn.length == 3) {
							String[] ht_warn = new String[4];
							ht_warn[0] = warn[0];
							ht_warn[1] = warn[1].substring(0, warn[1].indexOf("、"));
							ht_warn[2] = warn[1].substring(warn[1].indexOf("、") + 1);
							ht_warn[3] = warn[2];
							warnList.add(ht_warn);
						}
					}
				}
			} else {
				step = 3;
				int i1;
				// Stale path: finds the first forecast day whose midnight is less than 24 hours
				// before now. At 10:00 on the 22nd, day 21 is 34 hours back and is skipped, and
				// day 22 is 10 hours back, so the loop stops. If no day qualifies, i1 ends at 13
				// and nothing is added below.
				for (i1 = 7; i1 <= 12; i1++) {
					try {
						String str_tmp = wi[i1].substring(0, wi[i1].indexOf("&"));
						if (str_tmp != null && str_tmp.length() == 8) {
							long future = StrUtil.formatTimer7(Integer.valueOf(str_tmp.substring(0, 4)),
									Integer.valueOf(str_tmp.substring(4, 6)), Integer.valueOf(str_tmp.substring(6, 8)),
									0, 0, 0);
							if (curtimer - future < 86400000)
								break;
						}
					} catch (Exception e) {
						Logger.e("initWt()formatTimer7()=" + e.toString());
					}
				}
				// The data day is taken from the per-city file's modification time when the file
				// exists, and from the record's date otherwise.
				if (hz.dodo.FileUtil.isExists(DataMng.getFilePath(this) + wi[25]) != null) {
					fileUpdateTime = hz.dodo.FileUtil.fileLastModify(DataMng.getFilePath(this) + wi[25]);
					dayOfdata = StrUtil.formatDay(fileUpdateTime);
				} else {
					dayOfdata = DataMng.getDayOfYear(wi[0]);
				}

				for (int i = i1; i <= 12; i++) {
					String[] nextDayStrs = wi[i].split("&");
					if (i1 == i) {
						String[] curStrs = new String[DR.cur_count];
						curStrs[0] = nextDayStrs[0];
						curStrs[1] = nextDayStrs[1];
						curStrs[2] = wi[2] + "." + wi[3];
						curStrs[12] = wi[22];// 紫外线

						int curHour = StrUtil.formatHour(curtimer);
						// From hour 1 to 17 the day's high, day weather and day wind direction are
						// shown; at hour 0 and from 18 onward, the low and night values are shown.
						// The wind level always comes from field 10.
						if (curHour > 0 && curHour < 18) {
							curStrs[3] = nextDayStrs[6];
							curStrs[5] = nextDayStrs[4];
							curStrs[6] = nextDayStrs[2];
							int tmp = 0;
							try {
								tmp = Integer.valueOf(nextDayStrs[10]);
							} catch (Exception e) {
								Logger.e("解析风力出错=" + e.toString());
							}
							curStrs[7] = tmp > 0 ? tmp + "" : "";
						} else {
							curStrs[3] = nextDayStrs[7];
							curStrs[5] = nextDayStrs[5];
							curStrs[6] = nextDayStrs[3];
							int tmp = 0;
							try {
								tmp = Integer.valueOf(nextDayStrs[10]);
							} catch (Exception e) {
								Logger.e("解析风力出错=" + e.toString());
							}
							curStrs[7] = tmp > 0 ? tmp + "" : "";
						}
						curStrs[4] = nextDayStrs[6] + "/" + nextDayStrs[7];

						// A gap of 1 or 2 days gives the yesterday or day-before label. A gap of 0
						// or less computes the same age label as the fresh path. Larger gaps show
						// the file's date.
						switch (today - dayOfdata) {
						case 1:
							curStrs[10] = "昨天";
							break;
						case 2:
							curStrs[10] = "前天";
							break;
						default:
							if (today - dayOfdata < 1) {
								if (fileUpdateTime != 0) {
									wi[0] = StrUtil.formatTime1(fileUpdateTime).replaceAll("-", "");
									wi[17] = StrUtil.formatTimer6(fileUpdateTime);
									curStrs[10] = wi[17];
								} else if (wi[0].length() == 8) {
									curStrs[10] = wi[0].substring(4, 6) + "/" + wi[0].substring(6, 8);
								}
								if (wi[0] != null && wi[0].length() == 8 && wi[17] != null && wi[17].length() == 5) {
									try {
										long differ = curtimer
												- StrUtil.formatTimer7(Integer.valueOf(wi[0].substring(0, 4)),
														Integer.valueOf(wi[0].substring(4, 6)),
														Integer.valueOf(wi[0].substring(6, 8)),
														Integer.valueOf(wi[17].substring(0, 2)),
														Integer.valueOf(wi[17].substring(3, 5)), 0);
										long timer = curtimer
												- hz.dodo.FileUtil.fileLastModify(DataMng.getFilePath(this)
														+ wi[25]);
										Logger.i("differ:::::" + differ + "            timer:::::" + timer);										
										if (differ > 7200000) {
											curStrs[10] = wi[17];
										} else if (differ > 3600000) {
											curStrs[10] = "1小时前";
										} else if (differ > 600000) {
											curStrs[10] = "10分钟前";
										} else {
											curStrs[10] = "刚刚";
										}
									} catch (Exception e) {
										Logger.e("计算更新时间:" + e.toString());
									}
								} else {
									curStrs[10] = "";
								}
							} else {
								curStrs[10] = StrUtil.formatTime1(fileUpdateTime);
							}
							break;
						}
						// A new list replaces "cur", and the local curList is reassigned so the
						// tip step below reads this row.
						curList = new ArrayList<String[]>(1);
						curList.add(curStrs);
						ht_id.put("cur", curList);
					} else {
						String[] ht_next = new String[DR.future_count];
						ht_next[0] = nextDayStrs[0]; // 20090522
						ht_next[1] = nextDayStrs[1]; // 周五
						ht_next[2] = nextDayStrs[6]; // 高温
						ht_next[3] = nextDayStrs[7]; // 低温
						ht_next[4] = nextDayStrs[4].equals(nextDayStrs[5]) ? nextDayStrs[4] : nextDayStrs[4] + "转"
								+ nextDayStrs[5]; // 天气状况
						ht_next[5] = nextDayStrs[2]; // 风向
						futureList.add(ht_next);
					}
				}
			}
			step = 5;
			if (curList != null && curList.size() > 0) {
				String[] wts = curList.get(0);
				Integer[] tips=new Integer[3];				
				ArrayList<Integer[]> lt_tips=new ArrayList<Integer[]>();
				lt_tips.add(tips);
				ht_Tips.put(wi[25], lt_tips);				
				if (wts != null && wts.length == DR.cur_count) {
					// The first DR list that contains the weather text wins, so the order of
					// checks matters. lt_rain3 and lt_snow both give 4, and lt_rain5 and lt_rain6
					// both give 8.
					if (DR.lt_rain0.contains(wts[6])) {
						tips[0] = 1;
					} else if (DR.lt_rain1.contains(wts[6])) {
						tips[0] = 2;
					} else if (DR.lt_rain2.contains(wts[6])) {
						tips[0] = 3;
					} else if (DR.lt_rain3.contains(wts[6])) {
						tips[0] = 4;
					} else if (DR.lt_rain4.contains(wts[6])) {
						tips[0] = 5;
					} else if (DR.lt_rain.contains(wts[6])) {
						tips[0] = 6;
					}else if(DR.lt_snow.contains(wts[6])) {
						tips[0] = 4;
					}else if(DR.lt_rain5.contains(wts[6])) {
						tips[0] = 8;
					}else if(DR.lt_rain6.contains(wts[6])) {
						tips[0] = 8;
					}else {
						tips[0] = 0;
					}
					// A wind level above 7 gives 7, and a non-number gives 0. A null or empty
					// value leaves the slot null.
					if(wts[7] != null && !wts[7].equals("")){
						try {
							int wind=Integer.valueOf(wts[7]);
							if(wind>7){
								tips[1] = 7;
							}else{
								tips[1] = 0;
							}
						} catch (Exception e) {
							Logger.e("initwt wind转换="+e.toString());
							tips[1] = 0;
						}
					}
					// A value above 150 gives 9; an empty or non-numeric value gives 0.
					if(wts[11]!=null){
						try {
							if(!wts[11].equals("")&&Integer.parseInt(wts[11])>150){
								tips[2] = 9;
							}else{
								tips[2] = 0;
							}
						} catch (Exception e) {
							Logger.e("initwt pm2.5转换="+e.toString());
							tips[2] = 0;
						}	
					}					
				}
			}
			
			step = 6;
			// Runs after the candidate work, so trend codes go into the same future rows that were
			// already saved into the good-weather files.
			if (curList != null && curList.size() > 0)
				initTmpTrend(wi[25], curList.get(0), futureList);
			if (vhome != null)
				vhome.postInvalidate();
		} catch (Exception e) {
			Logger.e("initWt()=" + step + " " + e.toString());
		}
	}

	private void GetGoodWeatherDay(StringBuffer dateTem, StringBuffer dateWind, List<String[]> goodWeatherWeekList,
			String curDate, String nextDate, String curDateTem, String curDateWind, int intMax, int intMin,
			int maxWind, String curDateTime, String nextDateTime) {
		try {
			// Drops the trailing "@@". If no day was processed, the buffer is empty, delete
			// throws, and the catch below leaves the files untouched.
			dateTem.delete(dateTem.length() - 2, dateTem.length());
			dateWind.delete(dateWind.length() - 2, dateWind.length());
			String warmWind = curDateTime + "_" + nextDateTime + "@_@" + "无推荐天气数据" + "@_@" + String.valueOf(intMin) + "_" + String.valueOf(intMax) + "@@" + curDateTem + "@@"
					+ dateTem + "@_@" + String.valueOf(maxWind) + "@@" + curDateWind + "@@" + dateWind + "@_@" + "衣服"
					+ "@@" + "5";
			fu.writePublic(this, ".goodFutureDay", warmWind); // 写无推荐天气信息
			StringBuffer goodWeatherDay = new StringBuffer();
			Integer[] intwind = null;
			String[] stringwind = null;
			String winds = null;
			String goodWeatherDays = null;
			List<Integer> windlist = null;
			if (goodWeatherWeekList != null && goodWeatherWeekList.size() > 0) { // 先挑选周六周日的天气
				WriteGoodWeather(goodWeatherDay, intwind, stringwind, winds, goodWeatherDays, goodWeatherWeekList, weekWind,
						windlist);
			} else { // 没有周六周日的话从普通数据中挑选
				WriteGoodWeather(goodWeatherDay, intwind, stringwind, winds, goodWeatherDays, goodWeatherList, wind, windlist);
			}

			if (hz.dodo.FileUtil.isExists(DataMng.getFilePath(this) + ".futureGoodWeather") != null) {
				String goodWeatherFile = fu.read(DataMng.getFilePath(this) + ".futureGoodWeather");
				// .futureGoodWeather is a candidate row joined with commas. Row slot 7 itself
				// contains a comma ("白天:dir,level级"), so split index 7 is "白天:dir" and index 8 is
				// "level级". windDec is the daytime direction, and index 8 cut at "级" is the
				// daytime level. Index 2 is the day's high.
				String windDec = goodWeatherFile.split(",")[7].split(":")[1];
				int curTmp = Integer.parseInt(goodWeatherFile.split(",")[2]);
				String cladIndex = "", comfortIndex = "";
				// The clothing bands are checked in sequence, so a later match overrides an
				// earlier one. A high of 0 matches both the 0..5 band and the -10..0 band, and
				// ends with the -10..0 text and comfort 4.
				if (curTmp >= 0 && curTmp <= 5) {
					cladIndex = "适合穿着：风衣  夹克";
					comfortIndex = "3";
				}
				if (curTmp >= 6 && curTmp <= 15) {
					cladIndex = "适合穿着：夹克  羊绒衫";
					comfortIndex = "4";
				}
				if (curTmp >= 16 && curTmp <= 25) {
					cladIndex = "适合穿着：卫衣  薄套装";
					comfortIndex = "5";
				}
				if (curTmp >= 26) {
					cladIndex = "适合穿着：短衣短裤  连衣裙";
					comfortIndex = "3";
				}
				if (curTmp >= -10 && curTmp <= 0) {
					cladIndex = "适合穿着：棉服  呢子大衣";
					comfortIndex = "4";
				}
				if (curTmp <= -11) {
					cladIndex = "适合穿着：羽绒服";
					comfortIndex = "2";
				}
				String goodWeather1 = curDate + "_" + nextDate + "@_@"
						+ goodWeatherFile.split(",")[5] + "@@" + goodWeatherFile.split(",")[0].subSequence(0, 4) + "."
						+ goodWeatherFile.split(",")[0].subSequence(4, 6) + "."
						+ goodWeatherFile.split(",")[0].subSequence(6, 8) + "@@" + goodWeatherFile.split(",")[1]
						+ "@@" + "天气:" + goodWeatherFile.split(",")[4] + "@@" + "风向:" + windDec + "@@"
						+ String.valueOf(intMin) + "_" + String.valueOf(intMax) + "_" + goodWeatherFile.split(",")[2] + "@@"
						+ goodWeatherFile.split(",")[8].split("级")[0] + "@_@" + String.valueOf(intMin) + "_"
						+ String.valueOf(intMax) + "@@" + curDateTem + "@@" + dateTem + "@_@" + String.valueOf(maxWind) + "@@"
						+ curDateWind + "@@" + dateWind + "@_@" + cladIndex + "@@" + comfortIndex;
				fu.writePublic(this, ".goodFutureDay", goodWeather1); // 提示天气数据写入到文件中
				Logger.w("写好天气文件");
				Logger.w("当前版本号 ：" + versionCode + "-----" + "上个版本号：" + lastVersionCode);
				fu.writePrivate(this, "versionCode.txt", versionCode + "");
			}
		} catch (Exception e) {
			Logger.i("GetGoodWeatherDay error:" + e.toString());
		}
	}

	/**
	 * wind is the comma list parallel to goodWeatherList. param 1 and 3 take the positions of the
	 * smallest values and param 2 those of the largest. Among those positions, the last row whose
	 * weather is exactly "晴" wins, or "多云" for param 3; if none matches, the last position wins.
	 * That row is written, joined by commas, to .futureGoodWeather. With no candidates, the
	 * recommendation section of .goodFutureDay becomes the placeholder and .futureGoodWeather is
	 * deleted.
	 */
	public void WriteGoodWeather(StringBuffer goodWeatherDay, Integer[] intwind, String[] stringwind, String winds,
			String goodWeatherDays, List<String[]> goodWeatherList, StringBuffer wind, List<Integer> windlist) {
		try {
			if (wind.length() > 0) { // 表示里面有好的天气类型
				winds = wind.substring(0, wind.length() - 1);
				stringwind = winds.split(",");
				intwind = new Integer[stringwind.length];
				try {
					for (int i = 0; i < stringwind.length; i++) {
						intwind[i] = Integer.parseInt(stringwind[i]);
					}
				} catch (Exception e) {
					Logger.e("WriteGoodWeather()" + e.toString());
				}

				switch (param) // 判断是什么类型的天气
				{
				case 1:
					windlist = indexWeather.getMin(intwind);
					break;
				case 2:
					windlist = indexWeather.getMax(intwind);
					break;
				case 3:
					windlist = indexWeather.getMin(intwind);
					break;
				}

				if (windlist.size() > 0) {
					String weather = null;
					int sunNum = 0; // 选中天气的序号
					for (int i = 0; i < windlist.size(); i++) {
						if (param == 3) {
							if (goodWeatherList.get(windlist.get(i))[4].equals("多云")) // 天气状况为多云则写入
							{
								weather = goodWeatherList.get(windlist.get(i))[4];
								sunNum = windlist.get(i);
							}
						} else {
							if (goodWeatherList.get(windlist.get(i))[4].equals("晴")) // 天气状况为晴朗
							{
								weather = goodWeatherList.get(windlist.get(i))[4];
								sunNum = windlist.get(i);
							}
						}
					}
					Integer num = null; // 写入的天气编号
					if (sunNum >= 0 && weather != null) {
						num = sunNum; // 选定最好天气类型
					} else {
						num = windlist.get(windlist.size() - 1);
					}
					String[] goodWeather = goodWeatherList.get(num);
					for (int y = 0; y < goodWeather.length; y++) {
						goodWeatherDay.append(goodWeather[y] + ",");
					}
					goodWeatherDays = goodWeatherDay.substring(0, goodWeatherDay.length() - 1);
					fu.writePublic(this, ".futureGoodWeather", goodWeatherDays);
				} else {
					String[] goodWeather = goodWeatherList.get(0);
					for (int y = 0; y < goodWeather.length; y++) {
						goodWeatherDay.append(goodWeather[y] + ",");
					}
					goodWeatherDays = goodWeatherDay.substring(0, goodWeatherDay.length() - 1);
					fu.writePublic(this, ".futureGoodWeather", goodWeatherDays);
				}
			} else {
				if (hz.dodo.FileUtil.isExists(DataMng.getFilePath(this) + ".goodFutureDay") != null) {
					String strs = fu.read(DataMng.getFilePath(this) + ".goodFutureDay");
					// replace swaps every occurrence of section 1's text in the record, not just
					// that section.
					String str = strs.replace(strs.split("@_@")[1], "无推荐天气数据"); // 将.goodFutureDay数据的提示天气变成无推荐天气数据
					fu.writePublic(this, ".goodFutureDay", str);
					if (hz.dodo.FileUtil.isExists(DataMng.getFilePath(this) + ".futureGoodWeather") != null) {
						hz.dodo.FileUtil.delete(new File(DataMng.getFilePath(this) + ".futureGoodWeather"));
					}
				}
			}
		} catch (NumberFormatException e) {
			Logger.e("写天气数据" + e.toString());
		}
	}

	/**
	 * A forecast day becomes a candidate when its high is within 5 degrees of curtp and its
	 * weather mentions "晴" or "多云". Wind limits depend on the band: level 4 or less in band 1 and
	 * band 3, level 2 or less in band 2. Only the band's preferred exact weather on a Saturday or
	 * Sunday goes to the weekend list. Example: curtp 18, high 21, level 3, "晴", Saturday puts the
	 * row in goodWeatherWeekList and appends "3," to weekWind.
	 */
	public void GoodWeather(int curtp, int nexttp, int nextwind, String nextweather, String week, StringBuffer wind,
			String[] ht_next) {
		try {

			if (curtp <= 20) {
				param = 1;
				if (curtp - 5 <= nexttp && nexttp <= (curtp + 5)) // 当前温度在下一天温度上下五度
				{
					if (nextwind <= 4) // 风力在四级内
					{
						if (nextweather.contains("晴") || nextweather.contains("多云")) // 天气状况为晴朗或多云
						{
							if (nextweather.equals("晴")) {
								if (week.contains("星期六") || week.contains("星期日")) {
									goodWeatherWeekList.add(ht_next);
									weekWind.append(nextwind + ",");
								} else {
									goodWeatherList.add(ht_next);
									wind.append(nextwind + ",");
								}
							} else if (nextweather.equals("多云")) {
								goodWeatherList.add(ht_next);
								wind.append(nextwind + ",");
							} else if (nextweather.contains("晴转多云") || nextweather.contains("多云转晴")) {
								goodWeatherList.add(ht_next);
								wind.append(nextwind + ",");
							}
						}
					}
				}
			}
			// Band 2 records the day's high, not the wind level, in the parallel buffer, so
			// WriteGoodWeather's largest-value pick favours the warmest candidate.
			if (curtp >= 20 && curtp <= 30) {
				param = 2;
				if (curtp - 5 <= nexttp && nexttp <= (curtp + 5)) // 当前温度在下一天温度上下五度
				{
					if (nextwind <= 2) // 风力在2级内
					{
						if (nextweather.contains("晴") || nextweather.contains("多云")) // 天气状况为晴朗或多云
						{
							if (nextweather.equals("晴")) {
								if (week.contains("星期六") || week.contains("星期日")) {
									goodWeatherWeekList.add(ht_next);
									weekWind.append(nexttp + ",");
								} else {
									goodWeatherList.add(ht_next);
									wind.append(nexttp + ",");
								}
							} else if (nextweather.equals("多云")) {
								goodWeatherList.add(ht_next);
								wind.append(nexttp + ",");
							} else if (nextweather.contains("晴转多云") || nextweather.contains("多云转晴")) {
								goodWeatherList.add(ht_next);
								wind.append(nexttp + ",");
							}
						}
					}
				}
			}
			if (curtp >= 31) {
				param = 3;
				if (curtp - 5 <= nexttp && nexttp <= (curtp + 5)) // 当前温度在下一天温度上下五度
				{
					if (nextwind <= 4) // 风力在4级内
					{
						if (nextweather.contains("晴") || nextweather.contains("多云")) // 天气状况为晴朗或多云
						{
							if (nextweather.equals("多云")) {
								if (week.contains("星期六") || week.contains("星期日")) {
									goodWeatherWeekList.add(ht_next);
									weekWind.append(nexttp + ",");
								} else {
									goodWeatherList.add(ht_next);
									wind.append(nexttp + ",");
								}
							} else if (nextweather.contains("晴转多云") || nextweather.contains("多云转晴")) {
								goodWeatherList.add(ht_next);
								wind.append(nexttp + ",");
							} else if (nextweather.equals("晴")) // 天晴
							{
								goodWeatherList.add(ht_next);
								wind.append(nexttp + ",");
							}
						}
					}
				}
			}
		} catch (Exception e) {
			Logger.e("GoodWeather()" + e.toString());
		}
	}

	/**
	 * 计算未来几天相对今天的温度趋势
	 */
	private void initTmpTrend(String cityId, String[] cur, List<String[]> lt) {
		if (cityId != null && cityId.length() == 9 && cur != null && cur.length == DR.cur_count && lt != null && lt.size() > 0) {
			try {
				int todayH = -999;
				// When the high is "--", today's high comes from the T cache, and only if the
				// cache was written on the same day. The low is still parsed from cur[4].
				if (cur[4] != null && cur[4].length() > 0 && !cur[4].startsWith("--")) {
					todayH = Integer.valueOf(cur[4].substring(0, cur[4].indexOf("/")));
				} else {
					String str = fu.read(DataMng.getFilePath(this) + cityId + "T");
					if (str != null) {
						String[] strs = str.trim().split("&");
						if (strs != null && strs.length == 2) {
							if (StrUtil.formatDay(System.currentTimeMillis()) == StrUtil.formatDay(Long
									.valueOf(strs[0]))) {
								todayH = Integer.valueOf(strs[1]);
							}
						}
					}
				}
				int todayL = Integer.valueOf(cur[4].substring(cur[4].indexOf("/") + 1));
				if (todayH != -999 && todayL != -999) {
					int xh = -999;
					int xl = 999;
					for (int i = 0; i < lt.size(); i++) {
						String[] strs = lt.get(i);
						if (strs != null && strs.length == DR.future_count) {
							try {
								int th = Integer.valueOf(strs[2]);
								if (xh < th) {
									xh = th;
								}
								int tl = Integer.valueOf(strs[3]);
								if (xl > tl) {
									xl = tl;
								}
							} catch (Exception e) {
								Logger.e("找最大值,最小值=" + e.toString());
							}
						}
					}
					Logger.i("xh:" + xh + ", xl:" + xl);
					for (int i = 0; i < lt.size(); i++) {
						String[] strs = lt.get(i);
						if (strs != null && strs.length == DR.future_count) {
							int th = Integer.valueOf(strs[2]);
							int tl = Integer.valueOf(strs[3]);
							// When a row holds both extremes, its code combines both directions as
							// in the arrow comments. When it holds one, only that side is
							// compared. An unchanged high together with an unchanged low matches
							// no branch and sets no code.
							if (xh == th || xl == tl) {
								if (Math.abs(th - todayH) >= 5 || Math.abs(tl - todayL) >= 5) {
									if (xh == th && xl == tl) {
										if (th > todayH && tl > todayL) {
											strs[6] = "0";//↑↑
										} else if (th < todayH && tl < todayL) {
											strs[6] = "1";//↓↓
										} else if (th > todayH && tl < todayL) {
											strs[6] = "2";//↑↓
										} else if (th < todayH && tl > todayL) {
											strs[6] = "3";//↓↑
										} else if (th > todayH && tl == todayL) {
											strs[6] = "4";//↑-
										} else if (th < todayH && tl == todayL) {
											strs[6] = "5";//↓-
										} else if (th == todayH && tl > todayL) {
											strs[6] = "6";//↑	
										} else if (th == todayH && tl < todayL) {
											strs[6] = "7";//↓
										}

									} else if (xh == th) {
										if (Math.abs(th - todayH) >= 5) {
											if (th > todayH) {
												strs[6] = "4";//↑-
											} else {
												strs[6] = "5";//↓-
											}
										}
									} else if (xl == tl) {
										if (Math.abs(tl - todayL) >= 5) {
											if (tl > todayL) {
												strs[6] = "6";//↑
											} else {
												strs[6] = "7";//↓
											}
										}
									}
								}
							}
							if(strs[6]==null||strs[6].length()<=0){
								if((th-tl)>=15){
									strs[6] = "8";//上下温差大于15度
								}
							}
						}
					}
				}
			} catch (Exception e) {
				Logger.e("initTmpTrend()=" + e.toString());
			}
		}
	}

	
	public boolean isApplicationBroughtToBackground(final Context context) {
		try {

			// Looks only at the top task. Any failure returns false, so toasts are still shown.
			tasks = am.getRunningTasks(1);
			if (tasks != null && !tasks.isEmpty()) {
				ComponentName topActivity = tasks.get(0).topActivity;
				if (!topActivity.getPackageName().equals(context.getPackageName())) {
					return true;
				}
			}
		} catch (Exception e) {
			Logger.e("WeatherAt isApplicationBroughtToBackground()  " + e.toString());
		}
		return false;
	}

	private UpVersion getUpVersion() {

		try {
			if (up == null) {
				up = new UpVersion(this, fw, fh);
			}
			return up;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void updateVersion(final boolean isAuto) {
		// The flag is set first so the up_info branch knows whether results are manual. A manual
		// check fails fast without a network or an SD card and stops the about view's animation.
		// An automatic check skips both tests and passes no callback. Status -1, 0 or 1 shows the
		// failure toast, and 2 shows the up-to-date toast.
		try {
			UpdateVersionifAuto = isAuto;

			if (!NetStatus.getNetStatus(this) && !isAuto) {
				showToast("检测失败");
				if (vhome.vabout != null) {
					vhome.vabout.stopAnimate();
				}
				return;
			}
			if (!SDCard.checkSdcard() && !isAuto) {
				showToast("检测失败");
				if (vhome.vabout != null) {
					vhome.vabout.stopAnimate();
				}
				return;
			}
			UpVersion uv = getUpVersion();
			if (isAuto) {
				uv.update(null);
			} else {
				uv.update(new UpVersion.Callback() {
					@Override
					public void upVersionStatus(int status) {
						Logger.i("status:" + status);
						if (vhome.vabout != null) {
							vhome.vabout.stopAnimate();
						}
						switch (status) {
						case -1:
						case 0:
						case 1:
							showToast("检测失败");
							break;
						case 2:
							showToast("当前已是最新版本");
							break;
						default:
							break;
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public WeatherAt() {
	}

	private void autoUpdate() {
		// Runs an automatic check at most once per day. .auto_update in private storage holds the
		// date of the last check as formatted by formatTime1, with newlines removed before
		// comparing. A missing, empty, different or unreadable value starts a check and writes
		// today's date.
		boolean ifUpdate = false;
		try {
			if (fu == null) {
				fu = new hz.dodo.FileUtil();
			}
			// 文件不存在或者存在但是时间非当天时，检测更新。
			if (hz.dodo.FileUtil.isExists(getFilesDir().getPath() + "/" + ".auto_update") != null) {
				String strTime = fu.readPrivate(this, ".auto_update");
				if (strTime != null && !strTime.equals("")) {
					if (!StrUtil.formatTime1(System.currentTimeMillis()).equals(strTime.replace("\n", ""))) {
						ifUpdate = true;
					}
				} else {
					ifUpdate = true;
				}
			} else {
				ifUpdate = true;
			}
		} catch (Exception e) {
			ifUpdate = true;
			Logger.e("AppsManager autoUpdate()" + e);
		}
		if (ifUpdate) {
			updateVersion(true);
			if (fu == null) {
				fu = new hz.dodo.FileUtil();
			}
			fu.writePrivate(this, ".auto_update", StrUtil.formatTime1(System.currentTimeMillis()));
		}
	}

	/**
	 * Starts a transition from v1 to v2 only when both halves of the previous slide have ended and
	 * v2 is not already the last view; otherwise the request is dropped. It records direction and
	 * views on vhome and sets both busy flags, which the endAnim callbacks clear. It then posts
	 * the slide, pulling v1 for left-to-right or pushing v2 for right-to-left.
	 */
	public void chgtoView(int LR, int v1, int v2) {
		if (!vhome.bAnim1 && !vhome.bAnim2) {
			if (vhome.lastView != v2) {
				vhome.LR = LR;
				vhome.curView = v1;
				vhome.lastView = v2;
				vhome.bAnim2 = vhome.bAnim1 = true;
				Message msg = new Message();
				msg.what = LR;
				msg.arg1 = v1;
				msg.arg2 = v2;
				handler.sendMessage(msg);
				if (LR == DR.v_L_to_R) {
					vhome.pull(v1);
				} else if (LR == DR.v_R_to_L) {
					vhome.push(v2);
				}

			}
		}

	}

}
