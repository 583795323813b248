/*
 * A search screen that stacks an edit field above a result list in a vertical LinearLayout and
 * paints a stretched background bitmap behind them. The constructor derives every size from the
 * frame width and height, and onLayout places the two children at fixed fractions of the frame.
 * update clears the list, then hands a String to the edit field and any non-null object to the
 * list. A press in the top-left corner of the title band swaps the back bitmap, and a release
 * there hides the input and switches the activity to the city view.
 */
package com.lantatix.weather.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.lantatix.weather.DR;
import com.lantatix.weather.R;
import com.lantatix.weather.WeatherAt;

import hz.dodo.ImgMng;
import hz.dodo.Logger;
import hz.dodo.PaintUtil;

public class VSearch extends LinearLayout {
    Paint paint;
    int fw, fh;
    WeatherAt at;
    int margin_lr, tth, edith, listh, listh1;
    public VSEdit edit;
    VSList list;
    ImgMng im;
    Bitmap bm, bm_back;
    int tlx, tly, tux, tuy, tmx, tmy, tdx, tdy;
    RectF rectf, rectfB;
    int radian1;

    protected VSearch(WeatherAt ctx) {
        super(ctx);
    }

    public VSearch(WeatherAt ctx, int fw, int fh) {
        super(ctx);
        // setWillNotDraw(false) is needed because a LinearLayout skips onDraw by default, and
        // without it the background bitmap would never be painted.
        this.setDrawingCacheEnabled(true);
        this.setWillNotDraw(false);
        at = ctx;
        paint = PaintUtil.paint;
        rectf = new RectF();
        rectfB = new RectF();
        radian1 = 30;
        this.fw = fw;
        this.fh = fh;
        // Sizes scale with the frame. For fw=1080 and fh=1920, margin_lr is 15, tth is 160, edith
        // is 137 and listh is 1920-160-137=1623.
        margin_lr = fw / 72;
        tth = fh / 12;
        edith = fh / 14;
        listh = fh - tth - edith;
        // The edit field is eight margins narrower than the frame and one margin shorter than its
        // band. The list height also leaves out another fh/13.
        edit = new VSEdit(ctx, fw - margin_lr * 8, edith - margin_lr);
        list = new VSList(ctx, fw, listh - fh / 13);

        this.setOrientation(VERTICAL);
        this.addView(edit);
        this.addView(list);
        im = ImgMng.getInstance(ctx);
        bm_back = im.getBmId(R.drawable.x_zzback_n);
        bm = im.getBmId(R.drawable.searh_bg);
    }

    /**
     * Releases the drawing cache and then both children. Failures are logged and reported through
     * the activity instead of thrown.
     */
    public void destroy() {
        try {
            this.destroyDrawingCache();

            edit.destroy();
            list.destroy();
        } catch (Exception ex) {
            Logger.e("VSearch::deetory()=" + ex.toString());
            at.sendMsg("error=VSearch::deetory()=" + ex.toString());
        }
    }

    protected void onDraw(Canvas cvs) {
        try {
            cvs.setDrawFilter(PaintUtil.pfd);
            paint.setColor(-1);
            rectf.set(0, 0, fw, fh);
            // The destination rectangle covers the full fw by fh frame, so the background bitmap
            // is stretched to fill it.
            cvs.drawBitmap(bm, null, rectf, null);
        } catch (Exception ex) {
            Logger.e("VSearch::onDraw()" + ex.toString());
            at.sendMsg("error=VSearch::onDraw()=" + ex.toString());
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean tb = true;
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    tdx = (int) event.getX();
                    tdy = (int) event.getY();
                    // Only a press in the title band (y below tth) and the left sixth of the width
                    // counts as the back button. For fw=1080 that means x below 180.
                    if (tdy < tth) {
                        if (tdx < fw / 6) {
                            bm_back = im.getBmId(R.drawable.x_zzback_s);
                        }
                    }
                    this.postInvalidate();
                    // Returning true on down keeps the rest of the gesture coming to this view.
                    return tb;
                case android.view.MotionEvent.ACTION_UP:
                    Logger.i("\u7236\u7c7bUP");
                    tux = (int) event.getX();
                    tuy = (int) event.getY();
                    // Only the release position decides the back action, so a press made elsewhere
                    // that ends in the corner still navigates.
                    if (tuy < tth) {
                        if (tux < fw / 6) {
                            edit.dismissInput();
                            at.chgtoView(DR.v_L_to_R, DR.V_SEARCH, DR.V_CITY);
                        }
                    }

                    // The normal back bitmap is restored on every release, whether or not
                    // navigation happened.
                    bm_back = im.getBmId(R.drawable.x_zzback_n);
                    this.postInvalidate();
                    return tb;
                default:
                    break;
            }
        } catch (Exception ex) {
            Logger.e("VSearch::onTouchEvent()=" + ex.toString());
            at.sendMsg("error=VSearch::onTouchEvent()=" + ex.toString());
        }
        // Actions other than down and up, and any event whose handling threw, fall through to the
        // LinearLayout handling.
        tb = super.onTouchEvent(event);
        return tb;
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        try {
            // Children are placed relative to this view's own width r-l. The edit field is inset
            // four margins at each side and two from the top. The list starts at 246/1845 of the
            // height (y=246 when fh=1845) and ends at listh+fh/8.
            edit.layout(4 * margin_lr,
                    2 * margin_lr,
                    r - l - 4 * margin_lr,
                    edith + 2 * margin_lr);
            list.layout(0,
                    246 * fh / 1845, r - l, listh + fh / 8);

        } catch (Exception e) {
            Logger.e("VSearch::onLayout()=" + e.toString());
        }
    }


    /**
     * Takes focus and empties the list. When obj is not null, a String goes to both children but
     * any other object only to the list. List errors are caught here, so the redraw still runs.
     */
    public void update(Object obj) {
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.requestFocus();
        clearArea();
        if (obj != null) {
            if (obj instanceof String) {
                edit.update(obj);
            }

            try {
                list.update(obj);
            } catch (Exception ex) {
                Logger.e("VSearch::update()=" + ex.toString());
            }
            this.postInvalidate();
        }
    }

    /**
     * The null check covers the protected constructor, which never builds the list.
     */
    public void clearArea() {
        if (list != null) {
            list.clear();
        }
    }


}
