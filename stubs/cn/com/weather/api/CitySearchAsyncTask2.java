// Stand-in for the outside China weather SDK (cn.com.weather): only what the app calls.
// execute(key, 5 filter strings (ignored), start, rows) searches the names in <base>/areas.json and
// answers {"status":"SUCCESS","data":{"total":n,"records":[area, ..]}}, or "error";
// onPostExecute runs on the main thread.
package cn.com.weather.api;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class CitySearchAsyncTask2 extends AsyncTask<Object, Void, String> {

	public CitySearchAsyncTask2(Context ctx) {
	}

	@Override
	protected String doInBackground(Object... params) {
		try {
			String key = (String) params[0];
			int start = (Integer) params[6], rows = (Integer) params[7], total = 0;
			JSONArray areas = new JSONArray(Documents.read("areas.json")), records = new JSONArray();
			for (int i = 0; i < areas.length(); i++) {
				JSONObject area = areas.getJSONObject(i);
				if (area.getString("nameZh").contains(key) || area.getString("districtZh").contains(key)
						|| area.getString("provZh").contains(key)) {
					if (total >= start && records.length() < rows) records.put(area);
					total++;
				}
			}
			return new JSONObject().put("status", "SUCCESS")
					.put("data", new JSONObject().put("total", total).put("records", records)).toString();
		} catch (Exception e) {
			return "error";
		}
	}
}
