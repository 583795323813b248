package hz.dodo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows one Toast at a time (a new text replaces the shown one), from any thread.
 */
public class TstUtil {
	final Context ctx;
	final int duration;
	Toast tst;

	public TstUtil(Context ctx, int duration) {
		// Application context, so a long-lived instance holds no Activity.
		this.ctx = ctx.getApplicationContext();
		this.duration = duration;
	}

	public void showTst(final String txt) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				// tst is only touched on the main thread, so cancelling the old toast and
				// replacing it needs no locking.
				if (tst != null)
					tst.cancel();
				tst = Toast.makeText(ctx, txt, duration);
				tst.show();
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper())
			r.run();
		else
			new Handler(Looper.getMainLooper()).post(r);
	}
}
