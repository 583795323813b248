package hz.dodo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

public class PkgMng {
	/** the application's meta-data value as a String, null if it or the package is missing */
	public static String getApplicationMetaData(Context ctx, String pkg, String key) {
		try {
			Bundle b = ctx.getPackageManager().getApplicationInfo(pkg, PackageManager.GET_META_DATA).metaData;
			// String.valueOf also covers int or boolean meta-data. An absent key gives null, not
			// "null".
			return b == null || !b.containsKey(key) ? null : String.valueOf(b.get(key));
		} catch (Exception e) {
			Logger.e("getApplicationMetaData " + e);
			return null;
		}
	}

	public static boolean isInstalled(Context ctx, String pkg) {
		try {
			ctx.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static void startCalendar(Context ctx) {
		// The selector starts whichever app handles the calendar category.
		start(ctx, Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_CALENDAR));
	}

	/** a url without a scheme gets http:// */
	public static void startBrowser(Context ctx, String url) {
		start(ctx, new Intent(Intent.ACTION_VIEW, Uri.parse(url.contains("://") ? url : "http://" + url)));
	}

	static void start(Context ctx, Intent it) {
		try {
			// NEW_TASK allows starting from a non-Activity context. A missing handler is only
			// logged.
			ctx.startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} catch (Exception e) {
			Logger.e("start " + it + " " + e);
		}
	}
}
