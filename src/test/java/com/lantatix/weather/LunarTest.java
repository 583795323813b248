package com.lantatix.weather;

import static org.junit.Assert.assertEquals;

import java.util.GregorianCalendar;

import org.junit.Test;

public class LunarTest {
	static String lunar(int y, int m, int d) {
		Lunar l = new Lunar();
		// GregorianCalendar months count from 0, hence m - 1. The time is noon.
		l.decode(new GregorianCalendar(y, m - 1, d, 12, 0));
		return l.toStringCustom();
	}

	@Test
	public void newYearAndItsEve() {
		assertEquals("正月初一", lunar(2023, 1, 22));
		assertEquals("腊月三十", lunar(2024, 2, 9));
		assertEquals("正月初一", lunar(2024, 2, 10));
		assertEquals("腊月廿九", lunar(2025, 1, 28));
	}

	@Test
	public void leapSecondMonthOf2023() {
		assertEquals("二月三十", lunar(2023, 3, 21));
		// 2023 repeats its second month: the day after 二月三十 is 闰二月初一, and 三月 follows that leap
		// month.
		assertEquals("闰二月初一", lunar(2023, 3, 22));
		assertEquals("闰二月廿九", lunar(2023, 4, 19));
		assertEquals("三月初一", lunar(2023, 4, 20));
	}
}
