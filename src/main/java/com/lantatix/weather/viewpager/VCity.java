/*
 * Draws one city's weather page inside the city pager and handles its taps. onDraw looks up the
 * page's city id s_dTemp in the activity's shared at.ht_wt, loading it from disk or starting a
 * fetch when absent. It then hands the "cur", "fine", "warn" and "future" sections to drawDetail
 * and the first tips entry to drawTips; with no data it draws either the network-consent dialog or
 * a plain prompt. onTouchEvent serves that dialog's two buttons or, when data exists, the refresh
 * and warning icons. Two TimerTasks on the shared at.timer repaint the page, and every draw step
 * sets its own color and size on the shared PaintUtil.paint.
 */
package com.lantatix.weather.viewpager;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.MotionEvent;
import android.view.View;

import com.lantatix.weather.DR;
import com.lantatix.weather.DataMng;
import com.lantatix.weather.LaunchServiceWeather;
import com.lantatix.weather.WeatherAt;
import com.lantatix.weather.view.VHistory;
import com.lantatix.weather.view.VWarning;

import hz.dodo.FileUtil;
import hz.dodo.HZDodo;
import hz.dodo.ImgMng;
import hz.dodo.Logger;
import hz.dodo.PaintUtil;
import hz.dodo.controls.DDialog;
import hz.dodo.media.DSound;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Suppressed because the class has no (Context, AttributeSet) constructor, so pages are built in
 * code and cannot be inflated from layout XML.
 */
@SuppressLint("ViewConstructor")
public class VCity extends View {
	static final int wt_day_h_l = 15;
	static final int wt_future_h_l = 5;

	public final String wt_bg_blue_img = "00,";
	public final String wt_bg_cloudy_img = "01,";
	public final String wt_bg_fog_img = "18,";
	public final String wt_bg_haze_img = "20,29,30,31,53,";
	public final String wt_bg_lightning_img = "04,05,";
	public final String wt_bg_overcast_img = "02,";
	public final String wt_bg_sleet_img = "03,07,08,09,10,11,12,19,21,22,23,24,25,,06,13,14,15,16,17,26,27,28,";

	long fileUpdateTime = 0L;
	int nodata = 1;
	public boolean ifaddLoopImg = false;
	int itSpeakloop = 0;
	int ttsState;
	String maxtmp;
	int lt_drawSize;
	/**
	 * Left edge of the warning icon as last drawn by drawDetail; onTouchEvent reads it from the
	 * pager's current page, not necessarily this one, to centre the warning tap area.
	 */
	public int touchX;
	private String strTemp;
	private VCity curCity;
	private TimerTask tSpeak;
	private int line1_y, line2_y;

	WeatherAt at;

	ImgMng im;
	/**
	 * View size in pixels. Layout positions are scaled from a 1080 x 1845 reference with integer
	 * math, e.g. with fw = 720, fw * 50 / 1080 = 36000 / 1080 = 33.
	 */
	int fw, fh;
	/**
	 * Index into at.vrl.ltAllCity that picks this page's city; only page 0 reacts to a tap on the
	 * refresh icon.
	 */
	private int curPage;
	/**
	 * Shared paint object: color, size, align and bold state carry over between draws, so each
	 * block sets what it needs before drawing.
	 */
	Paint paint;
	/**
	 * bm is a scratch bitmap overwritten by many draw steps; the forecast rows and the warning hit
	 * test read its height, so they see whatever bitmap was assigned last.
	 */
	Bitmap bm, num_10, num_1;
	private Bitmap pic_c, bm_week, bm_windd;

	/**
	 * 天气预警循环索引
	 */
	protected int loop_indexWarn;

	int fontS_BIG, fontS_MIDDLE, fontS_LITTLE, fontS_LITTLE1, fontHH_BIG;

	/**
	 * Keyed by city id, then by section name; the drawing code reads the same-shaped at.ht_wt with
	 * sections "cur", "fine", "warn" and "future".
	 */
	public Hashtable<String, Hashtable<String, List<String[]>>> ht_wt;// 天气数据哈希表
	Hashtable<String, ArrayList<Integer[]>> ht_Tips;// 风雨雪接口哈希表

	/**
	 * lt_draw receives the "cur" rows on each draw and touch. lt_warn is captured once, when
	 * warnings first appear, and is what the warning popup shows.
	 */
	List<String[]> lt_draw, lt_warn;// 循环取出的天气数据存放
	/**
	 * Filled from at.ht_Tips on each draw; only its first Integer[] is drawn.
	 */
	private ArrayList<Integer[]> lt_Tips;// 风雨雪接口数据
	/**
	 * 是否有天气数据
	 */
	public boolean ifnodata = false;
	boolean ifnodataT = true;

	private FileUtil fu;
	/**
	 * numPic maps digits 0 to 9 to digit bitmaps; werPic and WXTSPic are filled in initNumPic with
	 * the warning frames and tip icons.
	 */
	HashMap<Integer, Bitmap> numPic;
	private HashMap<Integer, Bitmap> werPic;
	private HashMap<Integer, Bitmap> WXTSPic;

	Bitmap bm_speak, req_wea, b_air_quality, goodWeather;
	private Bitmap b_wind_quality;
	private RectF rectf;
	/**
	 * Scratch loop counter and baseline shared by drawRequestNet and drawTips; both reset them
	 * before use.
	 */
	private int intTemp, intTemp1;
	/**
	 * Height of one forecast row, 288 * fh / 1845; row i is drawn itemH * i below the first.
	 */
	private int itemH;

	/**
	 * Pressed dialog button: 0 none, 1 left half, 2 right half. Set by touch, read by
	 * drawRequestNet to highlight that half.
	 */
	private int btn_press;
	/**
	 * Repeating task that rotates the refresh icon; held so stopAnimate can cancel it.
	 */
	private TimerTask task;

	/**
	 * Page the pager currently shows, fetched on each tap so its touchX is used for the warning
	 * hit test.
	 */
	private VCity vCurCity;
	private int clr_bm_bg;

	protected final int SNAP_VELOCITY1 = 400;

	/**
	 * 是否显示天气循环预警图
	 */
	private boolean warn;
	/**
	 * vwarn 点击天气预警弹出层
	 */
	VWarning vwarn;

	/**
	 * Sets only the activity and image manager; every size, map, bitmap and position the drawing
	 * and touch code use is set by the four-argument constructor.
	 */
	public VCity(WeatherAt at) {
		super(at);
		this.at = at;
		im = ImgMng.getInstance(at);
	}

