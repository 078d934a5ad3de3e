/*
 * Drives the add-mandal screen inside MainActivity. One test reaches it from the upload screen,
 * fills every field and submits. It then checks what the backend stored, what went into shared
 * preferences, and how the upload screen and the local area and mandal lookups show the new
 * mandal. The other test submits an empty form, then an invalid one, then a valid one with the
 * backend stopped, and checks the combined validation toast and that nothing was saved. The state,
 * district and taluka spinners fill asynchronously, so each choice waits for the next spinner
 * before going on.
 */
package in.norrato.ganeshdarshan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import backend.BackendServer;
import in.norrato.ganeshdarshan.activity.AddMandalFragment;
import in.norrato.ganeshdarshan.activity.MainActivity;
import in.norrato.ganeshdarshan.activity.UploadPhotoFragment;
import in.norrato.ganeshdarshan.db.AreaDB;
import in.norrato.ganeshdarshan.db.MandalDB;
import in.norrato.ganeshdarshan.model.MandalModel;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 11: add a mandal. */
public class AddMandalFragmentTest extends AppTestCase {
	/**
	 * Set by each test from showInMain before any helper runs; every helper below reads it through
	 * shown().
	 */
	private MainActivity main;

	/**
	 * Looked up again on every call, because submitting replaces the add-mandal fragment with the
	 * upload fragment in the same container.
	 */
	private Fragment shown() {
		return main.getSupportFragmentManager().findFragmentById(R.id.container_body);
	}

	private Spinner spinner(int id) {
		return (Spinner) shown().getView().findViewById(id);
	}

	private void type(int id, String text) {
		((EditText) shown().getView().findViewById(id)).setText(text);
	}

