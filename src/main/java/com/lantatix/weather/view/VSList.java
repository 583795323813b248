/*
 * Renders a scrollable list in one of two modes chosen by bShowHot: two fixed grids of city cells
 * (the hot and travel lists, four cells per row) or a single column of search results held in
 * lt_value. update feeds the view: an empty List or the string "enter" builds the fixed grids
 * through initCitys, while a non-empty List fills lt_value and sets the content height.
 * onTouchEvent first runs touch_event for dragging and flinging, then routes the event to touchHot
 * or touchResult unless the gesture counted as a scroll. Those handlers record the pressed cell on
 * down, and on up pass its code to at.chgVQueryAdd and append an entry to at.weatherAddList.
 * Drawing and hit testing share the size fields computed in the constructor, so they must change
 * together.
 */
package com.lantatix.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import com.lantatix.weather.DR;
import com.lantatix.weather.WeatherAt;

import hz.dodo.DSView;
import hz.dodo.HZDodo;
import hz.dodo.Logger;
import hz.dodo.PaintUtil;
import hz.dodo.data.HZDR;
import hz.dodo.media.DSound;

import java.util.ArrayList;
import java.util.List;

//显示热点城市或列表,以及搜索结果
public class VSList extends DSView {
	WeatherAt at;
	Paint paint;
	int margin_lr;
	/**
	 * Sizes come from the view height h and width w, e.g. h = 720 gives unith 72, unith_h 36,
	 * unith1 57, unith1_h 28, mtth 28 and margin_lr 40, and w = 480 gives unitw 96 and unitw_h 48.
	 */
	int unith, unith_h, unith1, unith1_h, unitw, unitw_h, mtth, mtth_h;
	int radius;
	String[] strs_touch, strs_draw;
	List<String[]> lt_value;
	/**
	 * -1 means nothing is pressed; otherwise these index into lt_value, lt_hotCitys and
	 * lt_travelCitys, and the draw methods highlight the matching cell.
	 */
	int touch_result_index, touch_hot_index,
			touch_travel_index;
	/**
	 * Each entry splits on commas into a code, an underscore-joined name path whose last part is
	 * what gets drawn, and a third field; initCitys keeps only entries that split into exactly
	 * three parts.
	 */
	String[] hot = { "101010100,\u5317\u4eac_\u5317\u4eac_\u5317\u4eac,1",
			"101020100,\u4e0a\u6d77_\u4e0a\u6d77_\u4e0a\u6d77,1",
			"101030100,\u5929\u6d25_\u5929\u6d25_\u5929\u6d25,1",
			"101090101,\u6cb3\u5317_\u77f3\u5bb6\u5e84_\u77f3\u5bb6\u5e84,1",
			"101290101,\u4e91\u5357_\u6606\u660e_\u6606\u660e,1",
			"101200101,\u6e56\u5317_\u6b66\u6c49_\u6b66\u6c49,1",
			"101120101,\u5c71\u4e1c_\u6d4e\u5357_\u6d4e\u5357,1",
			"101070101,\u8fbd\u5b81_\u6c88\u9633_\u6c88\u9633,1",
			"101280601,\u5e7f\u4e1c_\u6df1\u5733_\u6df1\u5733,1",
			"101310101,\u6d77\u5357_\u6d77\u53e3_\u6d77\u53e3,1",
			"101050101,\u9ed1\u9f99\u6c5f_\u54c8\u5c14\u6ee8_\u54c8\u5c14\u6ee8,1",
			"101270101,\u56db\u5ddd_\u6210\u90fd_\u6210\u90fd,1",
			"101060101,\u5409\u6797_\u957f\u6625_\u957f\u6625,1",
			"101300101,\u5e7f\u897f_\u5357\u5b81_\u5357\u5b81,1",
			"101220101,\u5b89\u5fbd_\u5408\u80a5_\u5408\u80a5,1",
			"101180101,\u6cb3\u5357_\u90d1\u5dde_\u90d1\u5dde,1",
			"101100101,\u5c71\u897f_\u592a\u539f_\u592a\u539f,1",
			"101240101,\u6c5f\u897f_\u5357\u660c_\u5357\u660c,1",
			"101140101,\u897f\u85cf_\u62c9\u8428_\u62c9\u8428,1",
			"101150101,\u9752\u6d77_\u897f\u5b81_\u897f\u5b81,1" };

