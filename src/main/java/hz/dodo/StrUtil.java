package hz.dodo;

import android.graphics.Paint;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Local-time date formats (zero-padded, callers split and compare them as text), text wrapping and
 * stream reading.
 */
public class StrUtil {
	/**
	 * Builds a formatter on every call because SimpleDateFormat is not thread-safe. Locale.US
	 * keeps the digits ASCII, and the time zone stays the device default.
	 */
	static String fmt(String pattern, long ms) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date(ms));
	}

	/**
	 * Reads one Calendar field of ms in the default time zone.
	 */
	static int field(long ms, int f) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(ms);
		return c.get(f);
	}

	/** yyyy-MM-dd */
	public static String formatTime1(long ms) {
		return fmt("yyyy-MM-dd", ms);
	}

	/** yyyy-MM-dd HH:mm:ss */
	public static String formatTime2(long ms) {
		return fmt("yyyy-MM-dd HH:mm:ss", ms);
	}

	/** yyyy-MM-dd HH:mm:ss */
	public static String formatTimer3(long ms) {
		return fmt("yyyy-MM-dd HH:mm:ss", ms);
	}

	/** MM-dd HH:mm */
	public static String formatTimer5(long ms) {
		return fmt("MM-dd HH:mm", ms);
	}

	/** HH:mm */
	public static String formatTimer6(long ms) {
		return fmt("HH:mm", ms);
	}

	/** epoch ms of a local date-time; M is 1..12 */
	public static long formatTimer7(int y, int M, int d, int H, int m, int s) {
		Calendar c = Calendar.getInstance();
		// clear() drops the current time's milliseconds, which set() would otherwise leave in the
		// result.
		c.clear();
		// Calendar months are 0-based, so M=1 becomes JANUARY (0).
		c.set(y, M - 1, d, H, m, s);
		return c.getTimeInMillis();
	}

	/** day of the year, 1..366 */
	public static int formatDay(long ms) {
		return field(ms, Calendar.DAY_OF_YEAR);
	}

	public static int formatHour(long ms) {
		return field(ms, Calendar.HOUR_OF_DAY);
	}

	public static int formatMin(long ms) {
		return field(ms, Calendar.MINUTE);
	}

	/** 0 = Sunday .. 6 = Saturday */
	public static int formatWeek(long ms) {
		// DAY_OF_WEEK runs 1 (SUNDAY)..7 (SATURDAY); minus one gives 0..6.
		return field(ms, Calendar.DAY_OF_WEEK) - 1;
	}

	/** Breaks text into lines no wider than maxWidth with paint's current size; never null. */
	public static String[] getDesArray(String text, int maxWidth, Paint paint) {
		ArrayList<String> lines = new ArrayList<String>();
		int start = 0;
		for (int i = 1; i <= text.length(); i++) {
			// A line keeps at least one character even if that one alone is wider than maxWidth,
			// so the loop always advances. The character that made it too wide starts the next
			// line. E.g. with 10 px characters and maxWidth 25, i=3 measures 30, so chars 0..1
			// form a line and char 2 begins the next.
			if (i - start > 1 && paint.measureText(text, start, i) > maxWidth) {
				lines.add(text.substring(start, i - 1));
				start = i - 1;
			}
		}
		// Adds the tail. Empty text gives an empty array.
		if (start < text.length())
			lines.add(text.substring(start));
		return lines.toArray(new String[0]);
	}

	/** the whole stream as UTF-8; "" on error, never null */
	public static String getString(InputStream is) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = is.read(buf)) != -1;)
				bos.write(buf, 0, n);
			// Decodes once at the end, so a multi-byte character split across two reads stays
			// whole.
			return bos.toString("UTF-8");
		} catch (Exception e) {
			Logger.e("getString " + e);
			return "";
		}
	}
}
