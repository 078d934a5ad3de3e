/*
 * Tests the photo feed that MainActivity's home fragment shows for photos uploaded through
 * PhotoDB. It covers row contents, the disk cache, the empty and offline states, paged loading
 * while scrolling, and the my-photos filter by stored email. It also covers a row's download and
 * share buttons and the full-screen viewer. feed waits for an exact row count, and loadedRow waits
 * until a row's image is a decoded bitmap, so assertions only run on finished rows. The feed lists
 * the newest upload first, which decides which row holds which photo below.
 */
package in.norrato.ganeshdarshan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import backend.BackendServer;
import in.norrato.ganeshdarshan.activity.FullScreenViewActivity;
import in.norrato.ganeshdarshan.activity.HomeFragment;
import in.norrato.ganeshdarshan.activity.MainActivity;
import in.norrato.ganeshdarshan.db.UserDB;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 4, 5, 7, 8 and 9: the photo feed, my photos, the viewer, download and share. */
public class HomeFragmentTest extends AppTestCase {

	/**
	 * Waits for an exact count, so callers must know how many rows the uploads or the page loads
	 * so far yield.
	 */
	private RecyclerView feed(final MainActivity main, final int rows) throws Exception {
		final RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_photolist);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getItemCount() == rows;
			}
		});
		return list;
	}

	/**
	 * A row exists only once it is laid out, and its image loads asynchronously, so both are
	 * polled before the row is returned.
	 */
	private static View loadedRow(final RecyclerView list, final int position) throws Exception {
		list.scrollToPosition(position);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				View row = list.getLayoutManager().findViewByPosition(position);
				return row != null && ((ImageView) row.findViewById(R.id.imgViewPhoto)).getDrawable() instanceof BitmapDrawable;
			}
		});
		return list.getLayoutManager().findViewByPosition(position);
	}

	/** Points the photo's full image at one the backend does not have, so its download gets a 404. */
	private static void loseFullImage(int index) {
		Map<String, String> photo = BackendServer.records("photo").get(index);
		// Inserting 0 before .jpg gives a name no upload produced. The change is made on the
		// backend's record itself, so later requests see it.
		photo.put("PhotoFileNameFull", photo.get("PhotoFileName").replace(".jpg", "0.jpg"));
	}

	@Test
	public void feedShowsPhotosAndCachesThem() throws Exception {
		// Saving the user detail gives EMAIL a display name, which the row shows as "By: Asha
		// Patil".
		UserDB.SaveUserDetail(EMAIL, "Asha Patil", "", "", "", "1", "", "");
		upload("4", "ravi@mail.example");
		upload("1", EMAIL);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Row 0 is the later upload, to mandal 1 by EMAIL, because the newest photo is listed
		// first.
		View row = loadedRow(feed(main, 2), 0);

		assertEquals("KASBA GANPATI MANDAL", text(row, R.id.tvMandapName));
		assertEquals("Kasba Peth, Pune(Maharashtra)", text(row, R.id.tvAreaName));
		assertEquals("Manacha Pahila", text(row, R.id.tvMandapTagName));
		assertEquals("By: Asha Patil", text(row, R.id.tv_photo_username));
		// Loading the feed writes a cacheFiles folder in the app's cache directory, which the
		// offline test depends on.
		assertTrue(new File(app.getCacheDir(), "cacheFiles").exists());
	}

	@Test
	public void emptyFeedSaysNoRecord() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitForToast("No record found");
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_home_norecord).getVisibility());
	}

	@Test
	public void leavingTheFeedWhileItLoadsDoesNotCrash() throws Exception {
		// Replacing the feed right after it starts loading leaves its tasks to finish with the
		// fragment gone; waiting for them makes any crash on that path fail the test.
		MainActivity main = showInMain(HomeFragment.newInstance(true));
		main.getSupportFragmentManager().beginTransaction().replace(R.id.container_body, new Fragment()).commitNow();
		waitForTasks();
	}

	@Test
	public void scrollingLoadsTheNextPages() throws Exception {
		// Twelve uploads show as 5 rows at first. Scrolling to the last row loads 10, then 12 once
		// the final partial page of 2 arrives.
		for (int i = 0; i < 12; i++) {
			upload("2", EMAIL);
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		RecyclerView list = feed(main, 5);
		list.scrollToPosition(4);
		feed(main, 10);
		list.scrollToPosition(9);
		feed(main, 12);
	}

	@Test
	public void offlineFeedComesFromTheCache() throws Exception {
		upload("1", EMAIL);
		// The first, online launch fills the cache; the second launch, with no active network,
		// must show the same row from it.
		feed(Robolectric.buildActivity(MainActivity.class).setup().get(), 1);
		setOffline();
		RecyclerView list = feed(Robolectric.buildActivity(MainActivity.class).setup().get(), 1);
		list.scrollToPosition(0);
		assertEquals("KASBA GANPATI MANDAL", text(list.getLayoutManager().findViewByPosition(0), R.id.tvMandapName));
	}

	@Test
	public void offlineWithoutCacheShowsRefreshPanel() throws Exception {
		// Offline with no cache, the refresh panel is shown and the main feed layout is hidden.
		setOffline();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_home_submain).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.ll_home_main).getVisibility());
	}

	@Test
	public void myPhotosShowsOnlyMyUploads() throws Exception {
		// Only the second of the three uploads is by EMAIL, so the filtered list has one row, for
		// mandal 1.
		upload("4", "ravi@mail.example");
		upload("1", EMAIL);
		upload("5", "ravi@mail.example");
		// The my-photos fragment filters by this stored email.
		prefs().edit().putString("email_id", EMAIL).commit();
		MainActivity main = showInMain(HomeFragment.newInstance(false));
		RecyclerView list = feed(main, 1);
		list.scrollToPosition(0);
		assertEquals("KASBA GANPATI MANDAL", text(list.getLayoutManager().findViewByPosition(0), R.id.tvMandapName));
	}

	@Test
	public void feedRowDownloadsAndShares() throws Exception {
		upload("2", EMAIL);
		// The first upload loses its full image and, being older, sits at row 1. So row 0's
		// download succeeds and row 1's fails.
		loseFullImage(0);
		upload("1", EMAIL);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		RecyclerView list = feed(main, 2);
		View row = loadedRow(list, 0);

		click(row.findViewById(R.id.btnDownload));
		waitForToast("File has been downloaded successfully.");
		// Record 1 is row 0's photo, and its download count rises to 1 after the successful
		// download.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "1".equals(BackendServer.records("photo").get(1).get("DownloadCount"));
			}
		});
		File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"Ganesh Darshan").listFiles();
		assertEquals(1, saved.length);
		// The file name is IMG_ followed by 8 digits, an underscore and 6 digits.
		assertTrue(saved[0].getName().matches("IMG_\\d{8}_\\d{6}\\.jpg") && saved[0].length() > 0);

		click(loadedRow(list, 1).findViewById(R.id.btnDownload));
		waitForToast("File has not been downloaded.");
		waitForTasks();
		// The failed download leaves record 0's count at 0.
		assertEquals("0", BackendServer.records("photo").get(0).get("DownloadCount"));

		// Sharing attaches a non-empty image file. The text joins the mandal name, the tag and
		// district(state) in their stored case.
		click(row.findViewById(R.id.btnSharePhoto));
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(new File(((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
		assertEquals("Kasba Ganpati Mandal\nManacha Pahila\nPune(Maharashtra)", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void viewerPagesThroughTheMandalsPhotos() throws Exception {
		UserDB.SaveUserDetail(EMAIL, "Asha Patil", "", "", "", "1", "", "");
		// Uploads go to mandals 1, 2 and 1, and the third loses its full image. Newest first puts
		// the first upload at row 2, which is the row tapped.
		upload("1", EMAIL);
		upload("2", EMAIL);
		upload("1", EMAIL);
		loseFullImage(2);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View row = loadedRow(feed(main, 3), 2);
		click(row.findViewById(R.id.imgViewPhoto));
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(FullScreenViewActivity.class.getName(), open.getComponent().getClassName());

		final FullScreenViewActivity viewer = Robolectric.buildActivity(FullScreenViewActivity.class, open).setup().get();
		final android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) viewer.findViewById(R.id.pager);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getAdapter() != null && pager.getChildCount() > 0;
			}
		});
		View page = pager.getChildAt(0);
		// The viewer pages only through this mandal's photos, 2 of the 3, starting with the tapped
		// one.
		assertEquals("1 Out Of 2", text(page, R.id.tv_fullimage_page));
		assertEquals("Upload By : \nAsha Patil", text(page, R.id.img_user_name));
		assertEquals("KASBA GANPATI MANDAL", text(page, R.id.tv_fullimage_mandaldetail));
		assertEquals("KASBA PETH\nKASBA PETH, HAVELI, PUNE(Maharashtra)", text(page, R.id.tv_fullimage_mandaladdress));

		click(page.findViewById(R.id.btn_fullimage_download));
		waitForToast("File has been downloaded successfully.");
		// The second page is the photo whose full image was lost, so its download fails and record
		// 2's count stays 0.
		click(pager.getChildAt(1).findViewById(R.id.btn_fullimage_download));
		waitForToast("File has not been downloaded.");
		waitForTasks();
		assertEquals("0", BackendServer.records("photo").get(2).get("DownloadCount"));
		click(page.findViewById(R.id.btnClose));
		assertTrue(viewer.isFinishing());
	}
}