	String[] travel = { "101070201,\u8fbd\u5b81_\u5927\u8fde_\u5927\u8fde,1",
			"101120201,\u5c71\u4e1c_\u9752\u5c9b_\u9752\u5c9b,1",
			"101230201,\u798f\u5efa_\u53a6\u95e8_\u53a6\u95e8,1",
			"101310201,\u6d77\u5357_\u4e09\u4e9a_\u4e09\u4e9a,1",
			"101230905,\u798f\u5efa_\u5357\u5e73_\u6b66\u5937\u5c71,1",
			"101271409,\u56db\u5ddd_\u4e50\u5c71_\u5ce8\u7709\u5c71,1",
			"101101010,\u5c71\u897f_\u5ffb\u5dde_\u4e94\u53f0\u5c71,1",
			"101250409,\u6e56\u5357_\u8861\u9633_\u5357\u5cb3,1",
			"101291401,\u4e91\u5357_\u4e3d\u6c5f_\u4e3d\u6c5f,1",
			"101300501,\u5e7f\u897f_\u6842\u6797_\u6842\u6797,1",
			"101271906,\u56db\u5ddd_\u963f\u575d_\u4e5d\u5be8\u6c9f,1",
			"101160808,\u7518\u8083_\u9152\u6cc9_\u6566\u714c,1",
			"101110101,\u9655\u897f_\u897f\u5b89_\u897f\u5b89,1",
			"101180901,\u6cb3\u5357_\u6d1b\u9633_\u6d1b\u9633,1",
			"101210101,\u6d59\u6c5f_\u676d\u5dde_\u676d\u5dde,1",
			"101180801,\u6cb3\u5357_\u5f00\u5c01_\u5f00\u5c01,1" };

	/**
	 * Stay null until initCitys first runs, and drawHot skips a null list, so hot mode draws no
	 * cells before the first "enter" or empty-list update.
	 */
	List<String[]> lt_hotCitys, lt_travelCitys;
	boolean bShowHot;
	/**
	 * Fields rather than locals because drawItemSingle reads the dy that drawResult's loop
	 * advances, and the touch handlers reuse it1 to it3 between steps.
	 */
	int i1, i2, it1, it2, it3, dy;
	String str_tmp;

	protected VSList(Context ctx) {
		super(ctx);
	}

	public VSList(WeatherAt ctx, int w, int h) {
		super(ctx, w, h);
		setDrawingCacheEnabled(true);
		this.at = ctx;
		this.paint = PaintUtil.paint;
		this.tth = 0;
		this.margin_lr = h * 4 / 72;
		this.unith = (int) (h * 0.1f);
		this.unith_h = (int) (unith * 0.5f);
		this.unith1 = (int) (h * 0.08f);
		this.unith1_h = (int) (unith1 * 0.5f);
		this.unitw = (int) (w * 0.2f);
		this.unitw_h = (int) (unitw * 0.5f);
		this.mtth = (int) (h * 0.04f);
		this.mtth_h = (int) (mtth * 0.5f);
		this.radius = w / 48;

		this.lt_value = new ArrayList<String[]>();
		this.touch_result_index = this.touch_hot_index = this.touch_travel_index = -1;
		this.bShowHot = true;
	}

	public void destroy() {
		destroyDrawingCache();
	}

	/**
	 * Any exception while drawing is logged and also passed to at.sendMsg instead of propagating
	 * out of onDraw.
	 */
	@Override
	protected void onDraw(Canvas cvs) {
		try {
			cvs.setDrawFilter(PaintUtil.pfd);
			if (bShowHot)
				drawHot(cvs);
			else
				drawResult(cvs);

			paint.setColor(DR.CLR_SCROLL);
			draw_scroller(cvs, paint);
		} catch (Exception e) {
			Logger.e("VSList::onDraw()=" + e.toString());
			at.sendMsg("error=VSList::onDraw()=" + e.toString());
		}
	}

