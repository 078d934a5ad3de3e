/*
 * Shows the mandals taking part on one event date, which arrives as the "eventdate" intent extra.
 * onCreate turns that date into a readable heading, then starts GetMandalByEventDateList when the
 * device is online and the date is not an empty string. On a non-empty result, onPostExecute
 * stores the list in objMandalList and LoadMandalList binds it. The item click listener then reads
 * the same list to pass the tapped mandal's id, together with the date, to EventDetailActivity.
 */
package in.norrato.ganeshdarshan.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import in.norrato.ganeshdarshan.R;
import in.norrato.ganeshdarshan.adapter.MandalEventAdapter;
import in.norrato.ganeshdarshan.db.EventDB;
import in.norrato.ganeshdarshan.global.AdMobBanner;
import in.norrato.ganeshdarshan.model.MandalModel;
import in.norrato.ganeshdarshan.utility.L;
import in.norrato.ganeshdarshan.utility.NetworkStatusCheck;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EventMandalActivity extends ActionBarActivity {

    private EditText et_event_mandalsearch;

    private ListView lv_event_mandallist;

    private MandalEventAdapter mandalAdapter;

    /**
     * Starts empty so the click listener never meets a null list. It is replaced by the task
     * result before the adapter is built over it.
     */
    private List<MandalModel> objMandalList = new ArrayList<MandalModel>();

    private Toolbar mToolbar;
    /**
     * Shared between onPreExecute, which shows the dialog, and onPostExecute, which dismisses it.
     */
    private ProgressDialog pdg;

    private TextView tv_event_date_mandallist;
    private Context ctx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_mandal);

        AdView adView = (AdView) findViewById(R.id.adMob_eventmandal);
        AdMobBanner adMobBanner = new AdMobBanner(adView);
        adMobBanner.setBanner();

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        tv_event_date_mandallist = (TextView) findViewById(R.id.tv_event_date_mandallist);

        setSupportActionBar(mToolbar);
        // Enabling home-as-up shows the back arrow, whose click arrives as android.R.id.home in
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Declared final so the anonymous click listener below can capture it.
        final String eventdate = getIntent().getStringExtra("eventdate");

        // The date is read as year-month-day and written back as weekday, day, abbreviated month
        // and year. The day and month names follow the device's default locale.
        SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat DesiredFormat = new SimpleDateFormat(
                "EEE, dd MMM yyyy");

        Date date = null;
        try {
            date = sourceFormat.parse(eventdate);
        } catch (ParseException e) {
            e.printStackTrace();
        } // parse input
        // If parsing fails, date stays null and the heading shows the raw extra unchanged.
        String formattedDate = date == null ? eventdate : DesiredFormat.format(date); // format output

        tv_event_date_mandallist.setText("Event Date : " + formattedDate);

        lv_event_mandallist = (ListView) findViewById(R.id.lv_event_mandallist);

        if (NetworkStatusCheck.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
            // An empty date skips the fetch, so the list keeps no adapter.
            if (!"".equals(eventdate)) {
                new GetMandalByEventDateList().execute(eventdate);
            }
        } else {
            L.T(getApplicationContext(), "Please check your internet connection.");
        }

        lv_event_mandallist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent startEventDetailsMandal = new Intent(getApplicationContext(), EventDetailActivity.class);
                startEventDetailsMandal.putExtra("eventdate", eventdate);
                // The mandal id is sent as a string, beside the same date this screen received.
                startEventDetailsMandal.putExtra("mandalid", objMandalList.get(position).getId().toString());
                startActivity(startEventDetailsMandal);
            }
        });

    }

    /**
     * Builds a fresh adapter over the current objMandalList. It is called only after a non-empty
     * result has been stored.
     */
    private void LoadMandalList(){
        mandalAdapter = new MandalEventAdapter(getApplicationContext(), objMandalList);
        lv_event_mandallist.setAdapter(mandalAdapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.event_mandal_menu, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow acts exactly like the system Back button.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public class GetMandalByEventDateList extends AsyncTask<String, Integer, List<MandalModel>> {



        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pdg = new ProgressDialog(EventMandalActivity.this);
            pdg.setMessage("Please Wait. While Fetching Mandal/Group...");
            pdg.setCancelable(true);
            pdg.show();
        }

        @Override
        protected List<MandalModel> doInBackground(String... params) {

            // params[0] is the single date string passed to execute in onCreate.
            return EventDB.GetMandalByEventDateList(params[0]);
        }

        @Override
        protected void onPostExecute(List<MandalModel> result) {
            // Null and empty results both show the message and leave any earlier list in place.
            if (result != null && result.size() > 0) {
                objMandalList = result;
                LoadMandalList();

            } else {
                L.T(getApplicationContext(), "No Record Found");
            }
            // Dismissed on every result, including null and empty ones, so the dialog never stays on
            // screen after the query ends.
            pdg.dismiss();

            super.onPostExecute(result);
        }


    }
}
