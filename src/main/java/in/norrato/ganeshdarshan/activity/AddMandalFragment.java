/*
 * Collects a new mandal's details in a form whose state, district and taluka spinners are filled
 * by background fetches, then saves the mandal and moves on to photo upload. When the view is
 * created and the device is online, the state list loads. Choosing a state fetches its districts,
 * and choosing a district fetches its talukas; each list gets a placeholder row at position 0.
 * Submit validates the form, sends the typed text and the selected ids to the save task, and on
 * success stores the mandal in the userDetailPreference preferences before replacing this fragment
 * with the upload fragment. All four tasks share one progress dialog field.
 */
package in.norrato.ganeshdarshan.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import in.norrato.ganeshdarshan.R;
import in.norrato.ganeshdarshan.adapter.CityAdapter;
import in.norrato.ganeshdarshan.adapter.DistrictAdapter;
import in.norrato.ganeshdarshan.adapter.StateAdapter;
import in.norrato.ganeshdarshan.db.CityDB;
import in.norrato.ganeshdarshan.db.DistrictDB;
import in.norrato.ganeshdarshan.db.MandalDB;
import in.norrato.ganeshdarshan.db.StateDB;
import in.norrato.ganeshdarshan.model.CityModel;
import in.norrato.ganeshdarshan.model.DistrictModel;
import in.norrato.ganeshdarshan.model.StateModel;
import in.norrato.ganeshdarshan.utility.L;
import in.norrato.ganeshdarshan.utility.NetworkStatusCheck;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for both buttons and the item-selected listener for the state and
 * district spinners. The taluka spinner has no listener, so picking a taluka only changes its
 * selected position, which submit reads later.
 */
public class AddMandalFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemSelectedListener {
	/**
	 * Each list backs its spinner's adapter, so a spinner position indexes the matching model
	 * here, with index 0 holding the placeholder. A finished fetch replaces the whole list rather
	 * than editing it.
	 */
	private List<StateModel> objStateList = new ArrayList<StateModel>();
	private List<CityModel> objCityList = new ArrayList<CityModel>();

	private List<DistrictModel> objDistrictList = new ArrayList<DistrictModel>();

	private Spinner spn_mandal_state, spn_mandal_city, spn_mandal_district;
	private Button btn_mandal_submit, btn_mandal_refresh;
	private StateAdapter stateAdapter;
	private CityAdapter cityAdapter;
	private DistrictAdapter districtAdapter;
	/**
	 * One dialog reference is shared by every task. Each onPreExecute overwrites it, and each
	 * onPostExecute dismisses whatever it holds at that moment.
	 */
	private ProgressDialog pdg;
	SharedPreferences prefs;
	private EditText et_mandal_mandalname, et_mandal_address1, et_mandal_area, et_mandal_mandaltag, et_mandal_contactno,
			et_mandal_email, et_mandal_pincode;
	private TextView tv_mandal_city, tv_mandal_district;
	private LinearLayout ll_mandal_main,ll_mandal_submain;
	/**
	 * validateMandal rebuilds ErrorString and onClick shows it when validation fails. userEmail is
	 * read in onCreateView and sent as the first save parameter.
	 */
	private String ErrorString = null, userEmail;
	public AddMandalFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View rootView = inflater
				.inflate(R.layout.fragment_add_mandal, container, false);
		// Gives an empty string when no email has been stored. The value fills the email field and
		// is also sent as the submitter's email.
		prefs = getActivity().getSharedPreferences("userDetailPreference", Context.MODE_PRIVATE);
		userEmail = prefs.getString("email_id", "");
		ll_mandal_main = (LinearLayout) rootView.findViewById(R.id.ll_mandal_main);
		ll_mandal_submain = (LinearLayout) rootView.findViewById(R.id.ll_mandal_submain);
		spn_mandal_state = (Spinner) rootView.findViewById(R.id.spn_mandal_state);
		spn_mandal_city = (Spinner) rootView.findViewById(R.id.spn_mandal_city);

