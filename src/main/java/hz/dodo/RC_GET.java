package hz.dodo;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP GET, started by the constructor on a worker thread. The url's scheme and host are
 * replaced by the app's server base (system property hz.dodo.server); its path and query are kept.
 * The callback runs on the worker thread: recGetRes with the open body stream (closed afterwards),
 * or recGetErr when the setting is unset, the server doesn't answer or answers other than 200.
 */
public class RC_GET {
	public interface NetGetCallBack {
		void recGetRes(InputStream result, int size, String TAG, String TAGG);

		void recGetErr(String error, String TAG, String TAGG);
	}

	public RC_GET(final NetGetCallBack cb, final String url, final String tag, final String tagg) {
		new Thread() {
			@Override
			public void run() {
				HttpURLConnection c = null;
				InputStream is;
				try {
					// getFile is the url's path plus query, without host or fragment. That part is
					// sent to the configured base.
					c = PostLog.open(new URL(url).getFile());
					if (c.getResponseCode() != 200)
						throw new IOException("HTTP " + c.getResponseCode());
					is = c.getInputStream();
				} catch (Exception e) {
					if (c != null)
						c.disconnect();
					// On error the connection is already closed, and the callback runs on the
					// worker thread.
					cb.recGetErr(e.toString(), tag, tagg);
					return;
				}
				// size is the Content-Length, -1 when the server sends none. The stream closes
				// right after recGetRes returns, so the callback must read it before returning.
				cb.recGetRes(is, c.getContentLength(), tag, tagg);
				c.disconnect();
			}
		}.start();
	}
}
