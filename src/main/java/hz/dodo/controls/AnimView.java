package hz.dodo.controls;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Slides two views sideways together. Each view ends moved by its dx in its layout (the
 * translation used while sliding is cleared), and the callback always gets endAnim for view 1
 * and view 2, even for a null view.
 */
public class AnimView {
	public interface Callback {
		void startAnim(View v, int index);

		void endAnim(View v, int index);
	}

	public void slideLR(final Callback cb, final View v1, final int dx1, final View v2, final int dx2) {
		// startAnim is called for both indexes before any movement, even for a null view.
		cb.startAnim(v1, 1);
		cb.startAnim(v2, 2);
		ValueAnimator va = ValueAnimator.ofFloat(0f, 1f);
		// 300 ms with the default interpolator.
		va.setDuration(300);
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator a) {
				float f = a.getAnimatedFraction();
				if (v1 != null)
					v1.setTranslationX(dx1 * f);
				if (v2 != null)
					v2.setTranslationX(dx2 * f);
			}
		});
		va.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator a) {
				end(cb, v1, dx1, 1);
				end(cb, v2, dx2, 2);
			}
		});
		va.start();
	}

	private static void end(Callback cb, View v, int dx, int index) {
		if (v != null) {
			// The translation is cleared before the layout offset; otherwise the view would sit
			// 2*dx away for a frame.
			v.setTranslationX(0);
			v.offsetLeftAndRight(dx);
		}
		cb.endAnim(v, index);
	}
}
