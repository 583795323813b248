/*
 * Implements a horizontal search bar: a translucent rounded background drawn in onDraw, a DEdit
 * text field across the left 80% of the width, and a search icon centred in the strip to its
 * right. A search starts in two ways: the keyboard's search action reaches onEditorAction through
 * DEdit.Callback, or a tap is lifted on the right part of the bar. Touch handling adds up finger
 * movement so that a drag is not taken as a tap. search() accepts only non-empty text made
 * entirely of CJK ideographs. It then relies on the parent view being a VSearch and asks WeatherAt
 * to request matching areas.
 */
package com.lantatix.weather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import com.lantatix.weather.DEdit;
import com.lantatix.weather.R;
import com.lantatix.weather.WeatherAt;

import hz.dodo.HZDodo;
import hz.dodo.ImgMng;
import hz.dodo.Logger;
import hz.dodo.PaintUtil;
import hz.dodo.data.HZDR;
import hz.dodo.media.DSound;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VSEdit extends LinearLayout implements DEdit.Callback{
    protected VSEdit(Context ctx) {
        super(ctx);
    }

    /**
     * vw and vh are the bar size in pixels. For example, vw=500 gives editw=400, which leaves a
     * 100 px strip for the icon. If any step throws, it is logged and the remaining fields stay
     * null.
     */
    public VSEdit(WeatherAt at, int vw, int vh) {
        super(at);
        setDrawingCacheEnabled(true);
        setWillNotDraw(false);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        try{
            im = ImgMng.getInstance(at);
            bm_search = im.getBmId(R.drawable.btn_search_n);
            this.at = at;
            this.vw = vw;
            this.vh = vh;

            editw = (int)(vw * 0.8f);

            edith = (int)(vh * 1.0f);
            radian1 = 30;

            rectf = new RectF(0, 0, vw, vh);
            paint = PaintUtil.paint;
            // IME_ACTION_SEARCH gives the keyboard a search key, and DEdit reports that key back
            // through onEditorAction.
            dedit = new DEdit(at, this, EditorInfo.IME_ACTION_SEARCH, editw, edith);
            setTextCursor(dedit);
            dedit.setTextColor(HZDR.CLR_B1);
            // In an ARGB color int, 0xffffff has zero alpha, so the field is transparent and the
            // rounded shadow behind it shows through.
            dedit.setBackgroundColor(0xffffff);
            addView(dedit,editw, edith);
        }catch (Exception e) {
            Logger.e("VSEdit::VSEdit()=" + e.toString());
            at.sendMsg("error=VSEdit()=" + e.toString());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // After the normal LinearLayout pass, the editor is placed at the top-left corner with its
        // fixed size.
        dedit.layout(0, 0, editw, edith);
    }

    // 对象销毁前，释放缓存图片
    public void destroy(){
        // Frees the drawing cache that the constructor turned on.
        this.destroyDrawingCache();
    }

    @Override
	protected void onDraw(Canvas canvas) {
		try{
            canvas.setDrawFilter(PaintUtil.pfd);
            paint.setColor(0x33000000);//阴影颜色
            // The 0x33 alpha is about 20% black, drawn over the whole view with corner radii of
            // 20.
            canvas.drawRoundRect(rectf, 20, 20, paint);

            // The icon is centred in the strip right of the editor. For example, with vw=500,
            // editw=400 and a 60 px wide icon, x = 400 + (100-60)*0.5 = 420.
            canvas.drawBitmap(bm_search, editw+(vw-editw-bm_search.getWidth())*0.5f, (vh-bm_search.getHeight())*0.5f, null);//搜索框
		}catch (Exception e) {
			Logger.e("VSEdit::onDraw()=" + e.toString());
			at.sendMsg("error=VSEdit::onDraw()=" + e.toString());
		}
	}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean b = false;
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Logger.i("EDIT DOWN");
                    tdx = (int) event.getX();
                    tdy = (int) event.getY();
                    tlx = tdx;
                    tly = tdy;
                    movedx = 0;
                    movedy = 0;

                    // The pressed icon is shown only when the press lands right of the editor;
                    // ACTION_UP always restores the normal icon.
                    if (tdx > editw) {
                        bm_search = im.getBmId(R.drawable.btn_search_s);
                    }
                    postInvalidate();
                    b = true;
                    break;
                case MotionEvent.ACTION_UP:
                    Logger.i("EDIT UP");
                    bm_search = im.getBmId(R.drawable.btn_search_n);
                    // Each axis sums absolute steps, so moving 5 px one way and 5 px back counts
                    // as 10, not 0. Anything past HZDodo.sill on either axis is treated as a drag,
                    // and no search runs.
                    if (movedx > HZDodo.sill || movedy > HZDodo.sill) {
                        Logger.i("产生了移动, 阀值=" + HZDodo.sill);
                    } else {
                        tux = (int) event.getX();
                        tuy = (int) event.getY();

                        // A tap counts as a search only if it is lifted beyond 70% of the width.
                        // For example, with vw=500, x must be greater than 350.
                        if (tux > vw * 0.7f) {
                            DSound.playTouchSound(at);
                            search();
                        }
                    }
                    postInvalidate();
                    b = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    tmx = (int) event.getX();
                    tmy = (int) event.getY();
                    movedx = movedx + Math.abs(tmx - tlx);
                    movedy = movedy + Math.abs(tmy - tly);
                    tlx = tmx;
                    tly = tmy;
                    b = true;
                    break;
            }
        }catch (Exception e){
            Logger.e("VSEdit::onTouchEvent()=" + e.toString());
            at.sendMsg("error=VSEdit::onTouchEvent()=" + e.toString());
        }
        // super only handles the event when no case matched it or an exception came before b was
        // set.
        if (!b) b = super.onTouchEvent(event);
        return b;
    }

    /**
     * Each call requests focus for the bar. Only the string "enter" also clears the text; any
     * other object just refocuses.
     */
    public void update(Object obj){
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.requestFocus();

        try{
            if(obj instanceof String){
                String s = (String)obj;
                if("enter".equals(s)){
                    dedit.setText("");
                }
            }
        }catch (Exception e){
            Logger.e("VSEdit::update()="+e.toString());
            at.sendMsg("error=VSEdit::update()="+e.toString());
        }
    }

    /**
     * Reflection finds mCursorDrawableRes two superclasses above DEdit's runtime class. If that
     * fails, the stack trace is printed and the default cursor stays.
     */
    void setTextCursor(DEdit editText){
        try {
        // Set the cursor drawable through reflection
        Field fCursorDrawableRes = editText.getClass().getSuperclass().getSuperclass().getDeclaredField("mCursorDrawableRes");
        fCursorDrawableRes.setAccessible(true);
        fCursorDrawableRes.set(editText, R.drawable.text_cursor);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏键盘
     */
    public void dismissInput(){
        dedit.dismissInput();
    }

    private void search(){
        try {
            String sea = dedit.getText().toString();
            if(sea!=null&&sea.length()>0){
                // matches() needs the whole string to lie in U+4E00..U+9FA5. Any letter, digit or
                // space makes it fail, and a toast is shown instead.
                Pattern pattern = Pattern.compile("[\\u4e00-\\u9fa5]+");
                Matcher ma = pattern.matcher(sea);
                if(ma.matches()) {
                    // The hot list is hidden before the area is cleared, so the parent shows
                    // results rather than hot entries.
                    if(getParent()!=null&&((VSearch)getParent()).list!=null){
                        ((VSearch)getParent()).list.bShowHot = false;
                    }
                    Logger.i("去搜索");
                    // The keyboard is hidden and old results are cleared before the new request
                    // goes out.
                    dismissInput();
                    ((VSearch)getParent()).clearArea();
                    at.reqSearchArea(sea);
                }
                else {
                    at.showToast("输入要全汉字");
                }
            }else{
                at.showToast("请输入关键字");
            }
        }catch (Exception e){
            Logger.e("VSEdit::search()="+e.toString());
            at.sendMsg("error=VSEdit::search()="+e.toString());
        }
    }

    @Override
    public void onEditorAction() {
        search();
    }

    @Override
    public void onTouchBtn(boolean left, boolean right) {
        if(left){
            Logger.i("点击了Edit左侧按钮");
        }else if(right){
            Logger.i("点击了Edit右侧按钮");
        }
    }
    
    WeatherAt at;
    Bitmap bm,bm_search;
    Paint paint;
    int vw,vh,editw,edith,radian1;
    /**
     * Pixel coordinates relative to this view: tlx and tly carry the previous MOVE point so that
     * each step adds only its own change.
     */
    int tdx,tdy, //点下的坐标:touch-down
            tmx, tmy, //移动ing中的:touch-move
            tlx, tly, //上次点的坐标:touch-last
            tux,tuy; //抬起的坐标:touch-lift
    /**
     * Total path length on each axis since the last ACTION_DOWN, which resets both to 0.
     */
    int movedx, movedy;
    RectF rectf;

    public DEdit dedit;
    int unith,unithh;
    ImgMng im;
}
