/*
 * Draws the container of the city list screen: a background bitmap, a prompt when the list is
 * empty, and a bottom strip with an about label and logo on the left and an add button on the
 * right. It hosts the ListViewCompat that the activity fills and places it above that strip.
 * Touches in the strip are tracked in touch. A press records which corner was hit so onDraw can
 * show the pressed look. The release clears it and, if it still lands in a corner, starts SetAt or
 * SearhAt for a result from the activity.
 */
package com.lantatix.weather.slideview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.lantatix.weather.DR;
import com.lantatix.weather.R;
import com.lantatix.weather.WeatherAt;
import com.lantatix.weather.view.VSearch;

import hz.dodo.ImgMng;
import hz.dodo.Logger;
import hz.dodo.PaintUtil;
import hz.dodo.media.DSound;

public class ListRelativeLayOut extends RelativeLayout {
	public ListViewCompat mListView;
	WeatherAt at;
	PirvateListingActivity listAt;
	private RectF rectf;
	private Paint paint;
	private ImgMng im;
	private Intent intent;
	private Bitmap x_add;
	private Bitmap logo;
	private Bitmap bm;
	int fw,fh;
	public VSearch vsearch;
	/**
	 * 2 marks a press in the left quarter of the bottom strip, 1 a press in the right quarter, and
	 * -1 a release; other presses leave it unchanged.
	 */
	private int touch;//按下那个位置
	private int tdx, tdy;
	private int tux, tuy;
	public ListRelativeLayOut(PirvateListingActivity listAt, int fw, int fh) {
		super(listAt);
		this.fw=fw;
		this.fh=fh;
		at=WeatherAt.weather;
		this.listAt=listAt;
		rectf=new RectF();
		paint=PaintUtil.paint;
		im=ImgMng.getInstance(listAt);
		x_add=im.getBmId(2130837571);
		logo=im.getBmId(2130837546);
		setBackgroundColor(0xffb2b2b2);
		mListView=new ListViewCompat(listAt);
		mListView.setBackgroundColor(0x0);
		mListView.setDivider(null);
		mListView.setDividerHeight(fh*30/1845);
		mListView.setSelector(new ColorDrawable(0));//设置ListView的选中效果
		this.addView(mListView);

	}
	public void  iniCity(){

		// Gives the list a taller area than onLayout does, from the top down to fh*250/1845 above
		// the bottom; the next layout pass replaces these bounds.
		mListView.layout(0, 0, fw,fh-fh*250/1845);
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// After the standard pass, the list sits below a top margin of fh*50/1845 and ends where
		// the bottom strip of fh*150/1845 begins, which is y 50 to 1695 when fh=1845.
		mListView.layout(0, fh*50/1845, fw,fh-fh*150/1845);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try{
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				tdx=(int) event.getX();
				tdy=(int) event.getY();
				// The bottom strip is y > fh-fh*150/1845, which is 1695 when fh=1845. With fw=1080
				// the left zone is x < 270 and the right zone is x > 810, because fw/4*3 divides
				// first.
				if(tdx<fw/4&&tdy>fh-fh*150/1845){
					touch=2;
				}else if(tdx>fw/4*3&&tdy>fh-fh*150/1845){
					touch=1;
				}
				// Redraws so onDraw shows the pressed state.
				this.postInvalidate();				
				return true;
			case MotionEvent.ACTION_UP:
				Logger.i("父类UP");
				tux=(int) event.getX();
				tuy=(int) event.getY();
				// Cleared before the hit test so the redraw at the end shows the released look.
				touch=-1;

				// The action uses the release point, so sliding out of a corner before lifting
				// cancels it.
				if(tux<fw/4&&tuy>fh-fh*150/1845){
					DSound.playTouchSound(at);
					DR.fromAt=false;
					intent=new Intent();
					intent.setClass(listAt, SetAt.class);			
					listAt.startActivityForResult(intent, 0);   
					listAt.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}else if(tux>fw/4*3&&tuy>fh-fh*150/1845){
					DSound.playTouchSound(at);
					at.vrl.lastView=31;
					DR.fromAt=false;
					intent=new Intent();
					intent.setClass(listAt, SearhAt.class);
					listAt.startActivityForResult(intent, 0); 
					listAt.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
				this.postInvalidate();
				return true;				
			}	
		}catch(Exception e){
			Logger.e("VSearch::onTouchEvent()="+e.toString());
		}
		// Reached for other actions and after an exception, which leaves them to the default
		// handling.
		return super.onTouchEvent(event);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		rectf.set(0, 0,fw, fh);
		bm=im.getBmId(at.clr_bm_bg_id);
		canvas.drawBitmap(bm, null,rectf, null);
		paint.setColor(0xffffffff);
		// The activity refreshes itemCount after each list rebuild; zero rows shows the centred
		// prompt.
		if(listAt.itemCount==0){
			paint.setTextSize(PaintUtil.fontS_2);
			canvas.drawText("请添加城市", fw/2-paint.measureText("请添加城市")/2, fh/2, paint);
		}
		paint.setTextSize(PaintUtil.fontS_5);
		// When touch is 1 the pressed add-button bitmap is swapped in; any other value restores
		// the normal one.
		if(touch==1){
			x_add=im.getBmId(2130837572);
		}else{
			x_add=im.getBmId(2130837571);
		}
		// The alpha is set on the shared paint, which also draws the logo, so the label and logo
		// dim together on a left press; it is set again on every draw.
		if(touch==2){
			paint.setAlpha(170);
		}else{
			paint.setAlpha(255);
		}
		canvas.drawText("关于产品", fw*150/1080,  fh-fh*50/1845, paint);
		canvas.drawBitmap(logo, fw*50/1080, fh-fh*100/1845,paint);
		canvas.drawBitmap(x_add, fw-fw*150/1080, fh-fh*100/1845,null);
	}
}
