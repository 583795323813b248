/*
 * A dimming overlay that lists warnings in a rounded dialog centred on screen. update stores the
 * list and sizes the dialog as a title band plus one fh/10 row per entry. onDraw draws each
 * four-string entry as a dot on a vertical line, an optional asset icon, a heading from the second
 * and third strings, and the first string beneath it. Entries that are null or don't hold exactly
 * four strings still take a row slot but draw nothing. A release casts the parent to VHome and
 * asks it to remove the overlay.
 */
package com.lantatix.weather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.lantatix.weather.DR;
import com.lantatix.weather.WeatherAt;

import hz.dodo.ImgMng;
import hz.dodo.Logger;
import hz.dodo.PaintUtil;

import java.util.ArrayList;
import java.util.List;

public class VWarning extends View {
    WeatherAt at;
    ImgMng im;
    Paint paint;
    int fw, fh, dialog_th, dialog_ch, dialog_h;
    int unitw, unith, unitw_h, unith_h;
    int tdx, tdy, tux, tuy, tmx, tmy, tlx, tly;
    RectF rectf, rectf2;
    List<String[]> lt_warn;
    int radius, dx, dy;
    String[] draw_strs;
    Bitmap bm;
    VHome vhome;
    int index, count, iconWidth;
    boolean remove;

    public VWarning(WeatherAt ctx, int w, int h) {
        super(ctx);
        this.setWillNotDraw(false);
        this.setDrawingCacheEnabled(true);
        im = ImgMng.getInstance(ctx);
        paint = PaintUtil.paint;
        at = ctx;
        fw = w;
        fh = h;
        rectf = new RectF();
        rectf2 = new RectF();
        // For fw=1080 and fh=1920: dialog_th is 120, unith is 192 with half 96, unitw is 180 with
        // half 90, and radius is 15.
        dialog_th = fh / 16;
        dialog_ch = fh / 32;
        unith = fh / 10;
        unith_h = (int) (unith * 0.5f);
        unitw = fw / 6;
        unitw_h = (int) (unitw * 0.5f);
        radius = fw / 72;
        lt_warn = new ArrayList<String[]>();
    }

    protected VWarning(Context context) {
        super(context);
    }

    public void destroy() {
        this.destroyDrawingCache();
    }

