package in.norrato.ganeshdarshan.google;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import in.norrato.ganeshdarshan.activity.SplashActivity;
import in.norrato.ganeshdarshan.db.UserDB;
import in.norrato.ganeshdarshan.global.Global;
import in.norrato.ganeshdarshan.utility.L;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets an OAuth token for the user's Google account, reads the user's profile with it, stores the
 * profile in prefs and on the backend, and then lets the splash screen go on. Nothing is stored
 * when a step fails; a toast says so instead.
 */
public abstract class AbstractGetNameTask extends AsyncTask<Void, Void, Void> {

	private static final String PROFILE_URL = "https://www.googleapis.com/oauth2/v1/userinfo?access_token=";
	private static final String ERROR_MSG = "Could not get your Google account details.";

	protected SplashActivity mActivity;
	protected String mEmail;
	protected String mScope;
	// Set in the background when a step fails, shown on the UI thread.
	private String mError;

	protected AbstractGetNameTask(SplashActivity activity, String email, String scope) {
		this.mActivity = activity;
		this.mEmail = email;
		this.mScope = scope;
	}

	/**
	 * Returns the access token, or null when none could be had.
	 */
	protected abstract String fetchToken() throws IOException;

	@Override
	protected Void doInBackground(Void... params) {
		try {
			String token = fetchToken();
			if (token == null) {
				mError = ERROR_MSG;
			} else {
				fetchNameFromProfileServer(token);
			}
		} catch (IOException ex) {
			mError = ERROR_MSG;
		} catch (JSONException ex) {
			mError = ERROR_MSG;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (mError != null) {
			L.t(mActivity, mError);
		} else {
			mActivity.initiate();
		}
	}

	private void fetchNameFromProfileServer(String token) throws IOException, JSONException {
		HttpURLConnection con = (HttpURLConnection) new URL(PROFILE_URL + token).openConnection();
		try {
			int sc = con.getResponseCode();
			if (sc != HttpURLConnection.HTTP_OK) {
				throw new IOException("Profile server returned " + sc);
			}
			JSONObject profile = new JSONObject(readResponse(con.getInputStream()));
			String id = profile.getString("id");
			String name = profile.getString("name");
			// Google leaves out the fields the user has not shared, so these may be empty.
			String picture = profile.optString("picture");
			String gender = profile.optString("gender");
			String birthday = profile.optString("birthday");
			String link = profile.optString("link");

			SharedPreferences prefs = mActivity.getSharedPreferences(Global.USERDETAIL_PREFERENCE,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString(Global.PROPERTY_NAME, name);
			edit.putString(Global.PROPERTY_PICTURE, picture);
			edit.putString(Global.PROPERTY_GENDER, gender);
			edit.putString(Global.PROPERTY_BIRTHDAY, birthday);
			edit.putString(Global.PROPERTY_LINK, link);
			edit.commit();

			UserDB.SaveUserDetail(mEmail, name, picture, gender, birthday, id, link, token);
		} finally {
			con.disconnect();
		}
	}

	private static String readResponse(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] data = new byte[2048];
		int len;
		while ((len = is.read(data)) != -1) {
			bos.write(data, 0, len);
		}
		is.close();
		return new String(bos.toByteArray(), "UTF-8");
	}
}
