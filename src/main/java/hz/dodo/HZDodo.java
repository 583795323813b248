package hz.dodo;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.ViewConfiguration;

/**
 * Screen size of an activity and the touch-move threshold shared by the views.
 */
public class HZDodo {
	public static int sill = 8;
	int fw, fh;

	/** full == false: the height leaves out the status bar. */
	public HZDodo(Activity act, boolean full) {
		DisplayMetrics dm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		fw = dm.widthPixels;
		fh = dm.heightPixels;
		Resources res = act.getResources();
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		// The height comes from the platform's status_bar_height dimen. When that dimen is absent
		// (id 0), fh stays the full height.
		if (!full && id > 0)
			fh -= res.getDimensionPixelSize(id);
		// sill is static: the HZDodo created last sets the threshold for every view, and it is 8
		// until then.
		sill = ViewConfiguration.get(act).getScaledTouchSlop();
	}

	public int getFw() {
		return fw;
	}

	public int getFh() {
		return fh;
	}
}
