/*
 * Fetches photo records from a remote PHP backend and from local JSON cache files, and turns each
 * record of a response's "Data" array into a PhotoListItem. The network readers post form fields
 * through JSONParser. GetPhotoList caches an unfiltered response. GetPhotoListUpdate appends later
 * pages to a caller's list and rewrites a fixed search cache through MakeJsonOjectCache. The cache
 * readers parse those files back using the same fourteen keys. UploadPhoto sends an image as
 * multipart data and UpdateDownloadCount reports a download; both return the server's reply as
 * text.
 */
package in.norrato.ganeshdarshan.db;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import in.norrato.ganeshdarshan.imageutility.MultipartEntity;
import in.norrato.ganeshdarshan.model.PhotoListItem;
import in.norrato.ganeshdarshan.utility.FileAccessCheck;
import in.norrato.ganeshdarshan.utility.JSONParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoDB {

	/**
	 * Posts the filter values with type "imagelistview" and builds one PhotoListItem per "Data"
	 * record. It returns an empty list when the response is null or "Data" is empty. It returns
	 * null when any step throws, for example when a record lacks one of its fourteen keys, so
	 * callers must check for null as well as for emptiness.
	 */
	public static List<PhotoListItem> GetPhotoList(Context ctx, String filename, String mandalid,
			 String stateid, String cityid, String areaname, String searchkey, String userEmail) {
		JSONParser parser = new JSONParser();
		List<PhotoListItem> photoListItems = new ArrayList<PhotoListItem>();
		try {
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			postParams.add(new BasicNameValuePair("mandalids", mandalid));
			postParams.add(new BasicNameValuePair("stateid", stateid));
			postParams.add(new BasicNameValuePair("cityid", cityid));
			postParams.add(new BasicNameValuePair("areaname", areaname));
			postParams.add(new BasicNameValuePair("type", "imagelistview"));
			postParams.add(new BasicNameValuePair("searchkey", searchkey));
			postParams.add(new BasicNameValuePair("useremail", userEmail));
			
			JSONObject jsonObject = parser.getJSONFromUrl(
					"https://app-backend.example/Android_listPhoto.php",
					postParams);
			if (jsonObject != null) {
				// Write JSON to cache only for unfiltered results
				if("".equals(searchkey)){				
					FileAccessCheck.writeJSONToCache(ctx,jsonObject,filename);
				}				
				// getJSONArray throws if "Data" is absent; the catch then turns the result into
				// null rather than an empty list.
				JSONArray jsonArray = jsonObject.getJSONArray("Data");
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jObj = jsonArray.getJSONObject(i);
						String mandalname = jObj.getString("MandalName");
						String photoimage = jObj.getString("PhotoFileName");
						String photoimagefull = jObj.getString("PhotoFileNameFull");
						String StateName = jObj.getString("StateName");
						String CityName = jObj.getString("CityName");
						String Area = jObj.getString("Area");			
						String EntryDate = jObj.getString("EntryDate");
						// getInt throws when the value isn't numeric, which discards every record
						// already parsed, since the whole list becomes null.
						Integer MandalId = jObj.getInt("MandalId");
						Integer PhotoGalleyId	= jObj.getInt("PhotoGalleyId");
						String address1	= jObj.getString("Address1");
						String name	= jObj.getString("Name");
						String picture	= jObj.getString("Picture");
						String districtName	= jObj.getString("DistrictName");					
						String tagName	= jObj.getString("TagName");		
						
						PhotoListItem objphotolist = new PhotoListItem(
								PhotoGalleyId,MandalId,mandalname, photoimage, photoimagefull, StateName, CityName,
								Area,EntryDate, address1,name, picture,districtName, tagName);
						photoListItems.add(objphotolist);
					}
				}
			}
		} catch (Exception ex) {
			photoListItems = null;
		}
		return photoListItems;
	}
	
	/**************************************************************
	 * GetPhotoListUpdate() --> Fetches the given page, appends it to the
	 * passed list and rewrites the search cache.
	 ***************************************************************/
	
	public static List<PhotoListItem> GetPhotoListUpdate(Context ctx, String filename, String mandalid,
			 String stateid, String cityid, String areaname, String searchkey, String userEmail, String pageno, List<PhotoListItem> photoListItems) {
		// Sends the same fields as GetPhotoList plus pageno, and appends each parsed record to the
		// caller's list in place, so the returned reference is the one passed in. Exceptions are
		// swallowed. For example, a bad record at index 3 of a page leaves items 0 to 2 already
		// appended and skips the cache rewrite.
		JSONParser parser = new JSONParser();
		try {
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			postParams.add(new BasicNameValuePair("mandalids", mandalid));
			postParams.add(new BasicNameValuePair("stateid", stateid));
			postParams.add(new BasicNameValuePair("cityid", cityid));
			postParams.add(new BasicNameValuePair("areaname", areaname));
			postParams.add(new BasicNameValuePair("type", "imagelistview"));
			postParams.add(new BasicNameValuePair("searchkey", searchkey));
			postParams.add(new BasicNameValuePair("useremail", userEmail));
			postParams.add(new BasicNameValuePair("pageno", pageno));
			
			JSONObject jsonObject = parser.getJSONFromUrl(
					"https://app-backend.example/Android_listPhoto.php",
					postParams);
			// A null response or an empty page leaves both the list and the cache file untouched.
			if (jsonObject != null) {
				JSONArray jsonArray = jsonObject.getJSONArray("Data");
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jObj = jsonArray.getJSONObject(i);
						String mandalname = jObj.getString("MandalName");
						String photoimage = jObj.getString("PhotoFileName");
						String photoimagefull = jObj.getString("PhotoFileNameFull");
						String StateName = jObj.getString("StateName");
						String CityName = jObj.getString("CityName");
						String Area = jObj.getString("Area");			
						String EntryDate = jObj.getString("EntryDate");
						Integer MandalId = jObj.getInt("MandalId");
						Integer PhotoGalleyId	= jObj.getInt("PhotoGalleyId");
						String address1	= jObj.getString("Address1");
						String name	= jObj.getString("Name");
						String picture	= jObj.getString("Picture");
						String districtName	= jObj.getString("DistrictName");					
						String tagName	= jObj.getString("TagName");		
						
						PhotoListItem objphotolist = new PhotoListItem(
								PhotoGalleyId,MandalId,mandalname, photoimage, photoimagefull, StateName, CityName,
								Area,EntryDate, address1,name, picture,districtName, tagName);
						photoListItems.add(objphotolist);
					}
					// Rewrite the search cache with the whole list
					MakeJsonOjectCache(ctx,photoListItems);
				}				
			}
		} catch (Exception ex) {
		}		
		return photoListItems;		
	}
	
	/**************************************************************
	 * MakeJsonOjectCache() --> Create and Save the Json String to Cache
	 ***************************************************************/
	
	public static void MakeJsonOjectCache(Context ctx, List<PhotoListItem> photoListItems){
		// Serialises each item under the keys the parsers read, wraps the array as {"Data":
		// [...]}, and writes it to "cacheFilesSearch". That name is fixed whatever file name the
		// caller passed to GetPhotoListUpdate. GetPhotoListFromCache and
		// GetPhotoListFromCacheForSearch can read the file back.
		JSONObject Parent = new JSONObject();
		JSONArray array = new JSONArray();
		for (int i = 0; i < photoListItems.size(); i++) {
			// The try sits inside the loop, so a JSONException on one item drops only that item;
			// the rest still reach the file.
			try {
				JSONObject jsonObj = new JSONObject();				
				
				jsonObj.put("MandalName", photoListItems.get(i).getName());
				jsonObj.put("PhotoFileName", photoListItems.get(i).getImge());	
				jsonObj.put("PhotoFileNameFull", photoListItems.get(i).getFullImge());
				jsonObj.put("StateName", photoListItems.get(i).getStateName());	
				jsonObj.put("CityName", photoListItems.get(i).getCityName());
				jsonObj.put("Area", photoListItems.get(i).getArea());	
				jsonObj.put("EntryDate", photoListItems.get(i).getEntryDate());
				jsonObj.put("MandalId", photoListItems.get(i).getMandalId());	
				jsonObj.put("PhotoGalleyId", photoListItems.get(i).getPhotoGalleyId());
				jsonObj.put("Address1", photoListItems.get(i).getAddress1());	
				jsonObj.put("Name", photoListItems.get(i).getUName());
				jsonObj.put("Picture", photoListItems.get(i).getPicture());	
				jsonObj.put("DistrictName", photoListItems.get(i).getDistrictName());
				jsonObj.put("TagName", photoListItems.get(i).getTagName());	
				
				array.put(jsonObj);				
			} catch (JSONException e) {
				e.printStackTrace();
			}			
		}
		 try {
			// put returns the same JSONObject, so jsonObject and Parent are one object holding the
			// Data array.
			JSONObject  jsonObject = Parent.put("Data", array);
			//Write to Cache file
			FileAccessCheck.writeJSONToCache(ctx, jsonObject, "cacheFilesSearch");
		} catch (JSONException e) {
		}
	}
	/**
	 * Posts type "fullimageview" with photolistid and no search key, email or page. Records are
	 * parsed like those in GetPhotoList, but no cache is written. It returns null on any exception
	 * and an empty list when nothing comes back.
	 */
	public static List<PhotoListItem> GetPhotoListForFullImageView(Context ctx,String mandalid,
			 String stateid, String cityid, String areaname, String photolistid) {
		JSONParser parser = new JSONParser();
		List<PhotoListItem> photoListItems = new ArrayList<PhotoListItem>();
		try {
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			postParams.add(new BasicNameValuePair("mandalids", mandalid));
			postParams.add(new BasicNameValuePair("stateid", stateid));
			postParams.add(new BasicNameValuePair("cityid", cityid));
			postParams.add(new BasicNameValuePair("areaname", areaname));
			postParams.add(new BasicNameValuePair("photolistid", photolistid));
			postParams.add(new BasicNameValuePair("type", "fullimageview"));
			
			JSONObject jsonObject = parser.getJSONFromUrl(
					"https://app-backend.example/Android_listPhoto.php",
					postParams);
			if (jsonObject != null) {
				JSONArray jsonArray = jsonObject.getJSONArray("Data");
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jObj = jsonArray.getJSONObject(i);
						String mandalname = jObj.getString("MandalName");
						String photoimage = jObj.getString("PhotoFileName");
						String photoimagefull = jObj.getString("PhotoFileNameFull");
						String StateName = jObj.getString("StateName");
						String CityName = jObj.getString("CityName");
						String Area = jObj.getString("Area");						
						String EntryDate = jObj.getString("EntryDate");
						String address1	= jObj.getString("Address1");
						Integer MandalId = jObj.getInt("MandalId");	
						Integer PhotoGalleyId	= jObj.getInt("PhotoGalleyId");	
						String name	= jObj.getString("Name");
						String picture	= jObj.getString("Picture");
						String districtName	= jObj.getString("DistrictName");					
						String tagName	= jObj.getString("TagName");
						
						PhotoListItem objphotolist = new PhotoListItem(
								PhotoGalleyId, MandalId, mandalname, photoimage, photoimagefull, StateName, CityName, Area, 
								EntryDate, address1,name, picture,districtName, tagName);
						photoListItems.add(objphotolist);
					}
				}
			}
		} catch (Exception ex) {					
			photoListItems = null;
		}
		return photoListItems;
	}
	/**
	 * Rebuilds items from a cache file written by GetPhotoList or MakeJsonOjectCache. Unlike the
	 * network readers it never returns null. A null result from FileAccessCheck gives an empty
	 * list, and a bad record gives whatever was parsed before it.
	 */
	public static List<PhotoListItem> GetPhotoListFromCache(Context ctx, String cachefile) {
		List<PhotoListItem> photoListItems = new ArrayList<PhotoListItem>();
		try {
			JSONObject jsonObject = FileAccessCheck.getJSONFromCache(ctx,cachefile);		
			if (jsonObject != null) {
				JSONArray jsonArray = jsonObject.getJSONArray("Data");
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jObj = jsonArray.getJSONObject(i);
						String mandalname = jObj.getString("MandalName");
						String photoimage = jObj.getString("PhotoFileName");
						String StateName = jObj.getString("StateName");
						String CityName = jObj.getString("CityName");
						String Area = jObj.getString("Area");						
						String EntryDate = jObj.getString("EntryDate");
						Integer MandalId = jObj.getInt("MandalId");	
						Integer PhotoGalleyId	= jObj.getInt("PhotoGalleyId");
						String photoimagefull = jObj.getString("PhotoFileNameFull");
						String address1	= jObj.getString("Address1");
						String name	= jObj.getString("Name");
						String picture	= jObj.getString("Picture");
						String districtName	= jObj.getString("DistrictName");					
						String tagName	= jObj.getString("TagName");
						
						PhotoListItem objphotolist = new PhotoListItem(
								PhotoGalleyId, MandalId, mandalname, photoimage, photoimagefull, StateName, CityName, Area, 
								EntryDate, address1,name, picture,districtName, tagName);
						photoListItems.add(objphotolist);
					}
				}
			}
		} catch (Exception ex) {					
		}
		return photoListItems;
	}
		
	// Collects distinct mandal, state, city and area names from the cache for search suggestions.
	public static String[] GetPhotoListFromCacheForSearch(Context ctx, String cachefile) {
		// The list with contains checks keeps the first occurrence of each value in record order.
		// For example, records (A, S1, C1, X) and (B, S1, C2, A) yield A, S1, C1, X, B, C2,
		// because duplicates are dropped across mandal, state, city and area alike.
		ArrayList<String> valuesSearch =   new  ArrayList<String>();
		// Filled only after every record is read. An exception midway, or a null or empty cache,
		// returns this zero-length array.
		String[] searcharray = new String[]{}; 
		try {
			JSONObject jsonObject = FileAccessCheck.getJSONFromCache(ctx,cachefile);		
			if (jsonObject != null) {
				JSONArray jsonArray = jsonObject.getJSONArray("Data");
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jObj = jsonArray.getJSONObject(i);
						String mandalname = jObj.getString("MandalName");
						String photoimage = jObj.getString("PhotoFileName");					
						String StateName = jObj.getString("StateName");
						String CityName = jObj.getString("CityName");
						String Area = jObj.getString("Area");						
						String EntryDate = jObj.getString("EntryDate");
						Integer MandalId = jObj.getInt("MandalId");	
						Integer PhotoGalleyId	= jObj.getInt("PhotoGalleyId");
						String photoimagefull = jObj.getString("PhotoFileNameFull");
						String address1	= jObj.getString("Address1");					
						// contains is a linear scan, so the total work grows with the square of
						// the number of distinct values.
						if(!valuesSearch.contains(mandalname))
						{
							valuesSearch.add(mandalname);
						}					
						if(!valuesSearch.contains(StateName))
						{
							valuesSearch.add(StateName);
						}					
						if(!valuesSearch.contains(CityName))
						{
							valuesSearch.add(CityName);
						}					
						if(!valuesSearch.contains(Area))
						{
							valuesSearch.add(Area);
						}					
					}
					int listSize = valuesSearch.size();
					searcharray = new String[listSize];	              
				    for(int ai = 0; ai < listSize; ai++) {
				        searcharray[ai] = valuesSearch.get(ai);
				    }
				}
			}
		} catch (Exception ex) {					
		}
		return searcharray;
	}	
	/**
	 * Decodes the file at fileUri, re-encodes it as JPEG at quality 100 in memory, and posts it as
	 * the multipart part "PhotoFile". The mandal id, email and IP address travel in the URL query
	 * string. It returns the response body, or "" when the file can't be decoded, the request
	 * fails or the body can't be read.
	 */
	public static String UploadPhoto(String uploadurl, String mandalid,
									 String fileUri, String ipadress,String emailid) {
		final Bitmap selectedImage = BitmapFactory.decodeFile(fileUri);
		String htmlResponse= "";
		// BitmapFactory.decodeFile returns null for a missing or undecodable file; returning early
		// avoids calling compress on null.
		if (selectedImage == null) {
			return htmlResponse;
		}
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("mandalid", mandalid));
		postParams.add(new BasicNameValuePair("useremail", emailid));
		postParams.add(new BasicNameValuePair("ipadress", ipadress));
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// The compressed bytes are copied out and wrapped in a stream for MultipartEntity, so the
		// image sits in memory as a bitmap and as a byte array at once.
		selectedImage.compress(Bitmap.CompressFormat.JPEG,100, stream);
		InputStream in1 = new ByteArrayInputStream(stream.toByteArray());
		String paramString = URLEncodedUtils.format(postParams, "utf-8");

		DefaultHttpClient httpclient = new DefaultHttpClient();

		HttpPost httppost = new HttpPost(
				"https://app-backend.example/Android_uploadPhoto.php?"
						+ paramString);
		
		MultipartEntity reqEntity = new MultipartEntity();
		// The part's file name is the current time in milliseconds plus ".jpg", so two uploads in
		// the same millisecond share a name.
		reqEntity.addPart("PhotoFile", System.currentTimeMillis() + ".jpg", in1);
		httppost.setEntity(reqEntity);

		// Stays null if execute throws, which skips reading the body and leaves htmlResponse as
		// "".
		HttpResponse response = null;
		try {
			response = httpclient.execute(httppost);
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}
		if (response != null) {

			HttpEntity entity = response.getEntity();

			try {

				htmlResponse = EntityUtils.toString(entity);

			} catch (ParseException e) {

			} catch (IOException e) {

			}

		}

		// The streams are closed only after the body has been read. Both are in-memory streams, so
		// closing them does no I/O.
		if (in1 != null) {
			try {
				in1.close();
			} catch (IOException e) {

			}
		}
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {

			}
		}
		return htmlResponse;
	}
	/**
	 * Posts photoid and IsDownload and returns the "Data" string, or null when the response is
	 * null or anything throws.
	 */
	public static String UpdateDownloadCount(Context ctx,
			String photoid, String IsDownload) {
		JSONParser parser = new JSONParser();
		String result = null;
		try {
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			postParams.add(new BasicNameValuePair("photoid", photoid));
			postParams.add(new BasicNameValuePair("IsDownload", IsDownload));
			JSONObject jsonObject = parser.getJSONFromUrl(
					"http://app-backend.example/Android_updateDownload.php",
					postParams);
			if (jsonObject != null) {
				result = jsonObject.getString("Data");
			}
			
		} catch (Exception ex) {
		}
		return result;
	}
}