	/**
	 * The spinner gets its adapter only once the states have loaded, so a non-null adapter means a
	 * row can be selected.
	 */
	private void waitForStates(final int spinnerId) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return spinner(spinnerId).getAdapter() != null;
			}
		});
	}

	/**
	 * The order matters: the district list only exists after a state is chosen, and the taluka
	 * list only after a district, so each selection waits for the spinner it fills.
	 */
	private void chooseStateAndDistrict() throws Exception {
		waitForStates(R.id.spn_mandal_state);
		selectAndWait(spinner(R.id.spn_mandal_state), 1, spinner(R.id.spn_mandal_district));
		selectAndWait(spinner(R.id.spn_mandal_district), 1, spinner(R.id.spn_mandal_city));
	}

	@Test
	public void savedMandalIsUploadDefaultAndOfferedUnderItsArea() throws Exception {
		// The saved record's EmailId and UserEmail both equal EMAIL although the email field is
		// never typed in this test, so both come from this preference.
		prefs().edit().putString("email_id", EMAIL).commit();
		main = showInMain(UploadPhotoFragment.newInstance(true));
		waitForStates(R.id.spn_uploadphoto_state);
		click(shown().getView().findViewById(R.id.btn_uploadphoto_newmandal));
		chooseStateAndDistrict();
		// Row 2 here gives CityId 2 in the saved record, while row 1 of the state and district
		// spinners gives StateId 1 and DistrictId 1.
		spinner(R.id.spn_mandal_city).setSelection(2);
		type(R.id.et_mandal_mandalname, "Shivaji Tarun Mandal");
		type(R.id.et_mandal_mandaltag, "Mulshicha Raja");
		type(R.id.et_mandal_address1, "Paud Road");
		type(R.id.et_mandal_area, "Pirangut");
		type(R.id.et_mandal_pincode, "412115");
		type(R.id.et_mandal_contactno, "9811111111");
		click(shown().getView().findViewById(R.id.btn_mandal_submit));
		// Saving runs in the background before the screen returns to the upload fragment; waiting
		// for its view avoids reading a fragment that has no layout yet.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shown() instanceof UploadPhotoFragment && shown().getView() != null;
			}
		});

		assertEquals("Data has been saved successfully.", ShadowToast.getTextOfLatestToast());
		// The new mandal is taken as the last record, which relies on the backend appending in
		// order.
		List<Map<String, String>> mandals = BackendServer.records("mandal");
		Map<String, String> saved = mandals.get(mandals.size() - 1);
		// Joining the fields with | checks them all in one assertion, so a failure shows every
		// stored value at once.
		assertEquals("Shivaji Tarun Mandal|Pirangut|2|1|1|Mulshicha Raja|9811111111|" + EMAIL + "|" + EMAIL,
				saved.get("MandalName") + "|" + saved.get("Area") + "|" + saved.get("CityId") + "|" + saved.get("StateId")
						+ "|" + saved.get("DistrictId") + "|" + saved.get("TagName") + "|" + saved.get("ContactNumber")
						+ "|" + saved.get("EmailId") + "|" + saved.get("UserEmail"));
		// The new mandal becomes the upload default: its backend id and the name of the row-2 city
		// are stored in preferences.
		assertEquals(saved.get("Id"), prefs().getString("mandal_id", ""));
		assertEquals("Mulshi", prefs().getString("mandal_city_name", ""));
		waitVisible(shown().getView().findViewById(R.id.ll_uploadphoto_selectedmandal));
		// The upload screen shows the name upper-cased with the tag in parentheses.
		assertEquals("SHIVAJI TARUN MANDAL(MULSHICHA RAJA)",
				((TextView) shown().getView().findViewById(R.id.tv_uploadphoto_selectedmandal)).getText().toString());
		assertEquals("PUNE(MAHARASHTRA)",
				((TextView) shown().getView().findViewById(R.id.tv_uploadphoto_selectedstatecity)).getText().toString());

		// The typed area is now listed locally for the same id values as the saved record, and
		// exactly one mandal, the saved one, is offered under it.
		assertEquals("Pirangut", AreaDB.GetArea("Y", "1", "2", "1").get(0).getAreaName());
		List<MandalModel> offered = MandalDB.GetMandalByArea("Pirangut", "1", "2", "1");
		assertEquals(1, offered.size());
		assertEquals(saved.get("Id"), String.valueOf(offered.get(0).getId()));
	}

	@Test
	public void everyFailedCheckIsListedInOneToast() throws Exception {
		main = showInMain(new AddMandalFragment());
		waitForStates(R.id.spn_mandal_state);
		// An empty form lists each failed check on its own line in one toast. Only "Select Your
		// State" appears for the spinners; after state and district are chosen below, the message
		// becomes "Select Your Taluka". So only the first unselected level is reported.
		click(shown().getView().findViewById(R.id.btn_mandal_submit));
		assertEquals("Enter Mandal/Group Name\nEnter Contact Number\nEnter Address \nEnter Your Area\nSelect Your State\n",
				ShadowToast.getTextOfLatestToast());

		chooseStateAndDistrict();
		// These values are reported as invalid rather than missing. The message text, including
		// its double space, must match exactly.
		type(R.id.et_mandal_contactno, "0987654321");
		type(R.id.et_mandal_email, "asha.patil@");
		click(shown().getView().findViewById(R.id.btn_mandal_submit));
		assertEquals("Enter Mandal/Group Name\nPlease enter valid Contact Number.\nPlease enter valid  Email.\n"
				+ "Enter Address \nEnter Your Area\nSelect Your Taluka\n", ShadowToast.getTextOfLatestToast());
		// Still the 8 records the backend started with, so neither rejected submit reached it.
		assertEquals(8, BackendServer.records("mandal").size());

		spinner(R.id.spn_mandal_city).setSelection(1);
		type(R.id.et_mandal_mandalname, "Shivaji Tarun Mandal");
		type(R.id.et_mandal_address1, "Paud Road");
		type(R.id.et_mandal_area, "Pirangut");
		type(R.id.et_mandal_contactno, "9811111111");
		type(R.id.et_mandal_email, EMAIL);
		// No pincode is typed, yet this form passes the checks. With the backend stopped the save
		// fails, the screen stays on the add-mandal fragment and no mandal_id is stored.
		BackendServer.stop();
		click(shown().getView().findViewById(R.id.btn_mandal_submit));
		waitForToast("Error in saving Data.");
		waitForTasks();
		assertTrue(shown() instanceof AddMandalFragment);
		assertFalse(prefs().contains("mandal_id"));
	}
}
