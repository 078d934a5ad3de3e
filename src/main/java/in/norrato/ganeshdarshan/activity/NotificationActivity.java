/*
 * Shows the details of one notification message that arrives as a JSON string under the
 * fromSplashMsg extra, with a banner ad and an up button that closes the screen. onCreate binds
 * the views, then parses the first element of the JSON array. It loads that element's photo
 * through ImageLoader and fills the text fields in upper case. A parse error or missing key is
 * caught and only printed, and the fields that come after the failing read stay unfilled.
 */
package in.norrato.ganeshdarshan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import in.norrato.ganeshdarshan.R;
import in.norrato.ganeshdarshan.global.AdMobBanner;
import in.norrato.ganeshdarshan.imageutility.ImageLoader;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationActivity extends ActionBarActivity {
    private Toolbar mToolbar;
    private TextView tv_notificaion_selectedmandal,tv_notificaion_selectedaddress,tv_notificaion_selectedarea,tv_notificaion_selectedstatecity,tv_notificaion_title;
    private TextView tv_notificaion_selectedmandaltag;
    ImageView img_notificaion_image;
    JSONObject json;
    ImageLoader imageLoader;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        tv_notificaion_selectedmandal=(TextView)findViewById(R.id.tv_notificaion_selectedmandal);
        tv_notificaion_selectedaddress=(TextView)findViewById(R.id.tv_notificaion_selectedaddress);
        tv_notificaion_selectedarea=(TextView)findViewById(R.id.tv_notificaion_selectedarea);
        tv_notificaion_selectedstatecity=(TextView)findViewById(R.id.tv_notificaion_selectedstatecity);
        tv_notificaion_title=(TextView)findViewById(R.id.tv_notificaion_title);
        img_notificaion_image=(ImageView)findViewById(R.id.img_notificaion_image);
        tv_notificaion_selectedmandaltag=(TextView)findViewById(R.id.tv_notificaion_selectedmandaltag);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        AdView adView=(AdView)findViewById(R.id.adMob_notification);

        AdMobBanner adbanner=new AdMobBanner(adView);
        adbanner.setBanner();

        Intent intent = getIntent(); // gets the previously created intent


        // getExtras() is called before the try block, so the activity expects to be started with
        // an extras bundle.
        String message = intent.getExtras().getString("fromSplashMsg");

            try {
                // Only the first object of the array is used; an empty array or any missing key
                // throws a JSONException and jumps straight to the catch.
                JSONArray jr = new JSONArray(message);
                JSONObject jb = jr.getJSONObject(0);
                String MandalName = jb.getString("MandalName");
                String PhotoFileName = jb.getString("PhotoFileName");
                String Area = jb.getString("Area");
                String CityName = jb.getString("CityName");
                String DistrictName = jb.getString("DistrictName");
                String StateName = jb.getString("StateName");
                String TagName = jb.getString("TagName");
                String Address1 = jb.getString("Address1");
                String MessageText = jb.getString("MessageText");
            imageLoader=new ImageLoader(getApplicationContext());

                if (PhotoFileName != null) {

                    imageLoader.DisplayImage(PhotoFileName, img_notificaion_image);

                }

                tv_notificaion_title.setText(MessageText);
                // Locale.US keeps the upper-casing independent of the device locale.
                tv_notificaion_selectedmandal.setText(MandalName.toUpperCase(Locale.US));
                tv_notificaion_selectedmandaltag.setText("("+TagName.toUpperCase(Locale.US)+")");
                tv_notificaion_selectedarea.setText(Area.toUpperCase(Locale.US)+",");
                tv_notificaion_selectedaddress.setText(Address1.toUpperCase(Locale.US)+",");
                // Shows the district followed by the state in brackets; CityName is read above but
                // not displayed.
                tv_notificaion_selectedstatecity.setText(DistrictName.toUpperCase(Locale.US) + " (" + StateName.toUpperCase(Locale.US) + ")");
            }catch(Exception e){
                e.printStackTrace();
            }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_notification, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        boolean handled=false;
        // The up arrow enabled in onCreate arrives as android.R.id.home and closes the activity;
        // other items go to the default handling.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                handled=true;
                break;
            default:
                handled=super.onOptionsItemSelected(item);
        }


        return handled;
    }
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        finish();
    }
}
