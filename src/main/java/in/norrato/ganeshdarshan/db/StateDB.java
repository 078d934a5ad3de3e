/*
 * Wraps two backend calls that post form fields through JSONParser. GetState turns the "Data"
 * array into StateModel objects, and ConsumerRegister submits a complaint form and returns the
 * server's reply string. No state is kept between calls.
 */
package in.norrato.ganeshdarshan.db;

import in.norrato.ganeshdarshan.model.StateModel;
import in.norrato.ganeshdarshan.utility.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class StateDB {
	/**
	 * Returns an empty list when the response is null or "Data" is empty. It returns null when any
	 * record lacks Id, StateName or Active, or when Id isn't numeric, so callers must tell the two
	 * cases apart.
	 */
	public static List<StateModel> GetState(String activetype) {
		JSONParser parser = new JSONParser();
		List<StateModel> StateList = new ArrayList<StateModel>();		
		try {
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			postParams.add(new BasicNameValuePair("activetype", activetype));

			JSONObject jsonObject = parser.getJSONFromUrl(
					"http://app-backend.example/Android_getState.php",
					postParams);
			if (jsonObject != null) {
				JSONArray jsonArray = jsonObject.getJSONArray("Data");
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jObj = jsonArray.getJSONObject(i);
						Integer id = jObj.getInt("Id");
						String statename = jObj.getString("StateName");
						String active = jObj.getString("Active");
						StateModel objState = new StateModel(
								id, statename, active);
						StateList.add(objState);
					}
				}
			}

		} catch (Exception ex) {
			StateList = null;
		}
		return StateList;
	}

	/**
	 * Sends all ten fields as given and returns the reply's "data" value, or null on a null
	 * response or any exception.
	 */
	public static String ConsumerRegister(String txtname, String mobileno,
			String complainnauture, String txtdesc, String txtdistrict,
			String txttaluka, String txtarea, String txtlandmark,
			String txtaddress, String photofilename) {
		JSONParser parser = new JSONParser();
		String result = null;
		try {
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			postParams.add(new BasicNameValuePair("txtname", txtname));
			postParams.add(new BasicNameValuePair("mobileno", mobileno));
			postParams.add(new BasicNameValuePair("complainnauture",
					complainnauture));
			postParams.add(new BasicNameValuePair("txtdesc", txtdesc));
			postParams.add(new BasicNameValuePair("txtdistrict", txtdistrict));
			postParams.add(new BasicNameValuePair("txttaluka", txttaluka));
			postParams.add(new BasicNameValuePair("txtarea", txtarea));
			postParams.add(new BasicNameValuePair("txtlandmark", txtlandmark));
			postParams.add(new BasicNameValuePair("txtaddress", txtaddress));
			postParams.add(new BasicNameValuePair("photofilename",photofilename));
			JSONObject jsonObject = parser.getJSONFromUrl(
					"https://app-backend.example/mobilecomplainsave.php",
					postParams);
			if (jsonObject != null) {
				// This endpoint's key is lowercase "data", unlike the "Data" key the other calls
				// read. getString throws if it's missing, which leaves result null.
				result = jsonObject.getString("data");
			}
		} catch (Exception ex) {
		}
		return result;
	}
}
