package hz.dodo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

public class SystemUtil {
	/** Asks the launcher for a home-screen shortcut that starts the app. */
	public static void addShortCut(Context ctx, String name, int iconRes) {
		try {
			// getLaunchIntentForPackage gives null when the package has no launcher activity.
			Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
			// From API 26 the launcher broadcast is not used. ShortcutManager asks the user to pin
			// it, and only where the launcher supports pinning.
			if (Build.VERSION.SDK_INT >= 26) {
				ShortcutManager sm = ctx.getSystemService(ShortcutManager.class);
				// The shortcut id is the name, so a second request with the same name refers to
				// the same shortcut.
				if (sm != null && sm.isRequestPinShortcutSupported())
					sm.requestPinShortcut(new ShortcutInfo.Builder(ctx, name).setShortLabel(name)
							.setIcon(Icon.createWithResource(ctx, iconRes)).setIntent(launch).build(), null);
			} else {
				Intent it = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
				it.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
				// Asks the launcher not to add a second icon with the same name.
				it.putExtra("duplicate", false);
				it.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
				it.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(ctx, iconRes));
				ctx.sendBroadcast(it);
			}
		} catch (Exception e) {
			Logger.e("addShortCut " + e);
		}
	}

	/** versionName of pkg, "" if unknown */
	public static String getVName(Context ctx, String pkg) {
		try {
			return ctx.getPackageManager().getPackageInfo(pkg, 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}
}
