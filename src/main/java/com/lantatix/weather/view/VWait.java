/*
 * Draws a waiting card: a white rounded rectangle centred horizontally at the top of the view,
 * with a bitmap centred in its upper third and a grey text line centred near two thirds of its
 * height.
 */
package com.lantatix.weather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import hz.dodo.ImgMng;
import hz.dodo.PaintUtil;

public class VWait extends View {

	Bitmap bm;
	int fw, fh;
	Paint paint;
	RectF rectf;
	int r_16;
	String content;
	int totalh, totalw, resId;
	int clr_text_gray = 0xff656d78;
	ImgMng im;

	public VWait(Context ctx) {
		super(ctx);
	}

	public VWait(Context ctx, int w, int h, String txt, int res) {
		super(ctx);
		fh = h;
		fw = w;
		content = txt;
		resId = res;
		im = ImgMng.getInstance(ctx);
		bm = im.getBmId(res);
		paint = PaintUtil.paint;
		rectf = new RectF();
		// On a 720 by 1200 frame the card is 610 by 377 with a 16-pixel corner radius. Other frame
		// sizes scale in proportion.
		totalh = fh * 377 / 1200;
		totalw = fw *610/ 720;
		r_16 = fw * 16 / 720;

	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(PaintUtil.pfd);
		canvas.drawColor(0x0);
		paint.setColor(-1);
		rectf.set(fw / 2 - totalw / 2, 0, fw / 2 + totalw / 2, totalh);
		canvas.drawRoundRect(rectf, r_16, r_16, paint);
		// The bitmap and the text are both centred on fw/2. The text baseline is two thirds down
		// the card plus PaintUtil.fontHH_3.
		canvas.drawBitmap(bm, fw / 2 - bm.getWidth() / 2, totalh / 3 - bm.getHeight() / 2, paint);
		paint.setColor(clr_text_gray);
		paint.setTextSize(PaintUtil.fontS_3);
		canvas.drawText(content, fw / 2 - paint.measureText(content) / 2, totalh * 2 / 3 + PaintUtil.fontHH_3, paint);
	}

}
