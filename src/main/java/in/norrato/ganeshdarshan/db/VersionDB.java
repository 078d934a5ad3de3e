/*
 * Fetches version information from the backend and returns it as a two-element array holding
 * VersionCode and ActionTake.
 */
package in.norrato.ganeshdarshan.db;

import in.norrato.ganeshdarshan.utility.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class VersionDB {
	public static String[] GetVersion() {
		JSONParser parser = new JSONParser();
		// Stays a zero-length array when the response is null, "Data" is empty, or the request
		// throws first, so callers need to check its length before indexing.
		String[] versiondata = new String[]{};
		try {
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			postParams.add(new BasicNameValuePair("type", "getversion"));
			JSONObject jsonObject = parser.getJSONFromUrl(
					"http://app-backend.example/Android_VersionPage.php", postParams);
			if (jsonObject != null) {
				JSONArray jsonArray = jsonObject.getJSONArray("Data");
				if (jsonArray != null && jsonArray.length() > 0) {
					versiondata = new String[2];
					// Each record overwrites both slots, so the last record wins; with three
					// records the result holds the values at index 2. If the first record throws,
					// the array keeps two nulls.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jObj = jsonArray.getJSONObject(i);
						versiondata[0] = jObj.getString("VersionCode");
						versiondata[1] = jObj.getString("ActionTake");
					}
				}
			}
		} catch (Exception ex) {
		}return versiondata;
	}
}
