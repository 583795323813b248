package hz.dodo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.util.HashMap;

/**
 * One shared cache of decoded bitmaps, by resource id and by asset name; safe from any thread.
 */
public class ImgMng {
	static ImgMng im;
	final Context ctx;
	final HashMap<Object, Bitmap> cache = new HashMap<Object, Bitmap>();

	ImgMng(Context ctx) {
		this.ctx = ctx;
	}

	public static synchronized ImgMng getInstance(Context ctx) {
		if (im == null)
			im = new ImgMng(ctx.getApplicationContext());
		return im;
	}

	/** null when the resource can't be decoded */
	public synchronized Bitmap getBmId(int resId) {
		// A resId is boxed to Integer and an asset name is a String, so both share one map without
		// clashing.
		Bitmap bm = cache.get(resId);
		if (bm == null) {
			try {
				bm = BitmapFactory.decodeResource(ctx.getResources(), resId);
			} catch (Throwable e) {
				Logger.e("getBmId " + resId + " " + e);
			}
			if (bm != null)
				cache.put(resId, bm);
		}
		return bm;
	}

	/** null when the asset is missing */
	public synchronized Bitmap getBmAsset(String fileName) {
		Bitmap bm = cache.get(fileName);
		if (bm == null) {
			try (InputStream is = ctx.getAssets().open(fileName)) {
				bm = BitmapFactory.decodeStream(is);
			} catch (Throwable e) {
				Logger.e("getBmAsset " + fileName + " " + e);
			}
			if (bm != null)
				cache.put(fileName, bm);
		}
		return bm;
	}

	/** Empties the cache; the bitmaps are not recycled, views may still draw them. */
	public synchronized void destroy() {
		cache.clear();
	}
}
