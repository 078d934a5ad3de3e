/*
 * Launches MainActivity and picks each toolbar menu item in turn. For each item it checks which
 * fragment lands in container_body, and the isHome argument tells the feed and my photos apart.
 * Search starts SearchActivity instead of swapping a fragment.
 */
package in.norrato.ganeshdarshan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import in.norrato.ganeshdarshan.activity.AddMandalFragment;
import in.norrato.ganeshdarshan.activity.EventFragment;
import in.norrato.ganeshdarshan.activity.HomeFragment;
import in.norrato.ganeshdarshan.activity.MainActivity;
import in.norrato.ganeshdarshan.activity.SearchActivity;
import in.norrato.ganeshdarshan.activity.UploadPhotoFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 18: MainActivity's toolbar menu reaches every screen. */
public class NavigationTest extends AppTestCase {

	private MainActivity main;

	/** Picks the menu item once the shown screen has finished loading, as a user does. */
	private Fragment pick(int menuItem) throws Exception {
		// Waiting for the current screen's tasks first keeps their late results from landing on a
		// replaced fragment. Idling afterwards lets the menu's fragment change take effect before
		// the lookup.
		waitForTasks();
		shadowOf(main).clickMenuItem(menuItem);
		shadowOf(Looper.getMainLooper()).idle();
		return main.getSupportFragmentManager().findFragmentById(R.id.container_body);
	}

	@Test
	public void menuReachesEveryScreen() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();

		Fragment myPhotos = pick(R.id.action_myphotos);
		assertEquals(HomeFragment.class, myPhotos.getClass());
		assertEquals(false, myPhotos.getArguments().getBoolean("isHome"));
		assertEquals(UploadPhotoFragment.class, pick(R.id.action_upload).getClass());
		assertEquals(EventFragment.class, pick(R.id.action_event).getClass());
		assertEquals(AddMandalFragment.class, pick(R.id.action_addmandal).getClass());
		Fragment feed = pick(R.id.action_home);
		assertEquals(HomeFragment.class, feed.getClass());
		assertEquals(true, feed.getArguments().getBoolean("isHome"));

		pick(R.id.action_search);
		// Search starts SearchActivity rather than replacing the fragment.
		assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
