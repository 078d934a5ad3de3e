/*
 * Splash screen that sends the user on to MainActivity once GCM registration and the version check
 * are done. A launch carrying a "message" extra skips all of this and forwards at once. Otherwise
 * it fades the title, stores the first Google account name, and initiate() checks network, Play
 * Services and the stored registration. If no registration is stored, RegisterBackground registers
 * the device and records it through UserDB and the "userDetailPreference" preferences. With a
 * stored "user_name", delayActivity waits about three seconds, fetches version data from VersionDB
 * and either calls alertMessage or opens MainActivity.
 */
package in.norrato.ganeshdarshan.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import in.norrato.ganeshdarshan.R;
import in.norrato.ganeshdarshan.db.UserDB;
import in.norrato.ganeshdarshan.db.VersionDB;
import in.norrato.ganeshdarshan.global.Global;
import in.norrato.ganeshdarshan.google.AbstractGetNameTask;
import in.norrato.ganeshdarshan.google.GetNameInForeground;
import in.norrato.ganeshdarshan.utility.L;
import in.norrato.ganeshdarshan.utility.NetworkStatusCheck;

import java.io.IOException;

/**
 * The activity listens to its own fade animations so that the end of the fade-in can start the
 * fade-out.
 */
public class SplashActivity extends ActionBarActivity implements
		Animation.AnimationListener {

	/**
	 * Application context, assigned in onCreate before initiate(); getRegistrationId and
	 * RegisterBackground read it.
	 */
	Context context;
	GoogleCloudMessaging gcm;
	AccountManager mAccountManager;
	TextView mDisplay;
	TextView tv_splash_title;
	TextView tv_login_text;
	Button imgbtn_login;
	Button btn_refresh;
	ProgressBar pb_login;
	/**
	 * Current GCM registration id; "" means none is known, and RegisterBackground overwrites it
	 * after registering.
	 */
	String regid;
	Animation animFadein;
	Animation animFadeout;
	Thread objdelayActivity;
	/**
	 * Name of the first Google account on the device, or "" when there is none; it is sent to
	 * UserDB and guards syncGoogleAccount.
	 */
	String emailid;
	/**
	 * Text of the "message" extra; every path that opens MainActivity passes it on as
	 * "msgfromGCM".
	 */
	String msgfromGCM = null;
	String uploadmessage = null;
	SharedPreferences prefs;
	private static final String SCOPE = "oauth2:https://www.googleapis.com/auth/userinfo.profile";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash);
		Intent fromGCM = getIntent();
		// Only the early-forward path below also passes "uploadmessage" on; the later paths send
		// "msgfromGCM" alone.
		msgfromGCM = fromGCM.getStringExtra("message");
		uploadmessage = fromGCM.getStringExtra("uploadmessage");
		if (msgfromGCM != null) {
			Intent i = new Intent(this, MainActivity.class);
			i.putExtra("msgfromGCM", msgfromGCM);
			i.putExtra("uploadmessage", uploadmessage);
			startActivity(i);
			// Returning after finish() skips the view lookups, listeners and registration below,
			// so nothing else runs for a notification launch.
			finish();
			return;
		}

		tv_splash_title = (TextView) findViewById(R.id.tv_splash_title);
		imgbtn_login = (Button) findViewById(R.id.imgbtn_login);
		pb_login = (ProgressBar) findViewById(R.id.pb_login);
		tv_login_text = (TextView) findViewById(R.id.tv_login_text);
		btn_refresh = (Button) findViewById(R.id.btn_refresh);

		// load the animation
		animFadein = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.fade_in);
		animFadeout = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.fade_out);

		// set animation listener
		animFadein.setAnimationListener(this);
		animFadeout.setAnimationListener(this);

		// animate the image
		tv_splash_title.startAnimation(animFadein);

		// Preferences must be loaded before the account name is stored and before initiate(),
		// which reads them.
		prefs = getSharedPreferences("userDetailPreference", MODE_PRIVATE);

		imgbtn_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				L.T(getApplicationContext(), "Please wait..");
				syncGoogleAccount();
			}
		});
		btn_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initiate();
			}
		});

		// Only the first account returned is used; with no Google account emailid stays "" and the
		// stored "email_id" is left unchanged.
		String[] accountarrs = getAccountNames();
		if (accountarrs.length > 0) {
			emailid = accountarrs[0];
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString("email_id", emailid);
			edit.commit();
		} else {
			emailid = "";
		}

		// This assignment must come before initiate(), which passes context to getRegistrationId.
		context = getApplicationContext();
		initiate();

	}

	/**
	 * Runs from onCreate and from the refresh button. Online with Play Services: no registration
	 * starts RegisterBackground; a registration without "user_name" shows the login button; both
	 * present starts delayActivity. Offline, a known "user_name" still proceeds to delayActivity,
	 * and otherwise only the refresh button is offered.
	 */
	public void initiate() {
		if (NetworkStatusCheck.getInstance(getApplicationContext()).isOnline(
				getApplicationContext())) {
			if (checkPlayServices()) {
				gcm = GoogleCloudMessaging.getInstance(this);
				regid = getRegistrationId(context);
				// Empty also when the stored registration belongs to another app versionCode, so a
				// new build registers again.
				if (regid.isEmpty()) {
					pb_login.setVisibility(View.VISIBLE);
					// Hiding the login and refresh buttons keeps the user from starting a second
					// action while registration runs.
					imgbtn_login.setVisibility(View.GONE);
					tv_login_text.setVisibility(View.GONE);
					btn_refresh.setVisibility(View.GONE);
					new RegisterBackground().execute();
				} else {
					if (prefs.getString("user_name", "").isEmpty()) {
						imgbtn_login.setVisibility(View.VISIBLE);
						pb_login.setVisibility(View.GONE);
						tv_login_text.setVisibility(View.VISIBLE);
						btn_refresh.setVisibility(View.GONE);
					} else {
						pb_login.setVisibility(View.VISIBLE);
						btn_refresh.setVisibility(View.GONE);
						objdelayActivity = new delayActivity();
						objdelayActivity.start();
					}
				}
			}
		} else {
			if (!(prefs.getString("user_name", "").isEmpty())) {
				pb_login.setVisibility(View.VISIBLE);
				btn_refresh.setVisibility(View.GONE);
				objdelayActivity = new delayActivity();
				objdelayActivity.start();
			} else {
				btn_refresh.setVisibility(View.VISIBLE);
				L.T(getApplicationContext(),
						"Please check your internet connection.");
			}

		}
	}

	/**
	 * Starts the GetNameInForeground task with the stored account and SCOPE, but only when online
	 * and an account was found in onCreate.
	 */
	public void syncGoogleAccount() {
		if (NetworkStatusCheck.getInstance(getApplicationContext()).isOnline(
				getApplicationContext())) {
			if (emailid != "") {
				getTask(this, emailid, SCOPE).execute();
			} else {
				L.t(getApplicationContext(), "No Google Account Sync!");
			}
		} else {
			L.t(getApplicationContext(),
					"Please check your internet connection.");
		}
	}

	private AbstractGetNameTask getTask(SplashActivity activity, String email,
			String scope) {
		return new GetNameInForeground(activity, email, scope);
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// check for fade in animation
		if (!animFadein.hasEnded()) {
			tv_splash_title.startAnimation(animFadein);
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// check for fade out animation
		if (!animFadeout.hasEnded()) {
			tv_splash_title.startAnimation(animFadeout);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	/**
	 * Returns the names of all "com.google" accounts in the order AccountManager gives them; the
	 * array is empty when there are none.
	 */
	private String[] getAccountNames() {
		mAccountManager = AccountManager.get(this);
		Account[] accounts = mAccountManager
				.getAccountsByType("com.google");
		String[] names = new String[accounts.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = accounts[i].name;
		}
		return names;
	}

	/**
	 * True only for ConnectionResult.SUCCESS; an error the user cannot recover from also finishes
	 * the activity.
	 */
	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				// PLAY_SERVICES_RESOLUTION_REQUEST goes with the Play Services error dialog; returning false
				// leaves initiate() with nothing more to do.
				GooglePlayServicesUtil.getErrorDialog(resultCode, this, Global.PLAY_SERVICES_RESOLUTION_REQUEST)
						.show();
			} else {
				finish();
			}
			return false;
		}
		return true;
	}

	private String getRegistrationId(Context context) {

		// Integer.MIN_VALUE as the default makes a never-stored version unequal to any real
		// versionCode. For example, stored 5 and current 6 return "".
		int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			return "";
		}
		String registrationId = prefs.getString("registration_id", "");
		if (registrationId.isEmpty()) {
			return "";
		}
		return registrationId;
	}

	/**
	 * A missing package would mean the app cannot find itself, so the checked exception becomes a
	 * RuntimeException.
	 */
	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	/**
	 * Same lookup as getAppVersion, but public and boxed so other classes and the version
	 * comparison in delayActivity can call it.
	 */
	public static Integer getAppversionCode(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	/**
	 * Registers on a background thread because gcm.register and UserDB.SaveUser block. On
	 * IOException the preferences are not written and regid keeps its previous value, which from
	 * initiate() is "".
	 */
	class RegisterBackground extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				// gcm is normally set by initiate(); this covers a task started without it.
				if (gcm == null) {
					gcm = GoogleCloudMessaging.getInstance(context);
				}
				regid = gcm.register(Global.SENDER_ID);
				UserDB.SaveUser(emailid, regid, String
						.valueOf(getAppVersion(context)));
				// Preferences are written only after SaveUser returns without an IOException.
				// Storing appVersion ties the registration to this build for getRegistrationId,
				// and "feedback_remind" is reset to "".
				SharedPreferences.Editor edit = prefs.edit();
				edit.putString("registration_id", regid);
				edit.putString("email_id", emailid);
				edit.putInt("appVersion", getAppVersion(context));
				edit.putString("feedback_remind", "");
				edit.commit();
			} catch (IOException ex) {
			}
			return regid;
		}

		@Override
		protected void onPostExecute(String msg) {
			// Reads the field regid, which holds the same value that doInBackground returned as
			// msg.
			if (regid != "") {
				if (prefs.getString("user_name", "").isEmpty()) {
					imgbtn_login.setVisibility(View.VISIBLE);
					tv_login_text.setVisibility(View.VISIBLE);
					pb_login.setVisibility(View.GONE);
				} else {
					objdelayActivity = new delayActivity();
					objdelayActivity.start();
				}
			} else {
				// Registration failed: the progress bar stops and refresh tries again.
				pb_login.setVisibility(View.GONE);
				btn_refresh.setVisibility(View.VISIBLE);
				L.T(getApplicationContext(), "Please check your internet connection.");
			}

		}
	}

	/**
	 * Sleeps in 100 ms steps. The check timer > 3000 first holds after the 31st sleep (3100 ms);
	 * the loop then runs the version check once and exits. VersionDB.GetVersion runs on this
	 * worker thread, and only the dialog or navigation is posted to the UI thread.
	 */
	class delayActivity extends Thread {
		public void run() {
			int timer = 0;
			while (true) {
				try {
					sleep(100);
					timer += 100;
					// after about 3 seconds, check for a newer app version
					if (timer > 3000) {
						final String[] versiondata = VersionDB.GetVersion();
						runOnUiThread(new Runnable() {
							public void run() {
								// versiondata[0] is compared as an integer with this app's
								// versionCode. A newer version with versiondata[1] "N" gives the
								// optional dialog, any other value the mandatory one. An empty
								// result goes straight to MainActivity.
								if (versiondata.length > 0) {
									if (Integer.parseInt(versiondata[0]) > getAppversionCode(
											getApplicationContext())) {
										if (versiondata[1].trim()
												.equals("N")) {
											alertMessage(false);
										} else {
											alertMessage(true);
										}
									} else {
										Intent intent = new Intent(
												SplashActivity.this,
												MainActivity.class);
										intent.putExtra("msgfromGCM",
												msgfromGCM);
										startActivity(intent);
										finish();
									}
								} else {
									Intent intent = new Intent(
											SplashActivity.this,
											MainActivity.class);
									intent.putExtra("msgfromGCM", msgfromGCM);
									startActivity(intent);
									finish();
								}
							}

						});
						break;
					}
				} catch (InterruptedException e) {
					final String[] versiondata = VersionDB.GetVersion();
					runOnUiThread(new Runnable() {
						public void run() {
							if (versiondata.length > 0) {
								if (Integer.parseInt(versiondata[0]) > getAppversionCode(getApplicationContext())) {
									if (versiondata[1].trim()
											.equals("N")) {
										alertMessage(false);
									} else {
										alertMessage(true);
									}
								} else {
									Intent intent = new Intent(
											SplashActivity.this,
											MainActivity.class);
									intent.putExtra("msgfromGCM", msgfromGCM);
									startActivity(intent);
									finish();
								}
							} else {
								Intent intent = new Intent(SplashActivity.this,
										MainActivity.class);
								intent.putExtra("msgfromGCM", msgfromGCM);
								startActivity(intent);
								finish();
							}
						}
					});
					break;
				}
			}
		}
	}

	/**
	 * downaction true gives the mandatory dialog, false the optional one. Both dialogs share one
	 * click listener, which branches on the button pressed and on downaction.
	 */
	public void alertMessage(final boolean downaction) {
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					// Opens the Play Store app's page for this package; the catch falls back to
					// the web address when no activity handles the market URI. Both paths finish
					// the splash.
					final Uri uri = Uri.parse("market://details?id="
							+ getPackageName());
					final Intent goToMarket = new Intent(Intent.ACTION_VIEW,
							uri);
					try {
						startActivity(goToMarket);
						finish();
					} catch (ActivityNotFoundException e) {
						startActivity(new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("http://play.google.com/store/apps/details?id="
										+ getApplicationContext()
												.getPackageName())));
						finish();
					}

					break;

				case DialogInterface.BUTTON_NEGATIVE:
					// Declining a mandatory update closes the splash without opening MainActivity.
					if (downaction) {
						finish();
					} else {
						// "update_remind" is set to "Y" before MainActivity starts, so the choice
						// is saved before the app continues.
						SharedPreferences.Editor edit = prefs.edit();
						edit.putString("update_remind", "Y");
						edit.commit();
						Intent intent = new Intent(SplashActivity.this,
								MainActivity.class);
						intent.putExtra("msgfromGCM", msgfromGCM);
						startActivity(intent);
						finish();
					}

					break;
				}
			}
		};
		if (downaction) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(
					"New updates are available.You have to update application.")
					.setIcon(R.drawable.ic_launcher).setTitle("Update Require")
					.setPositiveButton("Ok", dialogClickListener)
					.setNegativeButton("Cancel", dialogClickListener).show();

		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(
					"New updates are available.Do you want to update application?")
					.setIcon(R.drawable.ic_launcher).setTitle("New Update")
					.setPositiveButton("Yes", dialogClickListener)
					.setNegativeButton("Remind Later", dialogClickListener)
					.show();
		}

	}

}
