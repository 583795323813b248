package hz.dodo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetStatus {
	/** true when the active network is connected */
	public static boolean getNetStatus(Context ctx) {
		try {
			// getActiveNetworkInfo is null when there is no active network. A missing permission
			// or service lands in the catch and reads as offline.
			NetworkInfo ni = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			return ni != null && ni.isConnected();
		} catch (Exception e) {
			Logger.e("getNetStatus " + e);
			return false;
		}
	}
}