	/**
	 * Rows advance by unith1 + mtth / 4 only after every fourth cell, so with h = 720 the 20 hot
	 * cities end with dy = 28 + 5 * 64 = 348 before the travel title.
	 */
	private void drawHot(Canvas cvs) {
		dy = 0;
		if (lt_hotCitys != null && lt_hotCitys.size() > 0) {
			paint.setColor(HZDR.CLR_B1);
			paint.setTextSize(PaintUtil.fontS_4);
			cvs.drawText("热点城市", margin_lr, dy + mtth - PaintUtil.fontHH_4, paint);
			dy += mtth;
			drawDoubleLine(cvs, dy, 0);
			paint.setTextSize(PaintUtil.fontS_4);
			for (i1 = 0, i2 = lt_hotCitys.size(); i1 < i2; i1++) {
				strs_draw = lt_hotCitys.get(i1);
				if (strs_draw != null && strs_draw.length == 3) {
					// Only the text after the last underscore is shown; with no underscore
					// lastIndexOf gives -1 and the whole path is used.
					drawItemFour(cvs, 0, strs_draw[1].substring(strs_draw[1]
							.lastIndexOf("_") + 1), i1, dy);
					if (i1 % 4 == 3)
						dy += unith1 + mtth / 4;
				}
			}
		}

		if (lt_travelCitys != null && lt_travelCitys.size() > 0) {
			paint.setColor(HZDR.CLR_B1);
			paint.setTextSize(PaintUtil.fontS_4);
			// The travel title sits one mtth below dy, and drawItemFour type 1 shifts its cells
			// down by another unith1_h to match.
			cvs.drawText("旅游城市", margin_lr, dy + mtth * 2 - PaintUtil.fontHH_4,
					paint);
			dy += mtth;
			drawDoubleLine(cvs, dy, 1);
			paint.setTextSize(PaintUtil.fontS_4);
			for (i1 = 0, i2 = lt_travelCitys.size(); i1 < i2; i1++) {
				strs_draw = lt_travelCitys.get(i1);
				if (strs_draw != null && strs_draw.length == 3) {
					drawItemFour(cvs, 1, strs_draw[1].substring(strs_draw[1]
							.lastIndexOf("_") + 1), i1, dy);
					if (i1 % 4 == 3)
						dy += unith1 + mtth / 4;
				}
			}
		}
	}

	/**
	 * Row i1 always starts at i1 * unith, even when an entry is skipped, so touchResult can map a
	 * y position straight back to an index.
	 */
	private void drawResult(Canvas cvs) {
		paint.setColor(HZDR.CLR_B1);
		paint.setTextSize(PaintUtil.fontS_3);
		if (lt_value != null) {
			for (dy = 0, i1 = 0; i1 < lt_value.size(); i1++, dy += unith) {
				strs_draw = lt_value.get(i1);
				if (strs_draw != null && strs_draw.length == 4) {
					// Equal first and second fields are shown once, and the third is appended only
					// when it differs from the second, e.g. {A, A, C, code} shows "A-C" and {A, B,
					// B, code} shows "A-B".
					if (strs_draw[0].equals(strs_draw[1])) {
						str_tmp = strs_draw[1];
					} else {
						str_tmp = strs_draw[0] + "-" + strs_draw[1];
					}
					if (!strs_draw[1].equals(strs_draw[2])) {
						str_tmp = str_tmp + "-" + strs_draw[2];
					}
					drawItemSingle(cvs, str_tmp, i1);
				}
			}
		}
	}

