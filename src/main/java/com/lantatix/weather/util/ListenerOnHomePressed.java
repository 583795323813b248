/*
 * Callback contract for reacting to a short or long press of the Home key.
 */
package com.lantatix.weather.util;

public interface ListenerOnHomePressed {
	public void onHomePressed();
	public void onHomeLongPressed();
}