	/**
	 * Computes all fonts, dialog sizes and layout positions once from fw and fh, so a page must be
	 * rebuilt if the view size changes.
	 */
	public VCity(WeatherAt at, int fw, int fh, int curPage) {
		super(at);
		// Views skip onDraw by default when willNotDraw is set; clearing it makes sure onDraw
		// runs.
		this.setWillNotDraw(false);
		this.setDrawingCacheEnabled(true);
		this.at = at;
		this.fw = fw;
		this.fh = fh;
		this.curPage = curPage;
		paint = PaintUtil.paint;
		im = ImgMng.getInstance(at);
		// Font sizes are density-scaled, e.g. at density 3.0 the big font is 135 px and the middle
		// one 75 px.
		fontS_BIG = (int) (45 * PaintUtil.density);
		fontS_MIDDLE = (int) (25 * PaintUtil.density);
		fontS_LITTLE = (int) (18 * PaintUtil.density);
		fontS_LITTLE1 = (int) (10 * PaintUtil.density);
		paint.setTextSize(fontS_BIG);
		// Half of the big font size minus its descent; added to week_y and yHighLowTemp as a
		// vertical text offset.
		fontHH_BIG = (int) ((fontS_BIG - paint.getFontMetrics().bottom) / 2);
		ht_wt = new Hashtable<String, Hashtable<String, List<String[]>>>();
		ht_Tips = new Hashtable<String, ArrayList<Integer[]>>();
		fu = new FileUtil();
		rectf = new RectF();
		initNumPic();
		// When curPage is beyond the city list, s_dTemp stays null and onDraw looks up a null id.
		if (at.vrl.ltAllCity.size() > curPage) {
			s_dTemp = at.vrl.ltAllCity.get(curPage)[0];
		}
		// 请求网络dialog
		dialog_th = fh / 16;
		dialogbth = 140 * fh / 1845;// 底部确定取消
		dialogtth = dialogbth;
		dialogw = 914 * fw / 1080;
		// Middle body height is the full dialog height less the top bar and the bottom button bar,
		// e.g. fh = 1845 gives 560 - 2 * 140 = 280.
		dialogmdh = 560 * fh / 1845 - 2 * dialogtth;

		// These bitmaps must load before the x positions below, which are computed from the air
		// and wind icon widths.
		bm_speak = im.getBmId(2130837569);
		req_wea = im.getBmId(2130837663);
		b_air_quality = im.getBmId(2130837527);
		b_wind_quality = im.getBmId(2130837529);
		b_hum_quality = im.getBmId(2130837528);
		goodWeather = im.getBmId(2130837574);

		line1_y = 116 * fh / 128;
		line2_y = 1000 * fh / 1845;
		reflash_y = 170 * fh / 1845;
		curWea = 260 * fh / 1845;
		yCurrentTemp = 450 * fh / 1845;
		curTemp_y = 320 * fh / 1845;
		curTemp_c = 500 * fh / 1845;
		week_y = 670 * fh / 1845 + fontHH_BIG;
		yHighLowTemp = 600 * fh / 1845 + fontHH_BIG;
		// Horizontal positions are offset from the screen centre by multiples of the icon width,
		// so they move with the icon size.
		xAirBm = fw / 2 + b_air_quality.getWidth() * 2 - fw / 38;
		xAirText = fw / 2 + 10 * fw / 1080 + b_air_quality.getWidth() * 3;
		xWind = 50 * fw / 1080;
		xWind1 = fw / 2 + 25 * fw / 1080 + b_wind_quality.getWidth() * 3 - fw
				/ 48;
		xWind2 = fw / 2 + 95 * fw / 1080 + b_wind_quality.getWidth() * 5;
		xWindPic1 = fw / 2 + 15 * fw / 1080 + b_wind_quality.getWidth() * 2
				- fw / 48;
		xWindPic2 = fw / 2 + 85 * fw / 1080 + b_wind_quality.getWidth() * 4;
		xHumidityPic = fw / 2 + 35 * fw / 1080 + b_air_quality.getWidth() * 4;
		xHumidity = fw / 2 + 40 * fw / 1080 + b_air_quality.getWidth() * 5;

		// These four use the activity's at.fw and at.fh rather than this view's fw and fh.
		yDate = at.fh * 38 / 123;
		yDetails = 700 * fh / 1845;
		yWarn = at.fh * 27 / 123;
		xWarn = at.fw * 66 / 72;
	}

	/**
	 * City id for this page, the key into at.ht_wt and at.ht_Tips.
	 */
	String s_dTemp;

	/**
	 * 实时天气提醒 view位置
	 */
	float yWarn, xWarn;
	/**
	 * 日期 view位置
	 */
	float yDate;
	/**
	 * 风 view位置
	 */
	float yWindHumidity;
	/**
	 * 空气详情 view位置
	 */
	float yDetails;
	/**
	 * bm_qAir view位置
	 */
	float yAirBm;
	/**
	 * 空气详情文字 view位置
	 */
	float yAirText;
	/**
	 * 天气内容 view位置
	 */
	float yHighLowTemp, yCurrentTemp;

	/**
	 * 风雨雪气象标识 view位置
	 */
	float WeekendInfoH;
	/**
	 * 星期几图标 view位置
	 */
	float WeekendInfoW;

	float futureWidth, futureInfoWidth;

	/**
	 * Chooses one of three screens: weather detail when a "cur" row exists, the consent dialog
	 * when at.vrl.dialog_request_net is 1 and tips text exists, otherwise a solid background with
	 * a prompt.
	 */
	@Override
	protected void onDraw(Canvas c1) {
		c1.setDrawFilter(PaintUtil.pfd);
		if (at.ht_wt.get(s_dTemp) == null) {
			String[] strs = DataMng.readWeatherInfoByCityId(at, s_dTemp);
			// A stored record whose field 25 holds a different city id is not loaded; a fresh
			// fetch for this id is started instead.
			if (strs == null || strs[25].equals(s_dTemp)) {
				at.initWt(strs, at.ht_wt);
			} else {
				at.dm.weatherAsync(at, s_dTemp);
				Logger.d("数据与对应城市ID不符，重新请求当前城市数据");
			}
		}
		// The assignment inside the condition leaves lt_draw holding the "cur" rows, so touch
		// handling and the checks below see the same list.
		if (at.ht_wt.get(s_dTemp) != null
				&& (lt_draw = at.ht_wt.get(s_dTemp).get("cur")) != null
				&& lt_draw.size() > 0 && lt_draw.get(0) != null) {
			ifnodata = true;
			ifnodataT = true;
			at.vrl.ifnodata = true;
			if ((lt_draw = at.ht_wt.get(s_dTemp).get("cur")) != null
					&& lt_draw.size() > 0 && lt_draw.get(0) != null) {
				// iswarn makes this one-shot: warnings are copied to lt_warn and the frame cycle
				// starts from frame 1 only on the first draw that finds a non-empty "warn" list.
				if (at.ht_wt.get(s_dTemp).get("warn") != null
						&& at.ht_wt.get(s_dTemp).get("warn").size() > 0
						&& iswarn) {
					iswarn = false;
					lt_warn = at.ht_wt.get(s_dTemp).get("warn");
					// 开启预警图片循环loop_indexWarn
					loop_indexWarn = 1;
					startImgWarn();
				}
				// The warn flag passed on is true whenever the city has any warning row,
				// independent of iswarn; dx is 0, so no horizontal shift.
				drawDetail(c1, lt_draw.get(0), at.ht_wt.get(s_dTemp).get(
						"fine"), (at.ht_wt.get(s_dTemp).get("warn") != null && at.ht_wt
						.get(s_dTemp).get("warn").size() > 0 ? true : false), at.ht_wt
						.get(s_dTemp).get("future"), 0);

			}
			// Only the first tips array is drawn, and only while a "cur" row exists.
			if ((lt_Tips = at.ht_Tips.get(s_dTemp)) != null
					&& lt_draw.size() > 0) {
				drawTips(c1, lt_Tips.get(0));
			}
		} else if (at.vrl.dialog_request_net == 1
				&& at.vrl.tips_net != null) {
			drawRequestNet(c1);
		} else {
			ifnodata = false;
			at.vrl.ifnodata = false;
			// Prompt screen: it marks both this page and at.vrl as having no data, which makes
			// later taps return false.
			clr_bm_bg = 0xFF1F8AB8;
			rectf.set(0, 0, fw, fh);
			c1.drawColor(clr_bm_bg);
			paint.setColor(Color.WHITE);
			paint.setTextSize((int) (20 * PaintUtil.density));
			// Centres the prompt by subtracting half its measured width, e.g. fw = 1080 and a 400
			// px text give x = 540 - 200 = 340.
			c1.drawText("请联网获取最新天气数据",
					fw / 2
							- paint.measureText("请联网获取最新天气数据")
							* 0.5f, fh / 2, paint);
		}
	}

