/*
 * A settings screen drawn entirely on a canvas: a gradient title band with a centred caption and a
 * back bitmap, then two full-width rows with arrow bitmaps, separated by grey lines. Every row
 * edge comes from tth plus 120/1845 of the height, and onTouchEvent tests the same bounds that
 * drawButton draws, so the two must change together. A press records the held row in touch, and
 * moving out of that row cancels it. A release inside the held row switches to the feedback or
 * about view, while a release in the title's left sixth returns to the history view.
 */
package com.lantatix.weather.view;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;

import com.lantatix.weather.DR;
import com.lantatix.weather.R;
import com.lantatix.weather.WeatherAt;

import hz.dodo.DSView;
import hz.dodo.FileUtil;
import hz.dodo.ImgMng;
import hz.dodo.Logger;
import hz.dodo.PaintUtil;
import hz.dodo.SDCard;
import hz.dodo.StrUtil;
import hz.dodo.data.HZDR;
import hz.dodo.media.DSound;

@SuppressLint("ViewConstructor")
public class VSet extends DSView {
	WeatherAt at;
	int fw,fh;
	Bitmap bm_back,bm,down,up;
	ImgMng im;
	private String logStr;
	/**
	 * Row under the finger: 1 for the first row, 2 for the second, -1 after a release or cancel,
	 * and 0 before the first touch. Only 1 and 2 are drawn highlighted.
	 */
	int touch;
	Paint paint;
	protected VSet(WeatherAt ctx, int w, int h) {
		super(ctx, w, h);
		setDrawingCacheEnabled(true);
		at = ctx;
		fw = w;
		fh = h;
		fu = new FileUtil();
		// The title background blends two library colours top to bottom and is bounded to the
		// title band, which is 150/1845 of the height.
		btmDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {  HZDR.CLR_B6,  HZDR.CLR_B2});
		btmDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		btmDrawable.setBounds(0, topy, fw, fh * 150 / 1845);
		// For fh=1845, tth is 160, so the first row spans y 280 to 440 and the second spans 440 to
		// 600.
		tth = fh * 160 / 1845;
		rect = new RectF();
		margin_lr = fw / 72;
		// For fh=1845 this is (int)(1685*0.25f)/4 = 421/4 = 105.
		mtth = (int) ((fh - tth) * 0.25f) / 4;
		paint = PaintUtil.paint;
		im = ImgMng.getInstance(ctx);
		bm_back = im.getBmId(R.drawable.x_zzback_n);
		down = im.getBmId(R.drawable.x_zdown);
		up = im.getBmId(R.drawable.x_zup);
	}
	
	protected void onDraw(Canvas cvs) {
		try {
			cvs.setDrawFilter(PaintUtil.pfd);
			cvs.drawColor(DR.CLR_B7);
			// The title is drawn first. drawButton's first rectangle begins at 150/1845 of the
			// height, just below the title band.
			drawTitle(cvs);
			drawButton(cvs);
		} catch (Exception e) {
			Logger.e("VSet onDraw:"+e.toString());
		}
		
	}
	private void drawButton(Canvas cvs){
		try {
			paint.setColor(DR.CLR_B3);
			// Fills the gap from the bottom of the title band to the top of the first row.
			rect.set(0, 150 * fh / 1845, fw, tth + 120 * fh / 1845);
			cvs.drawRect(rect, paint);
			paint.setTextSize(PaintUtil.fontS_4);
			rectf.set(0, tth + 120 * fh / 1845, fw, tth * 2+ 120 * fh / 1845);
			// A held row gets a highlight fill and the down arrow, and any other row shows the up
			// arrow. Arrows sit 3/72 of the width in from the right edge (45 px at fw=1080) and
			// are centred vertically.
			if(touch ==1){
			paint.setColor(HZDR.CLR_B8);
			cvs.drawRect(rectf, paint);
			if (down != null) {
				cvs.drawBitmap(down, fw - 3 * fw / 72 - down.getWidth(), rectf.top + rectf.height() * 0.5f - down.getHeight()* 0.5f, null);
			}
			}else{
				if (up != null) {
					cvs.drawBitmap(up, fw - 3 * fw / 72 - up.getWidth(), rectf.top + rectf.height() * 0.5f - up.getHeight()* 0.5f, null);
				}
			}
			paint.setColor(HZDR.CLR_F3);
			// The label is inset 3/72 of the width, and its baseline is PaintUtil.fontHH_3 below
			// the row's centre.
			VHistory.drawTextFringe(cvs, "\u95ee\u9898\u53cd\u9988", 3f * fw / 72, rectf.top + rectf.height() * 0.5f + PaintUtil.fontHH_3, paint);
			rectf.set(0, tth * 2 + 120 * fh / 1845, fw, tth * 3+ 120 * fh / 1845);
			if(touch ==2){
			paint.setColor(HZDR.CLR_B8);
			cvs.drawRect(rectf, paint);
			if (down != null) {
				cvs.drawBitmap(down, fw - 3 * fw / 72 - down.getWidth(), rectf.top + rectf.height() * 0.5f - down.getHeight()* 0.5f, null);
			}
			}else{
				if (up != null) {
					cvs.drawBitmap(up, fw - 3 * fw / 72 - up.getWidth(), rectf.top + rectf.height() * 0.5f - up.getHeight()* 0.5f, null);
				}
			}
			paint.setColor(HZDR.CLR_F3);
			VHistory.drawTextFringe(cvs, "\u5173\u4e8e", 3f * fw / 72, rectf.top + rectf.height() * 0.5f + PaintUtil.fontHH_3, paint);
			
			paint.setColor(0xffc8c8c8);
			// The line under the title area spans the full width. The two row dividers are inset
			// by 3/72 of the width at both ends.
			cvs.drawLine(0, tth + 120 * fh / 1845, fw, tth + 120 * fh / 1845, paint);
			cvs.drawLine(3 * fw / 72, tth * 2 + 120 * fh / 1845, fw - 3 * fw / 72, tth * 2 + 120 * fh / 1845, paint);
			cvs.drawLine(3 * fw / 72, tth * 3 + 120 * fh / 1845, fw - 3 * fw / 72, tth * 3 + 120 * fh / 1845, paint);
			paint.setColor(DR.CLR_B3);
			// The fill below the rows starts 2/1845 of the height under the last divider, which
			// leaves that divider visible.
			rectf.set(0, tth * 3+ 122 * fh / 1845, fw, fh);
			cvs.drawRect(rectf, paint);
		} catch (Exception e) {
			Logger.e("VSet drawButton:"+e.toString());
		}
		
	}
	FileUtil fu;
	private void drawTitle(Canvas cvs){
		try {
			logStr = "1";
			btmDrawable.draw(cvs);
			// Each title draw appends a line with the time, the logStr marker, topy and the
			// activity drawable to screenOn.txt under the weather folder on external storage.
			// logStr tracks how far drawing got, so the catch block can write it along with the
			// exception.
			fu.writeAppend(StrUtil.formatTime2(System.currentTimeMillis()) + "   " + logStr + " topy:: " + topy + "::::" + at.btmDrawable.toString() + "  DrawSet()\n", SDCard.getSDCardRootPath(at) + "/weather/.weather/" + ".loopLog/" + "screenOn.txt");
			logStr  = "2";
			paint.setColor(HZDR.CLR_B1);
			paint.setTextSize(PaintUtil.fontS_3);
			cvs.drawText("\u8bbe\u7f6e", fw / 2 - paint.measureText("\u8bbe\u7f6e") / 2, 150 * fh / 1845 / 2 + PaintUtil.fontHH_3, paint);
			logStr = "3";
	        if (bm_back != null) {
	            cvs.drawBitmap(bm_back, fw * 50 / 1080, 150 * fh / 1845 / 2 - bm_back.getHeight() / 2, null);
	        }
	        logStr = "4";
		} catch (Exception e) {
			Logger.e("VSet drawTitle:"+e.toString());
			fu.writeAppend(StrUtil.formatTime2(System.currentTimeMillis()) + "   " + logStr + "  " + e.toString() + "  DrawSet()\n", SDCard.getSDCardRootPath(at) + "/weather/.weather/" + ".loopLog/" + "screenOn.txt");
		}
		
	}
	private GradientDrawable btmDrawable;
	private RectF rect;
	int margin_lr, mtth;
	public boolean onTouchEvent(MotionEvent evt) {
		boolean tb = false;
		try {
			tb = true;
			at.isKeyUp = true;
			if (bmoved) {// the view was dragged: reset state and consume the event
				bm_back = im.getBmId(R.drawable.x_zzback_n);
				touch = -1;
				return tb;
			}
	
			switch (evt.getAction()) {
			case MotionEvent.ACTION_DOWN:
				tdx = evt.getX();
				tdy = evt.getY();
				{
					// The bounds are strict, so a press exactly on a row boundary selects no row.
					if (tdy < tth)
					{
						if (tdx < fw / 6)
						{
							bm_back = im.getBmId(R.drawable.x_zzback_s);
						}
					}else if (tdy > tth+120 * fh / 1845&&tdy < tth*2+120 * fh / 1845)
					{
						{
							touch =1;
						}
					}else if (tdy > tth*2+120 * fh / 1845&&tdy < tth*3+120 * fh / 1845)
					{
						{
							touch =2;
						}
					}else{
						
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				tux = evt.getX();
				tuy = evt.getY();
					bm_back = im.getBmId(R.drawable.x_zzback_n);
					// A back release is decided by position alone. A row release also needs touch
					// to still name that row, so a press that slid out of its row does nothing.
					if(tuy < tth)
					{
						if(tux < fw/6){
							DSound.playTouchSound(at);
							at.chgtoView(DR.v_L_to_R, DR.V_SET, DR.V_HISTORY);
						}
					}else if(touch ==1 && tuy > tth+120 * fh / 1845&&tuy < tth*2+120 * fh / 1845){
						DSound.playTouchSound(at);
						at.chgtoView(DR.v_R_to_L, DR.V_SET, DR.V_FEEDBACK);
					}else if(touch ==2 && tuy > tth*2+120 * fh / 1845&&tuy < tth*3+120 * fh / 1845){
						DSound.playTouchSound(at);
						at.chgtoView(DR.v_R_to_L, DR.V_SET, DR.V_ABOUT);
					}
					// Resetting touch here removes the highlight on the redraw that follows.
					touch = -1;
				break;
			case MotionEvent.ACTION_MOVE:
				tmx = evt.getX();
				tmy = evt.getY();
				// Leaving the held row's vertical band cancels the selection. Horizontal movement
				// is ignored.
				if (touch==1 && (tmy < tth+120 * fh / 1845||tmy > tth*2+120 * fh / 1845))
				{
					touch= -1;
				}
				if (touch==2 && (tmy < tth*2+120 * fh / 1845||tmy > tth*3+120 * fh / 1845))
				{
					touch= -1;
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			Logger.e("VSet onTouchEvent:"+e.toString());
		}
		// Redraws after each event so the highlight and back bitmap follow the finger. The dragged
		// branch returns earlier and skips this redraw.
		this.postInvalidate();

		return tb;
	}
	/**
	 * Only takes focus. The string argument is not read.
	 */
	protected void update(String obj) {
		try {
			this.setFocusable(true);
			this.setFocusableInTouchMode(true);
			this.requestFocus();
		} catch (Exception e) {
			Logger.e("VSet update:"+e.toString());
		}
		
	}
}
