package in.norrato.ganeshdarshan.google;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import in.norrato.ganeshdarshan.R;
import in.norrato.ganeshdarshan.activity.SplashActivity;
import in.norrato.ganeshdarshan.global.Global;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles intents from GcmBroadcastReceiver, posts a notification for them, and always releases
 * the receiver's wake lock at the end.
 */
public class GcmIntentService extends IntentService {

	Context context;
	public static final int NOTIFICATION_ID = 1;
    NotificationCompat.Builder builder;
	
	public GcmIntentService() {
		super("GcmIntentService");
	}
			

	public static final String TAG = "GCM Demo";
	private NotificationManager mNotificationManager;
	String uploadMessage;
	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		
		// When this extra is missing, msg is null and parsing in sendNotification fails.
		String msg = intent.getStringExtra(Global.EXTRA_MESSAGE);
		
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		// An intent with empty extras posts nothing, but the wake lock is still released below.
		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			/**
			 * Filter messages based on message type. Since it is likely that
			 * GCM will be extended in the future with new message types, just
			 * ignore any message types you're not interested in, or that you
			 * don't recognize.
			 * */
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) {
				// This text is not a JSON array, so sendNotification's parse fails. The
				// notification then shows the text itself, with id 0.
				sendNotification("Send error: " + extras.toString());
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {
				sendNotification("Deleted messages on server: "
						+ extras.toString());
				// If it's a regular GCM message, do some work.
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {
				// This loop represents the service doing some work.
				for (int i = 0; i < 5; i++) {
					// Delays the notification by 5 × 500 ms, about 2.5 seconds. Interrupts are
					// swallowed and the loop carries on.
					Log.i(TAG,
							"Working... " + (i + 1) + "/5 @ "
									+ SystemClock.elapsedRealtime());
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
					}
				}
				Log.i(TAG, "Completed work @ " + SystemClock.elapsedRealtime());
				
				// Post notification of received message.
				sendNotification(msg);
				Log.i(TAG, "Received: " + extras.toString());
			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	// Put the message into a notification and post it.
	// This is just one simple example of what you might choose to do with
	// a GCM message.
	private void sendNotification(String msg) {
		
		// These defaults survive a parse failure. Text appended before the failing field is kept,
		// the id stays 0, and a text whose first field can't be read is shown as it is.
		String MessageText = "";
		Integer notificationid = 0;
		uploadMessage = null;
		try {
			// Expects a JSON array and reads only its first object. Every field read below must be
			// present, or the rest is skipped.
			JSONArray jArr = new JSONArray(msg);
			JSONObject jb = jArr.getJSONObject(0);
			MessageText = MessageText + jb.getString("MessageText");
			MessageText = MessageText + "\n" + jb.getString("MandalName");
			// The tag line is added only when TagName is non-empty.
			if(!jb.getString("TagName").isEmpty()) {
				MessageText = MessageText + "\n(" + jb.getString("TagName") + ")";
			}
			MessageText = MessageText + "\n" + jb.getString("Area") + ",";
			MessageText = MessageText + "\n" + jb.getString("DistrictName") + "(" + jb.getString("StateName") + ")";

            // The notification id is the photo gallery id. A later message with the same id
            // replaces the earlier notification instead of adding one.
            notificationid = jb.getInt("PhotoGalleyId");
			uploadMessage = jb.getString("UploadMessage");

		} catch (Exception e) {
			e.printStackTrace();
			if (MessageText.isEmpty()) {
				MessageText = msg;
			}
		}
		
		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Uri soundUri = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		
		Intent myintent = new Intent(this, SplashActivity.class);
        myintent.putExtra(Global.EXTRA_MESSAGE, msg);
		myintent.putExtra("uploadmessage",uploadMessage);
		PendingIntent contentIntent = PendingIntent.getActivity(this, notificationid,
				myintent, PendingIntent.FLAG_UPDATE_CURRENT);

		
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(Global.APP_NAME).setSound(soundUri)
				.setStyle(new NotificationCompat.BigTextStyle()
				.bigText(MessageText))
				.setContentText(MessageText);

		mBuilder.setContentIntent(contentIntent);
		mBuilder.setAutoCancel(true);

		mBuilder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;

        mNotificationManager.notify(notificationid , mBuilder.build());
	}
}
