package com.lantatix.weather;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import hz.dodo.Logger;

import java.util.Calendar;

/**
 * Formats a Calendar into clock text, a Chinese date with weekday, and a lunar date for display.
 */
public class DTimer {

	String mDate, mTimer, strTimeFormat, mLunar;
	Lunar lunar;
	final String mWeekdayStr[] = { "星期日", "星期一", "星期二", "星期三", "星期四",
			"星期五", "星期六" };
	String ampm = "0";
	ContentResolver contentResolver;
	String mTimer12 = "0";

 

	public DTimer(Context context) {
		lunar = new Lunar();
		
		contentResolver = context.getContentResolver();

	}

	/**
	 * Reads the system 12/24-hour setting on every call, so a change takes effect at the next
	 * decode.
	 */
	public void decodeCalendar(Calendar cal) {
		strTimeFormat = Settings.System.getString(
				contentResolver, Settings.System.TIME_12_24);
		// Any value other than "24", including an unset setting, falls through to 12-hour format.
		if (strTimeFormat != null && strTimeFormat.equals("24"))
		{
			Logger.i("使用24小时格式");
			mTimer12 = "0";
			mTimer = String.format("%02d:%02d", cal.get(Calendar.HOUR_OF_DAY),
					cal.get(Calendar.MINUTE));
		} else {
			Logger.i("使用12小时格式");
			mTimer12 = "1";
			ampm = "AM";
			mTimer = String.format("%02d", cal.get(Calendar.HOUR_OF_DAY));
			// Hour 12 stays 12 and becomes PM; hour 0 stays "00" with AM.
			if (Integer.valueOf(mTimer) == 12) {
				ampm = "PM";
			}
			if (Integer.valueOf(mTimer) > 12) {
				ampm = "PM";
				// Afternoon hours shift down by twelve and keep two digits: 15 becomes "03".
				int tmp = Integer.valueOf(mTimer) - 12;
				mTimer = tmp < 10 ? "0" + tmp : tmp + "";
			}
			mTimer += ":" + String.format("%02d", cal.get(Calendar.MINUTE));
		}
		mDate = String.format("%02d月%02d日", cal.get(Calendar.MONTH) + 1,
				cal.get(Calendar.DAY_OF_MONTH))
				+ " " + mWeekdayStr[cal.get(Calendar.DAY_OF_WEEK) - 1];
		lunar.decode(cal);
		mLunar = lunar.toStringCustom();
	}

	public String getDate() {
		return mDate;
	}

	public String getTimer() {
		return mTimer;
	}
	public String getLunar() {
		return mLunar;
	}
	public String getAmpm() {
		return ampm;
	}
	public String getTimer12() {
		return mTimer12;
	}
}