	/**
	 * Column c = index % 4 spans unitw_h * (2c + 1) to unitw_h * (2c + 3) with text centred at
	 * unitw_h * (2c + 2); with unitw_h = 48, column 2 covers 240 to 336.
	 */
	private void drawItemFour(Canvas cvs, int type, String str, int index,
			int dy) {
		// Resetting the colour here keeps the pressed cell's text colour from carrying over to the
		// next cell.
		paint.setColor(HZDR.CLR_B1);
		switch (type) {
		case 0:
			rectf.set(unitw_h * (index % 4 * 2 + 1), dy, unitw_h
					* (index % 4 * 2 + 3), unith1 + dy);
			if (index == touch_hot_index) {
				paint.setColor(HZDR.CLR_B8);
				cvs.drawRect(rectf, paint);
				paint.setColor(DR.CLR_TXT_BLACK6);
			}
			cvs.drawText(str + "", unitw_h * (index % 4 * 2 + 2)
					- (paint.measureText(str + "") * 0.5f), unith1_h + dy
					+ PaintUtil.fontHH_3, paint);
			break;
		case 1:
			rectf.set(unitw_h * (index % 4 * 2 + 1), unith1_h + dy, unitw_h
					* (index % 4 * 2 + 3), unith1 + dy + unith1_h);
			if (index == touch_travel_index) {
				paint.setColor(HZDR.CLR_B8);
				cvs.drawRect(rectf, paint);
				paint.setColor(DR.CLR_TXT_BLACK6);
			}
			cvs.drawText(str + "", unitw_h * (index % 4 * 2 + 2)
					- (paint.measureText(str + "") * 0.5f), unith1_h * 2 + dy
					+ PaintUtil.fontHH_3, paint);
			break;
		}
	}

	/**
	 * Draws only rows that overlap the range starting at topy and spanning vh; dy must already
	 * hold this row's top, as set by drawResult.
	 */
	private void drawItemSingle(Canvas cvs, String str, int index) {
		if ((dy + unith) >= topy && (dy - topy) <= vh) {
			try {
				if (touch_result_index == index) {
					paint.setColor(HZDR.CLR_B8);
					rectf.set(margin_lr, dy, vw - margin_lr, dy + unith);
					cvs.drawRect(rectf, paint);
				}
				paint.setColor(HZDR.CLR_B1);
				cvs.drawText(str, margin_lr * 1.1f, dy + unith_h
						+ PaintUtil.fontHH_3, paint);
				cvs.drawLine(margin_lr, dy + unith, vw - margin_lr, dy + unith,
						paint);
			} catch (Exception e) {
				Logger.e("VSList::onDraw()=" + e.toString());
				at.sendMsg("error=VSList::onDraw()=" + e.toString());
			}
		}
	}

	/**
	 * Draws a pair of lines one pixel apart in the top and bottom divider colours, starting past
	 * the measured width of the travel title in the current text size; type 1 sits mtth lower,
	 * like the travel title.
	 */
	private void drawDoubleLine(Canvas cvs, int dy, int type) {
		if (type == 0) {
			paint.setColor(DR.CLR_DIVIDER_TOP);
			cvs.drawLine(vw / 48 + margin_lr + paint.measureText("旅游城市"), dy - 1
					- PaintUtil.fontHH_4 * 2, vw - margin_lr, dy - 1
					- PaintUtil.fontHH_4 * 2, paint);
			paint.setColor(DR.CLR_DIVIDER_BTM);
			cvs.drawLine(vw / 48 + margin_lr + paint.measureText("旅游城市"), dy
					- PaintUtil.fontHH_4 * 2, vw - margin_lr, dy
					- PaintUtil.fontHH_4 * 2, paint);
		} else {
			paint.setColor(DR.CLR_DIVIDER_TOP);
			cvs.drawLine(vw / 48 + margin_lr + paint.measureText("旅游城市"), mtth
					+ dy - 1 - PaintUtil.fontHH_4 * 2, vw - margin_lr, mtth
					+ dy - 1 - PaintUtil.fontHH_4 * 2, paint);
			paint.setColor(DR.CLR_DIVIDER_BTM);
			cvs.drawLine(vw / 48 + margin_lr + paint.measureText("旅游城市"), mtth + dy
					- PaintUtil.fontHH_4 * 2, vw - margin_lr, mtth + dy
					- PaintUtil.fontHH_4 * 2, paint);
		}
	}

