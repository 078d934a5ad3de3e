/*
 * Builds GCM payloads as a one-element JSON array and follows them through the app. A RECEIVE
 * broadcast starts GcmIntentService, and the service posts a notification under the photo id, with
 * text built from the message fields. The notification opens SplashActivity, which passes the raw
 * message to MainActivity as msgfromGCM and then on to NotificationActivity as fromSplashMsg. Each
 * activity is built from the intent the previous one started, so the message must pass unchanged
 * through every step. A second notification checks that each keeps its own message, and a last
 * test checks that an empty tag drops the tag line.
 */
package in.norrato.ganeshdarshan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import in.norrato.ganeshdarshan.activity.MainActivity;
import in.norrato.ganeshdarshan.activity.NotificationActivity;
import in.norrato.ganeshdarshan.activity.SplashActivity;
import in.norrato.ganeshdarshan.google.GcmIntentService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 14: a GCM message becomes a notification that opens NotificationActivity through the splash; each notification keeps its own message. */
public class PushNotificationTest extends AppTestCase {

	/**
	 * Payloads differ only in photo id, mandal and tag; the photo id is also the notification id
	 * the tests read back.
	 */
	private static String message(int photoId, String mandal, String tag) throws Exception {
		JSONObject m = new JSONObject().put("MessageText", "New photo uploaded").put("MandalName", mandal)
				.put("TagName", tag).put("Area", "Kasba Peth").put("DistrictName", "Pune").put("StateName", "Maharashtra")
				.put("PhotoGalleyId", photoId).put("UploadMessage", "Y").put("CityName", "Haveli")
				.put("Address1", "Near Kasba Peth Chowk").put("PhotoFileName", "http://app-backend.example/uploads/1.jpg");
		return new JSONArray().put(m).toString();
	}

	/** Runs the service on the intent as the host does and returns the notification posted under the id. */
	private Notification handle(Intent intent, int id) {
		// handleIntent runs the service's work on this thread, so the notification is already
		// posted when it is looked up.
		Robolectric.buildIntentService(GcmIntentService.class, intent).create().handleIntent();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getNotification(id);
	}

	private static String text(Notification n) {
		return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	/** The activity that from started, built from its intent, which carries the message under extra. */
	private static <T extends Activity> T next(Activity from, Class<T> type, String extra, String message) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		assertEquals(message, intent.getStringExtra(extra));
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void messageIsNotifiedAndOpensNotificationScreen() throws Exception {
		String message = message(7, "Kasba Ganpati Mandal", "Manacha Pahila");
		// Sending the broadcast only queues its delivery; idling the main looper runs the
		// receiver, which starts the service.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", message));
		shadowOf(Looper.getMainLooper()).idle();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());

		Notification n = handle(service, 7);
		// The lines are MessageText, MandalName, TagName in parentheses, Area with a comma, and
		// DistrictName(StateName).
		assertEquals("New photo uploaded\nKasba Ganpati Mandal\n(Manacha Pahila)\nKasba Peth,\nPune(Maharashtra)", text(n));
		String later = message(9, "Andheri Cha Raja", "");
		Notification second = handle(new Intent(app, GcmIntentService.class).putExtra("message", later), 9);
		// The second notification's intent carries its own message, while the first one's, checked
		// below, still carries the original.
		assertEquals(later, shadowOf(second.contentIntent).getSavedIntent().getStringExtra("message"));

		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(message, open.getStringExtra("message"));
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, open).setup().get();
		// Each step must forward the exact message string under the next extra name.
		MainActivity main = next(splash, MainActivity.class, "msgfromGCM", message);
		NotificationActivity screen = next(main, NotificationActivity.class, "fromSplashMsg", message);

		// The notification screen upper-cases each field, puts the tag in parentheses, ends the
		// address and area with a comma and adds a space before the state.
		assertEquals("New photo uploaded", text(screen, R.id.tv_notificaion_title));
		assertEquals("KASBA GANPATI MANDAL", text(screen, R.id.tv_notificaion_selectedmandal));
		assertEquals("(MANACHA PAHILA)", text(screen, R.id.tv_notificaion_selectedmandaltag));
		assertEquals("NEAR KASBA PETH CHOWK,", text(screen, R.id.tv_notificaion_selectedaddress));
		assertEquals("KASBA PETH,", text(screen, R.id.tv_notificaion_selectedarea));
		assertEquals("PUNE (MAHARASHTRA)", text(screen, R.id.tv_notificaion_selectedstatecity));
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	@Test
	public void messageWithoutTagHasNoTagLine() throws Exception {
		// With an empty TagName, the tag line and its parentheses are left out entirely.
		Intent intent = new Intent(app, GcmIntentService.class).putExtra("message", message(8, "Tambdi Jogeshwari Mandal", ""));
		assertEquals("New photo uploaded\nTambdi Jogeshwari Mandal\nKasba Peth,\nPune(Maharashtra)", text(handle(intent, 8)));
	}
}
