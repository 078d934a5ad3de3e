/*
 * Starts on HomeFragment built with true, titled with the app name, then swaps one fragment at a
 * time into container_body from the toolbar menu and retitles the action bar to match. The search
 * item opens its own activity instead. A message passed in the launching intent is handed on to a
 * second activity, which opens on top of the first screen.
 */
package in.norrato.ganeshdarshan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import in.norrato.ganeshdarshan.R;

/**
 * Hosts the app's screens as fragments in container_body, switched from the toolbar menu. A push
 * message forwarded by SplashActivity in "msgfromGCM" is opened in NotificationActivity.
 */
public class MainActivity extends ActionBarActivity {
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        // Runs on every creation, including recreation after rotation, so this replace puts the
        // home fragment back over whatever was open and resets the title.
        displayView(HomeFragment.newInstance(true), getString(R.string.app_name));

        // getStringExtra returns null when the extra is absent, so a plain launch skips this; the
        // text is passed on under a different key, fromSplashMsg.
        String msgfromGCM = getIntent().getStringExtra("msgfromGCM");
        if (msgfromGCM != null) {
            Intent notification = new Intent(this, NotificationActivity.class);
            notification.putExtra("fromSplashMsg", msgfromGCM);
            startActivity(notification);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled id returns true to mark the selection consumed and builds a fresh fragment;
        // HomeFragment with true is titled app_name, with false title_myphotos.
        switch (item.getItemId()) {
            case R.id.action_home:
                displayView(HomeFragment.newInstance(true), getString(R.string.app_name));
                return true;
            case R.id.action_myphotos:
                displayView(HomeFragment.newInstance(false), getString(R.string.title_myphotos));
                return true;
            case R.id.action_upload:
                displayView(UploadPhotoFragment.newInstance(true), getString(R.string.title_upload));
                return true;
            case R.id.action_event:
                displayView(new EventFragment(), getString(R.string.title_event));
                return true;
            case R.id.action_addmandal:
                displayView(new AddMandalFragment(), getString(R.string.title_addmandal));
                return true;
            case R.id.action_search:
                startActivity(new Intent(this, SearchActivity.class));
                return true;
            default:
                // Ids not handled here go to the superclass, which returns false unless it handles
                // them.
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * replace removes any fragment already in container_body, so only one screen is attached at a
     * time; nothing goes on the back stack, so Back leaves the activity rather than returning to
     * the previous screen. commit applies the change later on the main thread, while the title is
     * set at once.
     */
    private void displayView(Fragment fragment, String title) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container_body, fragment);
        fragmentTransaction.commit();
        getSupportActionBar().setTitle(title);
    }
}
