package hz.dodo;

import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * The one Paint the views share, the draw filter, the density and the text sizes fontS_1 (largest)
 * to fontS_6 with fontHH_n, the baseline offset that centres fontS_n text on a line.
 */
public class PaintUtil {
	public static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public static final PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	public static float density;
	public static int fontS_1, fontS_2, fontS_3, fontS_4, fontS_5, fontS_6;
	public static int fontHH_1, fontHH_2, fontHH_3, fontHH_4, fontHH_5, fontHH_6;
	static final PaintUtil pu = new PaintUtil();

	static {
		// Sizes start at density 1 until getInstance reads the display, so early reads are never
		// zero.
		sizes(1f);
	}

	/** Recomputes the density and the sizes from the display. */
	public static PaintUtil getInstance(WindowManager wm) {
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		sizes(dm.density);
		return pu;
	}

	static void sizes(float d) {
		density = d;
		// Sizes are dp scaled to pixels: at density 3, fontS_1 is 72 and fontS_6 is 36.
		fontS_1 = (int) (24 * d);
		fontS_2 = (int) (20 * d);
		fontS_3 = (int) (18 * d);
		fontS_4 = (int) (16 * d);
		fontS_5 = (int) (14 * d);
		fontS_6 = (int) (12 * d);
		fontHH_1 = hh(fontS_1);
		fontHH_2 = hh(fontS_2);
		fontHH_3 = hh(fontS_3);
		fontHH_4 = hh(fontS_4);
		fontHH_5 = hh(fontS_5);
		fontHH_6 = hh(fontS_6);
	}

	static int hh(int size) {
		Paint p = new Paint();
		p.setTextSize(size);
		Paint.FontMetrics fm = p.getFontMetrics();
		// ascent is negative, so (-ascent - descent) / 2 is the shift from a line's centre to its
		// baseline. Drawing at centreY + fontHH_n centres the text.
		return Math.round((-fm.ascent - fm.descent) / 2);
	}
}
