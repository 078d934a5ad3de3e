/*
 * Saves three events for mandal 1 on one date through EventDB, then walks the event screens as a
 * user would. It goes from the date list in EventFragment to that date's mandals in
 * EventMandalActivity, then to the mandal's events in EventDetailActivity, and finally to the
 * invite share from an event row. Each activity is built from the intent the previous tap started,
 * so the extras passed along are checked as well as what each list shows. Lists fill
 * asynchronously, so filledList waits for an adapter before any row is read.
 */
package in.norrato.ganeshdarshan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import in.norrato.ganeshdarshan.activity.EventDetailActivity;
import in.norrato.ganeshdarshan.activity.EventFragment;
import in.norrato.ganeshdarshan.activity.EventMandalActivity;
import in.norrato.ganeshdarshan.db.EventDB;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 13: event dates, a date's mandals, a mandal's events that day, and the invite. */
public class EventBrowseTest extends AppTestCase {

	/**
	 * Waits only for an adapter to be set; each caller asserts the row count itself.
	 */
	private static ListView filledList(Activity activity, int id) throws Exception {
		final ListView list = (ListView) activity.findViewById(id);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		return list;
	}

	/** Taps the list's row, as the user does, and returns the activity it starts. */
	private <T extends Activity> T tap(ListView list, int position, Class<T> next) {
		// performItemClick needs a row view, so one is inflated from the adapter; the position is
		// also passed as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// Reading the next started activity consumes it, so each tap must be checked before
		// anything else starts an activity.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(next.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(next, intent).setup().get();
	}

	@Test
	public void browsesDateMandalAndEventsAndInvites() throws Exception {
		// SaveEvent returns each new id as a string, 1 to 3 in save order. The times are given
		// unpadded, as 9:5 and 12:0.
		assertEquals("1", EventDB.SaveEvent("Maha Aarti", "Evening aarti", "19:30", "5-9-2016", "1"));
		assertEquals("2", EventDB.SaveEvent("Modak Utsav", "Modak offering", "9:5", "5-9-2016", "1"));
		assertEquals("3", EventDB.SaveEvent("Sthapana", "Noon puja", "12:0", "5-9-2016", "1"));

		ListView dates = filledList(showInMain(new EventFragment()), R.id.lv_event_datelist);
		// Three events on the same day collapse into one date row.
		assertEquals(1, dates.getAdapter().getCount());
		assertEquals("Mon, 05 Sep 2016", text(dates.getAdapter().getView(0, null, dates), R.id.tv_event_date_single));

		EventMandalActivity mandals = tap(dates, 0, EventMandalActivity.class);
		// The tapped date is passed on as yyyy-MM-dd, while the header shows the display form.
		assertEquals("2016-09-05", mandals.getIntent().getStringExtra("eventdate"));
		assertEquals("Event Date : Mon, 05 Sep 2016", text(mandals.getWindow().getDecorView(), R.id.tv_event_date_mandallist));
		ListView mandalList = filledList(mandals, R.id.lv_event_mandallist);
		assertEquals(1, mandalList.getAdapter().getCount());
		View mandal = mandalList.getAdapter().getView(0, null, mandalList);
		assertEquals("KASBA GANPATI MANDAL", text(mandal, R.id.tv_eventmandal_selectedmandal));
		assertEquals("MANACHA PAHILA", text(mandal, R.id.tv_eventmandal_selectedmandaltag));
		assertEquals("Kasba Peth, Pune-Maharashtra", text(mandal, R.id.tv_eventmandal_selectedarea));

		EventDetailActivity detail = tap(mandalList, 0, EventDetailActivity.class);
		assertEquals("1", detail.getIntent().getStringExtra("mandalid"));
		ListView events = filledList(detail, R.id.lv_event_eventlist);
		// Events are ordered by time, not by save order. 9:5 becomes 09:05 AM and comes first,
		// 12:0 becomes 12:00 PM, and 19:30 becomes 07:30 PM and comes last.
		assertEquals(3, events.getAdapter().getCount());
		View first = events.getAdapter().getView(0, null, events);
		assertEquals("Modak Utsav", text(first, R.id.tv_event_eventname));
		assertEquals("Kasba Ganpati Mandal", text(first, R.id.tv_event_mandalname));
		assertEquals("Mon, 05 Sep 2016 09:05 AM", text(first, R.id.tv_event_datetime));
		assertEquals("Mon, 05 Sep 2016 12:00 PM", text(events.getAdapter().getView(1, null, events), R.id.tv_event_datetime));
		View second = events.getAdapter().getView(2, null, events);
		assertEquals("Maha Aarti", text(second, R.id.tv_event_eventname));
		assertEquals("Mon, 05 Sep 2016 07:30 PM", text(second, R.id.tv_event_datetime));

		// The Maha Aarti row's invite button starts a chooser wrapping an ACTION_SEND whose text
		// names the event, the mandal and the formatted date and time.
		click(second.findViewById(R.id.btn_event_invite));
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(
				"invite for Maha Aarti at Kasba Ganpati Mandal\nDate&Time : Mon, 05 Sep 2016 07:30 PM"));

		// An empty eventdate extra still opens the screen, with the header showing only its label.
		Intent undated = new Intent(app, EventMandalActivity.class).putExtra("eventdate", "");
		mandals = Robolectric.buildActivity(EventMandalActivity.class, undated).setup().get();
		assertEquals("Event Date : ", text(mandals.getWindow().getDecorView(), R.id.tv_event_date_mandallist));
	}
}
