package com.lantatix.weather;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import hz.dodo.Logger;

import java.util.List;
import java.util.Locale;

/**
 * One location fix per request from Android's LocationManager, named (province, city, district)
 * through Geocoder and reported on the main thread. On failure it stays silent: the caller's
 * timeout answers.
 */
public class LBS_baidu implements LocationListener {
	public interface CallBack {
		void sendLocation(String tag, String lat, String lng, String province, String city, String district);
	}

	private final LocationManager lm;
	private final Geocoder geocoder;
	private final Handler main = new Handler(Looper.getMainLooper());
	private CallBack cb;
	private String tag;
	private int req; // a result counts only for the latest request

	public LBS_baidu(Context ctx, CallBack cb) {
		this.cb = cb;
		lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		geocoder = new Geocoder(ctx, Locale.SIMPLIFIED_CHINESE);
	}

	public void reqLocation(String tag) {
		this.tag = tag;
		// Bumping req voids any geocode still running for an earlier request.
		req++;
		try {
			Location best = null;
			// false also lists disabled providers, whose last fixes may still be recent.
			for (String p : lm.getProviders(false)) {
				Location l = lm.getLastKnownLocation(p);
				if (l != null && (best == null || l.getTime() > best.getTime()))
					best = l;
			}
			// A cached fix younger than 10 minutes (600000 ms) answers at once. Otherwise every
			// enabled provider listens with no minimum time or distance, and the first fix wins.
			if (best != null && System.currentTimeMillis() - best.getTime() < 10 * 60 * 1000) {
				onLocationChanged(best);
			} else {
				for (String p : lm.getProviders(true))
					lm.requestLocationUpdates(p, 0, 0, this, Looper.getMainLooper());
			}
		} catch (Exception e) {
			Logger.e("reqLocation()" + e.toString());
		}
	}

	@Override
	public void onLocationChanged(final Location l) {
		// The first fix ends listening on every provider.
		lm.removeUpdates(this);
		// Request number and tag are captured now and checked on the main thread once the geocode
		// returns.
		final int r = req;
		final String t = tag;
		// Geocoder can block on the network, so it runs off the main thread.
		new Thread() {
			@Override
			public void run() {
				try {
					List<Address> as = geocoder.getFromLocation(l.getLatitude(), l.getLongitude(), 1);
					if (as == null || as.isEmpty())
						return;
					final Address a = as.get(0);
					// The city falls back to the sub-admin area and the district to the city.
					// Without a city nothing is reported.
					final String city = a.getLocality() != null ? a.getLocality() : a.getSubAdminArea();
					final String district = a.getSubLocality() != null ? a.getSubLocality() : city;
					if (city == null)
						return;
					main.post(new Runnable() {
						@Override
						public void run() {
							// If removeLocation, destroy or a newer request ran meanwhile, r is
							// stale or cb is null and the result is dropped.
							if (r == req && cb != null)
								cb.sendLocation(t, "" + l.getLatitude(), "" + l.getLongitude(), a.getAdminArea(), city, district);
						}
					});
				} catch (Exception e) {
					Logger.e("getFromLocation()" + e.toString());
				}
			}
		}.start();
	}

	public void removeLocation() {
		req++;
		lm.removeUpdates(this);
	}

	public void destroy() {
		removeLocation();
		cb = null;
	}
}
