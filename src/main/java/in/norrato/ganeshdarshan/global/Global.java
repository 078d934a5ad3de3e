/*
 * Holds the app-wide constants: server endpoints built from one base path, display and sharing
 * text, stored-value key names, request codes and cache file names. Every member is a static final
 * compile-time constant, so classes that use them get the values copied in when they are compiled
 * and must be rebuilt after a change. The message service reads an incoming push payload under
 * EXTRA_MESSAGE and uses APP_NAME as the notification title.
 */
package in.norrato.ganeshdarshan.global;

public class Global {

	// Server Path
	public static final String SERVER_PATH = "http://api-server.example/";

	// Path Variable
	public static final String GET_STATE_PATH = SERVER_PATH + "Android_getState.php";
	/**
	 * Each endpoint is the base path with a script name appended, and no separator is added. The
	 * base must therefore keep its trailing slash, and changing the base moves every endpoint at
	 * once.
	 */
	public static final String GET_DISTRICT_PATH = SERVER_PATH + "Android_getDistrict.php";
	public static final String GET_CITY_PATH = SERVER_PATH + "Android_getCity.php";
	public static final String GET_AREA_PATH = SERVER_PATH + "Android_getArea.php";
	public static final String GET_MANDAL_PATH = SERVER_PATH + "Android_MandalDetails.php";
	public static final String LIST_PHOTO_PATH = SERVER_PATH + "Android_listPhoto.php";
	public static final String MANDAL_PATH = SERVER_PATH + "Android_MandalPage.php";
	public static final String USER_PAGE_PATH = SERVER_PATH + "Android_UserPage.php";
	public static final String VERSION_PAGE_PATH = SERVER_PATH + "Android_VersionPage.php";
	public static final String UPDATE_DOWNLOAD_PATH = SERVER_PATH + "Android_updateDownload.php";
	public static final String EVENT_PAGE_PATH = SERVER_PATH + "Android_EventPage.php";

	public static final String UPLOAD_PHOTO_PATH = SERVER_PATH + "Android_uploadPhoto.php";

	public static final String APP_NAME = "Ganesh Darshan";
	public static final String IMAGE_DIRECTORY_NAME = "Ganesh Darshan";

	public static final String EMAIL_SUBJECT = "Ganesh Darshan App Enquiry";
	public static final String EMAIL_ID = "contact@mail.example";

	public static final String APP_SHARE_SUBJECT = "Ganesh Darshan App";
	/**
	 * Opens with a newline and splits its two sentences with a blank line, so the text starts on a
	 * fresh line.
	 */
	public static final String APP_SHARE_TEXT = "\nI recommend you to install this application\n\n"
			+ "Downaload Ganesh Darshan Application";
	public static final String PLAYSTORE_LINK = "https://short-link.example/app";

	// Shared Preferences
	public static final String USERDETAIL_PREFERENCE = "userDetailPreference";
	/**
	 * Key names for stored user and mandal details. If one of these strings is renamed, values
	 * already saved under the old string are no longer found.
	 */
	public static final String PROPERTY_MANDAL_ID = "mandal_id";
	public static final String PROPERTY_MANDAL_NAME = "mandal_name";
	public static final String PROPERTY_MANDAL_STATE = "mandal_state_name";
	public static final String PROPERTY_MANDAL_CITY = "mandal_city_name";
	public static final String PROPERTY_MANDAL_AREA = "mandal_area_name";
	public static final String PROPERTY_MANDAL_ADDRESS1 = "mandal_address1";
	public static final String PROPERTY_MANDAL_DISTRICT = "mandal_district";
	public static final String PROPERTY_MANDAL_TAG = "mandal_tag";
	public static final String PROPERTY_NAME = "user_name";
	public static final String PROPERTY_EMAIL_ID = "email_id";
	public static final String PROPERTY_PICTURE = "user_picture";
	public static final String PROPERTY_SEARCH_FLAG = "search_flag";

	public static final String PROPERTY_GENDER = "user_gender";
	public static final String PROPERTY_BIRTHDAY = "user_birthday";
	public static final String PROPERTY_LINK = "user_link";

	/**
	 * Held as a String, not a number, so any arithmetic use must parse it first.
	 */
	public static final String USER_IMAGE_SIZE = "70";

	// Alert Box
	public static final String NETWORK_ERROR_MSG = "Please check your internet connection.";

	// Camera
	public static final int MEDIA_TYPE_IMAGE = 1;
	/**
	 * These request codes differ from each other, so a result handler can tell a camera capture
	 * from a gallery pick.
	 */
	public static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 2;
	public static final int GALLERY_IMAGE_REQUEST_CODE = 3;

	// FB Page
	public static final String FB_PAGE_NAME = "sample_page";
	public static final String FB_PAGE_ID = "YOUR_FB_PAGE_ID";

	// Google
	public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	public static final String PROPERTY_REG_ID = "registration_id";
	public static final String PROPERTY_APP_VERSION = "appVersion";


	// Cache File
	public static final String CACHE_JSON_FILE_NAME = "cacheFiles";
	public static final String CACHE_JSON_FILE_NAME_SEARCH = "cacheFilesSearch";

	public static final String PROPERTY_FEEDBACK_REMIND = "feedback_remind";
	public static final String PROPERTY_UPDATE_REMIND = "update_remind";

	/**
	 * The message service reads the push payload under this key and passes the same payload on to
	 * the splash screen under it, so both sides depend on this single value.
	 */
	public static final String EXTRA_MESSAGE = "message";
}
