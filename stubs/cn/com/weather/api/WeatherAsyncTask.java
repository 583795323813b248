// Stand-in for the outside China weather SDK (cn.com.weather): only what the app calls.
// execute(areaId, Language) reads <base>/<areaId>.json; onPostExecute gets the Weather on the main
// thread, or null when the setting is unset, the document is missing or empty, or its JSON is bad.
package cn.com.weather.api;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

public class WeatherAsyncTask extends AsyncTask<Object, Void, Weather> {

	public WeatherAsyncTask(Context ctx) {
	}

	@Override
	protected Weather doInBackground(Object... params) {
		try {
			JSONObject doc = new JSONObject(Documents.read(params[0] + ".json"));
			return doc.length() == 0 ? null : new Weather(doc, System.currentTimeMillis());
		} catch (Exception e) {
			return null;
		}
	}
}
