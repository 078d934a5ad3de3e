/*
 * Fetches the area names for a chosen state, city and district by posting the four filter values
 * to a remote script and turning each row of the reply's Data array into an AreaModel. Callers
 * must tell a null list, meaning some step threw, from an empty one, meaning no response object
 * came back or it had no rows.
 */
package in.norrato.ganeshdarshan.db;

import in.norrato.ganeshdarshan.model.AreaModel;
import in.norrato.ganeshdarshan.utility.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class AreaDB {
	
	public static List<AreaModel> GetArea(String activetype, String stateid, String cityid, String districtid) {
		
		JSONParser parser = new JSONParser();
        List<AreaModel> AreaList = new ArrayList<AreaModel>();
        try {
            List<NameValuePair> postParams = new ArrayList<NameValuePair>();
            postParams.add(new BasicNameValuePair("activetype", activetype));
            postParams.add(new BasicNameValuePair("stateid", stateid));
            postParams.add(new BasicNameValuePair("cityid", cityid));
            postParams.add(new BasicNameValuePair("districtid", districtid));
            JSONObject jsonObject = parser.getJSONFromUrl("http://festival-portal.example/Android_getArea.php", postParams);
            if (jsonObject != null)
            {
            	JSONArray jsonArray = jsonObject.getJSONArray("Data");
                if (jsonArray != null && jsonArray.length() > 0)
                {
                	// Rows are mapped in response order, so a reply of
                	// Data:[{Area:North},{Area:South}] yields two models, North first, then South.
                	for (int i = 0; i < jsonArray.length(); i++) 
        			{
        				
        				String areaname = jsonArray.getJSONObject(i).getString("Area");
        	            AreaModel objArea = new AreaModel(areaname);
        	            AreaList.add(objArea);    							
        			}
                }
            }
            
        }
        catch(Exception ex) {
            // Any exception, including a row without an Area key, drops the rows already parsed
            // and returns null instead of a partial list.
            AreaList = null;
        }
        return AreaList;
	}

}
