/*
 * Lets the user pick or type a keyword that filters the photo list, with suggestions taken from
 * the cached photo list. Tapping a suggestion or pressing the search button stores the keyword
 * under search_flag in the userDetailPreference file. It then starts MainActivity with the keyword
 * as the searchKey extra and closes this screen. HomeFragment reads search_flag on its next load
 * and then clears it.
 */
package in.norrato.ganeshdarshan.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdView;

import in.norrato.ganeshdarshan.R;
import in.norrato.ganeshdarshan.db.PhotoDB;
import in.norrato.ganeshdarshan.global.AdMobBanner;
import in.norrato.ganeshdarshan.utility.L;

public class SearchActivity extends ActionBarActivity implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener,View.OnClickListener{
    private AutoCompleteTextView atv_search;
    private ArrayAdapter<String> adapter;
    String[] searchValues;
    private ImageButton ibtn_search_back,ibtn_search_search;
    SharedPreferences prefs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_search);

        AdView adView=(AdView)findViewById(R.id.adMob_search);

        AdMobBanner adbanner=new AdMobBanner(adView);
        adbanner.setBanner();

        prefs = getSharedPreferences("userDetailPreference", MODE_PRIVATE);
        atv_search=(AutoCompleteTextView)findViewById(R.id.atv_search);
        ibtn_search_back=(ImageButton)findViewById(R.id.ibtn_search_back);
        ibtn_search_search=(ImageButton)findViewById(R.id.ibtn_search_search);
        // Suggestions come from the same cacheFiles cache that HomeFragment reads when offline.
        searchValues = PhotoDB.GetPhotoListFromCacheForSearch(getApplicationContext(), "cacheFiles");
        adapter = new ArrayAdapter<String>(this,R.layout.list_search_item, searchValues);
        // Suggestions start appearing after a single typed character.
        atv_search.setThreshold(1);

        atv_search.setAdapter(adapter);
        atv_search.setOnItemSelectedListener(this);
        atv_search.setOnItemClickListener(this);
        ibtn_search_back.setOnClickListener(this);
        ibtn_search_search.setOnClickListener(this);

        // Focuses the field and forces the soft keyboard open, so typing can start at once.
        atv_search.requestFocus();
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The tapped suggestion is saved with commit, a synchronous write, so the value is stored
        // before MainActivity starts.
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("search_flag",adapterView.getItemAtPosition(i).toString());

        edit.commit();
        Intent startMainactivity=new Intent(getApplicationContext(),MainActivity.class);
        startMainactivity.putExtra("searchKey",adapterView.getItemAtPosition(i).toString());
        startActivity(startMainactivity);
        finish();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibtn_search_back:
                // getCurrentFocus() returns null when no view has focus; the try block swallows
                // the resulting exception so the screen still closes.
                try{
                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }catch (Exception e){

                }
                finish();
                break;
            case R.id.ibtn_search_search:
                try{
                        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }catch (Exception e){

                }

                // Only an empty field is refused; text made only of spaces passes this check and
                // is stored as the keyword.
                if(!atv_search.getText().toString().isEmpty()) {

                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putString("search_flag", atv_search.getText().toString());
                    edit.commit();
                    Intent startMainactivity = new Intent(getApplicationContext(), MainActivity.class);
                    startMainactivity.putExtra("searchKey", atv_search.getText().toString());
                    startActivity(startMainactivity);
                    finish();
                }else{
                    L.t(getApplicationContext(),"Please enter keyword to search.");
                }
                break;

        }
    }
}