		spn_mandal_district = (Spinner) rootView.findViewById(R.id.spn_mandal_district);
		et_mandal_mandalname = (EditText) rootView.findViewById(R.id.et_mandal_mandalname);
		et_mandal_address1 = (EditText) rootView.findViewById(R.id.et_mandal_address1);
		et_mandal_area = (EditText) rootView.findViewById(R.id.et_mandal_area);
		et_mandal_mandaltag = (EditText) rootView.findViewById(R.id.et_mandal_mandaltag);
		et_mandal_contactno = (EditText) rootView.findViewById(R.id.et_mandal_contactno);
		et_mandal_email = (EditText) rootView.findViewById(R.id.et_mandal_email);
		et_mandal_pincode = (EditText) rootView.findViewById(R.id.et_mandal_pincode);

		tv_mandal_city = (TextView) rootView.findViewById(R.id.tv_mandal_city);
		btn_mandal_refresh =(Button)rootView.findViewById(R.id.btn_mandal_refresh);
		btn_mandal_submit = (Button) rootView.findViewById(R.id.btn_mandal_submit);

		tv_mandal_district = (TextView) rootView.findViewById(R.id.tv_mandal_district);

		btn_mandal_submit.setOnClickListener(this);
		btn_mandal_refresh.setOnClickListener(this);
		// Only state and district start further fetches, so only those two get this listener.
		spn_mandal_state.setOnItemSelectedListener(this);
		spn_mandal_district.setOnItemSelectedListener(this);

		// District and taluka stay hidden until their lists arrive. LoadDistrictList and
		// LoadCityList make them visible.
		spn_mandal_city.setVisibility(View.GONE);
		spn_mandal_district.setVisibility(View.GONE);
		tv_mandal_city.setVisibility(View.GONE);
		tv_mandal_district.setVisibility(View.GONE);

		et_mandal_email.setText(userEmail);
		NetworkStatusCheck netStatus = NetworkStatusCheck.getInstance(getActivity().getApplicationContext());
		// Offline, the form is hidden and nothing is fetched. The refresh button handler repeats
		// this same check and state load.
		if (netStatus.isOnline(getActivity().getApplicationContext())) {
			ll_mandal_submain.setVisibility(View.GONE);
			ll_mandal_main.setVisibility(View.VISIBLE);
			// The "Y" flag is passed unchanged to StateDB.GetState, and it is also the first
			// argument of the district and taluka fetches.
			new GetStateListAsyncTask().execute("Y");
		} else {
			ll_mandal_main.setVisibility(View.GONE);
			Toast.makeText(getActivity().getApplicationContext(),
					"Please check your internet connection. You can not add Mandal/Group ", Toast.LENGTH_LONG)
					.show();

		}

