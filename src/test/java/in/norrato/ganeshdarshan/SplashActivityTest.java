/*
 * Tests start SplashActivity with setup, wait for a view, dialog, toast or started activity, then
 * check prefs and the records the backend holds. The sign-in tests add the Google account before
 * start; without it, sign-in is refused. The version tests preset prefs so that registration and
 * sign-in are already done and the backend's version answer alone decides what the splash shows.
 */
package in.norrato.ganeshdarshan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;
import in.norrato.ganeshdarshan.activity.MainActivity;
import in.norrato.ganeshdarshan.activity.SplashActivity;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 1 to 3: start and register, sign in, and the version check. */
public class SplashActivityTest extends AppTestCase {

	/**
	 * setup runs create, start and resume, so any task the splash starts is already under way when
	 * this returns.
	 */
	private SplashActivity start() {
		return Robolectric.buildActivity(SplashActivity.class).setup().get();
	}

	/**
	 * Scans the backend's user records for the test email and fails the test instead of returning
	 * null when none matches.
	 */
	private Map<String, String> backendUser() {
		for (Map<String, String> user : BackendServer.records("user")) {
			if (EMAIL.equals(user.get("EmailId"))) {
				return user;
			}
		}
		throw new AssertionError("user not stored on the backend");
	}

	@Test
	public void registersAndOffersLogin() throws Exception {
		addGoogleAccount();
		SplashActivity splash = start();
		waitVisible(splash.findViewById(R.id.imgbtn_login));

		// The registration id saved in prefs must be the one sent to the backend, as the check two
		// lines below confirms.
		String regid = prefs().getString("registration_id", "");
		assertTrue(regid.length() > 0);
		assertEquals(EMAIL, prefs().getString("email_id", ""));
		assertEquals(1, prefs().getInt("appVersion", 0));
		assertEquals(regid, backendUser().get("RegisterId"));
		assertEquals(View.VISIBLE, splash.findViewById(R.id.tv_login_text).getVisibility());
		// Once the login button shows, the progress bar must be gone.
		assertEquals(View.GONE, splash.findViewById(R.id.pb_login).getVisibility());
	}

	@Test
	public void offlineWithoutUserOffersRefresh() throws Exception {
		setOffline();
		SplashActivity splash = start();
		// The refresh button is checked straight after setup without a wait, while the toast is
		// polled because it may come later.
		assertEquals(View.VISIBLE, splash.findViewById(R.id.btn_refresh).getVisibility());
		waitForToast("Please check your internet connection.");
	}

	@Test
	public void signInStoresProfileAndGoesOnToMain() throws Exception {
		addGoogleAccount();
		final SplashActivity splash = start();
		waitVisible(splash.findViewById(R.id.imgbtn_login));
		click(splash.findViewById(R.id.imgbtn_login));

		// MainActivity is started only after the profile has been read and stored, so its start
		// marks the end of the sign-in chain.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(splash).peekNextStartedActivity() != null;
			}
		});
		assertEquals(MainActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Asha Patil", prefs().getString("user_name", ""));
		assertTrue(prefs().getString("user_picture", "").startsWith("http://app-backend.example/profile/"));
		assertEquals("Asha Patil", backendUser().get("Name"));
		// The profile link must be the same in prefs and in the backend record.
		assertEquals(prefs().getString("user_link", ""), backendUser().get("Link"));
	}

	@Test
	public void signInWithoutAccountIsRefused() throws Exception {
		SplashActivity splash = start();
		waitVisible(splash.findViewById(R.id.imgbtn_login));
		click(splash.findViewById(R.id.imgbtn_login));
		waitForToast("No Google Account Sync!");
		// A refused sign-in leaves no name in prefs.
		assertEquals("", prefs().getString("user_name", ""));
	}

	/** A registered, signed-in user: the splash goes straight to the version check. */
	private SplashActivity startSignedIn(String versionCode, String actionTake) {
		// The backend reports version code 2 and the given action flag, which is higher than the
		// app version of 1 stored below, so the splash shows an update dialog.
		BackendServer.setVersion(versionCode, actionTake);
		prefs().edit().putString("registration_id", "reg-1").putInt("appVersion", 1)
				.putString("user_name", "Asha Patil").commit();
		return start();
	}

	/**
	 * Polls until any dialog has been shown and casts it to the appcompat AlertDialog.
	 */
	private AlertDialog waitForDialog() throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null;
			}
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		return (AlertDialog) dialog;
	}

	private static String title(AlertDialog dialog) {
		// The title is read from the view appcompat places it in.
		return ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
	}

	@Test
	public void optionalUpdateCanBePutOff() throws Exception {
		// Action flag "N" gives the optional update: putting it off sets update_remind to "Y",
		// opens MainActivity and finishes the splash.
		SplashActivity splash = startSignedIn("2", "N");
		AlertDialog dialog = waitForDialog();
		assertEquals("New Update", title(dialog));
		click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));

		assertEquals("Y", prefs().getString("update_remind", ""));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void requiredUpdateCancelCloses() throws Exception {
		// Action flag "Y" makes the update required: cancelling finishes the splash, starts
		// nothing and never writes update_remind.
		SplashActivity splash = startSignedIn("2", "Y");
		AlertDialog dialog = waitForDialog();
		assertEquals("Update Require", title(dialog));
		click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));

		assertTrue(splash.isFinishing());
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
		assertFalse(prefs().contains("update_remind"));
	}
}
