/*
 * Sends user records to one backend page, where the "type" field selects the action. "saveemail"
 * covers the email, registration id and app version, and "saveuserdetail" covers profile fields.
 * Both methods return the reply's "Data" string.
 */
package in.norrato.ganeshdarshan.db;

import in.norrato.ganeshdarshan.utility.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UserDB {
	
	/**
	 * Returns null when the response is null, lacks "Data", or the request throws. The exception
	 * is swallowed, so null is the only failure signal.
	 */
	public static String SaveUser(String emailid, String registerid, String appversion) {
		JSONParser parser = new JSONParser();
		String result = null;		
		try {
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			postParams.add(new BasicNameValuePair("type","saveemail"));
			postParams.add(new BasicNameValuePair("emailid",emailid));
			postParams.add(new BasicNameValuePair("registerid",registerid));	
			postParams.add(new BasicNameValuePair("appversion",appversion));
			
			JSONObject jsonObject = parser.getJSONFromUrl("https://app-backend.example/Android_UserPage.php",postParams);
			if(jsonObject != null){
				result = jsonObject.getString("Data");
				
			}			
		} catch (Exception ex) {
		}return result;
	}
	/**
	 * Posts the eight profile fields as given, under type "saveuserdetail". The result follows the
	 * same null rules as SaveUser.
	 */
	public static String SaveUserDetail(String emailid, String name, String picture, String gender, String birthday, String usergoogleid, String link, String usertoken) {
		JSONParser parser = new JSONParser();
		String result = null;		
		try {
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			postParams.add(new BasicNameValuePair("type","saveuserdetail"));
			postParams.add(new BasicNameValuePair("emailid",emailid));
			postParams.add(new BasicNameValuePair("name",name));
			postParams.add(new BasicNameValuePair("picture",picture));	
			postParams.add(new BasicNameValuePair("gender",gender));
			postParams.add(new BasicNameValuePair("birthday",birthday));
			postParams.add(new BasicNameValuePair("usergoogleid",usergoogleid));
			postParams.add(new BasicNameValuePair("link",link));
			postParams.add(new BasicNameValuePair("usertoken",usertoken));
			
			JSONObject jsonObject = parser.getJSONFromUrl("https://app-backend.example/Android_UserPage.php",postParams);
			if(jsonObject != null){
				result = jsonObject.getString("Data");
				
			}			
		} catch (Exception ex) {
		}return result;
	}
}
