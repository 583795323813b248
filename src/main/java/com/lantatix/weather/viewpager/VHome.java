/*
 * An empty RelativeLayout subclass that only passes its context to the parent.
 */
package com.lantatix.weather.viewpager;

import android.content.Context;
import android.widget.RelativeLayout;

public class VHome extends RelativeLayout {

	public VHome(Context context) {
		super(context);
	}
}