	/**
	 * The velocity tracker is obtained lazily and recycled on up, so every gesture starts with a
	 * fresh one.
	 */
	@Override
	protected void touch_event(MotionEvent event) {
		if (vt == null) {
			vt = VelocityTracker.obtain();
		}
		vt.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.tdx = event.getX();
			this.tdy = event.getY();

			this.tlx = tdx;
			this.tly = tdy;
			this.movedx = 0;
			this.movedy = 0;

			// 未滚完 返回
			this.bmoved = false;
			// A press that stops a running fling counts as a scroll, so onTouchEvent treats it as
			// a move and not as a cell tap.
			if (scroller != null && !scroller.isFinished()) {
				this.bmoved = true;
				scroller.abortAnimation();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			this.tmx = event.getX();
			this.tmy = event.getY();

			this.movedx += Math.abs(tmx - tlx);
			this.movedy += Math.abs(tmy - tly);

			// Scrolling starts only after the vertical path passes HZDodo.sill and only when the
			// content is taller than vh; past either bound the drag is cut to a tenth, e.g. a 50
			// px drag scrolls 5 px.
			if (movedy > HZDodo.sill && totalh > vh) {
				if (getScrollY() < 0)
					scrollBy(0, (int) ((tly - tmy) / 10.0f));
				else if (getScrollY() > totalh - vh)
					scrollBy(0, (int) ((tly - tmy) / 10.0f));
				else
					scrollBy(0, (int) (tly - tmy));
			}
			
			this.tlx = tmx;
			this.tly = tmy;
			break;
		case MotionEvent.ACTION_UP:
			this.tux = event.getX();
			this.tuy = event.getY();

			tmpvt = vt;
			tmpvt.computeCurrentVelocity(1000);
			this.velocityX = (int) tmpvt.getXVelocity();
			this.velocityY = (int) tmpvt.getYVelocity();

			vt.recycle();
			vt = null;

			// On release, content past the top or bottom snaps back to 0 or totalh - vh; otherwise
			// a fling starts only when vertical speed exceeds 600 px/s and outweighs horizontal
			// speed and displacement.
			if (totalh <= vh) {
				scrollTo(0, 0);
			} else {
				if (getScrollY() < 0) {
					scrollTo(0, 0);
				} else if (getScrollY() > totalh - vh) {
					scrollTo(0, totalh - vh);
				} else {
					if (Math.abs(velocityY) > 600
							&& Math.abs(velocityY) > Math.abs(velocityX)) {
						if (Math.abs(tuy - tdy) > Math.abs(tux - tdx)) {
							// Velocity is negated because the scroll offset moves opposite to the
							// finger.
							scroller.fling(0, getScrollY(), 0, -velocityY, 0,
									0, Integer.MIN_VALUE, Integer.MAX_VALUE);
							this.postInvalidate();
						}
					}
				}
			}

			if (movedy > HZDodo.sill)
				this.bmoved = true;
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Scroll handling runs first so bmoved is current; a scrolled gesture clears every press
		// index, so nothing stays highlighted and up selects nothing.
		touch_event(event);
		try {
			// 滑动时 不触发
			if (bmoved) {
				touch_result_index = -1;
				touch_hot_index = -1;
				touch_travel_index = -1;
				postInvalidate();
				return true;
			}

			if (bShowHot)
				touchHot(event);
			else
				touchResult(event);

		} catch (Exception e) {
			Logger.e("VSList::onTouchEvent()=" + e.toString());
			at.sendMsg("error=VSList::onTouchEvent()=" + e.toString());
		}

		this.postInvalidate();// 重新绘制

		return true;
	}

	// 热点相关
	private void touchHot(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.touch_hot_index = -1;
			this.touch_travel_index = -1;
			((VSearch) getParent()).edit.dismissInput();

			it1 = lt_hotCitys != null ? lt_hotCitys.size() : 0;
			it2 = lt_travelCitys != null ? lt_travelCitys.size() : 0;
			// Heights are in rows of four cells, each row unith1 plus the mtth / 4 gap drawHot
			// leaves: 20 hot cities give 20/4 = 5 rows, and 21 would give 5 + 1 = 6, so a partial
			// last row still counts as a full row.
			it3 = mtth + (it1 / 4 + (it1 % 4 > 0 ? 1 : 0)) * (unith1 + mtth / 4);
			// Bands use strict comparisons, so a y exactly on a band edge such as mtth falls
			// through to the final branch and selects nothing.
			if (tdy + topy < mtth) {
				Logger.i("热点标题");
			} else if (tdy + topy > mtth && tdy + topy < it3) {
				Logger.i("热点城市");
				// Column is (tdx + unitw_h) / unitw - 1: with unitw 96, tdx = 200 gives 2.58 - 1,
				// column 1; row uses the 64 px step, so content y 200 gives (200 - 28) / 64 = row
				// 2 and index 9.
				if (tdx > unitw_h && tdx < vw - unitw_h) {
					DSound.playTouchSound(at);
					touch_hot_index = (int) ((tdy + topy - mtth) / (unith1 + mtth / 4));
					touch_hot_index = touch_hot_index * 4
							+ (int) (((tdx + unitw_h) / unitw) - 1);
					Logger.i("第" + touch_hot_index + "个");
				}
			} else if (tdy + topy > it3 && tdy + topy < it3 + mtth) {
				Logger.i("旅游标题");
			} else if (tdy + topy > it3 + mtth + unith1_h
					&& tdy + topy < it3 + mtth
							+ (it2 / 4 + (it2 % 4 > 0 ? 1 : 0)) * (unith1 + mtth / 4)
							+ unith1_h * 2) {
				DSound.playTouchSound(at);
				Logger.i("旅游城市");
				if (tdx > unitw_h && tdx < vw - unitw_h) {
					// The travel cells in drawItemFour start unith1_h below the title band and
					// rows are unith1 + mtth / 4 apart, as drawn. An index past the list is
					// skipped by the size check on ACTION_UP.
					touch_travel_index = (int) ((tdy + topy - it3 - mtth - unith1_h) / (unith1 + mtth / 4));
					touch_travel_index = touch_travel_index * 4
							+ (int) (((tdx + unitw_h) / unitw) - 1);
				}
			} else {
				Logger.i("嘎嘎,没点到");
			}
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		// A hot press wins over a travel press; either way the code field goes to chgVQueryAdd and
		// "code,namepath" is appended to a lazily created weatherAddList.
		case MotionEvent.ACTION_UP:
			Logger.d("ACTION_UP:::::");
			if (touch_hot_index >= 0) {
				if (lt_hotCitys != null && touch_hot_index < lt_hotCitys.size()) {
					strs_touch = lt_hotCitys.get(touch_hot_index);
					if (strs_touch != null) {
						Logger.i(strs_touch[1]);
						at.chgVQueryAdd(strs_touch[0]);
						if (at.weatherAddList == null)
							at.weatherAddList = new ArrayList<String>();
						at.weatherAddList.add(strs_touch[0] + ","
								+ strs_touch[1]);
					}
				}
			} else if (touch_travel_index >= 0) {
				if (lt_travelCitys != null
						&& touch_travel_index < lt_travelCitys.size()) {
					strs_touch = lt_travelCitys.get(touch_travel_index);
					if (strs_touch != null) {
						Logger.i("调用添加:" + strs_touch[1] + "," + strs_touch[0]);
						at.chgVQueryAdd(strs_touch[0]);
						if (at.weatherAddList == null)
							at.weatherAddList = new ArrayList<String>();
						at.weatherAddList.add(strs_touch[0] + ","
								+ strs_touch[1]);
					}
				}

			}
			// Both indexes are cleared on every up, so the highlight ends with the gesture.
			touch_hot_index = -1;
			touch_travel_index = -1;
			break;
		}
	}

