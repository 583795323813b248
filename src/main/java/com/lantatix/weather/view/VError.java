/*
 * Draws a centred dialog box with a title, a message and a two-button strip at the bottom, and
 * turns taps on that strip into DCallback calls. All sizes are scaled from a 720x1230 reference to
 * the fw/fh passed in, and the dialog's top edge sits at y=0 of the view. A press in the strip
 * shades the left or right half through selIndex until release. On release, the left half calls
 * onOk and the right half calls onCancle, whatever labels flag and at.retryCount chose to draw
 * there. A gesture whose summed movement passes sill pixels on either axis is dropped.
 */
package com.lantatix.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.MotionEvent;
import android.view.View;

import com.lantatix.weather.WeatherAt;

import hz.dodo.PaintUtil;

public class VError extends View {
	/**
	 * Last touch coordinates for down, up and move.
	 */
	float tdx, tdy, tux, tuy, tmx, tmy;
	int clr_line_gray = 0xffc8c8c8;
	/**
	 * Tap tolerance in raw pixels. It is not scaled by screen size, unlike the layout values.
	 */
	float sill;
	/**
	 * movedx/movedy add up the absolute step lengths since ACTION_DOWN, so back-and-forth jitter
	 * counts too; tlx/tly hold the previous point.
	 */
	float movedx, movedy, tlx, tly;
	/**
	 * -1 means no half is pressed, 1 means the left button, 2 means the right button.
	 */
	int selIndex = -1;
	int fh, fw, cen_w, cen_h, dialogw, dialogbth, dialogtth, dialogmdh;
	int ttotalh, r, r_16;
	String titleStr, contents;
	ShapeDrawable sdLeft, sdRight;
	int flag; // 1 重试---设置  其他 重试---取消
	DCallback cb;
	Paint paint;
	int divideDistance;
	RectF rectf;
	WeatherAt at;

	public VError(Context context) {
		super(context);
	}

	public VError(Context context, int fw, int fh, String ts, String bs, int flag, DCallback cb) {
		super(context);
		try {
			at = (WeatherAt) context;
			paint = PaintUtil.paint;
			this.fh = fh;
			this.fw = fw;
			this.cb = cb;
			titleStr = ts;
			contents = bs;
			this.flag = flag;
			rectf = new RectF();
			ttotalh = 278 * fw / 720;
			r = 8 * fw / 720;
			sill = 30f;
			// For fw=1080 and fh=1845, the title and button strips are each 92*1845/1230 = 138 px,
			// the message band is 288 px, dialogw is 915 and r_16 is 24, so the dialog is
			// 138+288+138 = 564 px tall.
			dialogtth = dialogbth = 92 * fh / 1230;
			dialogmdh = 192 * fh / 1230;
			dialogw = 610 * fw / 720;
			r_16 = 16 * fw / 720;
			cen_h = fh / 2;
			cen_w = fw / 2;
			ttotalh = dialogtth + dialogbth + dialogmdh;

			// RoundRectShape takes x/y radius pairs for top-left, top-right, bottom-right and
			// bottom-left. sdLeft rounds only its bottom-left corner and sdRight only its
			// bottom-right one, so the pressed shading follows the dialog's rounded corners.
			sdLeft = new ShapeDrawable(
					new RoundRectShape(new float[] { 0, 0, 0, 0, 0, 0, r_16, r_16 }, null, null));
			sdRight = new ShapeDrawable(
					new RoundRectShape(new float[] { 0, 0, 0, 0, r_16, r_16, 0, 0 }, null, null));

		} catch (Exception exc) {
			exc.printStackTrace();
		}

	}

