package hz.dodo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.net.HttpURLConnection;

/**
 * Update check against the app's server (base URL: system property hz.dodo.server):
 * GET {base}/version?pkg={package}&vc={versionCode}&channel={CHANNEL meta-data}, answered with
 * "{versionCode} {versionName} {apkUrl}" for the newest version or "NA" when none is known.
 * A newer one is offered in a dialog and, on yes, downloaded by the DownloadManager (its
 * notification opens the installer); the start of the download (or its failure) is broadcast as
 * "up_info" with extras pkgname and type (1 updating, -1 failed). The callback gets once, on the main thread:
 * -1 no answer (setting unset, network, HTTP error), 1 unreadable answer, 2 already the newest,
 * 3 a newer version was offered.
 */
public class UpVersion {
	public interface Callback {
		void upVersionStatus(int status);
	}

	final Activity act;

	public UpVersion(Activity act, int fw, int fh) {
		this.act = act;
	}

	/** cb may be null */
	public void update(final Callback cb) {
		new Thread() {
			@Override
			public void run() {
				// Stays -1 unless a 200 answer arrives.
				int st = -1;
				String name = null, url = null;
				try {
					String pkg = act.getPackageName();
					int vc = act.getPackageManager().getPackageInfo(pkg, 0).versionCode;
					HttpURLConnection c = PostLog.open("/version?pkg=" + pkg + "&vc=" + vc + "&channel="
							+ PkgMng.getApplicationMetaData(act, pkg, "CHANNEL"));
					if (c.getResponseCode() == 200) {
						String s = StrUtil.getString(c.getInputStream()).trim();
						// From here a parse failure leaves 1 (unreadable). E.g. "12 1.2" has no
						// URL, so a[2] throws.
						st = 1;
						if ("NA".equals(s)) {
							st = 2;
						} else {
							String[] a = s.split(" ");
							// Only a strictly higher versionCode is offered; an equal or lower one
							// counts as newest (2).
							if (Integer.parseInt(a[0]) > vc) {
								name = a[1];
								url = a[2];
								st = 3;
							} else {
								st = 2;
							}
						}
					}
					c.disconnect();
				} catch (Exception e) {
					Logger.e("UpVersion " + e);
				}
				final int fst = st;
				final String fname = name, furl = url;
				// Dialog and callback both run on the main thread, the offer first, so cb runs
				// after offer returns.
				PostLog.onMain(new Runnable() {
					@Override
					public void run() {
						if (fst == 3)
							offer(fname, furl);
						if (cb != null)
							cb.upVersionStatus(fst);
					}
				});
			}
		}.start();
	}

	void offer(String name, final String url) {
		// A finishing activity cannot host the dialog. The offer is dropped, but status 3 is still
		// reported.
		if (act.isFinishing())
			return;
		new AlertDialog.Builder(act).setTitle("发现新版本 " + name).setMessage("是否下载并安装？")
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						try {
							DownloadManager.Request r = new DownloadManager.Request(Uri.parse(url));
							// One fixed file name per package in the app's own external files dir.
							r.setDestinationInExternalFilesDir(act, Environment.DIRECTORY_DOWNLOADS, act.getPackageName() + ".apk");
							r.setMimeType("application/vnd.android.package-archive");
							// The notification stays after completion, so tapping it can open the
							// installer.
							r.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
							((DownloadManager) act.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(r);
							// 1 only means the download was queued, not that it finished.
							info(1);
						} catch (Exception e) {
							Logger.e("UpVersion download " + e);
							info(-1);
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	void info(int type) {
		// setPackage limits the broadcast to this app's own receivers.
		act.sendBroadcast(new Intent("up_info").setPackage(act.getPackageName()).putExtra("pkgname", act.getPackageName()).putExtra("type", type));
	}
}