	/**
	 * Row is content y / unith, matching drawResult: with unith 72, content y 150 gives row 2; up
	 * checks the range, since the press may lie below the last row.
	 */
	private void touchResult(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			DSound.playTouchSound(at);
			this.touch_result_index = (int) ((tdy + topy) / unith);
			Logger.i("touch_index=" + touch_result_index);
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			if (touch_result_index >= 0 && touch_result_index < lt_value.size()) {
				strs_touch = lt_value.get(touch_result_index);
				if (strs_touch != null && strs_touch.length == 4) {
					((VSearch) getParent()).edit.dismissInput();
					Logger.i("调用添加:" + strs_touch[1]);
					// Fields 0 to 2 are the name parts and field 3 the code; the list entry
					// rebuilds "code,a_b_c" from them.
					at.vhome.title = strs_touch[2];
					at.chgVQueryAdd(strs_touch[3]);
					if (at.weatherAddList == null)
						at.weatherAddList = new ArrayList<String>();
					at.weatherAddList.add(strs_touch[3] + "," + strs_touch[0]
							+ "_" + strs_touch[1] + "_" + strs_touch[2]);
				}
			}

			touch_result_index = -1;
			break;
		}
	}

	/**
	 * Calls super.update first, then invalidates both this view and at.vhome.vsearch so the parent
	 * redraws too.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void update(Object obj) {
		if (obj != null) {
			super.update(obj);
			try {
				if (obj instanceof List<?>) {
					lt_value.clear();
					List<String> list = (List<String>) obj;
					// An empty result list returns to the hot-city page, keeping the height
					// initCitys set; results get the height below.
					if (list.size() == 0) {
						this.bShowHot = true;
						initCitys();
					} else {
						for (int i1 = 0; i1 < list.size(); i1++) {
							String str = list.get(i1);
							if (str != null) {
								// An entry "X_Y_Z:101" becomes {X, Y, Z, 101}; a third part
								// without ':' makes substring throw, and only that entry is logged
								// and dropped.
								String[] strs = str.split("_");
								if (strs != null && strs.length == 3) {
									try {
										String[] add = {
												strs[0],
												strs[1],
												strs[2].substring(0,
														strs[2].indexOf(":")),
												strs[2].substring(strs[2]
														.indexOf(":") + 1) };
										lt_value.add(add);
									} catch (Exception e) {
										Logger.e("转化搜索过来的地区,格式错误"
												+ e.toString());
									}

								}
							}
						}
						// Five results with unith 72 and unith_h 36 give 360 + 10.8, truncated to
						// 370.
						this.totalh = (int) (unith * lt_value.size() + unith_h * 0.3f);
					}
				} else if (obj instanceof String) {
					String str = (String) obj;
					if ("enter".equals(str)) {
						this.bShowHot = true;
						initCitys();
					}
				}
			} catch (Exception e) {
				Logger.e("VSList::update=" + e.toString());
				at.sendMsg("error=VSList::update()=" + e.toString());
			}
			postInvalidate();// 重新绘制
			at.vhome.vsearch.postInvalidate();
		}
	}

	// 清空向量列表
	public void clear() {
		// Only the results are emptied; bShowHot and totalh keep their values.
		if (lt_value != null)
			lt_value.clear();
	}

	/**
	 * The lists are built once and then reused, but totalh is recomputed on every call.
	 */
	private void initCitys() {
		if (lt_hotCitys == null) {
			try {
				lt_hotCitys = new ArrayList<String[]>();
				for (int i1 = 0; i1 < hot.length; i1++) {
					try {
						String[] add = hot[i1].split(",");
						if (add != null && add.length == 3) {
							lt_hotCitys.add(add);
						}
					} catch (Exception e1) {
						Logger.e("VSlist::initCitys():hotcity:while:"
								+ e1.toString());
						at.sendMsg("error=VSlist::initCitys():while:"
								+ e1.toString());
					}
				}
			} catch (Exception e1) {
				Logger.e("VSlist::initCitys()" + e1.toString());
				at.sendMsg("error=VSlist::initCitys():hotcity:"
						+ e1.toString());
			}
		}

		// Each section adds mtth plus its row count times unith1, e.g. 20 hot and 16 travel with
		// mtth 28 and unith1 57 give 313 + 256 = 569.
		totalh = mtth + (lt_hotCitys.size() / 4 + (lt_hotCitys.size() % 4 > 0 ? 1 : 0)) * unith1;
		if (lt_travelCitys == null) {
			try {
				lt_travelCitys = new ArrayList<String[]>();
				for (int i1 = 0; i1 < travel.length; i1++) {
					try {
						String[] add = travel[i1].split(",");
						if (add != null && add.length == 3) {
							lt_travelCitys.add(add);
						}
					} catch (Exception e1) {
						Logger.e("VSlist::initCitys():travel:while:"
								+ e1.toString());
						at.sendMsg("error=VSlist::initCitys():travel:while:"
								+ e1.toString());
					}
				}
			} catch (Exception e1) {
				Logger.e("VSlist::initCitys():travel:" + e1.toString());
				at.sendMsg("error=VSlist::initCitys():travel:"
						+ e1.toString());
			}
		}
		totalh += mtth + (lt_travelCitys.size() / 4 + (lt_travelCitys.size() % 4 > 0 ? 1 : 0)) * unith1;
	}
}
