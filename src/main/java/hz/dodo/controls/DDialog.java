package hz.dodo.controls;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Modal notice: a rounded white box with a header, the content text and one or two buttons.
 * A button closes the dialog, then calls back with eType 0 (left) or 1 (right) and the tag given
 * to show.
 */
public class DDialog extends Dialog {
	public interface Callback {
		void onClick(int eType, String tag);
	}

	private final TextView content, left, right;
	private Callback cb;
	private String tag;

	public DDialog(Context ctx, int fw, int fh) {
		super(ctx);
		// Must come before any content is set, as requestWindowFeature fails once the decor
		// exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window lets the rounded corners of box show.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Sizes scale from a 1080 x 1845 design. E.g. fw=720 gives r=20, pad=40 and a dialog width
		// of 609; fh=1230 gives bh=93.
		int r = 30 * fw / 1080, bh = 140 * fh / 1845, pad = fw / 18;
		GradientDrawable box = new GradientDrawable();
		box.setColor(Color.WHITE);
		box.setCornerRadius(r);
		LinearLayout root = new LinearLayout(ctx);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackground(box);
		GradientDrawable head = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { 0xff3ba3e6, 0xff1e7fc8 });
		// Radii are x/y pairs clockwise from top-left, so only the top two corners are rounded,
		// matching box.
		head.setCornerRadii(new float[] { r, r, r, r, 0, 0, 0, 0 });
		TextView title = text(ctx, "提示", Color.WHITE);
		title.setBackground(head);
		root.addView(title, LinearLayout.LayoutParams.MATCH_PARENT, bh);
		content = text(ctx, null, 0xff333333);
		content.setPadding(pad, pad, pad, pad);
		root.addView(content, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		View line = new View(ctx);
		line.setBackgroundColor(0xffdddddd);
		// A 1 px separator, in pixels, not dp.
		root.addView(line, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		LinearLayout btns = new LinearLayout(ctx);
		left = button(ctx, btns, "取消", 0, bh);
		right = button(ctx, btns, "确定", 1, bh);
		root.addView(btns, LinearLayout.LayoutParams.MATCH_PARENT, bh);
		setContentView(root, new LinearLayout.LayoutParams(914 * fw / 1080, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	private static TextView text(Context ctx, String s, int color) {
		TextView tv = new TextView(ctx);
		tv.setText(s);
		tv.setTextColor(color);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	private TextView button(Context ctx, LinearLayout row, String s, final int eType, int bh) {
		TextView b = text(ctx, s, 0xff1e7fc8);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses before the callback, so a callback that shows this dialog again is not
				// closed afterwards.
				dismiss();
				// cb must be set through show(Callback, String); it is called here without a null
				// check.
				cb.onClick(eType, tag);
			}
		});
		// Width 0 with weight 1: the visible buttons share the row equally, and a GONE one gives
		// up its share.
		row.addView(b, new LinearLayout.LayoutParams(0, bh, 1));
		return b;
	}

	public void setContent(String s) {
		content.setText(s);
	}

	/** Button labels; a null label hides that button. */
	public void setBtn(String l, String r) {
		left.setText(l);
		left.setVisibility(l == null ? View.GONE : View.VISIBLE);
		right.setText(r);
		right.setVisibility(r == null ? View.GONE : View.VISIBLE);
	}

	public void show(Callback cb, String tag) {
		this.cb = cb;
		this.tag = tag;
		show();
	}
}