		return rootView;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {

		// Android also calls this for a spinner's first selection after its adapter is set, at
		// position 0, so the placeholder checks below keep that from starting a fetch.
		switch (parent.getId()) {
		case R.id.spn_mandal_state:
			// Position 0 is the placeholder, so only a real choice fetches. For example, choosing
			// position 2 sends the id of objStateList.get(2), because the list and the spinner
			// share indexes.
			if (position != 0) {
				new GetDistrictListAsyncTask().execute(
						"Y",
						String.valueOf(objStateList.get(position)
								.getId()));
			}
			break;
		case R.id.spn_mandal_district:
			if (position != 0) {
				// The taluka lookup needs the state id as well, read from the state spinner's
				// current position, together with the chosen district id.
				new GetCityListAsyncTask().execute(
						"Y",
						String.valueOf(objStateList
								.get(spn_mandal_state
										.getSelectedItemPosition())
								.getId()),
						String.valueOf(objDistrictList.get(position).getId()));
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	/**
	 * A new adapter is built from the current list on each load, so a refresh replaces the
	 * spinner's contents.
	 */
	private void LoadStateList() {

		stateAdapter = new StateAdapter(getActivity()
				.getApplicationContext(), objStateList);
		spn_mandal_state.setAdapter(stateAdapter);
	}

	/**
	 * Runs after a district fetch returns. It shows the district spinner and label that
	 * onCreateView hid.
	 */
	private void LoadDistrictList() {

		spn_mandal_district.setVisibility(View.VISIBLE);
		tv_mandal_district.setVisibility(View.VISIBLE);
		districtAdapter = new DistrictAdapter(getActivity()
				.getApplicationContext(), objDistrictList);
		spn_mandal_district.setAdapter(districtAdapter);
	}

	private void LoadCityList() {

		spn_mandal_city.setVisibility(View.VISIBLE);
		tv_mandal_city.setVisibility(View.VISIBLE);
		cityAdapter = new CityAdapter(getActivity().getApplicationContext(),
				objCityList);
		spn_mandal_city.setAdapter(cityAdapter);
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_add_mandal, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Validation runs only when online. Every spinner position used below indexes its list
		// directly, which works because each list and its adapter come from the same fetch result.
		case R.id.btn_mandal_submit:
			NetworkStatusCheck netStatus = NetworkStatusCheck.getInstance(getActivity().getApplicationContext());
			if (netStatus.isOnline(getActivity().getApplicationContext())) {
				if (validateMandal()) {
					// The order must match what SaveMandalDataAsync passes to MandalDB.SaveMandal:
					// user email, name, contact, form email, address, area, taluka id, pincode,
					// state id, district id, tag.
					new SaveMandalDataAsync()
							.execute(userEmail,
									et_mandal_mandalname.getText().toString(),
									et_mandal_contactno.getText().toString(),
									et_mandal_email.getText().toString(),
									et_mandal_address1.getText().toString(),
									et_mandal_area.getText().toString(),
									String.valueOf(objCityList.get(
											spn_mandal_city
													.getSelectedItemPosition())
											.getId()),
									et_mandal_pincode.getText().toString(),
									String.valueOf(objStateList
											.get(spn_mandal_state
													.getSelectedItemPosition())
											.getId()),
									String.valueOf(objDistrictList
											.get(spn_mandal_district
													.getSelectedItemPosition())
											.getId()), String
											.valueOf(et_mandal_mandaltag
													.getText()));

				} else {

					// ErrorString holds one line for each failed check, so all problems appear in
					// a single toast.
					Toast.makeText(getActivity().getApplicationContext(),
							ErrorString, Toast.LENGTH_LONG).show();
				}

			} else {

				Toast.makeText(getActivity().getApplicationContext(),
						"Please check your internet connection. You can not add Mandal/Group ", Toast.LENGTH_LONG)
						.show();
			}

			break;
			case R.id.btn_mandal_refresh:
			NetworkStatusCheck netstate = NetworkStatusCheck.getInstance(getActivity().getApplicationContext());
			if (netstate.isOnline(getActivity().getApplicationContext())) {
				// Refresh reloads only the state list. The district and taluka spinners keep what
				// they last showed until a new state is chosen.
				ll_mandal_submain.setVisibility(View.GONE);
				ll_mandal_main.setVisibility(View.VISIBLE);
				new GetStateListAsyncTask().execute("Y");
			} else {
				Toast.makeText(getActivity().getApplicationContext(),"Check Your Internet Connection",Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Fetches the states off the UI thread and fills the state spinner. A null result shows a
	 * connection message and leaves the earlier list in place.
	 */
	public class GetStateListAsyncTask extends
			AsyncTask<String, Integer, List<StateModel>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdg = new ProgressDialog(getActivity());
			pdg.setMessage("Please Wait. While Loading...");
			// Cancelling the dialog only hides it. The task keeps running, and onPostExecute still
			// fills the spinner.
			pdg.setCancelable(true);
			pdg.show();

		}

		@Override
		protected List<StateModel> doInBackground(String... params) {
			return StateDB.GetState(params[0]);
		}

		@Override
		protected void onPostExecute(List<StateModel> result) {
			if (result != null)
				result.add(0, new StateModel(0, "--Select State--", "Y"));
			// After the insert, any non-null result has size at least 1, so even an empty server
			// list takes this branch and shows only the placeholder.
			if (result != null && result.size() > 0) {
				objStateList = result;
				LoadStateList();
			} else {
				L.T(getActivity().getApplicationContext(),
						"Please check your internet connection.");
			}
			pdg.dismiss();

			super.onPostExecute(result);
		}

	}

	/**
	 * Takes three strings in this order: the flag, the state id and the district id, as
	 * onItemSelected supplies them.
	 */
	public class GetCityListAsyncTask extends
			AsyncTask<String, Integer, List<CityModel>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdg = new ProgressDialog(getActivity());
			pdg.setMessage("Please Wait. While Fetching Taluka...");
			pdg.setCancelable(true);
			pdg.show();
		}

		@Override
		protected List<CityModel> doInBackground(String... params) {
			return CityDB.GetCity(params[0], params[1], params[2]);
		}

		@Override
		protected void onPostExecute(List<CityModel> result) {
			// The taluka placeholder has id 0 and sits at position 0. validateMandal treats that
			// position as no taluka chosen.
			if (result != null)
				result.add(
						0,
						new CityModel(0, "--Select Taluka--", 0, 0));

			if (result != null && result.size() > 0) {
				objCityList = result;
				LoadCityList();
			} else {
				L.T(getActivity().getApplicationContext(),
						"Please check your internet connection.");
			}
			pdg.dismiss();

			super.onPostExecute(result);
		}

	}

	/**
	 * Takes the flag and the state id. On a non-null result it reveals and fills the district
	 * spinner.
	 */
	public class GetDistrictListAsyncTask extends
			AsyncTask<String, Integer, List<DistrictModel>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdg = new ProgressDialog(getActivity());
			pdg.setMessage("Please Wait. While Fetching District...");
			pdg.setCancelable(true);
			pdg.show();
		}

		@Override
		protected List<DistrictModel> doInBackground(String... params) {
			return DistrictDB.GetDistrict(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(List<DistrictModel> result) {
			// As with states, the placeholder keeps real districts at positions 1 and up, and it
			// lets an empty result still load.
			if (result != null)
				result.add(0, new DistrictModel(0, "--Select District--", 0));

			if (result != null && result.size() > 0) {
				objDistrictList = result;
				LoadDistrictList();
			} else {
				L.T(getActivity().getApplicationContext(),
						"Please check your internet connection.");
			}
			pdg.dismiss();

			super.onPostExecute(result);
		}

	}
	// Async to save the mandal data
	public class SaveMandalDataAsync extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdg = new ProgressDialog(getActivity());
			pdg.setMessage("Please Wait. While Saving...");
			pdg.setCancelable(true);
			pdg.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Hands the eleven strings on by position. The string returned is kept as the new
			// mandal id unless it is null or "0".
			return MandalDB.SaveMandal(params[0], params[1], params[2],
					params[3], params[4], params[5], params[6], params[7],
					params[8], params[9], params[10]);

		}

		@Override
		protected void onPostExecute(String value) {
			super.onPostExecute(value);
			// SaveMandal returns "0" when the server refuses the save and null when the request
			// fails. Then nothing is stored and the form stays open for another try.
			if (value == null || "0".equals(value)) {
				L.T(getActivity().getApplicationContext(),
						"Error in saving Data.");
				pdg.dismiss();
				return;
			} else {

				L.T(getActivity().getApplicationContext(),
						"Data has been saved successfully.");

			}
			// The returned value is stored as mandal_id. The state, taluka and district names are
			// looked up in the lists by each spinner's current position.
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("mandal_id", value);
			editor.putString("mandal_name",
					et_mandal_mandalname.getText().toString());
			editor.putString("mandal_tag",
					et_mandal_mandaltag.getText().toString());
			editor.putString("mandal_state_name", objStateList.get(spn_mandal_state.getSelectedItemPosition()).getStateName());
			editor.putString("mandal_city_name", objCityList.get(spn_mandal_city.getSelectedItemPosition()).getCityName());
			editor.putString("mandal_area_name", et_mandal_area.getText().toString());
			editor.putString("mandal_address1", et_mandal_address1.getText().toString());
			editor.putString("mandal_district",objDistrictList.get(spn_mandal_district.getSelectedItemPosition()).getDistrictName());
			// commit writes synchronously, so the keys are saved before the fragment is replaced.
			editor.commit();
			pdg.dismiss();
			// The form is replaced in container_body without a back stack entry, so pressing back
			// does not return to it.
			Fragment fragment = UploadPhotoFragment.newInstance(true);
			if (fragment != null) {
				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.container_body, fragment);
				fragmentTransaction.commit();
			}
		}

	}

	// Validate the fields
	public boolean validateMandal() {
		// Runs every check instead of stopping at the first failure, so ErrorString lists all
		// problems at once. As a side effect it sets the contact and email fields to red or black.
		boolean isValid = true;
		ErrorString = "";

		if (isEmpty(et_mandal_mandalname)) {

			ErrorString += "Enter Mandal/Group Name\n";
			isValid = false;
		}
		if (isEmpty(et_mandal_contactno)) {
			ErrorString += "Enter Contact Number\n";
			isValid = false;
		}
		// Only the first character is checked. For example, "0987654321" adds the valid-number
		// message and turns red, while "9876543210" turns black.
		if (et_mandal_contactno.getText().length() > 0) {
			char firstDigit = et_mandal_contactno.getText().charAt(0);
			if (firstDigit == '0') {
				isValid = false;
				et_mandal_contactno.setTextColor(Color.RED);
				ErrorString += "Please enter valid Contact Number.\n";
			} else {
				et_mandal_contactno.setTextColor(Color.BLACK);
			}
		} else {
			et_mandal_contactno.setTextColor(Color.BLACK);
		}
		// The email is optional. An empty field passes and keeps whatever color it had before.
		if (et_mandal_email.getText().length() > 0) {
			if (!Patterns.EMAIL_ADDRESS.matcher(
					et_mandal_email.getText()).matches()) {
				isValid = false;
				et_mandal_email.setTextColor(Color.RED);
				ErrorString += "Please enter valid  Email.\n";
			} else {
				et_mandal_email.setTextColor(Color.BLACK);

			}
		}

		if (isEmpty(et_mandal_address1)) {
			ErrorString += "Enter Address \n";
			isValid = false;

		}

		if (isEmpty(et_mandal_area)) {
			ErrorString += "Enter Your Area\n";
			isValid = false;

		}

		// Position 0 on any spinner is the placeholder, so it counts as not selected. A taluka
		// spinner whose list never came (-1) counts as not selected once a district is chosen.
		if (spn_mandal_city.getSelectedItemPosition() == 0 || (spn_mandal_city.getSelectedItemPosition() < 0
				&& spn_mandal_district.getSelectedItemPosition() > 0)) {
			ErrorString += "Select Your Taluka\n";
			isValid = false;

		}

		if (spn_mandal_district.getSelectedItemPosition() == 0) {
			ErrorString += "Select Your District\n";
			isValid = false;
		}

		if (spn_mandal_state.getSelectedItemPosition() == 0) {
			ErrorString += "Select Your State\n";
			isValid = false;
		}
		return isValid;
	}

	// Checks whether the control is empty or not
	private boolean isEmpty(EditText etText) {
		// The trim makes text made only of spaces count as empty.
		if (etText.getText().toString().trim().length() > 0)
			return false;
		else
			return true;
	}

}