    protected void onDraw(Canvas cvs) {
        // The translucent black wash is painted even when the list is empty, so the overlay always
        // dims what lies beneath it.
        cvs.drawColor(0x99000000);
        if (lt_warn == null || lt_warn.size() <= 0) {
            return;
        }
        try {
            paint.setColor(-1);
            cvs.drawRoundRect(rectf, at.radius, at.radius, paint);
            cvs.save();
            // The title drawable is given the dialog's top band on every draw, because rectf
            // changes with the list size.
            at.drawable_dialog_title.setBounds((int) rectf.left, (int) rectf.top, (int) rectf.right, (int) (rectf.top + dialog_th));
            at.drawable_dialog_title.draw(cvs);
            cvs.restore();
            // 标题：
            paint.setTextSize(PaintUtil.fontS_4);
            paint.setColor(DR.CLR_F3);
            cvs.drawText("预警", (fw - paint.measureText("预警")) * 0.5f, rectf.top + dialog_th * 0.5f + PaintUtil.fontHH_2, paint);
            // 竖线：
            paint.setStrokeWidth(5f);
            paint.setColor(0xffffffff);
            // The vertical line runs through the dot column, unitw_h in from the dialog's left
            // edge. It starts a third of a row below the title and ends a third of a row above the
            // bottom.
            cvs.drawLine(rectf.left + unitw_h, rectf.top + dialog_th + unith / 3, rectf.left + unitw_h, rectf.bottom - unith / 3, paint);
            paint.setStrokeWidth(0);
            // 内容：
            paint.setTextSize(PaintUtil.fontS_4);
            index = 0;
            count = lt_warn.size();
            // dy is the top of the current row. It advances by unith for every entry, skipped or
            // drawn, so each entry keeps its own slot.
            dy = (int) (rectf.top + dialog_th);
            for (; index < count; index++)
            {
                draw_strs = lt_warn.get(index);
                if (draw_strs == null || draw_strs.length != 4)
                {
                    dy += unith;
                    continue;
                }
                // 绘制小圆点：
                paint.setColor(-1);
                rectf2.set(rectf.left + unitw_h - radius, dy + unith_h - radius, rectf.left + unitw_h + radius, dy + unith_h + radius);
                cvs.drawRoundRect(rectf2, radius, radius, paint);
                // 分割线：
                if (count - index > 1)
                {
                    // The count-index>1 test keeps dividers between rows only, never under the
                    // last one.
                    drawDoubleLine(cvs, dy + unith);
                }
                // 预警图标：
                dx = (int) (rectf.left + unitw);
                // An empty fourth string means no icon, and the text then starts unitw in from the
                // left edge.
                if (draw_strs[3].length() > 0)
                {
                    bm = im.getBmAsset(draw_strs[3] + ".png");
                    if (bm != null && bm.getHeight() > 0)
                    {
                        rectf2.top = dy + unith_h * 0.5f;
                        rectf2.bottom = dy + unith - unith_h * 0.5f;
                        // The icon fills the middle half of the row height and keeps its aspect
                        // ratio. With unith=192 it is 96 high, so a 64 by 32 bitmap is drawn 192
                        // wide.
                        iconWidth = (int) (rectf2.height() * bm.getWidth() / bm.getHeight());
                        rectf2.left = rectf.left + unitw;
                        rectf2.right = rectf.left + unitw + iconWidth;
                        paint.setColor(-1);
                        cvs.drawBitmap(bm, null, rectf2, paint);
                        // The text moves right past the icon, plus a gap of one radius.
                        dx += iconWidth + radius;
                    }
                }
                // text1:
                paint.setTextSize(PaintUtil.fontS_4);
                paint.setColor(DR.CLR_F3);
                // The heading baseline sits at the row's middle, and the detail line is one font
                // size lower.
                cvs.drawText(draw_strs[1] + draw_strs[2], dx, dy + unith_h, paint);
                // text2:
                paint.setTextSize(PaintUtil.fontS_4);
                paint.setColor(0xff6b6b6b);
                if (draw_strs[0].length() > 11)
                {
                    // The detail text is cut to 11 characters, and the cut is written back into
                    // the list entry, so the stored string stays shortened.
                    draw_strs[0] = draw_strs[0].substring(0, 11);
                }
                cvs.drawText(draw_strs[0], dx, dy + unith_h + PaintUtil.fontS_4, paint);
                dy += unith;
            }
        } catch (Exception e) {
            Logger.e("VWarn draw = " + e.toString());
            at.sendMsg("error=VWarn draw = " + e.toString());
        }
    }

    /**
     * Draws a two-line rule: a tinted line one pixel above top and a translucent white line at
     * top. Both run from unitw in from the left to unitw_h in from the right.
     */
    private void drawDoubleLine(Canvas cvs, int top) {
        paint.setColor(0xccaa8972);
        cvs.drawLine(rectf.left + unitw, top - 1, rectf.right - unitw_h, top - 1, paint);
        paint.setColor(0xccffffff);
        cvs.drawLine(rectf.left + unitw, top, rectf.right - unitw_h, top, paint);
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed, so touches never reach views beneath the overlay. Only a
        // release acts.
        boolean tb = true;
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    if (this.getParent() != null) {
                        ((VHome) this.getParent()).removeWarning();
                    }
                    break;
            }
        } catch (Exception ex) {
            Logger.e("VWarning::onTouchEvent()=" + ex.toString());
            at.sendMsg("error=VWarning::onTouchEvent()=" + ex.toString());
        }
        return tb;
    }

    public void update(List<String[]> lt) {
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.requestFocus();
        lt_warn = lt;
        if (lt_warn != null) {
            // With three entries and fh=1920 the dialog is 120+576=696 high. It is centred
            // vertically, with a tenth of the width as margin on each side.
            dialog_ch = lt_warn.size() * unith;
            dialog_h = dialog_th + dialog_ch;
            rectf.set(fw * 0.1f, (fh - dialog_h) * 0.5f, fw - fw * 0.1f, (fh + dialog_h) * 0.5f);
        } else {
            rectf.setEmpty();
        }
    }
}
