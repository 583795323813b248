// Stand-in for the outside China weather SDK (cn.com.weather): only what the app calls.
// execute(longitude, latitude, ..) answers the nearest area of <base>/areas.json as
// {"status":"SUCCESS","data":{"areaId":"..."}}, or "error"; onPostExecute runs on the main thread.
package cn.com.weather.api;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class GeoAreaAsyncTask extends AsyncTask<String, Void, String> {

	public GeoAreaAsyncTask(Context ctx) {
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			double lng = Double.parseDouble(params[0]), lat = Double.parseDouble(params[1]);
			JSONArray areas = new JSONArray(Documents.read("areas.json"));
			String areaId = null;
			double best = Double.MAX_VALUE;
			for (int i = 0; i < areas.length(); i++) {
				JSONObject area = areas.getJSONObject(i);
				double dy = area.getDouble("latitude") - lat;
				double dx = (area.getDouble("longitude") - lng) * Math.cos(Math.toRadians(lat));
				if (dx * dx + dy * dy < best) {
					best = dx * dx + dy * dy;
					areaId = area.getString("areaId");
				}
			}
			if (areaId == null) return "error";
			return new JSONObject().put("status", "SUCCESS")
					.put("data", new JSONObject().put("areaId", areaId)).toString();
		} catch (Exception e) {
			return "error";
		}
	}
}
