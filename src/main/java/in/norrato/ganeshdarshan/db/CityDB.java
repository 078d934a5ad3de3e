/*
 * Loads the cities of a state and district from a remote script, posting the filters as form
 * fields and mapping each element of the reply's Data array to a CityModel holding its id, name,
 * state id and district id. An empty list means no response object or no rows, while null means
 * the request or parsing threw.
 */
package in.norrato.ganeshdarshan.db;

import in.norrato.ganeshdarshan.model.CityModel;
import in.norrato.ganeshdarshan.utility.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class CityDB {
	
public static List<CityModel> GetCity(String activetype, String stateid, String districtid) {
		
		JSONParser parser = new JSONParser();
        List<CityModel> CityList = new ArrayList<CityModel>();
        try {
            List<NameValuePair> postParams = new ArrayList<NameValuePair>();
            postParams.add(new BasicNameValuePair("activetype", activetype));
            postParams.add(new BasicNameValuePair("stateid", stateid));
            postParams.add(new BasicNameValuePair("districtid", districtid));
            JSONObject jsonObject = parser.getJSONFromUrl("http://festival-portal.example/Android_getCity.php", postParams);
            if (jsonObject != null)
            {
            	JSONArray jsonArray = jsonObject.getJSONArray("Data");
                if (jsonArray != null && jsonArray.length() > 0)
                {
                	for (int i = 0; i < jsonArray.length(); i++) 
        			{
        				
        				JSONObject jObj = jsonArray.getJSONObject(i) ;
        				// getInt raises if Id, StateId or DistrictId is missing or not numeric,
        				// which ends the loop and sends control to the catch block.
        				Integer id = jObj.getInt("Id");
        				Integer stateids = jObj.getInt("StateId");
        				Integer districtId = jObj.getInt("DistrictId");
        				String cityname = jObj.getString("CityName");
        				jObj.getString("Active");
        	            // The constructor takes the city name second and the state and district
        	            // ids after it, which differs from the order in which the fields are read
        	            // above.
        	            CityModel objCity = new CityModel(id, cityname, stateids, districtId);
        	            CityList.add(objCity);    							
        			}
                }
            }
            
        }
        catch(Exception ex) {
            CityList = null;
        }
        return CityList;
	}

}
