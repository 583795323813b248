package hz.dodo;

import android.util.Log;

/**
 * The app's log, written to android.util.Log under one tag unless a tag is given.
 */
public class Logger {
	static final String TAG = "dodo";

	public static void i(String msg) {
		// String.valueOf turns a null message or tag into "null", so logging a null never throws.
		Log.i(TAG, String.valueOf(msg));
	}

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(String.valueOf(tag), String.valueOf(msg));
	}

	public static void w(String msg) {
		Log.w(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(String.valueOf(tag), String.valueOf(msg));
	}
}