	/**
	 * 无网络onDraw请求
	 */
	private void drawRequestNet(Canvas c1) {
		// Draws the consent dialog: a translucent black overlay (alpha 0xE1), a white rounded
		// card, the tips lines, two buttons with the pressed half highlighted, then the header bar
		// and title on top.
		paint.setColor(Color.argb(0xE1, 0, 0, 0));
		c1.drawRect(0, 0, fw, fh, paint);
		paint.setColor(Color.WHITE);
		// Card spans from the top bar (fh/2 - dialogmdh/2 - dialogtth) to the bottom of the button
		// bar (fh/2 + dialogmdh/2 + dialogbth).
		rectf.set(fw / 2 - dialogw / 2, fh / 2 - dialogmdh / 2 - dialogtth,
				fw / 2 + dialogw / 2, fh / 2 + dialogmdh / 2 + dialogbth);
		c1.drawRoundRect(rectf, at.vrl.r_16, at.vrl.r_16, paint);
		paint.setColor(0xFFC8C8C8);
		c1.drawLine(fw / 2 - dialogw / 2, fh / 2 - dialogmdh / 2, fw / 2
				+ dialogw / 2, fh / 2 - dialogmdh / 2, paint);
		paint.setTextSize(PaintUtil.fontS_4);
		paint.setColor(0xFF768082);
		intTemp = 0;
		// First tips baseline sits two small-font heights below the card top plus dialog_th; each
		// further line is fontS_3 lower.
		intTemp1 = (int) (rectf.top + dialog_th + PaintUtil.fontS_3 * 2);
		while (intTemp < at.vrl.tips_net.length) {
			c1.drawText("" + at.vrl.tips_net[intTemp], (int) (fw * 0.1f
					+ PaintUtil.fontS_3), intTemp1, paint);
			intTemp1 += PaintUtil.fontS_3;
			intTemp++;
		}
		if (btn_press == 1) {
			// Radii are given as corner pairs top-left, top-right, bottom-right, bottom-left, so
			// this shape rounds only the bottom-left corner and fits the card's left button;
			// rightDrawable rounds only bottom-right.
			if (leftDrawable == null) {
				leftDrawable = new ShapeDrawable(new RoundRectShape(
						new float[] { 0, 0, 0, 0, 0, 0, at.vrl.r_16,
								at.vrl.r_16 }, null, null));
			}
			leftDrawable.setBounds(fw / 2 - dialogw / 2, fh / 2 + dialogmdh
					/ 2, fw / 2, fh / 2 + dialogmdh / 2 + dialogbth);
			leftDrawable.getPaint().setColor(0xFF81CFED);
			leftDrawable.draw(c1);
		} else if (btn_press == 2) {
			if (rightDrawable == null) {
				rightDrawable = new ShapeDrawable(new RoundRectShape(
						new float[] { 0, 0, 0, 0, at.vrl.r_16, at.vrl.r_16, 0,
								0 }, null, null));
			}
			rightDrawable.setBounds(fw / 2, fh / 2 + dialogmdh / 2, fw / 2
					+ dialogw / 2, fh / 2 + dialogmdh / 2 + dialogbth);
			rightDrawable.getPaint().setColor(0xFF81CFED);
			rightDrawable.draw(c1);
		}
		paint.setColor(0xFFC8C8C8);
		c1.drawLine(fw / 2 - dialogw / 2, fh / 2 + dialogmdh / 2, fw / 2
				+ dialogw / 2, fh / 2 + dialogmdh / 2, paint);
		c1.drawLine(fw / 2, fh / 2 + dialogmdh / 2, fw / 2, fh / 2
				+ dialogmdh / 2 + dialogbth, paint);

		paint.setTextSize(PaintUtil.fontS_4);
		if (btn_press == 1) {
			paint.setColor(Color.WHITE);
		} else {
			paint.setColor(0xFFC2C6C6);
		}
		// Each label is centred on its half at fw/2 ± dialogw/4, less half the width of a
		// two-character string.
		c1.drawText(
				"退出",
				fw / 2 - dialogw / 4 - paint.measureText("确定") / 2,
				fh / 2 + dialogmdh / 2 + dialogbth / 2
						+ PaintUtil.fontHH_4, paint);
		if (btn_press == 2) {
			paint.setColor(Color.WHITE);
		} else {
			paint.setColor(0xFF47B0ED);
		}
		c1.drawText(
				"同意",
				fw / 2 + dialogw / 4 - paint.measureText("确定") / 2,
				fh / 2 + dialogmdh / 2 + dialogbth / 2
						+ PaintUtil.fontHH_4, paint);

		paint.setFakeBoldText(false);
		// Header drawable covers the top bar of the card, from the card top down to the body's top
		// edge.
		at.vrl.btmDrawable1.setBounds(fw / 2 - dialogw / 2, fh / 2 - dialogmdh
				/ 2 - dialogtth, fw / 2 + dialogw / 2,
				fh / 2 - dialogmdh / 2);
		at.vrl.btmDrawable1.draw(c1);
		paint.setColor(Color.WHITE);
		paint.setTextSize(PaintUtil.fontS_4);
		c1.drawText(
				"温馨提示",
				fw / 2 - paint.measureText("温馨提示") / 2,
				fh / 2 - dialogmdh / 2 - dialogtth / 2
						+ PaintUtil.fontHH_4, paint);
	}

