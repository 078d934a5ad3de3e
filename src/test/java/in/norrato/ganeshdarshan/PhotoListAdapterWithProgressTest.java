/*
 * Builds the adapter directly in a bare Activity over a list holding one photo item and a null. It
 * checks that position 0 inflates a photo row and position 1 a progress row, each without the
 * other's views. The photo row's download button is tried twice. Before any upload it fails. After
 * an upload, with external storage unmounted, it reports the disk instead, and no success toast is
 * ever shown.
 */
package in.norrato.ganeshdarshan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import in.norrato.ganeshdarshan.adapter.PhotoListAdapterWithProgress;
import in.norrato.ganeshdarshan.model.PhotoListItem;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 15: a photo row for each item and a progress row for each null entry. */
public class PhotoListAdapterWithProgressTest extends AppTestCase {

	@Test
	public void showsPhotoRowThenLoadingRow() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RecyclerView list = new RecyclerView(activity);
		list.setLayoutManager(new LinearLayoutManager(activity));
		activity.setContentView(list);
		// The area text joins the area, Haveli and the state as "Kasba Peth, Haveli(Maharashtra)".
		PhotoListItem photo = new PhotoListItem(4, 1, "Kasba Ganpati Mandal", null,
				"http://app-backend.example/uploads/1.jpg", "Maharashtra", "Haveli",
				"Kasba Peth", "2016-09-05 10:00:00", "Kasba Peth", "Asha Patil", "", "Pune", "Manacha Pahila");
		// The null entry is what selects the progress row.
		list.setAdapter(new PhotoListAdapterWithProgress(activity, activity, Arrays.asList(photo, null)));
		shadowOf(Looper.getMainLooper()).idle();

		View photoRow = list.findViewHolderForAdapterPosition(0).itemView;
		assertEquals("KASBA GANPATI MANDAL", ((TextView) photoRow.findViewById(R.id.tvMandapName)).getText().toString());
		assertEquals("Kasba Peth, Haveli(Maharashtra)", ((TextView) photoRow.findViewById(R.id.tvAreaName)).getText().toString());
		// The photo row has no progress bar, and the progress row has none of the photo views.
		assertNull(photoRow.findViewById(R.id.progressBar));
		View loadingRow = list.findViewHolderForAdapterPosition(1).itemView;
		assertNotNull(loadingRow.findViewById(R.id.progressBar));
		assertNull(loadingRow.findViewById(R.id.tvMandapName));

		click(photoRow.findViewById(R.id.btnDownload));
		waitForToast("File has not been downloaded.");
		upload("1", EMAIL);
		// With storage unmounted, the second download reports the disk rather than succeeding.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		click(photoRow.findViewById(R.id.btnDownload));
		waitForToast("Make sure disk is not write protected.");
		waitForTasks();
		assertFalse(ShadowToast.showedToast("File has been downloaded successfully."));
	}
}
