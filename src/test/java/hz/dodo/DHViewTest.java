package hz.dodo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DHViewTest {
	static final int FW = 1000;

	static class Pager extends DHView {
		final List<Integer> done = new ArrayList<>();

		Pager() {
			super(RuntimeEnvironment.getApplication(), FW, 500);
		}

		@Override
		protected void onComplete(int s_i) {
			done.add(s_i);
		}
	}

	private static void touch(Pager p, long down, int action, float x) {
		// Every event of a gesture shares its down time; y stays at 100.
		MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, 100, 0);
		p.onTouchEvent(e);
		e.recycle();
	}

	/** Runs the pager's frames until its snap has had time to finish. */
	private static void frames(Pager p) {
		// 40 frames of 16 ms make about 640 ms. computeScroll is called by hand because nothing
		// draws the view.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			p.computeScroll();
		}
	}

	@Test
	public void flingSettlesOnNextPageAndCompletesOnce() {
		Pager p = new Pager();
		p.update(3, 0);
		long down = SystemClock.uptimeMillis();
		touch(p, down, MotionEvent.ACTION_DOWN, 800);
		// Only 300 of the 1000 px are dragged, in about 30 ms, so the snap to page 1 is expected
		// to come from the swipe's speed.
		for (int x = 700; x >= 500; x -= 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			touch(p, down, MotionEvent.ACTION_MOVE, x);
		}
		touch(p, down, MotionEvent.ACTION_UP, 500);
		frames(p);
		assertEquals(1, p.s_i);
		assertEquals(FW, p.getScrollX());
		assertEquals(List.of(1), p.done);

		// a plain tap on the settled page is no page change
		down = SystemClock.uptimeMillis();
		touch(p, down, MotionEvent.ACTION_DOWN, 500);
		touch(p, down, MotionEvent.ACTION_UP, 500);
		frames(p);
		assertEquals(List.of(1), p.done);
	}
}