	/**
	 * 绘图详情
	 * 
	 * @param cvs
	 * @param strs_cur
	 * @param lt_fine
	 * @param warn
	 *            是否有循环预警
	 * @param lt_future
	 *            未来天气
	 * @param dx
	 *            横向偏移
	 */
	private void drawDetail(final Canvas cvs, final String[] strs_cur,
			List<String[]> lt_fine, final boolean warn,
			List<String[]> lt_future, final int dx) {
		// A current row must have exactly 13 fields; anything else leaves the page blank apart
		// from the tips.
		if (strs_cur == null || strs_cur.length != 13) {
			return;
		}
		this.warn = warn;
		// Any exception below is logged and ends drawing early, so later sections such as the
		// forecast are skipped.
		try {
			// 去掉地区名中重复的部分
			if (strs_cur[2].indexOf("-") > 0) {
				// Collapses repeated area parts in place. Since strs_cur is the cached row, the
				// change persists: "A-A" and "A-A-A" become "A", "A-B-B" becomes "A-B", "A-A-B"
				// becomes "A-B".
				String[] curArea = strs_cur[2].split("-");
				if (curArea.length == 2 && curArea[0].equals(curArea[1])) {
					strs_cur[2] = curArea[0];
				}
				if (curArea.length == 3) {
					if (curArea[0].equals(curArea[1])
							&& curArea[0].equals(curArea[2])) {
						strs_cur[2] = curArea[0];
					} else if (curArea[1].equals(curArea[2])) {
						strs_cur[2] = curArea[0] + "-" + curArea[1];
					} else {
						if (curArea[0].equals(curArea[1])) {
							strs_cur[2] = curArea[1] + "-" + curArea[2];
						}
					}
				}
			}
			/** 绘制地区 */
			paint.setColor(Color.WHITE);
			paint.setTextSize(PaintUtil.fontS_4);
			VHistory.drawTextFringe(cvs, strs_cur[2], fw * 50 / 1080, fh * 90
					/ 1845 + PaintUtil.fontHH_4, paint);
			/** 发布时间 */
			if (strs_cur[10] != null && strs_cur[10].length() > 0) {
				paint.setTextSize(PaintUtil.fontS_6);
				strTemp = "更新时间：" + strs_cur[10];
				cvs.drawText(strTemp,
						fw * 50 / 1080, fh * 230 / 1845, paint);
			}
			/** 当前温度 */
			paint.setTextSize(50 * PaintUtil.density);
			if (strs_cur[3] != null) {
				// "?" shows "--"; any other value must parse as an integer, or the outer catch
				// ends drawing here.
				if (strs_cur[3].equals("?")) {
					cvs.drawText("--", fw / 4 + dx - paint.measureText("--")
							/ 2, yCurrentTemp, paint);
				} else {
					// Splits the temperature into tens and units digits by absolute value, e.g.
					// -15 gives num 1 and num1 5, and 23 gives 2 and 3.
					int num = Math.abs(Integer.parseInt(strs_cur[3]) / 10);
					int num1 = Math.abs(Integer.parseInt(strs_cur[3]) % 10);
					num_10 = numPic.get(num);
					num_1 = numPic.get(num1);
					pic_c = im.getBmId(2130837514);
					// Two-digit case: a negative value draws a "-" and starts the digits at x 120
					// instead of 50. The weather and warning icons are placed after two digit
					// widths.
					if (num != 0) {
						if (Integer.parseInt(strs_cur[3]) / 10 < 0) {
							cvs.drawText("-", fw * 50 / 1080, curTemp_c, paint);
							cvs.drawBitmap(num_10, fw * 120 / 1080, curTemp_y,
									paint);
							cvs.drawBitmap(num_1, fw * 120 / 1080
									+ num_10.getWidth(), curTemp_y, paint);
							cvs.drawBitmap(pic_c, fw * 120 / 1080
									+ num_10.getWidth() * 2, curTemp_y, paint);
							bm = at.wetherPic.get(strs_cur[6]);
							if (bm != null) {
								cvs.drawBitmap(bm, fw * 180 / 1080
										+ num_10.getWidth() * 2, fh * 480
										/ 1845 - bm.getHeight() * 0.5f, null);
							}
							if (warn) {
								bm = werPic.get(loop_indexWarn);
								if (bm != null) {
									cvs.drawBitmap(bm, fw * 220 / 1080
											+ num_10.getWidth() * 2, fh * 380
											/ 1845 - bm.getHeight() * 0.5f, null);
									// Stores the warning icon's x so onTouchEvent can centre the
									// warning tap area on it.
									touchX = fw * 220 / 1080
											+ num_10.getWidth() * 2;
								}
							}

						} else {
							cvs.drawBitmap(num_10, fw * 50 / 1080, curTemp_y,
									paint);
							cvs.drawBitmap(num_1, fw * 50 / 1080
									+ num_10.getWidth(), curTemp_y, paint);
							cvs.drawBitmap(pic_c, fw * 50 / 1080
									+ num_10.getWidth() * 2, curTemp_y, paint);
							bm = at.wetherPic.get(strs_cur[6]);
							if (bm != null) {
								cvs.drawBitmap(bm, fw * 110 / 1080
										+ num_10.getWidth() * 2, fh * 480
										/ 1845 - bm.getHeight() * 0.5f, null);
							}
							if (warn) {
								bm = werPic.get(loop_indexWarn);
								if (bm != null) {
									cvs.drawBitmap(bm, fw * 250 / 1080
											+ num_10.getWidth() * 2, fh * 380
											/ 1845 - bm.getHeight() * 0.5f, null);
									touchX = fw * 250 / 1080
											+ num_10.getWidth() * 2;
								}
							}

						}
					} else {
						// Single-digit case, e.g. -5: num is 0 and -5 % 10 is -5, so the sign is
						// drawn. num_10 holds the zero digit here, and its width gives the
						// position after one digit.
						if (Integer.parseInt(strs_cur[3]) % 10 < 0) {
							cvs.drawText("-", fw * 50 / 1080, curTemp_c, paint);
							cvs.drawBitmap(num_1, fw * 120 / 1080, curTemp_y,
									paint);
							cvs.drawBitmap(pic_c,
									fw * 120 / 1080 + num_10.getWidth(),
									curTemp_y, paint);
							bm = at.wetherPic.get(strs_cur[6]);
							if (bm != null) {
								cvs.drawBitmap(bm, fw * 180 / 1080
										+ num_10.getWidth(), fh * 480 / 1845
										- bm.getHeight() * 0.5f, null);
							}
							if (warn) {
								bm = werPic.get(loop_indexWarn);
								if (bm != null) {
									cvs.drawBitmap(bm, fw * 300 / 1080
											+ num_10.getWidth(), fh * 380
											/ 1845 - bm.getHeight() * 0.5f, null);
									touchX = fw * 300 / 1080
											+ num_10.getWidth();
								}
							}
						} else {
							cvs.drawBitmap(num_1, fw * 50 / 1080, curTemp_y,
									paint);
							cvs.drawBitmap(pic_c, fw * 50 / 1080
									+ num_10.getWidth(), curTemp_y, paint);
							bm = at.wetherPic.get(strs_cur[6]);
							if (bm != null) {
								cvs.drawBitmap(bm, fw * 110 / 1080
										+ num_10.getWidth(), fh * 480 / 1845
										- bm.getHeight() * 0.5f, null);
							}
							if (warn) {
								bm = werPic.get(loop_indexWarn);
								if (bm != null) {
									cvs.drawBitmap(bm, fw * 230 / 1080
											+ num_10.getWidth(), fh * 380
											/ 1845 - bm.getHeight() * 0.5f, null);
									touchX = fw * 230 / 1080
											+ num_10.getWidth();
								}
							}
						}
					}
				}
			}
			/** 刷新 */
			if (at.vrl.ifFirstScreen) {
				// After the first startAnimate, rotateMatrix stays non-null, so the icon is drawn
				// with its last rotation even when the animation has stopped. The lock keeps the
				// timer thread from rotating it mid-draw.
				if (rotateMatrix != null) {
					synchronized (rotateMatrix) {
						cvs.drawBitmap(req_wea, rotateMatrix, null);
					}
				} else {
					cvs.drawBitmap(req_wea, fw * 648 / 1080, fh * 115 / 1845
							- req_wea.getHeight(), null);
				}
			}
			/** 最低/高 */
			if (strs_cur[4] != null) {
				paint.setTextSize(PaintUtil.fontS_1);
				// Field 4 must contain "/", e.g. "12/20" is drawn as "12/20°"; without it the
				// index error ends drawing.
				strTemp = strs_cur[4].split("/")[0] + "/"
						+ strs_cur[4].split("/")[1] + "°";
				VHistory.drawTextFringe(cvs, strTemp, Float.valueOf(fw * 50
						/ 1080), Float.valueOf(yHighLowTemp), paint);
			}
			/** 日期时间 */
			paint.setTextSize(PaintUtil.fontS_5);
			// Field 0 is read as an eight-digit YYYYMMDD value and shown as YYYY.MM.DD; the
			// weekday text has its prefix shortened.
			String curDate = strs_cur[0].substring(0, 4) + "."
					+ strs_cur[0].substring(4, 6) + "."
					+ strs_cur[0].substring(6, strs_cur[0].length());
			VHistory.drawTextFringe(cvs, curDate + "  "
					+ strs_cur[1].replace("星期", "周"), fw * 50 / 1080, week_y,
					paint);

			strTemp = "";
			// 空气指数：
			if (b_air_quality != null && strs_cur[9] != null
					&& strs_cur[9].length() > 0) {
				// Row layout depends on which values exist: with air data, wind drops to y 1130
				// and air takes 1000. Without air, wind takes 1000 when humidity (field 8) is
				// present, else humidity's slot at 870.
				if (strs_cur[7] != null && strs_cur[7].length() > 0) {
					strTemp = strs_cur[7] + "级";
					/** 风力指数 */
					cvs.drawBitmap(b_wind_quality, xWind, 1130 * fh / 1845, null);
					VHistory.drawTextFringe(cvs, strTemp, Float.valueOf(xWind
							* 1.5f + b_air_quality.getWidth()), Float
							.valueOf(1125 * fh / 1845 + paint.measureText("空气")
									/ 2), paint);
					VHistory.drawTextFringe(cvs, strs_cur[12], Float.valueOf(xWind
							* 1.5f + b_air_quality.getWidth()), Float
							.valueOf(1135 * fh / 1845 + paint.measureText("空气")),
							paint);
				}
				
				try {//空气描述
					cvs.drawBitmap(b_air_quality, xWind, 1000 * fh / 1845, null);
					// Air text is normalised so "@" and space both separate its two parts: part 0
					// is drawn on the lower line and part 1 on the upper one.
					if(strs_cur[9].contains("@")) {
						strs_cur[9] = strs_cur[9].replaceAll("@", " ");
					}
					// A bare two-character value has no second part, so a fixed label goes on the
					// upper line instead. The inner catch lets other missing parts fail without
					// stopping the rest of the page.
					if(strs_cur[9].length() == 2) {
						// Vertical offsets reuse the measured width of a two-character string, so
						// the two text lines sit about that far apart around the icon.
						VHistory.drawTextFringe(cvs, "空气 ", Float.valueOf(xWind
								* 1.5f + b_air_quality.getWidth()), Float.valueOf(1000 * fh / 1845
								 + paint.measureText("空气")/ 2), paint);
					}else {
						VHistory.drawTextFringe(cvs,strs_cur[9].split(" ")[1], Float.valueOf(xWind
								* 1.5f + b_air_quality.getWidth()), Float.valueOf(990 * fh / 1845
								 + paint.measureText("空气")/ 2), paint);
					}
					VHistory.drawTextFringe(cvs, strs_cur[9].split(" ")[0], Float.valueOf(xWind
							* 1.5f + b_air_quality.getWidth()), Float.valueOf(1000 * fh / 1845
							 + paint.measureText("空气")), paint);
					paint.setTextAlign(Paint.Align.LEFT);
				} catch (Exception e) {}
				
			} else {
				// Without air data, the wind row moves up into the free slot, and the "级" suffix
				// is added to the level in field 7.
				if (strs_cur[7] != null && strs_cur[7].length() > 0) {
					if (strs_cur[8] != null && strs_cur[8].length() > 0) {
						strTemp = strs_cur[7] + "级";
						/** 风力指数 */
						cvs.drawBitmap(b_wind_quality, xWind, 1000 * fh / 1845,
								null);
						VHistory.drawTextFringe(cvs, strTemp, Float.valueOf(xWind
								* 1.5f + b_air_quality.getWidth()), Float
								.valueOf(990 * fh / 1845 + paint.measureText("空气")
										/ 2), paint);
						VHistory.drawTextFringe(cvs, strs_cur[12], Float.valueOf(xWind
								* 1.5f + b_air_quality.getWidth()), Float
								.valueOf(1000 * fh / 1845 + paint.measureText("空气")),
								paint);
					} else {
						strTemp = strs_cur[7] + "级";
						/** 风力指数 */
						cvs.drawBitmap(b_wind_quality, xWind, 870 * fh / 1845,
								null);
						VHistory.drawTextFringe(cvs, strTemp, Float.valueOf(xWind
								* 1.5f + b_air_quality.getWidth()), Float
								.valueOf(860 * fh / 1845 + paint.measureText("空气")
										/ 2), paint);
						VHistory.drawTextFringe(cvs, strs_cur[12], Float.valueOf(xWind
								* 1.5f + b_air_quality.getWidth()), Float
								.valueOf(870 * fh / 1845 + paint.measureText("空气")),
								paint);
					}
				}
			}

			if (strs_cur[8] != null && strs_cur[8].length() > 0) {
				String curholiday = null;
				String curHum = null;
				// Field 8 is "humidity@other"; without "@" only the icon is drawn.
				if (strs_cur[8].contains("@")) {
					curholiday = strs_cur[8].split("@")[1];
					curHum = strs_cur[8].split("@")[0];
				}
				cvs.drawBitmap(b_hum_quality, xWind, 870 * fh / 1845, null);
				if (curholiday != null && curHum != null) {
					VHistory.drawTextFringe(cvs, "" + curHum, Float.valueOf(xWind
							* 1.5f + b_hum_quality.getWidth()), Float.valueOf(870
							* fh / 1845 + paint.measureText("空气")), paint);
					VHistory.drawTextFringe(cvs, "" + curholiday, Float.valueOf(xWind
							* 1.5f + b_hum_quality.getWidth()), Float.valueOf(860
							* fh / 1845 + paint.measureText("空气") / 2),
							paint);
				}
			}

			/** 天气预报 */
			lt_drawSize = lt_future.size();
			paint.setColor(Color.WHITE);
			itemH = 288 * fh / 1845;
			paint.setTextSize(PaintUtil.fontS_5);
			
			/** 好天气判断标准 */
			String tempWeek = null;
			// On the first screen the good-weather marker is read from a file on each draw; its
			// second comma-separated field is matched against each row's weekday.
			if (at.vrl.ifFirstScreen) {
				String str = fu.read(DataMng.getFilePath(at)
						+ ".futureGoodWeather");
				if (null != str) {
					tempWeek = str.split(",")[1].trim();
				}
			}
			for (int i = 0; i < lt_drawSize; i++) {
				// 绘制分割线
				if (i < lt_drawSize - 1) {
					// Divider goes below every row except the last, at 90 * fh / 1845 + itemH * (i
					// + 1).
					cvs.drawBitmap(im.getBmId(2130837534),
							fw - 280 * fw / 1080, 90 * fh / 1845 + itemH * (i + 1),
							paint);
				}
				// 绘制星期几图标
				paint.setColor(Color.WHITE);
				String weekStr = lt_future.get(i)[1];
				/** 星期几图标 */
				if(weekStr.equals("星期一")) {bm_week = im.getBmId(2130837552);}
				if(weekStr.equals("星期二")) {bm_week = im.getBmId(2130837575);}
				if(weekStr.equals("星期三")) {bm_week = im.getBmId(2130837570);}
				if(weekStr.equals("星期四")) {bm_week = im.getBmId(2130837536);}
				if(weekStr.equals("星期五")) {bm_week = im.getBmId(2130837535);}
				if(weekStr.equals("星期六")) {bm_week = im.getBmId(2130837566);}
				if(weekStr.equals("星期日")) {bm_week = im.getBmId(2130837565);}
				// bm_week is a field, so a weekday matching none of the strings above redraws the
				// previous row's icon.
				cvs.drawBitmap(bm_week, fw - 110 * fw / 1080, 130 * fh / 1845 + itemH * (i + 1) - itemH, null);
				if (null != tempWeek) {
					if (tempWeek.equals(weekStr)) {
						cvs.drawBitmap(goodWeather, fw - 330 * fw / 1080, 130 * fh / 1845 + itemH * (i + 1) - itemH, null);
					}
				}
				/** 云 */
				if (lt_future.get(i)[5]!= null && lt_future.get(i)[5].length() > 0) {
					// Cloud icon keyed by field 5; it also becomes bm, whose height sets the
					// vertical offsets of the wind and temperature text below.
					bm = at.weatherPicMap.get(lt_future.get(i)[5]);
					if (bm != null) {
						cvs.drawBitmap(bm, fw - 310 * fw / 1080 + bm.getWidth() * 0.5f, 110 * fh / 1845 + itemH * (i + 1) - itemH, paint);
					}
				}

				String windPower = "";
				/** 风力风向 */
				if (lt_future.get(i)[7] != null) {
					// Field 7 has the form "label:direction,power"; the part after ":" is split on
					// "," into direction and power.
					String windd = lt_future.get(i)[7].split(":")[1].split(",")[0];
					windPower = lt_future.get(i)[7].split(":")[1].split(",")[1];
					bm_windd = null;
					if(windd.equals("东风")) {bm_windd = im.getBmId(2130837646);}
					if(windd.equals("南风")) {bm_windd = im.getBmId(2130837650);}
					if(windd.equals("西风")) {bm_windd = im.getBmId(2130837651);}
					if(windd.equals("北风")) {bm_windd = im.getBmId(2130837649);}
					if(windd.equals("东南风")) {bm_windd = im.getBmId(2130837648);}
					if(windd.equals("东北风")) {bm_windd = im.getBmId(2130837647);}
					if(windd.equals("西南风")) {bm_windd = im.getBmId(2130837653);}
					if(windd.equals("西北风")) {bm_windd = im.getBmId(2130837652);}
				}
				// Rows with a known direction and non-zero power draw the wind icon and text and
				// place temperatures at 1.3 icon heights; other rows draw only temperatures, at
				// 1.5.
				if (bm_windd != null && !windPower.equals("0级")) {
					cvs.drawBitmap(bm_windd, fw - 240 * fw / 1080, 110 * fh / 1845 + itemH * (i + 1) + bm.getHeight()
							* 1.5f - itemH, null);
					cvs.drawText(windPower, fw - 190 * fw / 1080, 140 * fh / 1845 + itemH * (i + 1) + bm.getHeight()
							* 1.5f - itemH, paint);
					// 绘制温度
					paint.setColor(Color.WHITE);
					// Low temperature (field 3) is drawn white after "/ "; the high (field 2) is
					// drawn orange before it.
					cvs.drawText("/ " + lt_future.get(i)[3] + "°", fw - 100
							* fw / 1080 - paint.measureText(" / -20°"), 110
							* fh / 1845 + itemH * (i + 1) + bm.getHeight() * 1.3f
							- itemH, paint);
					paint.setColor(0xFFEE861C);
					// One-character highs are shifted by the width of "-2 / -20°", longer ones by
					// "-20 / -20°", so both end next to the low.
					if (lt_future.get(i)[2].length() < 2) {
						cvs.drawText(lt_future.get(i)[2], fw - 100 * fw / 1080
								- paint.measureText("-2 / -20°"), 110 * fh
								/ 1845 + itemH * (i + 1) + bm.getHeight() * 1.3f
								- itemH, paint);
					} else {
						cvs.drawText(lt_future.get(i)[2], fw - 90 * fw / 1080
								- paint.measureText("-20 / -20°"), 110 * fh
								/ 1845 + itemH * (i + 1) + bm.getHeight() * 1.3f
								- itemH, paint);
					}
				}
				else {
					// 绘制温度
					paint.setColor(Color.WHITE);
					cvs.drawText("/ " + lt_future.get(i)[3] + "°", fw - 100
							* fw / 1080 - paint.measureText(" / -20°"), 110
							* fh / 1845 + itemH * (i + 1) + bm.getHeight() * 1.5f
							- itemH, paint);
					paint.setColor(0xFFEE861C);
					if (lt_future.get(i)[2].length() < 2) {
						cvs.drawText(lt_future.get(i)[2], fw - 100 * fw / 1080
								- paint.measureText("-2 / -20°"), 110 * fh
								/ 1845 + itemH * (i + 1) + bm.getHeight() * 1.5f
								- itemH, paint);
					} else {
						cvs.drawText(lt_future.get(i)[2], fw - 90 * fw / 1080
								- paint.measureText("-20 / -20°"), 110 * fh
								/ 1845 + itemH * (i + 1) + bm.getHeight() * 1.5f
								- itemH, paint);
					}
				}
			}
		} catch (Exception e) {
			// Drawing errors are only logged; the canvas keeps whatever was drawn before the
			// failure.
			Logger.e("VCity drawDetail " + e.toString());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			// In dialog mode, press feedback and button actions come from here; otherwise only
			// refresh and warning taps are handled.
			if (at.vrl.dialog_request_net == 1) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					tdx = (int) event.getX();
					tdy = (int) event.getY();
					// The button band is computed from at.vrl.dialog_h and dialog_bh, not from
					// this view's own dialog sizes; the left or right half picks the button.
					if (tdy > (fh * 0.5f + at.vrl.dialog_h * 0.5f - at.vrl.dialog_bh)
							&& tdy < fh * 0.5f + at.vrl.dialog_h * 0.5f) {
						if (tdx < fw * 0.5f) {
							DSound.playTouchSound(at);
							btn_press = 1;
						} else {
							DSound.playTouchSound(at);
							btn_press = 2;
						}
					}
					break;
				case MotionEvent.ACTION_MOVE:
					tmx = (int) event.getX();
					tmy = (int) event.getY();
					// Moving beyond HZDodo.sill on both axes at once clears the highlight.
					if (Math.abs(tmx - tdx) > HZDodo.sill
							&& Math.abs(tmy - tdy) > HZDodo.sill) {
						btn_press = 0;
					}
					break;
				case MotionEvent.ACTION_UP:
					tux = (int) event.getX();
					tuy = (int) event.getY();
					// The action follows the release position, not btn_press, so pressing one half
					// and releasing on the other triggers the other button.
					if (tuy > (fh * 0.5f + at.vrl.dialog_h * 0.5f - at.vrl.dialog_bh)
							&& tuy < fh * 0.5f + at.vrl.dialog_h * 0.5f) {
						// Right button: marks consent, writes the marker file and starts the
						// service before checking the network.
						if (tux > fw * 0.5f) {
							at.vrl.dialog_request_net = 2;
							fu.writePublic(at, ".sp_tip_net", "");
							at.startService(new Intent(at, LaunchServiceWeather.class));
							if (at.getNetStatus()) {
								// Location is requested only when lbsId is missing or shorter than
								// 9 characters.
								if (at.lbsId == null || at.lbsId.length() < 9) {
									at.reqLocation(false);
								}
								at.bTipNet = false;
								Intent it = new Intent(
										"com.lantatix.weather.b_req_loc");
								at.sendBroadcast(it);
							} else {
								// With no network, an info dialog opens whose only button (type 1)
								// closes the activity.
								DDialog dialog = new DDialog(at, fw, fh);
								dialog.setContent("网络无连接，请连接网络后再试");
								dialog.setBtn(null, "确定");
								dialog.show(new DDialog.Callback() {
									@Override
									public void onClick(int type, String tag) {
										switch (type) {
										case 1:
											// 确定
											at.finish();
											break;
										}
									}
								}, "NONET");
							}
						} else {
							at.finish();
						}
					}
					// Highlight is cleared on every release, and the repaint below shows it.
					btn_press = 0;
					break;
				}
				this.postInvalidate();
			} else {
				// Without a "cur" entry for this city the event is not consumed, so the parent can
				// handle it.
				if (at.ht_wt.get(s_dTemp) != null
						&& (lt_draw = at.ht_wt.get(s_dTemp).get("cur")) != null) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						tdx = (int) event.getX();
						tdy = (int) event.getY();
						break;
					case MotionEvent.ACTION_MOVE:
						tmx = (int) event.getX();
						tmy = (int) event.getY();
						break;
					case MotionEvent.ACTION_UP:
						tux = (int) event.getX();
						tuy = (int) event.getY();
						// Taps are ignored until this page has drawn its weather data.
						if (!ifnodata) {
							return false;
						}
						// Resets the shared page index when only one page remains or the index is
						// past the end, before it is used to fetch a page.
						if (  at.vrl.citysVP.adapter.ltv.size() == 1 || DR.curView >=  at.vrl.citysVP.adapter.ltv.size()) {
							DR.curView = 0;
						}
						curCity = (VCity) at.vrl.citysVP.adapter.ltv
								.get(DR.curView);

						// 点击刷新
						if (tux > fw * 500 / 1080
								&& tux < fw * 700 / 1080
								&& tuy > fh * 90 / 1845 - req_wea.getHeight()
								&& tuy < fh * 200 / 1845 && curPage == 0) {
							// Reached for taps in x 500-700 and y from the icon's top to 200 on
							// the reference grid, on page 0 only; refresh needs a network,
							// otherwise a toast is shown.
							DSound.playTouchSound(at);
							if (at.getNetStatus()) {
								at.reqLocation(true);
								Intent it = new Intent(
										"com.lantatix.weather.b_req_loc_now");
								it.putExtra("from", "activity");
								at.sendBroadcast(it);
								startAnimate();
								if (at.vrl.tts != null) {
									at.vrl.tts.stop();
								}
							} else {
								at.showToast("网络无连接");
							}
						}
							// 获取被动天气预警
							vCurCity = (VCity) at.vrl.citysVP.adapter.ltv
									.get(DR.curView);
							// Warning tap area spans ±100 reference units around the current
							// page's touchX and a y band shifted up by half of bm's height. It
							// also requires warnings on this page.
							if (tux > vCurCity.touchX - fw * 100 / 1080
									&& tux < vCurCity.touchX + fw * 100 / 1080
									&& tuy > fh * 300 / 1845 - bm.getHeight()
											* 0.5f
									&& tuy < fh * 500 / 1845 - bm.getHeight()
											* 0.5f && lt_warn != null
									&& lt_warn.size() > 0 && warn) {
								DSound.playTouchSound(at);
								// The popup view is created once and reused; each tap refreshes
								// its list and adds it full-screen to at.vrl.
								if (vwarn == null) {
									vwarn = new VWarning(
											at, fw, fh);
								}
								vwarn.update(lt_warn);
								at.vrl.addView(vwarn);
								at.vrl.warning_added = true;
								vwarn.layout(0, 0, fw, fh);
							}
						break;
					}
				} else {
					return false;
				}
			}
		} catch (Exception e) {
		}
		// Events are consumed even when an exception was swallowed above.
		return true;
	}

	private int dialog_th;
	private int dialogbth;
	/**
	 * Top bar height; set equal to the bottom bar height in the constructor.
	 */
	private int dialogtth;
	private int dialogw;
	private int dialogmdh;
	private float reflash_y;
	private float curWea;
	private int curTemp_y;
	private int curTemp_c;
	private float xAirText;
	private int xAirBm;
	private int xWind;
	private int xHumidityPic;
	private float xWind1;
	private float xWind2;
	private float xHumidity;
	private Bitmap b_hum_quality;
	private int xWindPic1;
	private int xWindPic2;
	/**
	 * Down, move and up coordinates of the current gesture.
	 */
	private int tdx, tdy, tmx, tmy, tux, tuy;
	private ShapeDrawable leftDrawable;

	private ShapeDrawable rightDrawable;
	private int week_y;

	@SuppressLint("UseSparseArrays")
	private void initNumPic() {
		// Warning frames use keys 1 to 4, the range loop_indexWarn cycles through; tip icons use
		// keys 1 to 9.
		numPic = new HashMap<Integer, Bitmap>();
		werPic = new HashMap<Integer, Bitmap>();
		WXTSPic = new HashMap<Integer, Bitmap>();
		// 数字
		numPic.put(0, im.getBmId(2130837504));
		numPic.put(1, im.getBmId(2130837505));
		numPic.put(2, im.getBmId(2130837506));
		numPic.put(3, im.getBmId(2130837507));
		numPic.put(4, im.getBmId(2130837508));
		numPic.put(5, im.getBmId(2130837509));
		numPic.put(6, im.getBmId(2130837510));
		numPic.put(7, im.getBmId(2130837511));
		numPic.put(8, im.getBmId(2130837512));
		numPic.put(9, im.getBmId(2130837513));
		// 被动天气预警图片
		werPic.put(1, im.getBmId(2130837676));
		werPic.put(2, im.getBmId(2130837677));
		werPic.put(3, im.getBmId(2130837678));
		werPic.put(4, im.getBmId(2130837679));
		// 风雨雪接口图片
		WXTSPic.put(1, im.getBmId(2130837665));
		WXTSPic.put(2, im.getBmId(2130837666));
		WXTSPic.put(3, im.getBmId(2130837667));
		WXTSPic.put(4, im.getBmId(2130837668));
		WXTSPic.put(5, im.getBmId(2130837669));
		WXTSPic.put(6, im.getBmId(2130837670));
		WXTSPic.put(7, im.getBmId(2130837671));
		WXTSPic.put(8, im.getBmId(2130837672));
		WXTSPic.put(9, im.getBmId(2130837673));
	}

	public boolean isLoop = false;

	/**
	 * Start time of the current warning cycle; the task compares against it to stop after 15 s.
	 */
	private long lastReqTime;

	private TimerTask ttimgWarn;

	/**
	 * 开启预警图片循环
	 */
	private void startImgWarn() {
		try {
			// Cancelling first ensures at most one warning task from this view runs at a time.
			cancelImgWarn();
			lastReqTime = System.currentTimeMillis();
			ttimgWarn = new TimerTask() {
				@Override
				public void run() {
					// The cycle runs for at most 15000 ms after start; a negative difference, from
					// a clock set backwards, also ends it.
					if ((System.currentTimeMillis() - lastReqTime) <= 15000L
							&& (System.currentTimeMillis() - lastReqTime) >= 0) {
						// A value below -1 set from outside stops the cycle without repainting.
						if (loop_indexWarn < -1) {
							cancelImgWarn();
						} else {
							loop_indexWarn++;
							// Frames advance 1, 2, 3, 4, 1 every 300 ms, one full cycle in 1.2 s.
							if (loop_indexWarn == 5) {
								loop_indexWarn = 1;
							}
							postInvalidate();
						}
					} else {
						// At timeout the task cancels itself and fixes the icon on frame 2.
						// postInvalidate is used because this runs on the timer thread.
						cancelImgWarn();
						lastReqTime = System.currentTimeMillis();
						if (loop_indexWarn != 2) {
							loop_indexWarn = 2;
						}
						postInvalidate();
						Logger.d("System.currentTimeMillis() - lastReqTime"
								+ (System.currentTimeMillis() - lastReqTime));
						Logger.d("大于20s");
					}
				}
			};
			// Creates the shared timer as a daemon when absent, so it will not keep the process
			// alive.
			if (at.timer == null) {
				at.timer = new Timer(true);
			}
			// First tick runs at once, then every 300 ms.
			at.timer.schedule(ttimgWarn, 0, 300);
		} catch (Exception e) {
		}
	}

	/**
	 * Public so the owner can stop the cycle; safe to call when no task is running.
	 */
	public void cancelImgWarn() {
		try {
			if (ttimgWarn != null) {
				ttimgWarn.cancel();
				ttimgWarn = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Starts true and is cleared by onDraw the first time warnings are found, so the cycle starts
	 * once per instance in this code.
	 */
	boolean iswarn = true;
	private int xWindPic;

	/**
	 * Draws at most the first five tip codes as icon plus text rows at x 50, starting at y 1350 of
	 * the reference grid.
	 */
	private void drawTips(Canvas cvs, Integer[] integers) {
		if (integers == null) {
			return;
		}
		paint.setColor(Color.WHITE);
		paint.setTextSize(PaintUtil.fontS_5);
		intTemp = 0;
		int vintTemp = 0;
		// vintTemp counts only drawn rows, so skipped codes leave no gap, e.g. [0, 6, 3] draws 6
		// on row 0 and 3 on row 1. Codes without an icon in WXTSPic are skipped, including 10 and
		// 11.
		while (intTemp < integers.length && intTemp < 5) {
			if (integers[intTemp] != null && integers[intTemp] > 0) {
				bm = WXTSPic.get(integers[intTemp]);
				if (bm != null) {
					strTemp = "";
					strTemp = drawTipsDes(integers[intTemp]);
					// A code with no text in drawTipsDes gets the generic label.
					if (strTemp.equals("")) {
						strTemp = "温馨提示";
					}
					cvs.drawBitmap(bm, fw * 50 / 1080, 1350 * fh / 1845
							+ bm.getHeight() * vintTemp, null);
					cvs.drawText(strTemp, fw * 150 / 1080, 1410 * fh / 1845
							+ bm.getHeight() * vintTemp, paint);
					vintTemp++;
				}
			}
			intTemp++;
		}
	}

	/**
	 * Writes the shared strTemp and returns it; for an unknown code it returns strTemp unchanged,
	 * which drawTips has just set to "".
	 */
	private String drawTipsDes(Integer imgN) {
		switch (imgN) {
		case 1:
			strTemp = "注意防洪";
			break;
		case 2:
			strTemp = "路滑防雷";
			break;
		case 3:
			strTemp = "雨雪防滑";
			break;
		case 4:
			strTemp = "防冻保温";
			break;
		case 5:
			strTemp = "冰雹防滑";
			break;
		case 6:
			strTemp = "请带雨伞";
			break;
		case 7:
			strTemp = "注意保暖";
			break;
		case 8:
			strTemp = "请带口罩";
			break;
		case 9:
			strTemp = "注意防毒";
			break;
		case 10:
			strTemp = "注意防风";
			break;
		case 11:
			strTemp = "空气污染";
			break;
		default:
			break;

		}
		return strTemp;

	}

	/**
	 * 刷新动画
	 */
	private Matrix rotateMatrix;

	/**
	 * Restarts the refresh spin: the matrix is reset to the icon's resting position, then rotated
	 * 30° every 100 ms, a full turn every 12 ticks (1.2 s).
	 */
	private void startAnimate() {
		try {
			stopAnimate();
			if (rotateMatrix == null) {
				rotateMatrix = new Matrix();
			}
			// setTranslate replaces any earlier rotation, so each start begins upright.
			rotateMatrix.setTranslate(fw * 648 / 1080,
				fh * 115 / 1845 - req_wea.getHeight());
			task = new TimerTask() {
				@Override
				public void run() {
					// Locked on the same matrix onDraw locks while drawing, so a rotation never
					// lands mid-draw.
					synchronized (rotateMatrix) {
						rotateMatrix.postRotate(30, fw * 648 / 1080
								+ req_wea.getHeight() / 2, fh * 115 / 1845
								- req_wea.getHeight() / 2);
					}
					postInvalidate();
				}
			};
			// If at.timer is still null this call throws, and the catch only logs it.
			at.timer.schedule(task, 0, 100);
		} catch (Exception e) {
			Logger.e("about startAnimate " + e.toString());
		}
	}

	/**
	 * Stops the spin; the matrix keeps its last angle, so the icon stays drawn rotated.
	 */
	public void stopAnimate() {
		if(task != null) {
			task.cancel();
			task = null;
		}
	}
}
