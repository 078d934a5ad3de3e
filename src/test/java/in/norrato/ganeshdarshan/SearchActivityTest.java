/*
 * Tests drive SearchActivity against photos uploaded through the app's own PhotoDB, then check
 * prefs and started intents. startWithCache fills the backend and the cache file before the
 * activity is built, so the suggestion list read right after setup already holds the uploaded
 * names. The search_flag pref carries the keyword from the search screen to the main feed: the
 * search screen writes it, and the feed clears it once it has filtered, as the second test checks.
 */
package in.norrato.ganeshdarshan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import in.norrato.ganeshdarshan.activity.MainActivity;
import in.norrato.ganeshdarshan.activity.SearchActivity;
import in.norrato.ganeshdarshan.db.PhotoDB;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** Job 6: search suggestions from the cache, a picked or typed keyword filters the feed (and job 17's banner). */
public class SearchActivityTest extends AppTestCase {

	/** Photos of mandals 1, 2 and 3 on the backend, and the feed's cache "cacheFiles" as the app writes it. */
	private SearchActivity startWithCache() throws Exception {
		// Three uploads under distinct mandal ids give the three photos that the suggestions and
		// the filter are built from.
		for (String mandal : new String[] {"1", "2", "3"}) {
			upload(mandal, EMAIL);
		}
		// This call writes the cache file the search screen reads; a count other than three means
		// an upload did not land.
		assertEquals(3, PhotoDB.GetPhotoList(app, "cacheFiles", "", "", "", "", "", "").size());
		return Robolectric.buildActivity(SearchActivity.class).setup().get();
	}

	@Test
	public void suggestsEachNameOnceAndOpensMainForPickedOne() throws Exception {
		SearchActivity search = startWithCache();
		assertEquals("Advertisement", ((TextView) search.findViewById(R.id.adMob_search)).getText().toString());

		AutoCompleteTextView field = (AutoCompleteTextView) search.findViewById(R.id.atv_search);
		ListAdapter suggestions = field.getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < suggestions.getCount(); i++) {
			names.add((String) suggestions.getItem(i));
		}
		// Seven names come from three photos: a value shared by several photos appears only once,
		// at its first position.
		assertEquals(Arrays.asList("Guruji Talim Mandal", "Maharashtra", "Haveli", "Budhwar Peth",
				"Tambdi Jogeshwari Mandal", "Kasba Ganpati Mandal", "Kasba Peth"), names);

		// Setting the text runs the adapter's filter off the UI thread, so the count is polled;
		// "Budh" matches just one of the seven names.
		field.setText("Budh");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return field.getAdapter().getCount() == 1;
			}
		});
		// The drop-down has to be shown and the looper idled before its popup has a row that can
		// be clicked.
		field.showDropDown();
		shadowOf(Looper.getMainLooper()).idle();
		// the user taps the suggestion's row in the drop-down
		ReflectionHelpers.<ListPopupWindow>getField(field, "mPopup").performItemClick(0);

		// Picking a row stores the full suggestion, not the typed prefix, and passes the same
		// value to MainActivity as searchKey.
		assertEquals("Budhwar Peth", prefs().getString("search_flag", ""));
		Intent main = shadowOf(search).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("Budhwar Peth", main.getStringExtra("searchKey"));
	}

	@Test
	public void typedKeywordFiltersFeedOnce() throws Exception {
		SearchActivity search = startWithCache();
		// With the field empty, the button only shows a toast and starts nothing.
		click(search.findViewById(R.id.ibtn_search_search));
		waitForToast("Please enter keyword to search.");
		assertNull(shadowOf(search).getNextStartedActivity());

		((TextView) search.findViewById(R.id.atv_search)).setText("kasba");
		// The keyword is stored as typed, in lower case.
		click(search.findViewById(R.id.ibtn_search_search));
		assertEquals("kasba", prefs().getString("search_flag", ""));

		// MainActivity is built from the intent the search screen started, so it gets the same
		// extras.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(search).getNextStartedActivity())
				.setup().get();
		final RecyclerView feed = (RecyclerView) main.findViewById(R.id.rv_photolist);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return feed.getAdapter() != null && feed.findViewHolderForAdapterPosition(0) != null;
			}
		});
		// The lower-case keyword still matches a single photo, and the feed shows that mandal's
		// name in upper case.
		assertEquals(1, feed.getAdapter().getItemCount());
		assertEquals("KASBA GANPATI MANDAL", ((TextView) feed.findViewHolderForAdapterPosition(0).itemView
				.findViewById(R.id.tvMandapName)).getText().toString());
		// The default "x" tells an emptied value apart from a missing key: the feed leaves the key
		// present but empty.
		assertEquals("", prefs().getString("search_flag", "x"));
	}
}
