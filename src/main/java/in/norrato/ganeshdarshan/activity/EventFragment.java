/*
 * Shows a list of event dates and opens a screen of mandals for the date the user taps.
 * onCreateView sets up the banner and list, then starts GetEventDatesAsync only when the device is
 * online. When the task returns rows, it replaces objEventList and binds a new EventDateAdapter to
 * the list. The click listener reads the tapped row from that same list, so clicks resolve to the
 * right date only once the task has finished. The options menu swaps an upload fragment into the
 * host activity's container.
 */
package in.norrato.ganeshdarshan.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;

import in.norrato.ganeshdarshan.R;
import in.norrato.ganeshdarshan.adapter.EventDateAdapter;
import in.norrato.ganeshdarshan.db.EventDB;
import in.norrato.ganeshdarshan.global.AdMobBanner;
import in.norrato.ganeshdarshan.model.EventModel;
import in.norrato.ganeshdarshan.utility.L;
import in.norrato.ganeshdarshan.utility.NetworkStatusCheck;

import java.util.ArrayList;
import java.util.List;

public class EventFragment extends Fragment {


    private Context ctx;

    private ListView lv_event_datelist;

    private EventDateAdapter eventAdapter;

    /**
     * Starts empty so it is never null. It is replaced wholesale by a non-empty task result, and
     * its positions line up with the list rows because the adapter wraps this same list.
     */
    private List<EventModel> objEventList = new ArrayList<EventModel>();

    /**
     * Kept in a field so onPostExecute can dismiss the dialog that onPreExecute created.
     */
    private ProgressDialog pdg;


    public EventFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both strings in the arguments bundle under the keys "eventdateselect" and
     * "mandalidselect". The framework keeps that bundle when it re-creates the fragment.
     */
    public static final EventFragment newInstance(String eventdateselect,
                                                  String mandalidselect) {
        EventFragment fragment = new EventFragment();
        Bundle bundle = new Bundle();
        bundle.putString("eventdateselect", eventdateselect);
        bundle.putString("mandalidselect", mandalidselect);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_event, container, false);

        AdView adView = (AdView) rootView.findViewById(R.id.adMob_event);
        // The banner is set up before the list, whatever the network state.
        AdMobBanner adMobBanner = new AdMobBanner(adView);
        adMobBanner.setBanner();


        lv_event_datelist = (ListView) rootView.findViewById(R.id.lv_event_datelist);

        // Without this call the framework would not invoke onCreateOptionsMenu or
        // onOptionsItemSelected for this fragment.
        setHasOptionsMenu(true);

        // When offline, no query runs and the list gets no adapter, so it stays empty and has no
        // rows to click.
        if (NetworkStatusCheck.getInstance(getActivity()
                .getApplicationContext()).isOnline(
                getActivity().getApplicationContext())) {

            new GetEventDatesAsync().execute();

        } else
            L.T(getActivity().getApplicationContext(),
                    "Please check your internet connection.");

        lv_event_datelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes objEventList directly. The row's date string goes out under
                // "eventdate", the key EventMandalActivity reads.
                Intent startEventMandal = new Intent(getActivity().getApplicationContext(), EventMandalActivity.class);
                startEventMandal.putExtra("eventdate", objEventList.get(position).getEventDate());
                startActivity(startEventMandal);
            }
        });
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops any items already in the menu, so only menu_event_date's items are
        // shown while this fragment is active.
        menu.clear();
        inflater.inflate(R.menu.menu_event_date, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle item selection
        switch (item.getItemId()) {
            case R.id.action_add_event:
                // The new fragment replaces whatever is in container_body. Because the transaction
                // is not added to the back stack, Back does not return to this list.
                Fragment fragment = UploadPhotoFragment.newInstance(false);
                if (fragment != null) {
                    FragmentManager fragmentManager = getActivity()
                            .getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager
                            .beginTransaction();
                    fragmentTransaction.replace(R.id.container_body, fragment);
                    fragmentTransaction.commit();
                }
                // Returning true marks the click as handled, so it is not passed on to other
                // handlers.
                return true;


            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Runs the date query off the UI thread. The dialog shown in onPreExecute is dismissed in both
     * branches of onPostExecute.
     */
    class GetEventDatesAsync extends AsyncTask<Void, Void, List<EventModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog needs the activity as its context, not the application context used
            // elsewhere.
            pdg = new ProgressDialog(getActivity());
            pdg.setMessage("Please Wait. While Loading...");
            pdg.setCancelable(true);
            pdg.show();
        }

        @Override
        protected List<EventModel> doInBackground(Void... params) {
            // Runs on a worker thread. The returned list is handed to onPostExecute on the UI
            // thread.
            return EventDB.GetEventDateList(ctx);
        }

        @Override
        protected void onPostExecute(List<EventModel> result) {

            // A null result and an empty result are handled the same way, and the previous list
            // and adapter are left as they were.
            if (result != null && result.size() > 0) {
                objEventList = result;
                eventAdapter = new EventDateAdapter(getActivity().getApplicationContext(), objEventList);
                lv_event_datelist.setAdapter(eventAdapter);
                pdg.dismiss();

            } else {
                pdg.dismiss();
                L.t(getActivity().getApplicationContext(), "No record found");

            }
            super.onPostExecute(result);
        }

    }


}
