/*
 * Draws the top row of page markers. Index 0 is a location icon, which has a separate variant for
 * the first screen. Later cities get small white dots, and index 6 gets a more icon when there are
 * over six cities. A white dot then marks the current index at.vhome.vcity.s_i. Every marker is
 * centred vertically at (fh − fh·120/128)/2, e.g. 60 pixels when fh is 1920.
 */
package com.lantatix.weather.viewpager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.lantatix.weather.DR;
import com.lantatix.weather.R;
import com.lantatix.weather.WeatherAt;

import hz.dodo.ImgMng;
import hz.dodo.PaintUtil;

/** 头部滚动小点 **/
public class TopItem extends View {
	WeatherAt at;
	Paint paint;
	private VNextCity mCur;
	int fw, fh;
	private boolean isGoodWea;
	private Bitmap bm, x_add;
	private int radius;
	private int touch;
	private int tdx, tdy, tux, tmx, tmy;
	private ImgMng im;
	private long lastTime;

	public TopItem(Context context) {
		super(context);
	}

	public TopItem(WeatherAt at, int fw, int fh) {
		super(at);
		paint = PaintUtil.paint;
		this.at = at;
		this.fw = fw;
		this.fh = fh;
		im = ImgMng.getInstance(at);
		radius = fw / 48;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(PaintUtil.pfd);
		// Markers appear only with more than one city or a cached entry under the location id.
		if (at.vhome.ltAllCity.size() > 1 || at.ht_wt.get(at.lbsId) != null) {
			drawHOver(canvas);
		}
	}

	/** 绘制:: 浮标图标 */
	public void drawHOver(Canvas cv) {
		paint.clearShadowLayer();
		paint.setColor(DR.CLR_DOT_WHITE);
		int cityNum;
		for (int i = 0; i < at.vhome.ltAllCity.size(); i++) {
			// cityNum caps the drawn indices: with 4 cities, 0–3 are drawn; with 9 cities, 0–6 are
			// drawn, and index 6 becomes the more icon.
			if (at.vhome.ltAllCity.size() > 6) {
				cityNum = 6;
				// 城市浮标总数大于6
			} else {
				cityNum = at.vhome.ltAllCity.size() - 1;
			}
			if (i <= cityNum) {
				if (i == 0) {
					if (at.vhome.ifFirstScreen) {
						bm = im.getBmId(R.drawable.x_wt_location_s);
						// The location icon is hidden while at.dialog is showing.
						if (bm != null
								&& (at.dialog == null || !at.dialog
										.isShowing())) {
							cv.drawBitmap(bm, fw * 50 / 1080,
									(fh - fh * 120 / 128) / 2 - bm.getHeight()
											/ 2, null);
						}
					} else {
						bm = im.getBmId(R.drawable.x_wt_location);
						if (bm != null
								&& (at.dialog == null || !at.dialog
										.isShowing())) {
							cv.drawBitmap(bm, fw * 50 / 1080,
									(fh - fh * 120 / 128) / 2 - bm.getHeight()
											/ 2, null);
						}
					}
				} else {
					if (i >= 6) { // 更多
						x_add = im.getBmId(R.drawable.x_zadd_u);
						cv.drawBitmap(
								x_add,
								fw * 30 / 1080 + bm.getWidth() + radius * i * 2,
								(fh - fh * 120 / 128) / 2 - x_add.getHeight()
										/ 2, paint);
					} else {
						paint.setColor(DR.CLR_DOT_WHITE);
						// Dots are offset by the width of bm, which is loaded at index 0, so dot i
						// is centred at 40·fw/1080 + bm width + 2·radius·i.
						cv.drawCircle(
								fw * 40 / 1080 + bm.getWidth() + radius * i * 2,
								(fh - fh * 120 / 128) / 2, radius * 0.5f, paint);
					}
				}
			}
		}
		paint.setColor(0xffffffff);

		// The highlight is drawn only off the first screen and, with more than six cities, only
		// for s_i below 6.
		if (!at.vhome.ifFirstScreen) {
			// 浮标圆点
			if (at.vhome.ltAllCity.size() > 6) {
				if (at.vhome.vcity.s_i < 6) {
					cv.drawCircle(
							at.vhome.vcity.s_i * radius * 2 + fw * 40 / 1080
									+ bm.getWidth(), (fh - fh * 120 / 128) / 2,
							radius * 0.5f, paint);
				}
			} else {
				if (at.vhome.vcity.s_i <= 6) {
					cv.drawCircle(
							at.vhome.vcity.s_i * radius * 2 + fw * 40 / 1080
									+ bm.getWidth(), (fh - fh * 120 / 128) / 2,
							radius * 0.5f, paint);
				}
			}
		}

		if (at.vhome.ltAllCity.size() > 6) {
			// From index 6 on, x_zadd is drawn over the more slot.
			if (at.vhome.vcity.s_i >= 6) { // 更多
				x_add = im.getBmId(R.drawable.x_zadd);
				cv.drawBitmap(x_add,
						fw * 30 / 1080 + bm.getWidth() + radius * 6 * 2,
						(fh - fh * 120 / 128) / 2 - x_add.getHeight() / 2,
						paint);
			}
		}
	}
}
