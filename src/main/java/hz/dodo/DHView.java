package hz.dodo;

import android.content.Context;
import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

/**
 * Horizontal pager (a plain View): page d spans x in [d*fw, (d+1)*fw) of the content and the
 * view scrolls to fw*s_i. A drag moves the pages, the release snaps to the nearest page (or the
 * next one in the direction of a fling), and onComplete reports the page once it has settled.
 * Setting moving before a scrollTo also ends in onComplete. Gesture state stays private: an
 * inner subclass must keep reaching its outer class's touch fields.
 */
public class DHView extends View {
	/**
	 * s_i is the current page and s_c the page count; s_i is kept in [0, s_c - 1].
	 */
	public int s_i, s_c = 1;
	protected boolean moving;
	protected int fw, fh;
	/** current horizontal offset, == getScrollX() */
	protected int dx;

	private static final int SNAP_VELOCITY = 400;
	private final Scroller pgScroller;
	private final GestureDetector pgGesture;
	private VelocityTracker pgTracker;
	private float pgDownX, pgLastX;
	private boolean pgDrag;

	public DHView(Context ctx) {
		this(ctx, 0, 0);
	}

	public DHView(Context ctx, int w, int h) {
		super(ctx);
		fw = w;
		fh = h;
		pgScroller = new Scroller(ctx);
		pgGesture = new GestureDetector(ctx, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public void onLongPress(MotionEvent e) {
				DHView.this.onLongPress(e);
			}
		});
	}

	/** Draws page s_d, whose left edge is at content x dx. */
	protected void drawView(Canvas cvs, int s_d, int dx) {
	}

	/** Draws over the pages; offset is the scroll x, so offset + x stays put on screen. */
	protected void drawOver(Canvas cvs, int offset) {
	}

	/** Page s_i has settled. */
	protected void onComplete(int s_i) {
	}

	public void onLongPress(MotionEvent e) {
	}

	@Override
	protected void onDraw(Canvas cvs) {
		int x = getScrollX();
		// Only pages overlapping the viewport are drawn. With fw 1080 and scroll x 1620, that is
		// pages 1 and 2. floorDiv keeps an overscroll left of page 0 at page 0. fw must be
		// non-zero before the first draw.
		int first = Math.max(0, Math.floorDiv(x, fw)), last = Math.min(s_c - 1, Math.floorDiv(x + fw - 1, fw));
		for (int d = first; d <= last; d++)
			drawView(cvs, d, d * fw);
		// The current page is always drawn, even when scrolled out of view.
		if (s_i < first || s_i > last)
			drawView(cvs, s_i, s_i * fw);
		drawOver(cvs, x);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// The detector sees every event, so a long press works alongside paging.
		pgGesture.onTouchEvent(e);
		if (pgTracker == null)
			pgTracker = VelocityTracker.obtain();
		pgTracker.addMovement(e);
		float x = e.getX();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// a touch during the snap finishes it at once
			if (!pgScroller.isFinished()) {
				// moving stays set, so the next computeScroll still settles s_i and calls
				// onComplete.
				pgScroller.abortAnimation();
				scrollTo(pgScroller.getFinalX(), 0);
			}
			pgDownX = pgLastX = x;
			pgDrag = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Dragging starts only past the touch slop. Resetting pgLastX keeps the slop distance
			// from jumping the page.
			if (!pgDrag && Math.abs(x - pgDownX) > HZDodo.sill) {
				pgDrag = true;
				pgLastX = x;
			}
			if (pgDrag) {
				// A finger moving left gives a positive d, which scrolls toward later pages.
				int d = (int) (pgLastX - x);
				// half speed beyond the first and the last page
				if (getScrollX() < 0 || getScrollX() > (s_c - 1) * fw)
					d /= 2;
				scrollBy(d, 0);
				pgLastX = x;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Pixels per second; a negative value is a leftward fling.
			pgTracker.computeCurrentVelocity(1000);
			int v = (int) pgTracker.getXVelocity();
			pgTracker.recycle();
			pgTracker = null;
			int target = s_i;
			if (pgDrag) {
				float p = getScrollX() / (float) fw;
				// A fling faster than 400 px/s takes the next page in its direction, otherwise the
				// nearest page. With fw 1000 and scroll x 1300 (p 1.3), a left fling gives 2, a
				// right fling 1, and a slow release 1.
				target = v < -SNAP_VELOCITY ? (int) Math.ceil(p) : v > SNAP_VELOCITY ? (int) Math.floor(p) : Math.round(p);
			}
			// Clamped so an overscroll or a fling never targets past the first or last page.
			target = Math.max(0, Math.min(s_c - 1, target));
			// A tap with the view already on its page starts nothing and leaves moving unchanged.
			if (pgDrag || getScrollX() != target * fw) {
				// 300 ms snap. moving makes computeScroll call onComplete when it ends.
				pgScroller.startScroll(getScrollX(), 0, target * fw - getScrollX(), 0, 300);
				moving = true;
			}
			break;
		}
		postInvalidate();
		return true;
	}

	@Override
	public void computeScroll() {
		if (pgScroller.computeScrollOffset()) {
			scrollTo(pgScroller.getCurrX(), 0);
			postInvalidate();
		} else if (moving) {
			moving = false;
			// s_i comes from the settled position, rounded and clamped, not from the snap target.
			s_i = Math.max(0, Math.min(s_c - 1, Math.round(getScrollX() / (float) fw)));
			onComplete(s_i);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		dx = l;
	}

	/** Sets the page count and the current page, and shows that page unless a jump is pending. */
	public void update(int pageCount, int curPage) {
		s_c = pageCount;
		s_i = Math.max(0, Math.min(s_c - 1, curPage));
		// While a snap or jump is pending, computeScroll settles the position instead.
		if (!moving)
			scrollTo(s_i * fw, 0);
		postInvalidate();
	}
}
