/*
 * Callback for a plain press and a long press of the Home key.
 */
package com.lantatix.weather.viewpager.util;

public interface ListenerOnHomePressed {

	/**
	 * 按HOME键
	 */
	void onHomePressed();

	/**
	 * 长按HOME键
	 */
	void onHomeLongPressed();

}
