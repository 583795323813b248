package hz.dodo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StrUtilTest {
	@Test
	public void datesAreZeroPaddedLocalFieldsTheAppSplits() {
		// Months are 1-based, so 3 is March.
		long t = StrUtil.formatTimer7(2024, 3, 5, 7, 8, 9); // a Tuesday
		assertEquals("2024-03-05", StrUtil.formatTime1(t));
		assertEquals("03-05 07:08", StrUtil.formatTimer5(t));
		assertEquals("07:08", StrUtil.formatTimer6(t));
		// Day of the year: 31 (January) + 29 (February in a leap year) + 5 = 65.
		assertEquals(31 + 29 + 5, StrUtil.formatDay(t));
		assertEquals(7, StrUtil.formatHour(t));
		assertEquals(8, StrUtil.formatMin(t));
		assertEquals(2, StrUtil.formatWeek(t));
		// Weekdays count from Sunday as 0; 3 March 2024 is a Sunday.
		assertEquals(0, StrUtil.formatWeek(StrUtil.formatTimer7(2024, 3, 3, 23, 0, 0)));
		assertEquals("2024-03-05 07:08:09", StrUtil.formatTimer3(t));
	}

	@Test
	public void desArrayWrapsWithinWidthAndKeepsAllText() {
		Paint p = new Paint();
		p.setTextSize(20);
		String text = "本软件需要联网从网上获取数据，会消耗较少的数据流量，请同意后继续访问";
		// A third of the full width forces at least three lines; the int cast rounds down, so the
		// width can only shrink.
		int w = (int) p.measureText(text) / 3;
		String[] lines = StrUtil.getDesArray(text, w, p);
		assertTrue(lines.length >= 3);
		for (String l : lines)
			assertTrue(p.measureText(l) <= w);
		assertEquals(text, String.join("", lines));
	}
}
