package hz.dodo;

import android.content.Context;

public class SPUtil {
	public static boolean getBool(Context ctx, String table, String key, boolean def) {
		return ctx.getSharedPreferences(table, Context.MODE_PRIVATE).getBoolean(key, def);
	}

	/**
	 * apply() writes to disk in the background, but a getBool right after already sees the new
	 * value.
	 */
	public static void saveBool(Context ctx, String table, String key, boolean v) {
		ctx.getSharedPreferences(table, Context.MODE_PRIVATE).edit().putBoolean(key, v).apply();
	}
}
