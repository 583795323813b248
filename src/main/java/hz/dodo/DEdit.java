package hz.dodo;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Single-line edit whose IME action is imeAction (an EditorInfo action id); that action calls
 * cb.onEditorAction(). w and h are the caller's size hints; the caller lays the edit out.
 */
public class DEdit extends EditText {
	public interface Callback {
		void onEditorAction();
	}

	public DEdit(Context ctx, final Callback cb, final int imeAction, int w, int h) {
		super(ctx);
		setSingleLine(true);
		setImeOptions(imeAction);
		setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent e) {
				// A null callback or another action id returns false and leaves the event to
				// EditText's default handling.
				if (cb == null || actionId != imeAction)
					return false;
				cb.onEditorAction();
				return true;
			}
		});
	}

	/**
	 * The soft keyboard opens only while this view has focus.
	 */
	public void showInput() {
		((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this, 0);
	}

	/**
	 * Uses the window token, so this has no effect while the view is detached.
	 */
	public void dismissInput() {
		((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindowToken(), 0);
	}
}
