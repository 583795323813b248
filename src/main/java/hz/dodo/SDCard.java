package hz.dodo;

import android.content.Context;
import android.os.Environment;

public class SDCard {
	/** external storage root without a trailing slash, null when not mounted */
	public static String getSDCardRootPath(Context ctx) {
		return checkSdcard() ? Environment.getExternalStorageDirectory().getAbsolutePath() : null;
	}

	/**
	 * True only for exactly MEDIA_MOUNTED; a read-only mount counts as no card here.
	 */
	public static boolean checkSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
