package com.lantatix.weather;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Single-line edit for the search page. It extends EditText directly (VSEdit styles the cursor
 * through TextView's field, two superclasses up). The IME action type (an EditorInfo action id,
 * 3 = search) calls cb.onEditorAction(); a tap on the left or right compound drawable calls
 * cb.onTouchBtn.
 */
public class DEdit extends EditText {
	public interface Callback {
		void onEditorAction();

		void onTouchBtn(boolean left, boolean right);
	}

	private final Callback cb;

	public DEdit(Context ctx, final Callback cb, final int type, int w, int h) {
		super(ctx);
		this.cb = cb;
		setSingleLine(true);
		setImeOptions(type);
		setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent e) {
				// Only the configured action counts; any other action id returns false and keeps
				// EditText's default handling.
				if (actionId != type)
					return false;
				cb.onEditorAction();
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_UP) {
			Drawable[] d = getCompoundDrawables();
			// d[0] is the left and d[2] the right compound drawable. A button counts only when its
			// drawable is set and the lift lands inside its padding band.
			boolean l = d[0] != null && e.getX() < getCompoundPaddingLeft();
			boolean r = d[2] != null && e.getX() > getWidth() - getCompoundPaddingRight();
			if (l || r)
				cb.onTouchBtn(l, r);
		}
		// The event is always passed on, so focus and the cursor still respond to a tap on a
		// button.
		return super.onTouchEvent(e);
	}

	public void dismissInput() {
		((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindowToken(), 0);
	}
}
