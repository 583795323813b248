/*
 * Builds a fixed-height row view that holds one icon and four text views, added in a fixed order
 * and exposed as public fields; placement is left to RelativeLayout.
 */
package com.lantatix.weather.slideview;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ItemRelativeLayOut extends RelativeLayout {
	public ImageView icon;
	public TextView title;
	public TextView msg;
	public TextView time;
	public TextView curTem;
	public ItemRelativeLayOut(Context context,int fw,int fh) {
		super(context);
		// Height scales with screen height at 150 out of every 1845 pixels, so fh=1845 gives 150
		// and fh=1230 gives 100.
		RelativeLayout.LayoutParams layout=new RelativeLayout.LayoutParams(fw,fh*150/1845);
		setLayoutParams(layout);
		
		icon=new ImageView(context);
		title=new TextView(context);
		msg=new TextView(context);
		time=new TextView(context);
		curTem=new TextView(context);
		this.addView(icon);
		this.addView(title);
		this.addView(msg);
		this.addView(time);
		this.addView(curTem);		
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	
}
