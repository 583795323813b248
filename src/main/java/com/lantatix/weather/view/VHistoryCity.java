/*
 * Draws the list of followed cities from at.vhome.vhistory.lt_area, with one row per city, and a
 * bottom bar holding an add button and an about entry. update() first fills cityWeather, which
 * maps a city id to "weatherID#curTmp#timer#curWeather", through initweatherInfo. It then fills
 * wea_mp, which maps a weatherID to a screen-wide background slice, through initWeatherPic.
 * drawHisCityInfo reads both maps, and wea_mp stays null until update runs. touch_event handles
 * dragging and flinging, while onTouchEvent turns taps into row, bar or dialog actions. A long
 * press reported by the GestureDetector opens a confirm dialog, and confirming it removes the city
 * from the database, from lt_area and from its cached files.
 */
package com.lantatix.weather.view;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.os.Vibrator;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import com.lantatix.weather.DR;
import com.lantatix.weather.DataMng;
import com.lantatix.weather.R;
import com.lantatix.weather.WeatherAt;

import hz.dodo.DSView;
import hz.dodo.FileUtil;
import hz.dodo.HZDodo;
import hz.dodo.ImgMng;
import hz.dodo.Logger;
import hz.dodo.PaintUtil;
import hz.dodo.StrUtil;
import hz.dodo.data.HZDR;
import hz.dodo.media.DSound;

import java.io.File;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

/** 已关注城市 */
@SuppressLint("ViewConstructor")
public class VHistoryCity extends DSView implements GestureDetector.OnGestureListener {
	WeatherAt at;
	int fw, fh;
	int itemH;
	/**
	 * touch_index is the row under the finger at down, and touch_index1 is the row under it during
	 * a move. touch is 1 while that row is highlighted. touch1 becomes -1 once the finger leaves
	 * the row, which stops the up from opening it.
	 */
	int touch_index, touch_index1, touch, touch1;
	Paint paint;
	private Paint paintbg;
	private String[] seltemIndexStrs;
	Bitmap bitmap;// 当前城市的天气背景
	FileUtil fu;
	ImgMng im;
	Bitmap bm_bg;
	private RectF rectfbg;
	GestureDetector detector;
	private long fileUpdateTime;
	int infoLength;
	String cityInfos; // 存放cityInfo的weatherID#curTmp#timer#curWeather
	String weatherID;
	private String timer;
	private String curWeather;
	String cityID;
	/** 城市Id -> weatherID#curTmp#timer#curWeather */
	HashMap<String, String> cityWeather;
	/**
	 * Keyed by weatherID, so cities with the same weather code share one slice and the later
	 * city's slice wins.
	 */
	HashMap<String, Bitmap> wea_mp;
	/**
	 * Pressed element: 1 is the add button, 2 is the about entry, 10 is dialog cancel, 11 is
	 * dialog confirm, and -1 is none.
	 */
	int selIndex;
	/**
	 * Heights of the dialog's button strip and title strip, and the dialog width.
	 */
	int dialogbth, dialogtth, dialogw;
	int r_16;
	int fontS_MIDDLE, fontS_BIG;
	private ShapeDrawable leftDrawable, rightDrawable;
	private GradientDrawable btmDrawable1;
	int bg_dw, bg_dwquick, bg_dx, bg_dxTemp, bg_dxTempquick, bg_dxadd,
			bg_dxaddquick, bg_dxaddt, bg_dxaddtquick, bg_dxquick;
	Bitmap bm_bg_d1, bm_bg_d2, bm_bg_d3, bm_bg_d4;
	int divideDistance;
	int margin_lr;
	Handler handler;
	Canvas myCanvas;
	List<String[]> ltAllCity;

