/*
 * Retrieves the districts of one state by posting the active type and state id to a remote script
 * and turning each Data element into a DistrictModel of id, name and state id. It follows the same
 * request-and-parse steps as the city and area lookups: an empty list when no object comes back,
 * null when the request or parsing throws.
 */
package in.norrato.ganeshdarshan.db;

import in.norrato.ganeshdarshan.model.DistrictModel;
import in.norrato.ganeshdarshan.utility.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class DistrictDB {
	
	public static List<DistrictModel> GetDistrict(String activetype, String stateid){
		
		JSONParser parser = new JSONParser();
        List<DistrictModel> DistrictList = new ArrayList<DistrictModel>();
        try {
            List<NameValuePair> postParams = new ArrayList<NameValuePair>();
            postParams.add(new BasicNameValuePair("activetype", activetype));
            postParams.add(new BasicNameValuePair("stateid", stateid));
            JSONObject jsonObject = parser.getJSONFromUrl("http://festival-portal.example/Android_getDistrict.php", postParams);
            if (jsonObject != null)
            {
            	JSONArray jsonArray = jsonObject.getJSONArray("Data");
                // Only this count check guards the loop, so an empty array leaves the list empty
                // rather than null.
                if (jsonArray != null && jsonArray.length() > 0)
                {
                	for (int i = 0; i < jsonArray.length(); i++) 
        			{
        				
        				JSONObject jObj = jsonArray.getJSONObject(i) ;
        				Integer id = jObj.getInt("Id");
        				Integer stateids = jObj.getInt("StateId");
        				String districtName = jObj.getString("DistrictName");
        				jObj.getString("Active");
        	            DistrictModel objDistrict = new DistrictModel(id, districtName, stateids);
        	            DistrictList.add(objDistrict);    							
        			}
                }
            }
            
        }
        catch(Exception ex) {
            // Nulling the list here discards any districts already added, so one malformed row
            // loses the whole result.
            DistrictList = null;
        }
        return DistrictList;
	}

}
