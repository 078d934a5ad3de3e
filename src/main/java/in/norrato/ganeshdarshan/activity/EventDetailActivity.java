/*
 * Shows the events of one mandal on one date, taken from the launching intent's "eventdate" and
 * "mandalid" extras. onCreate sets up a banner ad and a toolbar with an up arrow. If the device is
 * online and neither extra is empty, it then starts a background fetch whose result fills the
 * event list. A null or empty result shows a no-record message instead.
 */
package in.norrato.ganeshdarshan.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;

import in.norrato.ganeshdarshan.R;
import in.norrato.ganeshdarshan.adapter.EventAdapter;
import in.norrato.ganeshdarshan.db.EventDB;
import in.norrato.ganeshdarshan.global.AdMobBanner;
import in.norrato.ganeshdarshan.model.EventModel;
import in.norrato.ganeshdarshan.utility.L;
import in.norrato.ganeshdarshan.utility.NetworkStatusCheck;

import java.util.ArrayList;
import java.util.List;

public class EventDetailActivity extends ActionBarActivity {

    private List<EventModel> objEventList = new ArrayList<>();
    private EventAdapter eventAdapter;
    private ListView lv_event_eventlist, lv_event_datelist;
    private Toolbar mToolbar;
    private ProgressDialog pdg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);
        AdView mAdView = (AdView) findViewById(R.id.adMob_eventdetail);
        AdMobBanner adMobBanner = new AdMobBanner(mAdView);
        adMobBanner.setBanner();

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        lv_event_eventlist = (ListView) findViewById(R.id.lv_event_eventlist);

        Intent getIntentdata = getIntent();
        String eventdate = getIntentdata.getStringExtra("eventdate");
        String mandalid = getIntentdata.getStringExtra("mandalid");

        NetworkStatusCheck networkStatus = NetworkStatusCheck.getInstance(getApplicationContext());
        if (networkStatus.isOnline(getApplicationContext())) {
            // The values are compared only with empty text, then passed to the fetch unchanged,
            // date first and mandal id second.
            if (!"".equals(eventdate) && !"".equals(mandalid)) {
                new GetEventListByMandal().execute(eventdate, mandalid);
            }
        } else {

            L.T(getApplicationContext(), "Please check your internet connection.");
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_event_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow behaves like the back button. Any other item goes to the superclass, and
        // its answer is returned.
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    /**
     * A new adapter is built for each load from the current list, using the application context.
     */
    private void LoadEventList() {
        eventAdapter = new EventAdapter(getApplicationContext(), objEventList);
        lv_event_eventlist.setAdapter(eventAdapter);

    }

    /**
     * Params are the event date and then the mandal id, in the order
     * EventDB.GetEventByEventDateMandalList takes them.
     */
    public class GetEventListByMandal extends AsyncTask<String, Integer, List<EventModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdg = new ProgressDialog(EventDetailActivity.this);
            pdg.setMessage("Please Wait....");
            // Cancelling only hides the dialog. The fetch still completes and fills the list.
            pdg.setCancelable(true);
            pdg.show();

        }

        @Override
        protected List<EventModel> doInBackground(String... params) {
            return EventDB.GetEventByEventDateMandalList(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(List<EventModel> result) {

            // Null and empty results are handled the same way. In both cases the earlier list
            // stays and only a message appears.
            if (result != null && result.size() > 0) {
                objEventList = result;
                LoadEventList();

            } else {
                L.T(getApplicationContext(), "No Record Found");
            }
            // The dialog is dismissed in both branches.
            pdg.dismiss();
            super.onPostExecute(result);
        }

    }


}
