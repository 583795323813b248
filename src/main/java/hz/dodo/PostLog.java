package hz.dodo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends a usage-log line or a feedback to the app's server. The server's base URL comes from the
 * Java system property hz.dodo.server (e.g. http://127.0.0.1:8080); it gets
 * POST {base}/log?type={type}&pkg={package} with the k=v&k=v params, as given, as a UTF-8 body, and
 * answers 200. The callback gets (0, tag) on 200, else (HTTP status or -1 when unset or no answer,
 * tag), on the main thread.
 */
public class PostLog {
	public interface Callback {
		void rscMsg(int code, String tag);
	}

	static final String SERVER = "hz.dodo.server";
	final Callback cb;
	final Context ctx;

	public PostLog(Callback cb, Context ctx) {
		this.cb = cb;
		// Keeps the application context, so the worker thread holds no activity.
		this.ctx = ctx.getApplicationContext();
	}

	public void post(final int type, final String params, final String tag) {
		new Thread() {
			@Override
			public void run() {
				int code = -1;
				try {
					HttpURLConnection c = open("/log?type=" + type + "&pkg=" + ctx.getPackageName());
					c.setDoOutput(true);
					c.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
					try (OutputStream os = c.getOutputStream()) {
						// A null params sends the text "null".
						os.write(String.valueOf(params).getBytes(StandardCharsets.UTF_8));
					}
					// 0 only for 200; any other status is passed on as the code.
					code = c.getResponseCode() == 200 ? 0 : c.getResponseCode();
					c.disconnect();
				} catch (Exception e) {
					Logger.e("PostLog " + e);
				}
				final int fcode = code;
				// Without a callback the log is still sent and the result dropped.
				if (cb != null)
					onMain(new Runnable() {
						@Override
						public void run() {
							cb.rscMsg(fcode, tag);
						}
					});
			}
		}.start();
	}

	/** a connection to {base}{pathQuery}; IOException when the setting is unset */
	static HttpURLConnection open(String pathQuery) throws IOException {
		String base = System.getProperty(SERVER);
		if (base == null || base.isEmpty())
			throw new IOException(SERVER + " unset");
		// Trailing slashes on the base are stripped, so base/ joined with /log gives a single
		// slash.
		HttpURLConnection c = (HttpURLConnection) new URL(base.replaceAll("/+$", "") + pathQuery).openConnection();
		// Connect 10 s, read 15 s. A timeout counts as no answer (-1).
		c.setConnectTimeout(10000);
		c.setReadTimeout(15000);
		return c;
	}

	static void onMain(Runnable r) {
		// A Handler on the main looper, so rscMsg always runs on the UI thread.
		new Handler(Looper.getMainLooper()).post(r);
	}
}
