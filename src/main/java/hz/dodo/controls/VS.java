package hz.dodo.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import hz.dodo.HZDodo;

/**
 * Vertical scroller without View scrolling: topy is a draw offset, 0 at the top and negative
 * when scrolled, in [min(0, vh - totalh), 0], so a subclass can keep a bar fixed over the
 * content. vh is the visible content height.
 */
public class VS extends View {
	protected int vh, totalh, topy, tth;
	protected float tdx, tdy, tmx, tmy, tux, tuy;

	private final Scroller vsScroller;
	private VelocityTracker vsTracker;
	private float vsLastY, vsMoved;

	public VS(Context ctx) {
		this(ctx, 0, 0);
	}

	public VS(Context ctx, int w, int h) {
		super(ctx);
		vh = h;
		vsScroller = new Scroller(ctx);
	}

	@Override
	protected void onDraw(Canvas cvs) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (vsTracker == null)
			vsTracker = VelocityTracker.obtain();
		vsTracker.addMovement(e);
		float y = e.getY();
		// min is the lowest allowed topy: 0 when the content fits. E.g. vh=800 and totalh=2000
		// give -1200.
		int min = Math.min(0, vh - totalh);
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			vsScroller.forceFinished(true);
			vsLastY = y;
			vsMoved = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			vsMoved += Math.abs(y - vsLastY);
			// Scrolling starts only after the finger has moved more than HZDodo.sill in total, and
			// only when the content is taller than vh.
			if (vsMoved > HZDodo.sill && totalh > vh) {
				// past either end the content follows at a tenth
				topy += (int) ((y - vsLastY) / (topy > 0 || topy < min ? 10f : 1f));
				postInvalidate();
			}
			vsLastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity in pixels per second.
			vsTracker.computeCurrentVelocity(1000);
			int v = (int) vsTracker.getYVelocity();
			// The tracker is recycled at every UP or CANCEL and obtained anew on the next event.
			vsTracker.recycle();
			vsTracker = null;
			// Out of bounds, it springs back to the nearer end in 300 ms. Otherwise a drag faster
			// than 600 px/s flings within [min, 0].
			if (topy > 0 || topy < min)
				vsScroller.startScroll(0, topy, 0, (topy > 0 ? 0 : min) - topy, 300);
			else if (vsMoved > HZDodo.sill && Math.abs(v) > 600)
				vsScroller.fling(0, topy, 0, v, 0, 0, min, 0);
			postInvalidate();
			break;
		}
		// Consumes every event, so the whole gesture stays with this view.
		return true;
	}

	@Override
	public void computeScroll() {
		// Runs on each redraw; topy follows the scroller until it finishes.
		if (vsScroller.computeScrollOffset()) {
			topy = vsScroller.getCurrY();
			postInvalidate();
		}
	}
}
