package in.norrato.ganeshdarshan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import backend.BackendServer;
import in.norrato.ganeshdarshan.activity.EventFragment;
import in.norrato.ganeshdarshan.activity.MainActivity;
import in.norrato.ganeshdarshan.activity.UploadPhotoFragment;
import in.norrato.ganeshdarshan.db.PhotoDB;
import in.norrato.ganeshdarshan.model.PhotoListItem;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 10 and 12: upload a photo, and add an event, on the upload screen. */
public class UploadPhotoFragmentTest extends AppTestCase {
	private MainActivity main;
	private final File picked = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.jpg");

	/** MediaStore's part: the scan of a camera output file keeps its file Uri; a picked item's DATA is picked. */
	@Before
	public void registerMediaStore() {
		ContentProvider media = new ContentProvider() {
			public Bundle call(String authority, String method, String arg, Bundle extras) {
				Bundle out = new Bundle();
				out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
				return out;
			}
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
				cursor.addRow(new Object[] {picked.getPath()});
				return cursor;
			}
			public boolean onCreate() { return true; }
			public String getType(Uri uri) { return null; }
			public Uri insert(Uri uri, ContentValues values) { return null; }
			public int delete(Uri uri, String selection, String[] args) { return 0; }
			public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
		};
		ProviderInfo info = new ProviderInfo();
		info.authority = "media";
		media.attachInfo(app, info);
		ShadowContentResolver.registerProviderInternal("media", media);
	}

	private void start(boolean isUpload) throws Exception {
		main = showInMain(UploadPhotoFragment.newInstance(isUpload));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return spinner(R.id.spn_uploadphoto_state).getAdapter() != null;
			}
		});
	}

	private View view(int id) {
		return main.getSupportFragmentManager().findFragmentById(R.id.container_body).getView().findViewById(id);
	}

	private Spinner spinner(int id) {
		return (Spinner) view(id);
	}

	private EditText field(int id) {
		return (EditText) view(id);
	}

	private void submitAndExpect(int button, String message) {
		click(view(button));
		assertEquals(message, ShadowToast.getTextOfLatestToast());
	}

	private Bitmap preview() {
		return ((BitmapDrawable) ((ImageView) view(R.id.img_photoupload_image)).getDrawable())
				.getBitmap();
	}

	@Test
	public void cameraPhotoIsScaledUploadedAndInTheFeed() throws Exception {
		prefs().edit().putString("email_id", EMAIL).commit();
		start(true);
		selectAndWait(spinner(R.id.spn_uploadphoto_state), 1, spinner(R.id.spn_uploadphoto_district));
		selectAndWait(spinner(R.id.spn_uploadphoto_district), 1, spinner(R.id.spn_uploadphoto_city));
		selectAndWait(spinner(R.id.spn_uploadphoto_city), 1, spinner(R.id.spn_uploadphoto_area));
		selectAndWait(spinner(R.id.spn_uploadphoto_area), 2, spinner(R.id.spn_uploadphoto_mandal));
		spinner(R.id.spn_uploadphoto_mandal).setSelection(1);
		waitVisible(view(R.id.ll_uploadphoto_selectedmandal));
		assertEquals("1", prefs().getString("mandal_id", ""));
		assertEquals("Kasba Peth", prefs().getString("mandal_area_name", ""));
		assertEquals("KASBA GANPATI MANDAL",
				((TextView) view(R.id.tv_uploadphoto_selectedmandal)).getText().toString());
		assertEquals("HAVELI-PUNE (MAHARASHTRA)",
				((TextView) view(R.id.tv_uploadphoto_selectedstatecity)).getText().toString());

		click(view(R.id.btn_uploadphoto_camera));
		Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		writeJpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 1200, 900);
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(600, preview().getWidth());

		click(view(R.id.btn_uploadphoto_submittoserver));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return main.getSupportFragmentManager().findFragmentByTag("Upload Photo Fragment") != null;
			}
		});
		DialogFragment alert = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("Upload Photo Fragment");
		assertEquals("Your photo has been uploaded successfully.We will approve your photo very soon.",
				((TextView) alert.getDialog().findViewById(android.R.id.message)).getText().toString());

		List<Map<String, String>> photos = BackendServer.records("photo");
		assertEquals(1, photos.size());
		Map<String, String> stored = photos.get(0);
		assertEquals("1", stored.get("MandalId"));
		assertEquals(EMAIL, stored.get("UserEmail"));
		InputStream in = new URL(stored.get("PhotoFileName")).openStream();
		Bitmap served = BitmapFactory.decodeStream(in);
		in.close();
		assertEquals(750, served.getWidth());
		assertEquals(562, served.getHeight());

		List<PhotoListItem> feed = PhotoDB.GetPhotoList(app, "cacheFiles", "", "", "", "", "", "");
		assertEquals(stored.get("PhotoFileName"), feed.get(0).getImge());
		assertEquals("Kasba Ganpati Mandal", feed.get(0).getName());
	}

	@Test
	public void galleryPickShowsThePickedFileAndAFileGoneSinceIsNotUploaded() throws Exception {
		writeJpeg(picked, 400, 300);
		setMandal();
		start(true);
		click(view(R.id.btn_uploadphoto_gallery));
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(pick.getData() + "/7")));
		assertEquals(200, preview().getWidth());
		assertEquals(150, preview().getHeight());

		assertTrue(picked.delete());
		click(view(R.id.btn_uploadphoto_submittoserver));
		waitForToast("Error:Your photo has been not saved.");
	}

	@Test
	public void eachMissingChoiceAndPhotoIsReported() throws Exception {
		start(true);
		assertEquals(3, spinner(R.id.spn_uploadphoto_state).getCount());
		submitAndExpect(R.id.btn_uploadphoto_submittoserver, "Please select your State\n");
		selectAndWait(spinner(R.id.spn_uploadphoto_state), 1, spinner(R.id.spn_uploadphoto_district));
		submitAndExpect(R.id.btn_uploadphoto_submittoserver, "Please select your District\n");
		selectAndWait(spinner(R.id.spn_uploadphoto_district), 1, spinner(R.id.spn_uploadphoto_city));
		submitAndExpect(R.id.btn_uploadphoto_submittoserver, "Please select your Taluka\n");
		spinner(R.id.spn_uploadphoto_city).setSelection(2);
		waitForToast("No Area Found For Your Taluka. Please Add Your Area and Group/Mandal");
		submitAndExpect(R.id.btn_uploadphoto_submittoserver, "Please create new Mandal/Group");
		selectAndWait(spinner(R.id.spn_uploadphoto_city), 1, spinner(R.id.spn_uploadphoto_area));
		submitAndExpect(R.id.btn_uploadphoto_submittoserver, "Please select your Area\n");
		selectAndWait(spinner(R.id.spn_uploadphoto_area), 1, spinner(R.id.spn_uploadphoto_mandal));
		submitAndExpect(R.id.btn_uploadphoto_submittoserver, "Please select your Mandal/Group Name");
		spinner(R.id.spn_uploadphoto_mandal).setSelection(2);
		waitVisible(view(R.id.ll_uploadphoto_selectedmandal));
		submitAndExpect(R.id.btn_uploadphoto_submittoserver, "Please select photo Or take photo.");
		assertTrue(BackendServer.records("photo").isEmpty());
	}

	private void setMandal() {
		prefs().edit().putString("mandal_id", "2").putString("mandal_name", "Tambdi Jogeshwari Mandal").commit();
	}

	@Test
	public void eventFromTheAddActionIsSavedAndTheFormEmpties() throws Exception {
		setMandal();
		main = showInMain(new EventFragment());
		final Dialog loadingDates = ShadowDialog.getLatestDialog();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !loadingDates.isShowing();
			}
		});
		shadowOf(main).clickMenuItem(R.id.action_add_event);
		shadowOf(main.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof UploadPhotoFragment);
		assertEquals(View.VISIBLE, view(R.id.ll_uploadphoto_selectedmandal).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.ll_uploadphoto_event).getVisibility());
		assertEquals(View.GONE, view(R.id.ll_uploadphoto_buttons).getVisibility());

		field(R.id.et_uploadphoto_eventname).setText("Maha Aarti");
		field(R.id.et_uploadphoto_eventdesc).setText("Evening aarti");
		click(view(R.id.et_uploadphoto_eventdate));
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(2026, 8, 5);
		click(date.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("5-9-2026", field(R.id.et_uploadphoto_eventdate).getText().toString());
		click(view(R.id.et_uploadphoto_eventtime));
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(14, 30);
		click(time.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("14:30", field(R.id.et_uploadphoto_eventtime).getText().toString());

		click(view(R.id.btn_uploadphoto_submitevent));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return field(R.id.et_uploadphoto_eventname).length() == 0;
			}
		});
		Map<String, String> event = BackendServer.records("event").get(0);
		assertEquals("2|Maha Aarti|Evening aarti|2026-09-05|14:30:00", event.get("MandalId") + "|" + event.get("EventName")
				+ "|" + event.get("EventDesc") + "|" + event.get("EventDate") + "|" + event.get("EventTime"));
		assertEquals(event.get("Id"), ShadowToast.getTextOfLatestToast());
		assertEquals("", field(R.id.et_uploadphoto_eventdesc).getText().toString()
				+ field(R.id.et_uploadphoto_eventdate).getText() + field(R.id.et_uploadphoto_eventtime).getText());
	}

	@Test
	public void eachMissingEventFieldIsReported() throws Exception {
		setMandal();
		start(false);
		submitAndExpect(R.id.btn_uploadphoto_submitevent, "Please enter Event Name\n");
		field(R.id.et_uploadphoto_eventname).setText("Maha Aarti");
		submitAndExpect(R.id.btn_uploadphoto_submitevent, "Please enter Event Date\n");
		field(R.id.et_uploadphoto_eventdate).setText("5-9-2026");
		submitAndExpect(R.id.btn_uploadphoto_submitevent, "Please enter Event Time\n");
		assertTrue(BackendServer.records("event").isEmpty());
	}
}
