/*
 * Shows a set of photos in a swipeable full-screen pager. onCreate reads five string extras and
 * hands them to GetPhotoListAsync, which queries PhotoDB off the UI thread. A non-empty result
 * replaces photoListItemList and LoadPhotoList binds it through FullScreenImageAdapter. A null or
 * empty result leaves the pager without an adapter, and the progress dialog is dismissed either
 * way.
 */
package in.norrato.ganeshdarshan.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.widget.RelativeLayout;

import in.norrato.ganeshdarshan.R;
import in.norrato.ganeshdarshan.adapter.FullScreenImageAdapter;
import in.norrato.ganeshdarshan.db.PhotoDB;
import in.norrato.ganeshdarshan.model.PhotoListItem;
import in.norrato.ganeshdarshan.utility.JSONParser;

import java.util.ArrayList;
import java.util.List;

public class FullScreenViewActivity extends ActionBarActivity {

    String mandalid;

    String photolistid;

    String cityid;

    String statid;

    String areaname;

    private FullScreenImageAdapter adapter;
    private ViewPager viewPager;

    private ProgressDialog pdg;

    /**
     * Starts empty and is replaced by a non-empty query result before the adapter is built over
     * it.
     */
    private List<PhotoListItem> photoListItemList = new ArrayList<PhotoListItem>();

    private RelativeLayout ll_home_main, ll_home_submain;


    JSONParser parser = new JSONParser();

    private String URL_FEED = "http://app-server.example/Android_listPhoto.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_view);

        viewPager = (ViewPager) findViewById(R.id.pager);

        Intent intent = getIntent();

        mandalid = intent.getStringExtra("mandalid");
        photolistid = intent.getStringExtra("photolistid");
        statid = intent.getStringExtra("statid");
        cityid = intent.getStringExtra("cityid");
        areaname = intent.getStringExtra("areaname");

        // The order here fixes the indexes read in doInBackground: mandalid, statid, cityid,
        // areaname, photolistid become params[0] to params[4]. This differs from the order the
        // extras are read above.
        new GetPhotoListAsync().execute(mandalid, statid, cityid, areaname, photolistid);

    }

    /**
     * Runs only after a non-empty result. The adapter receives both the application context and
     * this activity.
     */
    private void LoadPhotoList() {

        adapter = new FullScreenImageAdapter(getApplicationContext(),
                FullScreenViewActivity.this, photoListItemList);

        // Assigning the adapter fills the pager, and the following call starts it on the first
        // photo.
        viewPager.setAdapter(adapter);

        // displaying the first image
        viewPager.setCurrentItem(0);
    }

    public class GetPhotoListAsync extends AsyncTask<String, Integer, List<PhotoListItem>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pdg = new ProgressDialog(FullScreenViewActivity.this);
            pdg.setMessage("Please Wait. While Loading...");
            pdg.setCancelable(true);
            pdg.show();
        }

        @Override
        protected List<PhotoListItem> doInBackground(String... params) {
            // The five values are passed on positionally, so reordering the execute call would
            // change what PhotoDB receives.
            return PhotoDB.GetPhotoListForFullImageView(getApplicationContext(),
                    params[0],
                    params[1],
                    params[2],
                    params[3],
                    params[4]);
        }

        @Override
        protected void onPostExecute(List<PhotoListItem> result) {
            if(result != null && result.size() > 0) {
                photoListItemList = result;
                LoadPhotoList();
            }
            // The dismiss sits outside the result check, so it runs for null, empty and non-empty
            // results alike.
            pdg.dismiss();
            super.onPostExecute(result);
        }


    }

}
