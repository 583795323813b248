package com.lantatix.weather;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/**
 * One instance serves every check, so getMax and getMin must keep no state between calls.
 */
public class IndexWeatherTest {
	final IndexWeather iw = new IndexWeather();

	@Test
	public void tiesGiveEveryIndexInOrder() {
		assertEquals(Arrays.asList(1, 3), iw.getMax(Arrays.asList(3, 5, 1, 5)));
		assertEquals(Arrays.asList(0, 2), iw.getMin(Arrays.asList(-2, 5, -2, 4)));
		// A null entry is passed over. Ties list every index in ascending order, and an empty
		// array gives an empty list.
		assertEquals(Arrays.asList(1, 2), iw.getMax(new Integer[] { null, 2, 2, 1 }));
		assertEquals(Arrays.asList(3), iw.getMin(new Integer[] { 4, null, 2, 1 }));
		assertEquals(Collections.emptyList(), iw.getMax(new Integer[0]));
	}
}
