package hz.dodo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

/**
 * Vertical scroller on View scrolling: topy always equals getScrollY(), the content is
 * totalh high and the viewport vh; it scrolls only when totalh > vh, in [0, totalh - vh].
 * Subclasses draw in content coordinates and call touch_event from onTouchEvent; bmoved tells
 * them the gesture was a drag (or stopped a fling) and is no click.
 */
public class DSView extends View {
	protected int vw, vh, totalh, topy, tth;
	protected RectF rectf;
	protected float tdx, tdy, tmx, tmy, tux, tuy, tlx, tly, movedx, movedy;
	protected VelocityTracker vt, tmpvt;
	protected int velocityX, velocityY;
	protected Scroller scroller;
	protected boolean bmoved;
	protected float sl_unith, sl_dy, sl_radius;

	public DSView(Context ctx) {
		this(ctx, 0, 0);
	}

	public DSView(Context ctx, int w, int h) {
		super(ctx);
		vw = w;
		vh = h;
		// The title band is about 8.1% of the height: h 1230 gives tth 100.
		tth = h * 10 / 123;
		// Radius scales with width: 6 px on a 1080 px wide screen.
		sl_radius = 6 * w / 1080f;
		rectf = new RectF();
		scroller = new Scroller(ctx);
	}

	@Override
	protected void onDraw(Canvas cvs) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		touch_event(e);
		postInvalidate();
		return true;
	}

	protected void touch_event(MotionEvent e) {
		if (vt == null)
			vt = VelocityTracker.obtain();
		vt.addMovement(e);
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			tdx = tlx = e.getX();
			tdy = tly = e.getY();
			movedx = movedy = 0;
			bmoved = false;
			// a tap that stops a fling is no click
			if (!scroller.isFinished()) {
				bmoved = true;
				scroller.abortAnimation();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			tmx = e.getX();
			tmy = e.getY();
			movedx += Math.abs(tmx - tlx);
			movedy += Math.abs(tmy - tly);
			// movedy sums the absolute path, so moving back and forth still counts toward the
			// slop. Content no taller than the viewport never scrolls.
			if (movedy > HZDodo.sill && totalh > vh) {
				// past either end the drag follows at a tenth (rubber band)
				boolean out = getScrollY() < 0 || getScrollY() > totalh - vh;
				scrollBy(0, (int) ((tly - tmy) / (out ? 10f : 1f)));
			}
			tlx = tmx;
			tly = tmy;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			tux = e.getX();
			tuy = e.getY();
			tmpvt = vt;
			tmpvt.computeCurrentVelocity(1000);
			velocityX = (int) tmpvt.getXVelocity();
			velocityY = (int) tmpvt.getYVelocity();
			vt.recycle();
			vt = null;
			// A release in an overscroll jumps back to the nearest end without animation. Only a
			// release within range may fling.
			if (totalh <= vh || getScrollY() < 0)
				scrollTo(0, 0);
			else if (getScrollY() > totalh - vh)
				scrollTo(0, totalh - vh);
			else if (Math.abs(velocityY) > 600 && Math.abs(velocityY) > Math.abs(velocityX)
					&& Math.abs(tuy - tdy) > Math.abs(tux - tdx)) {
				// Velocity is negated: a finger moving up raises scrollY. The fling is unbounded
				// here; computeScroll stops it at the ends.
				scroller.fling(0, getScrollY(), 0, -velocityY, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
				postInvalidate();
			}
			// A drag past the slop also marks the gesture as moved.
			if (movedy > HZDodo.sill)
				bmoved = true;
			break;
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int max = Math.max(0, totalh - vh), y = scroller.getCurrY();
			// a fling stops at the ends of the content
			if (y < 0 || y > max) {
				scroller.abortAnimation();
				y = y < 0 ? 0 : max;
			}
			scrollTo(0, y);
			postInvalidate();
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		topy = t;
	}

	/** Scrollbar thumb at the right edge, below the title band tth; the caller sets the colour. */
	protected void draw_scroller(Canvas cvs, Paint paint) {
		if (totalh > 0 && totalh > vh) {
			// The thumb's share of the track equals the viewport's share of the content. With vh
			// 1230, tth 100 and totalh 2460, the thumb is 565 long. At the bottom (topy 1230),
			// sl_dy is 565, so the thumb ends exactly at the track's end (1130).
			sl_unith = (vh - tth) * vh * 1f / totalh;
			sl_dy = topy * (vh - tth) * 1f / totalh;
			// Drawn in content coordinates, so topy is added to keep the thumb on screen. Width is
			// 12 px at 1080.
			rectf.set(vw - 12 * vw / 1080, topy + tth + sl_dy, vw, topy + tth + sl_dy + sl_unith);
			cvs.drawRoundRect(rectf, sl_radius, sl_radius, paint);
		}
	}

	/** New content: take focus and start again from the top. */
	public void update(Object obj) {
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
		// The fling is aborted first, or computeScroll would keep moving away from the top.
		scroller.abortAnimation();
		scrollTo(0, 0);
		postInvalidate();
	}
}
