/*
 * Shows a scrolling list of photos fetched page by page, with a banner ad, pull-to-refresh and a
 * fallback to a cached list when offline. onCreateView binds the views and listeners, then
 * intializePhoto reads the search keyword from shared preferences and either starts
 * GetPhotoListAsync for the first page, loads the cached list, or shows the empty panel. The
 * scroll listener uses loading, previousTotal and current_page to start GetPhotoListAsyncUpdate
 * for the next page once the user nears the end. Pull-to-refresh resets those three fields and
 * starts again from page one. Both tasks fetch through PhotoDB on a background thread and then
 * replace photoListItemList on the main thread.
 */
package in.norrato.ganeshdarshan.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import in.norrato.ganeshdarshan.R;
import in.norrato.ganeshdarshan.adapter.PhotoListAdapter;
import in.norrato.ganeshdarshan.db.PhotoDB;
import in.norrato.ganeshdarshan.global.AdMobBanner;
import in.norrato.ganeshdarshan.model.PhotoListItem;
import in.norrato.ganeshdarshan.utility.FileAccessCheck;
import in.norrato.ganeshdarshan.utility.JSONParser;
import in.norrato.ganeshdarshan.utility.L;
import in.norrato.ganeshdarshan.utility.NetworkStatusCheck;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {
    private static final String TAG = HomeFragment.class.getSimpleName();
    RecyclerView recyclerView;
    LinearLayoutManager linearlayoutmanager;
    private PhotoListAdapter adapter;
    private ProgressDialog pdg;
    /**
     * Overwritten on every scroll event and read only inside the scroll listener.
     */
    int visibleItemCount, totalItemCount,firstVisibleItem;
    private int previousTotal =0; // The total number of items in the dataset after the last load

    private boolean loading = true; // True if we are still waiting for the last set of data to load.
    /**
     * Number of rows left past the visible ones at which the next page is requested; the scroll
     * check below traces an example.
     */
    private int visibleThreshold = 3;
    /**
     * The list currently shown; each successful task replaces this reference, and LoadPhotoList
     * hands it to a new adapter.
     */
    private List<PhotoListItem> photoListItemList = new ArrayList<PhotoListItem>();
    JSONParser parser = new JSONParser();
    private String URL_FEED = "http://photofeed.example/Android_listPhoto.php";
    /**
     * Application context captured in onCreateView and passed to PhotoDB from the background
     * tasks.
     */
    Context ctx;
    Button btn_home_refresh;
    private RelativeLayout ll_home_main,ll_home_submain;
    /**
     * Passed as the first six task parameters; intializePhoto sets all but searchkey to empty
     * strings and fills emailId only when isHome is false.
     */
    String mandalid,stateid,cityid,areaname,searchkey,emailId;
    Button btn_home_norecord;
    ProgressBar id_home_progressbar;
    /**
     * Number of the last requested page; starts at 1 and goes back to 1 on pull-to-refresh.
     */
    private int current_page = 1;
    boolean isHome=true;

    SwipeRefreshLayout mSwipeRefreshLayout;

    SharedPreferences prefs;

    /**
     * Stores isHomeScreen under the isHome argument key; onCreateView reads this argument without
     * a null check, so the fragment has to be created through this method.
     */
    public static final HomeFragment newInstance(boolean isHomeScreen)
    {
        HomeFragment fragment = new HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isHome", isHomeScreen );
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
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        btn_home_refresh=(Button)rootView.findViewById(R.id.btn_home_refresh);
        isHome=getArguments().getBoolean("isHome");

        ctx = getActivity().getApplicationContext();

        // The same preference file that SearchActivity writes the search_flag keyword into.
        prefs = getActivity().getSharedPreferences("userDetailPreference", Context.MODE_PRIVATE);


        recyclerView=(RecyclerView)rootView.findViewById(R.id.rv_photolist);
        ll_home_main=(RelativeLayout)rootView.findViewById(R.id.ll_home_main);
        ll_home_submain=(RelativeLayout)rootView.findViewById(R.id.ll_home_submain);
        btn_home_norecord=(Button)rootView.findViewById(R.id.btn_home_norecord);
        id_home_progressbar=(ProgressBar)rootView.findViewById(R.id.id_home_progressbar);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.activity_main_swipe_refresh_layout);
        AdView adView=(AdView)rootView.findViewById(R.id.adMob_home);

        AdMobBanner adbanner=new AdMobBanner(adView);
        adbanner.setBanner();


        // Starts the first load before the layout manager and listeners are set; the online path
        // attaches the adapter later, in onPostExecute.
        intializePhoto();
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            // Refresh items
                if(NetworkStatusCheck.getInstance(getActivity().getApplicationContext()).isOnline(getActivity().getApplicationContext())){
                    // Resetting page, loading flag and previousTotal makes the scroll listener
                    // treat the refreshed list as a new first page; with previousTotal at 0, the
                    // first non-empty item count clears loading again.
                    current_page   = 1;
                    loading = true;
                    previousTotal=0;

                    GetPhotoListAsync objGetPhotoListAsync =new GetPhotoListAsync(false);
                    // GetPhotoListAsync reads only the first six parameters, so the seventh is not
                    // passed on to PhotoDB.
                    objGetPhotoListAsync.execute(mandalid,stateid,cityid,areaname,searchkey,emailId,"N");

                }else{
                    // Stops the spinner started by the swipe gesture, because no task will run to
                    // stop it.
                    if (mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    L.t(getActivity().getApplicationContext(), "Please check your internet connection.");
                }
            }
        });



        linearlayoutmanager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearlayoutmanager);
        btn_home_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            intializePhoto();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = linearlayoutmanager.getItemCount();
                firstVisibleItem = linearlayoutmanager.findFirstVisibleItemPosition();

                // While a page is pending, an item count above previousTotal marks it as arrived;
                // for example, previousTotal 10 and totalItemCount 20 clear loading and set
                // previousTotal to 20.
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }
                // Example: 20 items, 5 on screen and first visible position 12 give 20 - 5 = 15
                // against 12 + 3 = 15, so the next page is requested once three or fewer rows
                // remain past the visible ones.
                if (!loading && (totalItemCount - visibleItemCount)
                        <= (firstVisibleItem + visibleThreshold)) {
                    if(NetworkStatusCheck.getInstance(getActivity().getApplicationContext()).isOnline(getActivity().getApplicationContext())){
                        // End has been reached, load the next page
                        current_page++;

                        GetPhotoListAsyncUpdate getPhotoListAsyncUpdate=new GetPhotoListAsyncUpdate();
                        getPhotoListAsyncUpdate.execute(mandalid,stateid,cityid,areaname,searchkey,emailId,String.valueOf(current_page));
                        // Set after starting the task, so later scroll events do nothing until the
                        // item count grows.
                        loading = true;
                    }else{
                        // Loading stays false on this path, so each further scroll near the end
                        // shows this message again.
                        L.t(getActivity().getApplicationContext(), "Please check your internet connection.");
                    }

                }
            }
        });

        btn_home_norecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intializePhoto() ;
            }
        });

        return rootView;
    }

    /**
     * Rebuilds the filter parameters and loads page one. The keyword comes from search_flag, the
     * other filters are blank, and emailId is taken from the email_id preference only when the
     * fragment was not created as the home screen.
     */
    public void intializePhoto(){

         searchkey=prefs.getString("search_flag", "");
        mandalid="";
        stateid="";
        cityid= "";
        areaname="";
        emailId="";
        if(prefs.getString("email_id", "")!="" && isHome==false){
            emailId=prefs.getString("email_id", "");
        }


        if(NetworkStatusCheck.getInstance(getActivity().getApplicationContext()).isOnline(getActivity().getApplicationContext())) {
            ll_home_main.setVisibility(View.VISIBLE);
            ll_home_submain.setVisibility(View.GONE);
            GetPhotoListAsync objGetPhotoListAsync =new GetPhotoListAsync(false);
            // The keyword has already been handed to the task, so clearing search_flag afterwards
            // makes the next load unfiltered; commit writes the change synchronously.
            objGetPhotoListAsync.execute(mandalid,stateid,cityid,areaname,searchkey,emailId,"Y");
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString("search_flag","");

            edit.commit();

        }else{
            // When offline, uses the list cached under cacheFiles if one exists. Otherwise it
            // hides the list panel and shows the sub panel.
            if(FileAccessCheck.CheckFileExistInCache(getActivity().getApplicationContext(),"cacheFiles")) {

                photoListItemList=PhotoDB.GetPhotoListFromCache(getActivity().getApplicationContext(),"cacheFiles");
                LoadPhotoList();
            }else{
                ll_home_main.setVisibility(View.GONE);
                ll_home_submain.setVisibility(View.VISIBLE);

            }

        }
    }
    /**
     * Stops any refresh spinner and attaches a new adapter built over photoListItemList; called
     * after the first page or the cached list is loaded.
     */
    private void LoadPhotoList(){



            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            adapter = new PhotoListAdapter(getActivity().getApplicationContext(), getActivity(), photoListItemList);
            recyclerView.setAdapter(adapter);




    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Loads the first page through PhotoDB.GetPhotoList. isPdg chooses whether a modal progress
     * dialog is shown in addition to the inline progress bar, and every call in this fragment
     * passes false.
     */
    public  class GetPhotoListAsync extends AsyncTask<String,Integer,List<PhotoListItem>> {
        private boolean isPdg;
        public GetPhotoListAsync(boolean dialog){
            this.isPdg=dialog;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            btn_home_norecord.setVisibility(View.GONE);
            id_home_progressbar.setVisibility(View.VISIBLE);
            if(isPdg){
                pdg = new ProgressDialog(getActivity());
                pdg.setTitle("Ganesh Darshan");
                pdg.setMessage("Please Wait. While Loading...");
                pdg.setCancelable(true);
                pdg.show();
            }

        }

        @Override
        protected List<PhotoListItem> doInBackground(String... params) {
            // Runs off the main thread and uses params[0] through params[5] in the order given at
            // the execute calls.
            return PhotoDB.GetPhotoList(ctx,"cacheFiles",params[0],params[1],params[2],params[3],params[4],params[5]);
        }

        @Override
        protected void onPostExecute( List<PhotoListItem> photoListItems) {
            // The user may have left the screen while the page loaded.
            if (getActivity() == null) {
                return;
            }
            // A null or empty result stops the refresh spinner and shows the no-record button,
            // which runs intializePhoto again when tapped.
            if(photoListItems!=null && photoListItems.size()>0) {
                id_home_progressbar.setVisibility(View.GONE);
                photoListItemList=photoListItems;
                LoadPhotoList();
            }else{
                id_home_progressbar.setVisibility(View.GONE);
                btn_home_norecord.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setRefreshing(false);
                L.t(getActivity().getApplicationContext(), "No record found");
            }
            if(isPdg) {
                pdg.hide();
            }
            super.onPostExecute(photoListItems);
        }
    }
    /**
     * Loads a following page; the page number arrives as the seventh parameter, and the current
     * list goes to PhotoDB.GetPhotoListUpdate together with it.
     */
    public class GetPhotoListAsyncUpdate extends AsyncTask<String,Integer,List<PhotoListItem>> {
        public GetPhotoListAsyncUpdate(){
        }

        @Override
        protected List<PhotoListItem> doInBackground(String... params) {
            return PhotoDB.GetPhotoListUpdate(ctx,"cacheFiles",params[0],params[1],params[2],params[3],params[4],params[5],params[6],photoListItemList);
        }

        @Override
        protected void onPostExecute( List<PhotoListItem> photoListItems) {
            // The user may have left the screen while the page loaded.
            if (getActivity() == null) {
                return;
            }
            if(photoListItems!=null && photoListItems.size()>0) {
                id_home_progressbar.setVisibility(View.GONE);
                photoListItemList=photoListItems;
                // Notifies the adapter that LoadPhotoList attached, rather than attaching a new
                // one.
                adapter.notifyDataSetChanged();
            }else{
                // Unlike GetPhotoListAsync, this empty-result branch leaves the refresh spinner as
                // it is.
                id_home_progressbar.setVisibility(View.GONE);
                btn_home_norecord.setVisibility(View.VISIBLE);
                L.t(getActivity().getApplicationContext(), "No record found");
            }
            super.onPostExecute(photoListItems);
        }
    }

    /**
     * Reads the installed versionCode from the package manager and rethrows a
     * NameNotFoundException as an unchecked exception.
     */
    private static Integer getAppversionCode(Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }


}
