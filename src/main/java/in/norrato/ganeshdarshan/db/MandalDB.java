/*
 * Registers a new mandal and looks up mandals by area through two remote scripts. SaveMandal posts
 * the registering user's email together with the mandal's contact, address, location ids and tag
 * name, and returns the server's Data string. GetMandalByArea posts the area name with state, city
 * and district ids and maps each Data row to a MandalModel. The save returns null both for a
 * missing response and on any exception; the lookup returns an empty list for no response or no
 * rows, and null when something throws.
 */
package in.norrato.ganeshdarshan.db;

import in.norrato.ganeshdarshan.model.MandalModel;
import in.norrato.ganeshdarshan.utility.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MandalDB {
	
	/**
	 * The request fields are added in a different order from the parameters, but each is sent
	 * under its own name, so position plays no part in matching them.
	 */
	public static String SaveMandal(String useremail, String mandalname, String contactnumber, String emailid, String address1, String area, String city, String pincode, String stateid, String districtid, String tagname) {
		
		JSONParser parser = new JSONParser();
        String result = null;
        try {
            List<NameValuePair> postParams = new ArrayList<NameValuePair>();
            postParams.add(new BasicNameValuePair("mandalname", mandalname));
            postParams.add(new BasicNameValuePair("contactnumber", contactnumber));
            postParams.add(new BasicNameValuePair("address1", address1));
            postParams.add(new BasicNameValuePair("useremail", useremail));
            postParams.add(new BasicNameValuePair("area", area));
            postParams.add(new BasicNameValuePair("city", city));
            postParams.add(new BasicNameValuePair("pincode", pincode));
            postParams.add(new BasicNameValuePair("stateid", stateid));
            postParams.add(new BasicNameValuePair("districtid", districtid));
            postParams.add(new BasicNameValuePair("emailid", emailid));
            postParams.add(new BasicNameValuePair("tagname", tagname));
            postParams.add(new BasicNameValuePair("type", "save"));
            JSONObject jsonObject = parser.getJSONFromUrl("https://festival-portal.example/Android_MandalPage.php", postParams);
            if (jsonObject != null)
            {
            	result = jsonObject.getString("Data");
            }
            
        }
        catch(Exception ex) {
        }
        return result;
	}
	
	public static List<MandalModel> GetMandalByArea(String areaname, String stateid, String cityid, String districtid) {
		
		JSONParser parser = new JSONParser();
        List<MandalModel> mandalList = new ArrayList<MandalModel>();
        try {
            List<NameValuePair> postParams = new ArrayList<NameValuePair>();
            postParams.add(new BasicNameValuePair("areaname", areaname));
            postParams.add(new BasicNameValuePair("cityid", cityid));
            postParams.add(new BasicNameValuePair("stateid", stateid));
            postParams.add(new BasicNameValuePair("districtid", districtid));
            postParams.add(new BasicNameValuePair("type", "byarea"));
            // Unlike SaveMandal, this lookup posts to a separate details script, uses type byarea,
            // and goes over http rather than https.
            JSONObject jsonObject = parser.getJSONFromUrl("http://festival-portal.example/Android_MandalDetails.php", postParams);
            if (jsonObject != null)
            {
            	JSONArray jsonArray = jsonObject.getJSONArray("Data");
                if (jsonArray != null && jsonArray.length() > 0)
                {
                	for (int i = 0; i < jsonArray.length(); i++) 
        			{
        				
        				JSONObject jObj = jsonArray.getJSONObject(i) ;
        				String mandalname = jObj.getString("MandalName");
        				Integer id = jObj.getInt("Id");
        				String address1 = jObj.getString("Address1");
        				String area = jObj.getString("Area");
        				// Only Id, MandalName, Address1 and Area are read. The state, city,
        				// district and tag slots get empty strings and the event count gets 0, so
        				// those fields carry no data from this lookup.
        				MandalModel objmandal = new MandalModel(id, mandalname, address1, "", "", area, 0, "", "");
        				mandalList.add(objmandal);    							
        			}
                }
            }
            
        }
        catch(Exception ex) {
            mandalList = null;
        }
        return mandalList;
	}
}