	@Override
	protected void onDraw(Canvas cvs) {
		super.onDraw(cvs);
		try {
			cvs.setDrawFilter(PaintUtil.pfd);
			cvs.drawColor(Color.TRANSPARENT);
			// 绘制框
			paint.setColor(0xffffffff);
			rectf.set(cen_w - dialogw / 2, 0, cen_w + dialogw / 2, ttotalh);// 对话框
			cvs.drawRoundRect(rectf, r_16, r_16, paint);

			paint.setColor(clr_line_gray);
			// Separator lines under the title strip and above the button strip; the vertical line
			// at cen_w splits the button strip in two.
			cvs.drawLine(cen_w - dialogw / 2, dialogtth, cen_w + dialogw / 2, dialogtth, paint);
			cvs.drawLine(cen_w - dialogw / 2, dialogtth + dialogmdh, cen_w + dialogw / 2, dialogtth + dialogmdh, paint);
			cvs.drawLine(cen_w, dialogtth + dialogmdh, cen_w, ttotalh, paint);

			paint.setColor(Color.BLACK); // 标题
			paint.setTextSize(PaintUtil.fontS_3);
			cvs.drawText(titleStr, cen_w - paint.measureText(titleStr) / 2, dialogtth / 2 + PaintUtil.fontHH_3, paint);
			paint.setColor(0xff656d78); // 内容
			paint.setTextSize(PaintUtil.fontS_4);
			cvs.drawText(contents, fw / 2 - paint.measureText(contents) / 2, dialogtth + dialogmdh / 2
					+ PaintUtil.fontHH_4, paint);

			// 按钮背景
			if (selIndex == 1) {
				// The pressed shading is drawn before the labels so the text stays on top of it.
				sdLeft.setBounds(cen_w - dialogw / 2, ttotalh - dialogbth, cen_w, ttotalh);
				sdLeft.getPaint().setColor(clr_line_gray);
				sdLeft.draw(cvs);
			} else if (selIndex == 2) {
				sdRight.setBounds(cen_w, ttotalh - dialogbth, cen_w + dialogw / 2, ttotalh);
				sdRight.getPaint().setColor(clr_line_gray);
				sdRight.draw(cvs);
			}

			// 按钮文字绘制
			paint.setColor(0xff1a70ea);
			paint.setTextSize(PaintUtil.fontS_3);
			// With flag 1 the left label depends on at.retryCount and the right one is bold;
			// otherwise the left one is bold. Only the drawing changes: which callback fires is
			// fixed by the half.
			if (flag == 1) {
				if (at.retryCount >= 2) {
					cvs.drawText("取消", cen_w - dialogw / 4 - paint.measureText("重试") / 2, ttotalh - dialogbth / 2
							+ PaintUtil.fontHH_3, paint);
				} else {
					cvs.drawText("重试", cen_w - dialogw / 4 - paint.measureText("重试") / 2, ttotalh - dialogbth / 2
							+ PaintUtil.fontHH_3, paint);
				}

				paint.setFakeBoldText(true);
				cvs.drawText("设置", cen_w + dialogw / 4 - paint.measureText("设置") / 2, ttotalh - dialogbth / 2
						+ PaintUtil.fontHH_3, paint);
				// PaintUtil.paint is shared, so bold is switched off again before later drawing
				// uses it.
				paint.setFakeBoldText(false);
			} else {
				paint.setFakeBoldText(true);
				cvs.drawText("重试", cen_w - dialogw / 4 - paint.measureText("重试") / 2, ttotalh - dialogbth / 2
						+ PaintUtil.fontHH_3, paint);
				paint.setFakeBoldText(false);
				cvs.drawText("取消", cen_w + dialogw / 4 - paint.measureText("取消") / 2, ttotalh - dialogbth / 2
						+ PaintUtil.fontHH_3, paint);
			}

		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					tdx = event.getX();
					tdy = event.getY();
					tlx = tdx;
					tly = tdy;
					movedx = movedy = 0;
					// The bounds are strict, so a press exactly on cen_w or on a strip edge
					// selects nothing.
					if (tdy > ttotalh - dialogbth && tdy < ttotalh) {
						if (tdx > cen_w - dialogw / 2 && tdx < cen_w) {
							selIndex = 1;
						} else if (tdx > cen_w && tdx < cen_w + dialogw / 2) {
							selIndex = 2;
						}
					}
					break;
				case MotionEvent.ACTION_MOVE:
					tmx = event.getX();
					tmy = event.getY();
					movedx += Math.abs(tmx - tlx);
					movedy += Math.abs(tmy - tly);
					tlx = tmx;
					tly = tmy;
					break;
				case MotionEvent.ACTION_UP:
					selIndex = -1;
					tux = event.getX();
					tuy = event.getY();
					// A moved gesture only clears the shading. For example, 20 px right then 15 px
					// left gives movedx 35 > 30, so no callback runs even though the net shift is
					// 5 px.
					if (movedx > sill || movedy > sill) {
						invalidate();
						return true;
					}
					// The release point, not the press point, picks the callback, so sliding under
					// sill from one half to the other fires the half under the finger.
					if (tuy > ttotalh - dialogbth && tuy < ttotalh) {
						if (tux > cen_w - dialogw / 2 && tux < cen_w) {
							cb.onOk();
						} else if (tux > cen_w && tux < cen_w + dialogw / 2) {
							cb.onCancle();
						}

					}
					break;
				case MotionEvent.ACTION_CANCEL:
					selIndex = -1;
					break;

			}

		} catch (Exception exc) {
			exc.printStackTrace();
		}

		// Every event redraws so the shading follows selIndex, and returning true keeps later
		// events of the gesture coming to this view.
		invalidate();
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Records the laid-out size; cen_w, cen_h and the dialog sizes set in the constructor are
		// not recomputed here.
		fw = r - l;
		fh = b - t;
	}

	/**
	 * Receives button taps: onOk for the left half of the strip and onCancle for the right half.
	 */
	public static interface DCallback {
		public void onOk();

		public void onCancle();
	}

}
