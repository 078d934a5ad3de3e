/*
 * Talks to one event script for four actions, each chosen by the type form field: saving an event,
 * listing event dates, listing mandals with events on a date, and listing one mandal's events on a
 * date. Every method builds its own JSONParser and field list, posts it, and reads the reply's
 * Data key, either as a plain string or as an array mapped row by row to models. The list methods
 * return an empty list when no object comes back and null when any step throws. The date and
 * mandal listings return a date string and a mandal id, the kinds of value the last method takes
 * as its two filters.
 */
package in.norrato.ganeshdarshan.db;

import android.content.Context;

import in.norrato.ganeshdarshan.model.EventModel;
import in.norrato.ganeshdarshan.model.MandalModel;
import in.norrato.ganeshdarshan.utility.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class EventDB {
	
	/**
	 * Posts the five event fields with type save and returns the server's Data string as it is;
	 * the result stays null both when no object comes back and when the request or parsing throws,
	 * since the catch block leaves it untouched.
	 */
	public static String SaveEvent(String eventname, String eventdesc, String eventtime, String eventdate, String mandalid) {
		
		JSONParser parser = new JSONParser();
        String result = null;
        try {
            List<NameValuePair> postParams = new ArrayList<NameValuePair>();
            postParams.add(new BasicNameValuePair("eventname", eventname));
            postParams.add(new BasicNameValuePair("eventdesc", eventdesc));
            postParams.add(new BasicNameValuePair("eventtime", eventtime));
            postParams.add(new BasicNameValuePair("eventdate", eventdate));
            postParams.add(new BasicNameValuePair("mandalid", mandalid));
            // This type value selects the save action on the shared script; the other methods send
            // different type values to the same address.
            postParams.add(new BasicNameValuePair("type", "save"));
            JSONObject jsonObject = parser.getJSONFromUrl("http://festival-portal.example/Android_EventPage.php", postParams);
            if (jsonObject != null)
            {
            	result = jsonObject.getString("Data");
            }
            
        }
        catch(Exception ex) {
        }
        return result;
	}

public static List<EventModel> GetEventDateList(Context ctx) {
		
		JSONParser parser = new JSONParser();
        List<EventModel> eventList = new ArrayList<EventModel>();
        try {
            List<NameValuePair> postParams = new ArrayList<NameValuePair>();
            postParams.add(new BasicNameValuePair("type", "getdatelist"));
            JSONObject jsonObject = parser.getJSONFromUrl("http://festival-portal.example/Android_EventPage.php", postParams);
            if (jsonObject != null)
            {
            	JSONArray jsonArray = jsonObject.getJSONArray("Data");
                if (jsonArray != null && jsonArray.length() > 0)
                {
                	for (int i = 0; i < jsonArray.length(); i++) 
        			{
        				JSONObject jObj = jsonArray.getJSONObject(i) ;
        				String eventdate = jObj.getString("EventDate");
        				// Only EventDate is read from each row. The model gets zero ids and empty
        				// text in its other slots, with the date in the eighth position, the same
        				// slot GetEventByEventDateMandalList fills with EventDate.
        				EventModel objevent = new EventModel(0, 0, "", "", "", "", "", eventdate, "", "", "", "");
        				eventList.add(objevent);
        			}
                }
            }
            
        }
        catch(Exception ex) {
            eventList = null;
        }
        return eventList;
	}

/**
 * Fetches the mandals that have events on the given date and reads nine fields per row,
 * MandalEventCount among them, into the full MandalModel constructor.
 */
public static List<MandalModel> GetMandalByEventDateList(String eventdate) {
	
	JSONParser parser = new JSONParser();
    List<MandalModel> mandalList = new ArrayList<MandalModel>();
    try {
        List<NameValuePair> postParams = new ArrayList<NameValuePair>();
        postParams.add(new BasicNameValuePair("eventdate", eventdate));
        postParams.add(new BasicNameValuePair("type", "getmandalbyeventdate"));
        JSONObject jsonObject = parser.getJSONFromUrl("http://festival-portal.example/Android_EventPage.php", postParams);
        if (jsonObject != null)
        {
        	JSONArray jsonArray = jsonObject.getJSONArray("Data");
            if (jsonArray != null && jsonArray.length() > 0)
            {
            	for (int i = 0; i < jsonArray.length(); i++) 
    			{
    				
    				JSONObject jObj = jsonArray.getJSONObject(i) ;
    				String mandalname = jObj.getString("MandalName");
    				String address1 = jObj.getString("Address1");
    				String stateName = jObj.getString("StateName");
    				String cityName = jObj.getString("CityName");
    				String area = jObj.getString("Area");
    				Integer id = jObj.getInt("Id");
    				Integer mandalEventCount = jObj.getInt("MandalEventCount");
    				String districtName = jObj.getString("DistrictName");
    				String tagName = jObj.getString("TagName");
    				MandalModel objmandal = new MandalModel(id, mandalname, address1, stateName, cityName, area, mandalEventCount, districtName, tagName);
    				mandalList.add(objmandal);   							
    			}
            }
        }
        
    }
    catch(Exception ex) {
        // Discarding the partly built list keeps callers from seeing a result cut short at a bad
        // row.
        mandalList = null;
    }
    return mandalList;
}

public static List<EventModel> GetEventByEventDateMandalList(String eventdate, String mandalid) {
	
	JSONParser parser = new JSONParser();
    List<EventModel> eventList = new ArrayList<EventModel>();
    try {
        List<NameValuePair> postParams = new ArrayList<NameValuePair>();
        postParams.add(new BasicNameValuePair("eventdate", eventdate));
        postParams.add(new BasicNameValuePair("mandalid", mandalid));
        postParams.add(new BasicNameValuePair("type", "geteventdatemandal"));
        JSONObject jsonObject = parser.getJSONFromUrl("http://festival-portal.example/Android_EventPage.php", postParams);
        if (jsonObject != null)
        {
        	JSONArray jsonArray = jsonObject.getJSONArray("Data");
            if (jsonArray != null && jsonArray.length() > 0)
            {
            	for (int i = 0; i < jsonArray.length(); i++) 
    			{
    				
    				JSONObject jObj = jsonArray.getJSONObject(i) ;
    				Integer eventid = jObj.getInt("EventId");
    				Integer mandalidevent = jObj.getInt("MandalId");
    				String eventName = jObj.getString("EventName");
    				String mandalname = jObj.getString("MandalName");
    				String address1 = jObj.getString("Address1");
    				String stateName = jObj.getString("StateName");
    				String cityName = jObj.getString("CityName");
    				String eventTime = jObj.getString("EventTime");
    				String eventDate = jObj.getString("EventDate");
    				String area = jObj.getString("Area");
    				String district = jObj.getString("DistrictName");
    				String tagName = jObj.getString("TagName");
    				// Each row needs all twelve keys, and a missing one throws and turns the whole
    				// result into null. The model takes the event name before the mandal name and
    				// the event date before the time, unlike the order in which they are read.
    				EventModel objevent = new EventModel(eventid, mandalidevent, eventName, mandalname, stateName, cityName, area, eventDate, eventTime, address1, district, tagName);
    				eventList.add(objevent);							
    			}
            }
        }
        
    }
    catch(Exception ex) {
        eventList = null;
    }
    return eventList;
	}
}
