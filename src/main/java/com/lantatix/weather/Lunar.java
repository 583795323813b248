package com.lantatix.weather;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;

/**
 * The Chinese lunar date of a Gregorian date, e.g. "腊月初八" or "闰二月廿九".
 */
public class Lunar {
	static final String[] months = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊" };
	static final String[] tens = { "初", "十", "廿", "三" };
	static final String[] units = { "十", "一", "二", "三", "四", "五", "六", "七", "八", "九" };
	int month, day;
	boolean leap;

	public void decode(Calendar c) {
		ChineseCalendar cc = new ChineseCalendar(android.icu.util.TimeZone.getTimeZone(c.getTimeZone().getID()));
		cc.setTimeInMillis(c.getTimeInMillis());
		// MONTH is zero-based (0 is 正), which matches the index into months.
		month = cc.get(ChineseCalendar.MONTH);
		day = cc.get(ChineseCalendar.DAY_OF_MONTH);
		leap = cc.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
	}

	public String toStringCustom() {
		// Days 10, 20 and 30 have their own forms. Other days join a tens prefix and a unit: 8
		// gives 初八, 15 gives 十五, 21 gives 廿一.
		String d = day == 10 ? "初十" : day == 20 ? "二十" : day == 30 ? "三十" : tens[day / 10] + units[day % 10];
		return (leap ? "闰" : "") + months[month] + "月" + d;
	}
}
