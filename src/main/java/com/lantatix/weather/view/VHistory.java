/*
 * Shows the saved city list as pages, draws a dot indicator for the page count and marks a city
 * for deletion on long press. update swaps in a new list and page count, drawOver paints the dots
 * over the pages, and onLongPress records the touched entry and posts a delayed message to
 * handler. The page count s_c and current index s_i come from the parent view.
 */
package com.lantatix.weather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.view.MotionEvent;

import com.lantatix.weather.DR;
import com.lantatix.weather.WeatherAt;

import hz.dodo.DHView;
import hz.dodo.ImgMng;
import hz.dodo.Logger;
import hz.dodo.PaintUtil;

import java.util.ArrayList;
import java.util.List;

public class VHistory extends DHView {
	protected VHistory(Context cxt) {
		super(cxt);
	}

	RectF rectf;
	RectF rectt;
	WeatherAt at;
	ImgMng im;
	Paint paint;
	String strtmp;
	List<String[]> lt_area;
	/**
	 * Both overloads draw the string once with the given paint.
	 */
	public static void drawTextFringe(Canvas canvas, String str, Float x, Float y, Paint paint) {
		canvas.drawText(str, x, y, paint);
	}

	public static void drawTextFringe(Canvas canvas, String str, int x, int y, Paint paint) {
		canvas.drawText(str, x, y, paint);
	}

	int fw1, fh_h, radius, unitw, unitw_h, margin_lr, touch_index;
	int del_index, areah, areah_h;
	int area_center_x, area_center_y;
	int del_city;
	int i0, i1, i2, it;
	int dx_1 = 0;
	int dxmove = -999;

	public VHistory(WeatherAt at, int w, int h, int fw1) {
		super(at, w, h);
		setDrawingCacheEnabled(true);
		this.at = at;
		im = ImgMng.getInstance(at);
		paint = PaintUtil.paint;
		rectf = new RectF();
		rectt = new RectF();
		// fw1 is read from at.fw; the constructor's fw1 argument is not used.
		this.fw1 = at.fw;
		this.fh_h = (int) (h * 0.5f);
		radius = w / 48;
		// Each page holds page_count cells, e.g. w=1080 gives unitw 270 and margin_lr 15.
		unitw = w / page_count;
		unitw_h = (int) (unitw * 0.5f);
		margin_lr = w / (page_count * 18);
		touch_index = -1;
		del_index = -1;
		areah = h * 2 / 3;
		areah_h = (int) (areah * 0.5f);
	}

	Bitmap bm;

	public void destroy() {
		this.destroyDrawingCache();
		if (null != lt_area) {
			lt_area.clear();
			lt_area = null;
		}
	}

	int s_unitw;
	String[] strs_draw;
	static final int page_count = 4;

	@Override
	protected void drawOver(Canvas cvs, int offset) {
		// Dots have radius radius/2 and are spaced 2*radius apart around fw1/2 + offset;
		// lastCircleX ends as the leftmost dot. Example with fw1=1080, radius=22, s_c=4: dots at
		// 474, 518, 562 and 606, and s_i=1 draws the white dot at 518.
		if (s_c > 1) {
			paint.clearShadowLayer();
			paint.setColor(DR.CLR_DOT_WHITE);
			if (s_c % 2 == 0) {
				for (i0 = 0; i0 < (s_c / 2); i0++) {
					cvs.drawCircle(fw1 / 2 + offset + radius + i0 * radius * 2, fh - radius, radius * 0.5f, paint);
				}

				for (i0 = 0; i0 < (s_c / 2); i0++) {
					paint.setTextAlign(Paint.Align.RIGHT);
					cvs.drawCircle(fw1 / 2 + offset - radius - i0 * radius * 2, fh - radius, radius * 0.5f, paint);
					lastCircleX = fw1 / 2 + offset - radius - i0 * radius * 2;
					paint.setTextAlign(Paint.Align.LEFT);
				}
			} else {
				i0 = 0;
				// For an odd count such as 3 (radius 22), the dots land at 490, 534 and 578, still
				// 44 apart, with lastCircleX at 490.
				cvs.drawCircle((int) (fw1 / 2 + offset - radius * 0.25), fh - radius, radius * 0.5f, paint);
				for (i0 = 0; i0 < (s_c / 2); i0++) {
					cvs.drawCircle((int) (fw1 / 2 + offset + radius * 1.75 + i0 * radius * 2), fh - radius, radius * 0.5f, paint);
				}
				for (i0 = 0; i0 < (s_c / 2); i0++) {
					paint.setTextAlign(Paint.Align.RIGHT);
					cvs.drawCircle((int) (fw1 / 2 + offset - radius * 2.25 - i0 * radius * 2), fh - radius, radius * 0.5f, paint);
					lastCircleX = (int) (fw1 / 2 + offset - radius * 2.25 - i0 * radius * 2);
					paint.setTextAlign(Paint.Align.LEFT);
				}
			}
			paint.setColor(Color.WHITE);
			cvs.drawCircle(lastCircleX + s_i * radius * 2, fh - radius, radius * 0.5f, paint);
		}
	}

	@Override
	protected void onComplete(int s_i) {
	}

	String strs_touch[];
	long timeTemp;
	int lastCircleX;
	Handler handler;
	int deleteCityInt;
	String deleteCityId, deleteCity;

	public void update(List<String[]> list, int s_c) {
		if (null != lt_area) {
			lt_area.clear();
			lt_area = null;
		}
		if (null == lt_area) {
			lt_area = new ArrayList<String[]>();
		}
		// The old list is cleared before the new one is stored, so callers must pass a different
		// list instance.
		lt_area = list;
		// At least one page is kept, and the current page goes back to 0 when it no longer exists,
		// e.g. s_i=3 with s_c=2.
		update(s_c == 0 ? 1 : s_c, s_i >= s_c ? 0 : s_i);
		this.postInvalidate();
	}

	@Override
	public void onLongPress(MotionEvent e) {
		Logger.i("VHistory onLongPress:" + del_city);
		// A second long press is ignored while a deletion is pending (del_city > 0).
		if (del_city > 0)
			return;
		// The home view's dialog flag is set before the touched entry is checked.
		at.vhome.showDig = true;
		at.vhome.postInvalidate();
		try {
			if (null != lt_area && touch_index >= 0 && touch_index < lt_area.size()
					&& null != (strs_touch = lt_area.get(touch_index))) {
				if (strs_touch[0] == null) {
					Logger.i("长按无效");
					return;
				}
				Logger.i("长按到了=" + strs_touch[1]);
				del_city = 1;
				del_index = touch_index;
				if (del_city == 1 && null != lt_area && touch_index >= 0
						&& touch_index < lt_area.size()
						&& null != (strs_touch = lt_area.get(touch_index))) {
					// Entry fields are [0] the city id and [1] an underscore-joined string whose
					// third part is the city name.
					deleteCity = strs_touch[1].split("_")[2];
					deleteCityId = strs_touch[0];
					deleteCityInt = touch_index;
					// The deletion itself is handled 200 ms later through message 0 on handler.
					handler.sendEmptyMessageDelayed(0, 200);
				}
				postInvalidate();
			}
		} catch (Exception ec) {
			Logger.i("VHistory::onLongPress()" + ec.toString());
			// The error is also sent to the activity besides being logged.
			at.sendMsg("error=VHistory::onLongPress():" + ec.toString());
		}
	}

}