	public VHistoryCity(WeatherAt parent, int vw, int vh) {
		super(parent, vw, vh);
		setWillNotDraw(false);
		setDrawingCacheEnabled(true);
		at = parent;
		fw = vw;
		fh = vh;

		paint = PaintUtil.paint;
		paintbg = new Paint();
		fu = new FileUtil();
		im = ImgMng.getInstance(parent);
		// Row height scales a 250-per-1845 layout to the activity height; for example, at.fh 1920
		// gives 1920*250/1845 = 260 in integer math.
		itemH = at.fh * 250 / 1845;
		tth = 0;
		/*********************** 对话框 *********************/
		dialogbth = fh * 140 / 1845;
		dialogtth = dialogbth;
		dialogw = fw * 914 / 1080;
		r_16 = 30 * fw / 1080;
		fontS_MIDDLE = (int) (25 * PaintUtil.density);
		fontS_BIG = (int) (60 * PaintUtil.density);
		cityWeather = new HashMap<String, String>();
		// This fills cityWeather only; wea_mp is created in update, so update must run before any
		// row with weather is drawn.
		initweatherInfo();
		isShowDeleteDialog = false;
		rectfbg = new RectF();
		detector = new GestureDetector(getContext(), this);
		btmDrawable1 = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
						HZDR.CLR_B6, HZDR.CLR_B2 });
		btmDrawable1.setGradientType(GradientDrawable.RECTANGLE);
		btmDrawable1.setCornerRadii(new float[] { r_16, r_16, r_16, r_16, 0,
				0, 0, 0 });
		// dialogmdh is still zero here because only drawDialog sets it; onDraw sets these bounds
		// again before each dialog draw.
		btmDrawable1.setBounds(fw / 2 - dialogw / 2, topy + fh / 2 - dialogmdh
				/ 2 - dialogtth, fw / 2 + dialogw / 2, topy + fh / 2 + dialogmdh
				/ 2 + dialogbth);

	}

	@SuppressLint("SdCardPath")
	public void initweatherInfo() {
		try {
			for (int i = 0; i < at.vhome.vhistory.lt_area.size(); i++) { // 城市遍历
				String strs[] = at.vhome.vhistory.lt_area.get(i);
				String cityInfo[] = DataMng.getWeatherInfo(at, strs[0]);
				long curtimer = System.currentTimeMillis();
				int today = StrUtil.formatDay(curtimer);
				if (cityInfo != null) { // 有信息时
					// Day-of-year of the record's date, which is compared with today's day-of-year
					// below.
					int dayOfdata = DataMng.getDayOfYear(cityInfo[0]);
					// A record from an earlier year counts back from this year's first day.
					for (int y = DataMng.getYear(cityInfo[0]); y < Integer.parseInt(StrUtil.formatTime1(curtimer).split("-")[0]); y++)
						dayOfdata -= new GregorianCalendar().isLeapYear(y) ? 366 : 365;
					// When this file is missing, fileUpdateTime keeps the value from an earlier
					// city or an earlier call.
					if (FileUtil.isExists(DataMng.getFilePath(at) + cityInfo[25]) != null) {
						fileUpdateTime = FileUtil.fileLastModify(DataMng
								.getFilePath(at) + cityInfo[25]);
					}
					// The three tests run in order and the later ones overwrite timer. A
					// difference below 1, including a negative one, uses cityInfo[17]; exactly 1
					// gives "昨天"; 2 or more gives the second and third '-' parts of the file's
					// modification time.
					if (today - dayOfdata < 1) { // 今天,小于一天
						timer = cityInfo[17];
					}
					if (today - dayOfdata >= 1) { // 昨天
						timer = "昨天";
					}
					if (today - dayOfdata >= 2) {// 月日,大于两天
						timer = StrUtil.formatTime1(fileUpdateTime);
						timer = timer.split("-")[1] + "-"
								+ timer.split("-")[2];
					}
					infoLength = cityInfo.length;
					// The map key comes from the record's second-to-last element. A row whose
					// lt_area id differs from this key finds no entry and is drawn with its name
					// only.
					cityID = cityInfo[infoLength - 2];
					weatherID = cityInfo[16];
					curWeather = cityInfo[15];
					curTmp = cityInfo[13];
					cityInfos = weatherID + "#" + curTmp + "#" + timer + "#"
							+ curWeather;
					cityWeather.put(cityID, cityInfos);
				}
			}
		} catch (NumberFormatException e) {
			// A NumberFormatException from the year parse ends the loop, so the remaining cities
			// get no entry on this pass.
			e.toString();
		}

	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		// Paint order: background, rows, scroll thumb, then the dialog on top of everything.
		canvas.drawColor(0xFF292929);
		drawHisCityInfo(canvas);
		/********************** 滑块显示 *************************/
		paint.setColor(DR.CLR_SCROLL);
		draw_scroller(canvas, paint);
		/********************** dialog *************************/
		if (isShowDeleteDialog) {
			// These bounds cover only the title strip above the dialog's middle section, so the
			// gradient header sits above the white body.
			btmDrawable1.setBounds(fw / 2 - dialogw / 2, topy + fh / 2
					- dialogmdh / 2 - dialogtth, fw / 2 + dialogw / 2, topy
					+ fh / 2 - dialogmdh / 2);
			drawDialog(canvas);
			// While the dialog shows, each draw sets at.curview to v_Dialog; confirm and cancel
			// set it back to v_history.
			at.curview = at.v_Dialog;
		}
	}

	/** 画滚动条 */
	@Override
	protected void draw_scroller(Canvas cvs, Paint paint) {
		try {
			if (totalh > 0 && totalh > vh) {
				sl_unith = (vh - tth) * vh * 1.0f / totalh;
				sl_dy = topy * (vh - tth) * 1.0f / totalh;
				rectf.set(vw - 12 * vw / 1080, topy + tth + sl_dy, vw, topy
						+ tth + sl_dy + sl_unith - 180 * fh / 1845);
				cvs.drawRoundRect(rectf, sl_radius, sl_radius, paint);
			}
		} catch (Exception e) {
			Logger.e("DSView draw scroller = " + e.toString());
		}
	}

	/**
	 * Rows are laid out at i*itemH in content coordinates, so scrolling moves the view rather than
	 * the rows.
	 */
	private void drawHisCityInfo(Canvas canvas) {
		paint.setColor(Color.WHITE);
		if (at.vhome.vhistory.lt_area.size() > 0) {
			for (int i = 0; i < at.vhome.vhistory.lt_area.size(); i++) {
				String[] strs = at.vhome.vhistory.lt_area.get(i);
				paint.setTextSize(fontS_MIDDLE);	
				// The shown name is the text after the last '_' in strs[1]; for example, "a_b_c"
				// shows "c".
				String strtmp = strs[1]
						.substring(strs[1].lastIndexOf("_") + 1);
				if (cityWeather.get(strs[0]) != null) {
					String curTmp = cityWeather.get(strs[0]).split("#")[1];
					String curTimer = cityWeather.get(strs[0]).split("#")[2]; // 刷新时间
					String weather = cityWeather.get(strs[0]).split("#")[3];
					rectf.set(0, i * itemH, fw, (i + 1) * itemH);
					if (cityWeather.get(strs[0]).split("#")[0] != null) {
						// wea_mp.get returns null when no slice exists for this code, so the row
						// is then drawn without a background.
						bitmap = wea_mp.get(cityWeather.get(strs[0]).split(
								"#")[0]);
					}
					if (bitmap != null) {
						canvas.drawBitmap(bitmap, null, rectf, null);
					}
					canvas
							.drawText(strtmp, vw / 24, rectf.top
									+ rectf.height() / 2, paint);// 城市
					// Right-aligned: the measured text width is subtracted from the right margin
					// of vw/24.
					canvas
							.drawText(
									curTmp + "\u00B0C",
									vw
											- vw
											/ 24
											- paint
													.measureText(curTmp
															+ "\u00B0C"),
									rectf.top + rectf.height() / 2, paint);// 温度
					// The second text line sits at three quarters of the row height, so it is
					// drawn with the smaller fontS_5.
					paint.setTextSize(PaintUtil.fontS_5);
					canvas.drawText(curTimer, vw / 24, rectf.top
							+ rectf.height() * 3 / 4 + PaintUtil.fontHH_5,
							paint);// 刷新时间
					canvas.drawText(weather, vw - vw / 24
							- paint.measureText(weather), rectf.top
							+ rectf.height() * 3 / 4 + PaintUtil.fontHH_5,
							paint);// 天气
					// A separator is drawn under each row with weather except the last; rows
					// without weather get no separator.
					if (i != at.vhome.vhistory.lt_area.size() - 1) {
						canvas.drawLine(0, itemH + itemH * i, vw, itemH
								+ itemH * i, paint);
					}
				} else {
					// A city without cached weather shows only its name, vertically centred in the
					// row.
					canvas.drawText(strtmp, vw / 24, (i + 0.5f) * itemH, paint);// 城市
				}

			}
		} else {	
			paint.setTextSize(PaintUtil.fontS_2);
			canvas.drawText("点击右下角添加城市", fw / 2 - 0.5f * paint.measureText("点击右下角添加城市"),
					fh / 2, paint);
		}
		/* 触摸效果 */
		if (touch == 1) {
				// Darkens the row recorded at ACTION_DOWN while touch is 1.
				rectfbg.set(0, touch_index * itemH, fw, (touch_index + 1)
						* itemH);
			paintbg.setColor(0x66000000);
			canvas.drawRect(rectfbg, paintbg);
		}
		// 背景色
		paint.setColor(0xff000000);
		// The bottom bar is measured from topy + fh, like the dialog, and is 180*fh/1845 tall.
		rectf.set(0, topy + fh - 180 * fh / 1845, fw, topy + fh);
		canvas.drawRect(rectf, paint);
		// 加号
		if (selIndex == 1) {
			bm_add = im.getBmId(R.drawable.z_addcity_s);
		} else {
			bm_add = im.getBmId(R.drawable.z_addcity_n);
		}
		if (selIndex == 2) {
			paint.setColor(0x66FFFFFF);
		} else {
			paint.setColor(Color.WHITE);

		}

		// The add icon is placed one icon width to the right of three quarters of the bar width,
		// and centred vertically in the bar.
		canvas.drawBitmap(bm_add,
				rectf.width() * 3 / 4 + bm_add.getWidth(), topy + fh
						- rectf.height() / 2 - bm_add.getHeight() / 2, null);
		// 关于产品
		paint.setTextSize(PaintUtil.fontS_3);
		canvas.drawText("关于产品", 45 * fw / 1845, topy + fh
				- rectf.height() / 2 + PaintUtil.fontHH_3, paint);

	}

	public void update() {
		// One extra row is counted beyond the cities so the last row can scroll clear of the
		// bottom bar; for example, 5 cities with itemH 250 give 1500.
		totalh = (at.vhome.vhistory.lt_area.size() + 1) * itemH;// 已添加的城市个数
		/********************** 根据天气显示背景 ************************/
		wea_mp = new HashMap<String, Bitmap>();
		// initWeatherPic reads cityWeather, so this call must come first.
		initweatherInfo();
		initWeatherPic();
	}

	/**
	 * Set to 1 from the long press until the dialog is confirmed or cancelled; normal taps are
	 * ignored while it is 1.
	 */
	public int del_city;
	int del_index;
	String deleteCity; // 要删除的城市名
	String deleteCityId; // 要删除城市的Id
	int deleteCityInt; // lt_area中城市位置
	public boolean isShowDeleteDialog;
	/**
	 * True only when a down happened while the dialog was already showing. Because of this, the up
	 * that ends the long press cannot trigger a dialog button.
	 */
	boolean firstTouch;

	/**
	 * For each city with cached weather, picks a background by testing whether the weather code
	 * occurs in a comma list. It then crops a screen-wide slice and stores it under the code.
	 */
	private void initWeatherPic() {
		try {
			// 将天气背景切割好后放入bitmap对应
			for (int i = 0; i < at.vhome.vhistory.lt_area.size(); i++) {
				// A city without cached weather is skipped, because the split calls below would hit a null map value.
				String strs[] = at.vhome.vhistory.lt_area.get(i);
				if (cityWeather.get(strs[0]) == null) {
					continue; //无天气信息时，不加载，会出现空指针。
				}
				// 天气背景
				if (cityWeather.get(strs[0]).split("#")[0] != null&&"00,".contains(
						cityWeather.get(strs[0]).split("#")[0])) { // 晴
					bm_bg = im.getBmId(R.drawable.x_xscreen_blue);
				} else if (cityWeather.get(strs[0]).split("#")[0] != null&&"01,".contains(
						cityWeather.get(strs[0]).split("#")[0])) { // 多云
					bm_bg = im.getBmId(R.drawable.x_xscreen_cloudy);
				} else if (cityWeather.get(strs[0]).split("#")[0] != null&&"18,".contains(
						cityWeather.get(strs[0]).split("#")[0])) { // 雾
					bm_bg = im.getBmId(R.drawable.x_xscreen_fog);
				} else if (cityWeather.get(strs[0]).split("#")[0] != null&&"20,29,30,31,53,".contains(
						cityWeather.get(strs[0]).split("#")[0])) { // 霾
					bm_bg = im.getBmId(R.drawable.x_xscreen_haze);
				} else if (cityWeather.get(strs[0]).split("#")[0] != null&&"04,05,".contains(
						cityWeather.get(strs[0]).split("#")[0])) { // 雷阵雨
					bm_bg = im.getBmId(R.drawable.x_xscreen_lightning);
				} else if (cityWeather.get(strs[0]).split("#")[0] != null&&"02,".contains(
						cityWeather.get(strs[0]).split("#")[0])) { // 阴
					bm_bg = im.getBmId(R.drawable.x_xscreen_overcast);
				} else if (cityWeather.get(strs[0]).split("#")[0] != null&&"03,07,08,09,10,11,12,19,21,22,23,24,25,,06,13,14,15,16,17,26,27,28,".split(",,")[0].contains(
						cityWeather.get(strs[0]).split("#")[0])) {
					bm_bg = im.getBmId(R.drawable.x_xscreen_sleet);
				} else if (cityWeather.get(strs[0]).split("#")[0] != null&&"03,07,08,09,10,11,12,19,21,22,23,24,25,,06,13,14,15,16,17,26,27,28,".split(",,")[1].contains(
						cityWeather.get(strs[0]).split("#")[0])) { // 雪
					bm_bg = im.getBmId(R.drawable.x_xscreen_snow);
				}
				// bm_bg is a field, so a code that matches no list reuses the background chosen
				// for an earlier city. It is null only if nothing has matched since the view was
				// created.
				if (bm_bg == null) {
					continue; // no background matched yet: this city is skipped, the others still load
				}
				// bgSlice is 0, 1 or 2, and w is half the extra width, so the slice starts at the
				// left, centre or right. Example: a 1620-wide image with fw 1080 gives w 270 and
				// offsets 0, 270 or 540, and 540+1080 fits exactly.
				bgSlice = (int) (Math.random() * 3);
				int w = (bm_bg.getWidth() - fw) / 2;
				// If the image is narrower than fw, w is negative and createBitmap throws; the
				// catch below then ends the loop for all remaining cities.
				bitmap = Bitmap.createBitmap(bm_bg, bgSlice * w, 0, fw,
						bm_bg.getHeight());
				wea_mp.put(cityWeather.get(strs[0]).split("#")[0], bitmap);
			}
		} catch (Exception e) {
			e.toString();
		}

	}

	/**
	 * Height of the dialog's middle section, set on each drawDialog call and read by the touch hit
	 * tests.
	 */
	int dialogmdh;
	int h160 = 150 * fh / 1845;

	@Override
	protected void touch_event(MotionEvent event) {
		// Down records the start and stops a running fling. Move scrolls by the finger delta. Up
		// snaps back inside the bounds or starts a fling.
		if (vt == null)
			vt = VelocityTracker.obtain();
		vt.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			tdx = event.getX(); // 原始X位置
			tdy = event.getY(); // 原始Y位置
			tlx = tdx;
			tly = tdy;
			movedx = 0;
			movedy = 0;
			bmoved = false;
			if (scroller != null) {
				if (!scroller.isFinished()) // 如果上一次滚动没有处理完毕,中止它
				{
					// Stopping a fling counts as movement, so onTouchEvent treats this touch as a
					// drag and not as a tap.
					bmoved = true;
					scroller.abortAnimation();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			tux = event.getX(); // 抬起X位置
			tuy = event.getY(); // 抬起Y位置
			tmpvt = vt;
			// A unit of 1000 gives velocities in pixels per second, which the 600 threshold below
			// uses.
			tmpvt.computeCurrentVelocity(1000);
			velocityX = (int) tmpvt.getXVelocity();
			velocityY = (int) tmpvt.getYVelocity();
			// The tracker is recycled and cleared so the next event obtains a new one.
			vt.recycle();
			vt = null;
			// Out-of-range positions are corrected first; a fling starts only when the view is
			// already within 0..totalh-vh.
			if (totalh <= vh) {
				scrollTo(0, 0);
			} else if (getScrollY() < 0) {
				scrollTo(0, 0);
			} else if (getScrollY() > totalh - vh) {
				scrollTo(0, totalh - vh);
			}
			else if (Math.abs(velocityY) > 600) {// 有移动速度
				if (Math.abs(velocityY) > Math.abs(velocityX)
						&& Math.abs(tuy - tdy) > Math.abs(tux - tdx)) {
					// The velocity is negated because content moves opposite to the finger; the Y
					// limits are left open.
					scroller.fling(0, this.getScrollY(), 0, -velocityY, 0, 0,
							Integer.MIN_VALUE, Integer.MAX_VALUE);
					this.postInvalidate();
				}
			}
			// movedy sums absolute vertical travel, so a drag longer than HZDodo.sill marks the
			// gesture as moved even if the finger returns.
			if (movedy > HZDodo.sill) {
				bmoved = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			tmx = event.getX(); // 实时X位置
			tmy = event.getY(); // 实时Y位置
			movedx += Math.abs(tmx - tlx);
			movedy += Math.abs(tmy - tly);
			if (movedy > HZDodo.sill) {
				// Past either end the scroll follows only a tenth of the finger: a 50 px drag
				// moves 5 px.
				if (totalh > vh) { // 到顶或到底有快弹效果
					if (getScrollY() < 0) { // 已到顶部,反向快弹
						scrollBy(0, (int) ((tly - tmy) / 10.0f));
					} else if (getScrollY() > totalh - vh) { // 已到底部
						scrollBy(0, (int) ((tly - tmy) / 10.0f));
					} else { // 在过程中正常速度
						scrollBy(0, (int) (tly - tmy));
					}
				}
			}
			// Updating the last point on each move keeps the deltas incremental.
			tlx = tmx;
			tly = tmy;
			break;
		}
	}

	/*******************************************************/
	int bgSlice;
	int tdx1;
	int tdy1;
	String curTmp;
	int qeekSel;
	private String[] strs_touch;
	Bitmap bm_add;
	int lightningLoopChange;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		at.isKeyUp = true;
		if (!isShowDeleteDialog) {
			touch_event(event);
		}
		tdx1 = (int) event.getX();
		tdy1 = (int) event.getY();
		 // The detector is fed only above the bottom band, so a long press cannot start on the
		 // bar.
		 if(tdy1<fh - at.fh*250/1845){
             detector.onTouchEvent(event);   
         }
		// A drag clears the highlight and the pressed button and skips all tap actions.
		if (bmoved) {
			touch_index = -1;
			selIndex = -1;
			touch = 0;
			postInvalidate(); // 刷新
		} else {
			try {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					tdx = (int) event.getX();
					tdy = (int) event.getY();
					if (!isShowDeleteDialog) {
						firstTouch = false;
						touch1 = 0;
							// Adds topy to the touch y and divides by the row height, computed
							// here from the view height. Example: tdy 600, topy 250 and height 250
							// give 850/250 = 3, the fourth row.
							touch_index = (int) ((tdy + topy) / (250 * fh / 1845));

						// (size-1)*itemH >= touch_index*itemH holds only for indices up to the
						// last city, so empty space below the list is not highlighted.
						if (tdy < fh - at.fh * 180 / 1845
								&& (at.vhome.vhistory.lt_area.size() - 1)
										* itemH >= touch_index * itemH) {
							touch = 1;
						}
						// In the bottom band, the right fifth is the add button and the left
						// quarter is the about entry.
						if (tdx > fw * 4 / 5
								&& tdy > fh - at.fh * 250 / 1845) {
							selIndex = 1;
						} else if (tdx < fw * 1 / 4
								&& tdy > fh - at.fh * 250 / 1845) {// 关于产品
							selIndex = 2;
						}
					} else if (isShowDeleteDialog) {
						// 确定取消按钮区域
						firstTouch = true;
						// The button strip lies just below the middle section; its left half is
						// cancel and its right half is confirm.
						if (tdy > fh / 2 + dialogmdh / 2
								&& tdy < fh / 2 + dialogmdh / 2 + dialogbth) {
							if (tdx < fw / 2) {
								selIndex = 10;// 取消
							} else {
								selIndex = 11; // 确定
							}
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					tux = (int) event.getX();
					tuy = (int) event.getY();
					Logger.d("ACTION_UP:");
					touch = 0;
					// Dialog buttons act only when the down also happened with the dialog showing.
					if (isShowDeleteDialog && firstTouch) {
					// 按钮区域
					if (tuy > fh / 2 + dialogmdh / 2 && tuy < fh / 2 + dialogmdh
						/ 2 + dialogbth ) {
						 // Both down and up must fall in the strip, and the action needs both on
						 // the same half. Sliding from one button to the other closes the dialog
						 // without an action.
						 if(tdy > fh / 2 + dialogmdh / 2 && tdy < fh / 2 + dialogmdh
					/ 2 + dialogbth ){
							if (tux > fw * 0.5) {
								if (tdx > fw * 0.5) {// 确定
                                /******************************* 声音提示 **************************************************/
									DSound.playTouchSound(at);
								/****************************************************************************************************/
									try {
										// The database entry is deleted first; the list entry and
										// cached files are removed only when that succeeds.
										if (DataMng.deleteCityHistory(at,strs_touch[0])) {// 删掉历史城市,db
											if (at.vhome.vhistory.lt_area.remove(deleteCityInt) != null) {
												at.vhome.update(0, "");// 更新
												at.vhome.vcity.ifaddLoopImg = true;
												at.ifcallbackInfo = true;
												// at.vcity_s_d shifts left when a city before it is
												// deleted, and is then clamped to the last index of
												// at.vhome.ltAllCity. Example: 3 becomes 2 when
												// index 1 is deleted.
												if (deleteCityInt < at.vcity_s_d) {
													at.vcity_s_d--;
												}
												if (at.vcity_s_d > at.vhome.ltAllCity
														.size() - 1) {
													at.vcity_s_d = at.vhome.ltAllCity
															.size() - 1;
												}
												at.vhome.vcity.toScrollTo(
														at.vcity_s_d, false);
												// With more than 6 cities and a non-zero scroll, the
												// view moves up one row, or to 0 if less than a row
												// is scrolled. Otherwise it returns to the top.
												if (at.vhome.vhistory.lt_area
														.size() > 6
														&& topy != 0) {
													if(topy <250 * fh / 1845){
														scrollTo(0, 0);
													}else{
												scrollTo(0, topy - 250 * fh / 1845);
												}
											} else {
												scrollTo(0, 0);
												}
												totalh = (at.vhome.vhistory.lt_area
														.size() + 1) * itemH;
											}
											// Removes the ".readData" file for the city after
											// reading it for the log, then removes the file named
											// by the city id.
											if (FileUtil.isExists(DataMng
													.getFilePath(at)
													+ ".readData"
													+ deleteCityId) != null) {
												String city = fu
														.read(DataMng
																.getFilePath(at)
																+ ".readData"
																+ deleteCityId);
												FileUtil
														.delete(new File(
																DataMng
																		.getFilePath(at)
																		+ ".readData"
																		+ deleteCityId));
												Logger.d("删除历史城市文件：" + city);

											}
											if (FileUtil.isExists(DataMng
													.getFilePath(at)
													+ deleteCityId) != null) {
												FileUtil
														.delete(new File(
																DataMng
																		.getFilePath(at)
																		+ deleteCityId));
											}
										} else {
											at.showToast("删除失败,请重试");
										}
										// The dialog state in at is reset on both success and
										// failure.
										at.vhome.showDig = false;
										at.curview = at.v_history;
										at.vhome.postInvalidate();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							} else if (tux < fw * 0.5 && tdx < fw * 0.5) {//取消
                             /******************************* 声音提示 **************************************************/
 								DSound.playTouchSound(at);
 							/****************************************************************************************************/
								totalh = (at.vhome.vhistory.lt_area.size() + 1)
										* itemH;
								at.vhome.showDig = false;
								at.curview = at.v_history;
								at.vhome.postInvalidate();
							}

							// Reached whenever down and up both fell in the button strip, so the
							// dialog closes even when the halves differed.
							selIndex = -1;
							del_index = -1;
							del_city = 0;
							isShowDeleteDialog = false;
						}
					}
					} else if (del_city != 1) {
						if (at.vhome.vhistory.lt_area != null) {
							// A row opens only when the up is above the bottom band, the finger
							// never left the row, and the index is a valid position in lt_area.
							if (tuy < fh - at.fh * 250 / 1845
									&& touch1 != -1
									&& touch_index >= 0
									&& touch_index < at.vhome.vhistory.lt_area.size()) {
								seltemIndexStrs = at.vhome.vhistory.lt_area
										.get(touch_index);
								if (seltemIndexStrs != null) {
									/********************** 切换城市声音 ************************/
									DSound.playTouchSound(at);
									/**********************end*****************************/
									at.vhome.tts.stop();
									if (seltemIndexStrs[0] == null) {
										Logger.i("这是要去添加");
									} else {
										// If the cached file is more than an hour (3600000 ms)
										// old, a "b_weather_request" broadcast and a weather
										// request are sent, and the city view is shown. The
										// service is started if at.service_normal is still false
										// after the broadcast.
										if (System.currentTimeMillis()
												- FileUtil.fileLastModify(
														DataMng.getFilePath(at)
																+ seltemIndexStrs[0])
												> 3600000) {
											/*********** 后台更新数据 ********************/
											at.service_normal = false;
											Intent it = new Intent(
													"b_weather_request");
											at.searchId = seltemIndexStrs[0];
											it.putExtra("cityId", at.searchId);
											it.putExtra("search", true);
											at.sendBroadcast(it);
											if (!at.service_normal) {
												at.stratService();
											}
											at.reqWeather(true, true);
											at.chgVQuery(at.searchId);
											at.chgtoView(DR.v_L_to_R, DR.V_HISTORY, DR.V_CITY);
										}
										/***************************** end **************************/
										if (FileUtil.isExists(DataMng
												.getFilePath(at)
												+ seltemIndexStrs[0]) != null) {
											Logger.i("点击到了="
													+ seltemIndexStrs[1]);

											String[] strs = DataMng
													.getWeatherInfo(
															at,
															at.searchId = seltemIndexStrs[0]);
											at.initWt(strs, at.ht_wt);
											at
													.chgtoView(DR.v_L_to_R,
															DR.V_HISTORY,
															DR.V_CITY);
											at.chgVQuery(at.searchId);
											// 加载视图
										}
									}
								}
							}
						}

						// The add button opens the search view only when the network is available.
						if (tux > fw * 4 / 5
								&& tuy > fh - at.fh * 250 / 1845) {
                            /******************************* 声音提示 **************************************************/
							DSound.playTouchSound(at);
						/****************************************************************************************************/
							/** 检查网络,有网时跳转 */
                            if (at.getNetStatus()) {
									at.chgtoView(DR.v_R_to_L, DR.V_HISTORY,
											DR.V_SEARCH);
							} else {
									at.showToast("无网络，请连网后重试。");
							}
						} else if (tux < fw * 1 / 4
								&& tuy > fh - at.fh * 250 / 1845) {// 关于产品
                            /******************************* 声音提示 **************************************************/
							DSound.playTouchSound(at);
							qeekSel = 0;
							at.chgtoView(DR.v_R_to_L, DR.V_HISTORY,
									DR.V_SET);
						/****************************************************************************************************/
						}
					}
					// Every up clears the pressed button, so no button stays highlighted after the
					// finger lifts.
					selIndex = -1;
					break;
				case MotionEvent.ACTION_MOVE:
					tmx = (int) event.getX();
					tmy = (int) event.getY();
					if (!isShowDeleteDialog) { // 无对话框
							// Uses itemH here, while the down used 250*fh/1845; the two agree when
							// fh equals at.fh.
							touch_index1 = (int) ((tmy + topy) / itemH);

						// Leaving the starting row removes the highlight and sets touch1 to -1,
						// which blocks opening the row on up.
						if (touch_index != touch_index1) {
							touch = -1;
							touch1 = -1;
						} else {
							touch1 = 0;
						}
						// The pressed state is cleared only for touches that began above the
						// bottom band, so a bar button stays pressed while the finger moves.
						if (tdy < fh - at.fh * 250 / 1845) {
							selIndex = -1;
						}
						break;
					} else if (isShowDeleteDialog) {
						// Moving out of the button strip's vertical range clears the pressed
						// dialog button.
						if (tmy < fh / 2 + dialogmdh / 2
								|| tmy > fh / 2 + dialogmdh) {
							selIndex = -1;
						}
						break;
					}
					// 天气信息区域
					if (tmx > fw * 1 / 4 && tuy < fh - at.fh * 250 / 1845) {
						qeekSel = 0;
					}
					break;
				}
			} catch (Exception e) {
				Logger.e("VHistoryCity onTouchEvent " + e.toString());
			}
			// Redraws after each non-drag event so highlight and pressed states show.
			postInvalidate(); // 刷新
		}
		return true;
	}

	/** 长按 */
	@Override
	public void onLongPress(MotionEvent e) {
		Logger.i("VHistory onLongPress:" + del_city);
		if (del_city <= 0) {
			// Hides the dialog owned by at.vhome before this view's own dialog appears.
			at.vhome.showDig = false;
			at.vhome.postInvalidate();
			try {
				if (at.vhome.vhistory.lt_area != null && touch_index >= 0
						&& touch_index < at.vhome.vhistory.lt_area.size()) {
					strs_touch = at.vhome.vhistory.lt_area.get(touch_index);
					if (strs_touch != null) {
						if (strs_touch[0] == null) {
							Logger.i("长按无效");
						} else {
							Logger.i("长按到了=" + strs_touch[1]);
							// 长按对话框弹出
							del_city = 1; // 删除城市
							del_index = touch_index; // 删除城市的序号
							/** 删除城市 */
							if (del_city == 1) {
								if (at.vhome.vhistory.lt_area != null
										&& touch_index >= 0
										&& touch_index < at.vhome.vhistory.lt_area
												.size()) {
									strs_touch = at.vhome.vhistory.lt_area
											.get(touch_index);
									if (strs_touch != null) {
										// The dialog shows the third '_' part of strs[1]. A value
										// with fewer than three parts throws, and the error is
										// logged and sent through at.sendMsg.
										deleteCity = strs_touch[1].split("_")[2];
										deleteCityId = strs_touch[0];
										deleteCityInt = touch_index;
										/************************* 对话框弹出 ****************************/
										isShowDeleteDialog = true;
										postInvalidate();
										vibrate();
									}

								}
							}
						}
					}
				}
			} catch (Exception e1) {
				Logger.i("VHistory::onLongPress()" + e1.toString());
				at.sendMsg("error=VHistory::onLongPress():" + e1.toString());
			}
		}
	}

	private void drawDialog(Canvas canvas) {
		paint.setColor(0x99000000);
		canvas.drawRect(0, topy, fw, topy + fh, paint);
		// The middle height is the 560-per-1845 dialog height minus the title and button strips.
		// Example: fh 1845 gives 140-pixel strips and a middle of 560-280 = 280.
		dialogmdh = fh * 560 / 1845 - dialogtth * 2; // 对话框中间高度
		/***************** 中间区域 *************************/

		paint.setColor(0xffffffff);
		rectf.set(fw / 2 - dialogw / 2, topy + fh / 2 - dialogmdh / 2
				- dialogtth, fw / 2 + dialogw / 2, topy + fh / 2
				+ dialogmdh / 2 + dialogbth);
		canvas.drawRoundRect(rectf, r_16, r_16, paint);
		// 一条线
		paint.setColor(0xffc8c8c8);
		canvas.drawLine(fw / 2 - dialogw / 2, topy + fh / 2
				- dialogmdh / 2, fw / 2 + dialogw
				/ 2, topy + fh / 2 - dialogmdh
				/ 2, paint);
		// dialog文字：是否取消对XXX的关注
		paint.setColor(HZDR.CLR_F3);
		paint.setTextSize(PaintUtil.fontS_4);
		canvas.drawText("是否取消对“" + deleteCity + "”的关注！", fw / 2 - paint
				.measureText("是否取消对“" + deleteCity + "”的关注！") / 2,
				topy + fh / 2 + PaintUtil.fontHH_5,
				paint);
		if (selIndex == 10) {
			if (leftDrawable == null) {
				// Radii pairs run top-left, top-right, bottom-right, bottom-left, so the cancel
				// highlight rounds only its bottom-left corner.
				leftDrawable = new ShapeDrawable(new RoundRectShape(new float[] { 0, 0, 0, 0, 0, 0, r_16, r_16 }, null,null));
			}
			leftDrawable.setBounds(fw / 2 - dialogw /2, topy + fh / 2 + dialogmdh / 2, fw / 2,topy + fh / 2 + dialogmdh / 2 + dialogbth);
			leftDrawable.getPaint().setColor(HZDR.CLR_B8);
			leftDrawable.draw(canvas);
		} else if (selIndex == 11) {
			if (rightDrawable == null) {
				// Only the bottom-right corner is rounded, matching the dialog's outer corner on
				// that side.
				rightDrawable = new ShapeDrawable(new RoundRectShape(new float[] { 0, 0, 0, 0, r_16, r_16, 0, 0 }, null,null));
			}
			rightDrawable.setBounds(fw / 2, topy + fh / 2 + dialogmdh / 2,fw / 2 + dialogw / 2, topy + fh / 2 + dialogmdh / 2 + dialogbth);
			rightDrawable.getPaint().setColor(HZDR.CLR_B8);
			rightDrawable.draw(canvas);
		}
		paint.setColor(0xffc8c8c8);
		canvas.drawLine(fw / 2 - dialogw / 2, topy + fh / 2
					+ dialogmdh / 2, fw / 2 + dialogw
					/ 2, topy + fh / 2
					+ dialogmdh / 2, paint);
		// 竖线
		canvas.drawLine(fw / 2,
					topy + fh / 2 + dialogmdh / 2, fw / 2, topy + fh / 2
							+ dialogmdh / 2 + dialogbth, paint);

		/** dialog按钮 */

		paint.setTextSize(PaintUtil.fontS_4);
		// 取消

		if (selIndex == 10) {
			paint.setColor(HZDR.CLR_B1);
		} else {
			paint.setColor(HZDR.CLR_F1);
		}
		// Each label is centred a quarter of the dialog width from the middle.
		canvas.drawText("取消", fw / 2 - dialogw / 4
				- paint.measureText("确定") / 2, topy + fh
				/ 2 + dialogmdh / 2 + dialogbth / 2
				+ PaintUtil.fontHH_4, paint);
		if (selIndex == 11) {
			paint.setColor(HZDR.CLR_B1);
		} else {
			paint.setColor(HZDR.CLR_B2);
		}
		canvas.drawText("确定", fw / 2 + dialogw / 4
				- paint.measureText("确定") / 2, topy + fh / 2 + dialogmdh
						/ 2 + dialogbth / 2 + PaintUtil.fontHH_4,
					 paint);

		// The header gradient is drawn after the body so it covers the body's top; its bounds were
		// set in onDraw.
		btmDrawable1.draw(canvas);
		paint.setColor(HZDR.CLR_B1);
		paint.setTextSize(PaintUtil.fontS_4);
		canvas.drawText("提示", fw / 2 - paint.measureText("提示") / 2, topy + fh
				/ 2 - dialogmdh / 2 - dialogtth / 2 + PaintUtil.fontHH_4,
				paint);

	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Only onLongPress acts. These callbacks do nothing, and onTouchEvent ignores the
		// detector's return value.
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	Vibrator vibrator;
	/**
	 * Waits 100 ms, then vibrates for 100 ms.
	 */
	long[] pattern = { 100, 100 }; // 停止 开启

	public void destroy() {
		// Frees the drawing cache that the constructor enabled.
		destroyDrawingCache();
	}

	/** 震动 */
	public void vibrate() {
		try {
			if (vibrator == null) {
				vibrator = (Vibrator) at
						.getSystemService(Service.VIBRATOR_SERVICE);
			}
			vibrator.vibrate(pattern, -1); // -1不重复，非-1为从pattern的指定下标开始重复
		} catch (Exception e) {
			Logger.e("vadlist vibrate Error:" + e.toString());
		}

	}
}
