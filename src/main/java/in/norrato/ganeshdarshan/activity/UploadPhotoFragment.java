/*
 * Lets the user pick a mandal through a chain of state, district, taluka, area and mandal
 * spinners, then either upload a photo for it or, in event mode, save an event for it. Choosing an
 * item on one spinner starts an AsyncTask that fetches the next level, puts a placeholder at index
 * 0 and binds the list, so position 0 means nothing is chosen. The chosen mandal is copied into
 * shared preferences, and later visits show that summary instead of the spinners. Camera or
 * gallery images arrive in onActivityResult, are shrunk by decodeFileCustom and sent by
 * UploadPhotoAsync; every task shares one progress-dialog field.
 */
package in.norrato.ganeshdarshan.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import in.norrato.ganeshdarshan.R;
import in.norrato.ganeshdarshan.adapter.AreaAdapter;
import in.norrato.ganeshdarshan.adapter.CityAdapter;
import in.norrato.ganeshdarshan.adapter.DistrictAdapter;
import in.norrato.ganeshdarshan.adapter.MandalAdapter;
import in.norrato.ganeshdarshan.adapter.StateAdapter;
import in.norrato.ganeshdarshan.db.AreaDB;
import in.norrato.ganeshdarshan.db.CityDB;
import in.norrato.ganeshdarshan.db.DistrictDB;
import in.norrato.ganeshdarshan.db.EventDB;
import in.norrato.ganeshdarshan.db.MandalDB;
import in.norrato.ganeshdarshan.db.PhotoDB;
import in.norrato.ganeshdarshan.db.StateDB;
import in.norrato.ganeshdarshan.dialogfragment.AlertDFragment;
import in.norrato.ganeshdarshan.global.AdMobBanner;
import in.norrato.ganeshdarshan.global.Global;
import in.norrato.ganeshdarshan.imageutility.ScalingUtilities;
import in.norrato.ganeshdarshan.model.AreaModel;
import in.norrato.ganeshdarshan.model.CityModel;
import in.norrato.ganeshdarshan.model.DistrictModel;
import in.norrato.ganeshdarshan.model.MandalModel;
import in.norrato.ganeshdarshan.model.StateModel;
import in.norrato.ganeshdarshan.utility.L;
import in.norrato.ganeshdarshan.utility.NetworkStatusCheck;
import in.norrato.ganeshdarshan.utility.RealPathUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the click listener for every button and for the two event date and time fields, and as
 * the selection listener for all five spinners. Both callbacks dispatch on the view id, so a new
 * control needs both a listener registration in InitialiseControl and a case in the matching
 * switch.
 */
public class UploadPhotoFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * The five cascade spinners. Each is backed by the list of the same level further down, index
     * for index. The code therefore uses a spinner's selected position directly as an index into
     * that list, and index 0 is the placeholder row the fetch tasks insert.
     */
    private Spinner spn_uploadphoto_state;
    private Spinner spn_uploadphoto_district;
    private Spinner spn_uploadphoto_city;
    private Spinner spn_uploadphoto_area;
    private Spinner spn_uploadphoto_mandal;
    private ImageView img_photoupload_image;
    private Button btn_photoupload_camera;
    private Button btn_photoupload_gallery;
    private Button btn_uploadphoto_submittoserver;
    /**
     * The visibility of this panel is the mode switch used by both submit handlers and by mandal
     * selection. VISIBLE means the mandal must come from the spinners. Any other state means the
     * mandal id stored in preferences is used as is.
     */
    private LinearLayout ll_uploadphoto_main;
    /**
     * Summary panel that shows the stored or just-chosen mandal in place of the spinner cascade.
     */
    private LinearLayout ll_uploadphoto_selectedmandal;
    /**
     * Shown only when the device is offline, on start or after refresh. Every other panel is
     * hidden while it is up, and the refresh handler hides it again.
     */
    private LinearLayout ll_uploadphoto_submain;
    private Button btn_uploadphoto_selectother;
    private Button btn_uploadphoto_newmandal;
    private Button btn_uploadphoto_refresh;
    /**
     * Holds the photo controls. It is hidden in event mode and when offline, and shown again by
     * refresh in upload mode.
     */
    private LinearLayout ll_uploadphoto_buttons;
    Button btn_uploadphoto_submitevent;
    /**
     * Event form, shown only when the fragment was created with isUpload false.
     */
    LinearLayout ll_uploadphoto_event;

    private TextView tv_uploadphoto_selectedmandal;
    private TextView tv_uploadphoto_selectedarea;
    private TextView tv_uploadphoto_selectedaddress;
    private TextView tv_uploadphoto_selectedstatecity;
    private TextView tv_uploadphoto_area;
    private TextView tv_uploadphoto_city;
    private TextView tv_uploadphoto_district;
    private TextView tv_uploadphoto_mandal;

    /**
     * Shared by every AsyncTask below. Each onPreExecute replaces it and each onPostExecute
     * dismisses whatever it holds at that moment, so tasks that overlap act on the most recent
     * dialog.
     */
    private ProgressDialog pdg;

    private Uri fileUri;

    private StateAdapter stateAdapter;
    private CityAdapter cityAdapter;
    private AreaAdapter areaAdapter;
    private MandalAdapter mandalAdapter;
    private DistrictAdapter districtAdapter;

    /**
     * Lists backing the spinners. Each is replaced wholesale when its fetch task returns a
     * non-empty result, and element 0 is the placeholder from that task.
     */
    private List<StateModel> objStateList = new ArrayList<StateModel>();
    private List<DistrictModel> objDistrictList = new ArrayList<DistrictModel>();
    private List<CityModel> objCityList = new ArrayList<CityModel>();
    private List<AreaModel> objAreaList = new ArrayList<AreaModel>();
    private List<MandalModel> objMandalList = new ArrayList<MandalModel>();
    /**
     * Read once in onCreateView from the key email_id, defaulting to an empty string. It is sent
     * with every photo upload.
     */
    private String userEmail;
    /**
     * The userDetailPreference file, opened privately. It holds the user's email and the mandal_*
     * keys that record the last chosen mandal.
     */
    SharedPreferences prefs;

    /**
     * Path of the image to preview and upload. The camera handler sets it to the capture file, and
     * onActivityResult sets it from the gallery Uri.
     */
    String mCurrentPhotoPath;
    private String imgPath;
    private SimpleDateFormat dateFormatter;
    /**
     * Filled with the current date and time just before a picker opens, so each picker starts at
     * now.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMinute;
    EditText et_uploadphoto_eventname;
    EditText et_uploadphoto_eventdesc;
    EditText et_uploadphoto_eventdate;
    EditText et_uploadphoto_eventtime;
    /**
     * true for photo upload and false for event entry. It is taken from the arguments in
     * onCreateView and decides which panel InitialiseControl and refresh show.
     */
    boolean isUpload = true;
    /**
     * Puts the mode into the arguments bundle, which the system restores when it recreates the
     * fragment. onCreateView reads it back under the same isUpload key.
     */
    public static final UploadPhotoFragment newInstance(boolean isUpload) {
        UploadPhotoFragment fragment = new UploadPhotoFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isUpload", isUpload);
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
        View rootView = inflater.inflate(R.layout.fragment_upload_photo, container, false);
        // Needs the arguments bundle that newInstance sets. A fragment built with the bare
        // constructor has no arguments to read here.
        isUpload= getArguments().getBoolean("isUpload");
        // prefs must be loaded before InitialiseControl runs, because that method reads mandal_id
        // and the other mandal_* keys to pick the first panel.
        prefs = getActivity().getSharedPreferences(
                "userDetailPreference", MainActivity.MODE_PRIVATE);
        userEmail = prefs.getString("email_id", "");
        InitialiseControl(rootView);
        // Finds the banner ad view in this layout and lets the AdMobBanner helper set it up.
        AdView adView = (AdView)rootView.findViewById(R.id.adMob_upload);
        AdMobBanner adMobBanner = new AdMobBanner(adView);
        adMobBanner.setBanner();
        return rootView;
    }

    /**
     * Binds every view, registers listeners, hides the lower cascade levels, and chooses between
     * the stored-mandal summary and the spinner cascade. It then starts the state fetch when
     * online, or falls back to the offline panel.
     */
    public void InitialiseControl(View rootView) {
        
        tv_uploadphoto_selectedarea = (TextView) rootView
                .findViewById(R.id.tv_uploadphoto_selectedarea);
        
        tv_uploadphoto_selectedmandal = (TextView) rootView
                .findViewById(R.id.tv_uploadphoto_selectedmandal);
        
        tv_uploadphoto_selectedstatecity = (TextView) rootView
                .findViewById(R.id.tv_uploadphoto_selectedstatecity);
        
        tv_uploadphoto_city = (TextView) rootView
                .findViewById(R.id.tv_uploadphoto_city);
        
        tv_uploadphoto_area = (TextView) rootView
                .findViewById(R.id.tv_uploadphoto_area);
        
        tv_uploadphoto_district = (TextView) rootView
                .findViewById(R.id.tv_uploadphoto_district);
        
        tv_uploadphoto_selectedaddress = (TextView) rootView
                .findViewById(R.id.tv_uploadphoto_selectedaddress);
        
        tv_uploadphoto_mandal = (TextView) rootView
                .findViewById(R.id.tv_uploadphoto_mandal);
        
        ll_uploadphoto_selectedmandal = (LinearLayout) rootView
                .findViewById(R.id.ll_uploadphoto_selectedmandal);
        
        ll_uploadphoto_submain = (LinearLayout) rootView
                .findViewById(R.id.ll_uploadphoto_submain);
        
        ll_uploadphoto_main = (LinearLayout) rootView
                .findViewById(R.id.ll_uploadphoto_main);
        
        ll_uploadphoto_buttons = (LinearLayout) rootView
                .findViewById(R.id.ll_uploadphoto_buttons);
        
        ll_uploadphoto_event= (LinearLayout) rootView
                .findViewById(R.id.ll_uploadphoto_event);
        
        spn_uploadphoto_state = (Spinner) rootView
                .findViewById(R.id.spn_uploadphoto_state);

        spn_uploadphoto_district = (Spinner) rootView
                .findViewById(R.id.spn_uploadphoto_district);
        
        spn_uploadphoto_city = (Spinner) rootView
                .findViewById(R.id.spn_uploadphoto_city);
        
        spn_uploadphoto_area = (Spinner) rootView
                .findViewById(R.id.spn_uploadphoto_area);
        
        spn_uploadphoto_mandal = (Spinner) rootView
                .findViewById(R.id.spn_uploadphoto_mandal);

        btn_photoupload_camera = (Button) rootView
                .findViewById(R.id.btn_uploadphoto_camera);
        
        btn_photoupload_gallery = (Button) rootView
                .findViewById(R.id.btn_uploadphoto_gallery);
        
        btn_uploadphoto_submittoserver = (Button) rootView
                .findViewById(R.id.btn_uploadphoto_submittoserver);
        
        btn_uploadphoto_selectother = (Button) rootView
                .findViewById(R.id.btn_uploadphoto_selectother);
        
        btn_uploadphoto_newmandal = (Button) rootView
                .findViewById(R.id.btn_uploadphoto_newmandal);
        
        btn_uploadphoto_refresh = (Button) rootView
                .findViewById(R.id.btn_uploadphoto_refresh);
        
        btn_uploadphoto_submitevent= (Button) rootView
                .findViewById(R.id.btn_uploadphoto_submitevent);
        // The event date and time fields are registered for clicks further down. A tap on either
        // opens a picker dialog instead of the keyboard.
        btn_uploadphoto_submitevent.setOnClickListener(this);
        spn_uploadphoto_state.setOnItemSelectedListener(this);
        spn_uploadphoto_city.setOnItemSelectedListener(this);
        spn_uploadphoto_area.setOnItemSelectedListener(this);
        spn_uploadphoto_mandal.setOnItemSelectedListener(this);
        spn_uploadphoto_district.setOnItemSelectedListener(this);
        btn_photoupload_camera.setOnClickListener(this);
        btn_photoupload_gallery.setOnClickListener(this);
        btn_uploadphoto_submittoserver.setOnClickListener(this);
        btn_uploadphoto_selectother.setOnClickListener(this);
        btn_uploadphoto_newmandal.setOnClickListener(this);
        btn_uploadphoto_refresh.setOnClickListener(this);

        img_photoupload_image = (ImageView) rootView
                .findViewById(R.id.img_photoupload_image);
        
        //Event Initialisation
        et_uploadphoto_eventname= (EditText) rootView
                .findViewById(R.id.et_uploadphoto_eventname);
        et_uploadphoto_eventdesc= (EditText) rootView
                .findViewById(R.id.et_uploadphoto_eventdesc);
        et_uploadphoto_eventdate= (EditText) rootView
                .findViewById(R.id.et_uploadphoto_eventdate);
        et_uploadphoto_eventtime= (EditText) rootView
                .findViewById(R.id.et_uploadphoto_eventtime);
        et_uploadphoto_eventdate.setOnClickListener(this);
        et_uploadphoto_eventtime.setOnClickListener(this);
        // The lower levels start hidden and become visible only when their fetch task brings back
        // a non-empty list. validatePhotoUpload relies on the area and mandal visibility to tell a
        // missing list apart from a missing choice.
        spn_uploadphoto_city.setVisibility(View.GONE);
        spn_uploadphoto_mandal.setVisibility(View.GONE);
        spn_uploadphoto_area.setVisibility(View.GONE);
        spn_uploadphoto_district.setVisibility(View.GONE);
        ll_uploadphoto_submain.setVisibility(View.GONE);
        ll_uploadphoto_main.setVisibility(View.GONE);

        tv_uploadphoto_area.setVisibility(View.GONE);
        tv_uploadphoto_city.setVisibility(View.GONE);
        tv_uploadphoto_mandal.setVisibility(View.GONE);
        // A non-empty mandal_id means a mandal was saved earlier. The summary is then shown and
        // the new-mandal button is hidden until the user taps select-other.
        if (!prefs.getString("mandal_id", "").isEmpty()) {
            btn_uploadphoto_newmandal.setVisibility(View.GONE);
            ll_uploadphoto_selectedmandal.setVisibility(View.VISIBLE);
            ll_uploadphoto_main.setVisibility(View.GONE);
            // Builds the name line. For example, name shivaji with tag raja gives SHIVAJI(RAJA),
            // while an empty tag gives just SHIVAJI.
            String mandannamepref = prefs.getString("mandal_name", "").toUpperCase(Locale.US);
            if (!prefs.getString("mandal_tag", "").isEmpty()) {
                mandannamepref = mandannamepref + "("
                        + prefs.getString("mandal_tag", "").toUpperCase(Locale.US)
                        + ")";
            }
            tv_uploadphoto_selectedmandal.setText(mandannamepref);
            tv_uploadphoto_selectedarea.setText(prefs
                    .getString("mandal_area_name", "").toUpperCase(Locale.US)
                    + ",");
            
            tv_uploadphoto_selectedaddress.setText(prefs.getString("mandal_address1", "")
                    .toUpperCase(Locale.US) + ",");
            
            // On this path the last summary line is district followed by state in brackets, read
            // from mandal_district and mandal_state_name.
            tv_uploadphoto_selectedstatecity.setText(prefs.getString("mandal_district", "").toUpperCase(Locale.US)+"("
                    + prefs.getString("mandal_state_name", "").toUpperCase(Locale.US) + ")");
        } else {
            ll_uploadphoto_selectedmandal.setVisibility(View.GONE);
            ll_uploadphoto_main.setVisibility(View.VISIBLE);
        }
        // Event mode swaps the photo buttons for the event form. The mandal panels chosen above
        // stay as they are.
        if (!isUpload) {
            ll_uploadphoto_event.setVisibility(View.VISIBLE);
            ll_uploadphoto_buttons.setVisibility(View.GONE);
        }
        // States load only when online. Offline, only the sub panel stays visible and a toast asks
        // the user to check the connection.
        NetworkStatusCheck networkStatusCheck = NetworkStatusCheck
                .getInstance(getActivity().getApplicationContext());

        if (networkStatusCheck.isOnline(getActivity()
                .getApplicationContext())) {
            // Loads the state list. Its result fills spn_uploadphoto_state, and that in turn
            // drives the rest of the cascade through onItemSelected.
            new GetStateListAsyncTask().execute("Y");
        } else {
            
            ll_uploadphoto_main.setVisibility(View.GONE);
            ll_uploadphoto_selectedmandal.setVisibility(View.GONE);
            ll_uploadphoto_submain.setVisibility(View.VISIBLE);
            ll_uploadphoto_buttons.setVisibility(View.GONE);
            ll_uploadphoto_event.setVisibility(View.GONE);
            L.T(getActivity().getApplicationContext(),
                    "Please check your internet connection.");
        }
    }

    @Override
    public void onClick(View v) {
        String valstring;
        switch (v.getId()) {
            
            // Reopens the spinner cascade and the new-mandal button so the user can choose a
            // different mandal. The spinners keep whatever selection they last had.
            case R.id.btn_uploadphoto_selectother:
                ll_uploadphoto_main.setVisibility(View.VISIBLE);
                ll_uploadphoto_selectedmandal.setVisibility(View.GONE);
                btn_uploadphoto_newmandal.setVisibility(View.VISIBLE);
                break;
            
            // Opens the system picker for images in external media. The chosen Uri arrives in
            // onActivityResult under GALLERY_IMAGE_REQUEST_CODE.
            case R.id.btn_uploadphoto_gallery:
                Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickPhoto, Global.GALLERY_IMAGE_REQUEST_CODE);
                break;
            
            case R.id.btn_uploadphoto_camera:
                Intent cameraIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                // CAMERA_CAPTURE_IMAGE_REQUEST_CODE marks a camera result. The camera writes to the EXTRA_OUTPUT
                // file, so the path is remembered here; previewCapturedImage and decodeFileCustom
                // later read the image from it.
                fileUri = getOutputMediaFileUri(Global.MEDIA_TYPE_IMAGE);
                mCurrentPhotoPath = fileUri.getPath();
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(cameraIntent, Global.CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
                break;
            
            // Photo submit. When online it validates the cascade, records the chosen mandal in
            // preferences, shrinks the image and starts UploadPhotoAsync. When the cascade is
            // hidden, the stored mandal_id is used with no cascade validation.
            case R.id.btn_uploadphoto_submittoserver:
                String mandalid = "";
                NetworkStatusCheck networkStatusCheck = NetworkStatusCheck
                        .getInstance(getActivity().getApplicationContext());

                if (networkStatusCheck.isOnline(getActivity()
                        .getApplicationContext())) {
                    // The device's local IP address is sent with the upload as the fourth
                    // parameter.
                    String ipaddress = NetworkStatusCheck.getLocalIpAddress();
                    // Computed on both paths but only read while the cascade is visible. An empty
                    // string means every check passed.
                    valstring = validatePhotoUpload();

                    if (ll_uploadphoto_main.getVisibility() == View.VISIBLE) {

                        // When validation passes, every spinner position is above 0, so the
                        // lookups below skip the placeholder rows and read real entries.
                        if (valstring == "") {
                            mandalid = String.valueOf(objMandalList
                                    .get(spn_uploadphoto_mandal
                                            .getSelectedItemPosition())
                                    .getId());
                            
                            String mandalname = String.valueOf(objMandalList
                                    .get(spn_uploadphoto_mandal
                                            .getSelectedItemPosition())
                                    .getMandalName());
                            
                            String tagname = String.valueOf(objMandalList
                                    .get(spn_uploadphoto_mandal
                                            .getSelectedItemPosition())
                                    .getTagName());
                            
                            String address1 = String.valueOf(objMandalList
                                    .get(spn_uploadphoto_mandal
                                            .getSelectedItemPosition())
                                    .getAddress1());
                            
                            String areaname = String.valueOf(objAreaList.get(
                                    spn_uploadphoto_area.getSelectedItemPosition())
                                    .getAreaName());
                            
                            String statename = String.valueOf(objStateList.get(
                                    spn_uploadphoto_state.getSelectedItemPosition())
                                    .getStateName());
                            
                            String cityname = String.valueOf(objCityList.get(
                                    spn_uploadphoto_city.getSelectedItemPosition())
                                    .getCityName());
                            
                            String districtname = String.valueOf(objDistrictList.get(
                                    spn_uploadphoto_district.getSelectedItemPosition())
                                    .getDistrictName());
                            
                            // Saves the chosen mandal so the next visit opens on the summary
                            // panel. commit writes synchronously before the upload starts.
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("mandal_id", mandalid);
                            editor.putString("mandal_address1", address1);
                            editor.putString("mandal_name", mandalname);
                            editor.putString("mandal_tag", tagname);
                            editor.putString("mandal_state_name", statename);
                            editor.putString("mandal_city_name", cityname);
                            editor.putString("mandal_area_name", areaname);
                            editor.putString("mandal_district", districtname);
                            editor.commit();
                        }
                    } else {
                        mandalid = prefs.getString("mandal_id", "");
                    }
                    
                    // Runs on the UI thread before any image or validation check. It gives back
                    // either the path of a scaled temporary copy or the original path, and that
                    // path is what gets uploaded.
                    String photofile = decodeFileCustom(mCurrentPhotoPath, 750,
                            750);
                    if (ll_uploadphoto_main.getVisibility() == View.VISIBLE) {
                        if (valstring == "") {
                            // An ImageView with no drawable means no photo has been chosen or
                            // captured yet.
                            if (img_photoupload_image.getDrawable() != null) {
                                // Hiding the button prevents a second upload while one is running.
                                // Both outcomes in UploadPhotoAsync.onPostExecute make it visible
                                // again.
                                btn_uploadphoto_submittoserver
                                        .setVisibility(View.GONE);
                                // Parameter order is URL, mandal id, image path, IP address and
                                // email, which matches the argument order PhotoDB.UploadPhoto is
                                // called with.
                                new UploadPhotoAsync()
                                        .execute(
                                                "https://upload-host.example/Android_uploadPhoto.php",
                                                mandalid, photofile,
                                                ipaddress,
                                                userEmail);
                            } else {
                                L.T(getActivity()
                                        .getApplicationContext(),
                                        "Please select photo Or take photo.");
                            }
                        } else {
                            L.T(getActivity().getApplicationContext(),
                                    valstring);
                        }
                    } else {
                        // Stored-mandal path. Only the presence of an image is checked before
                        // uploading.
                        if (img_photoupload_image.getDrawable() != null) {
                            btn_uploadphoto_submittoserver
                                    .setVisibility(View.GONE);
                            new UploadPhotoAsync()
                                    .execute(
                                            "https://upload-host.example/Android_uploadPhoto.php",
                                            mandalid, photofile, ipaddress,
                                            userEmail);
                        } else {
                            L.T(getActivity().getApplicationContext(),
                                    "Please select photo Or take photo.");
                        }
                    }
                } else {
                    L.T(getActivity().getApplicationContext(),
                            "Please check your internet connection.");
                }
                break;

            // Replaces this fragment in container_body with AddMandalFragment. No back stack entry
            // is added.
            case R.id.btn_uploadphoto_newmandal:
                Fragment fragment = new AddMandalFragment();
                if (fragment != null) {
                    FragmentManager fragmentManager = getActivity()
                            .getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager
                            .beginTransaction();
                    fragmentTransaction.replace(R.id.container_body, fragment);
                    fragmentTransaction.commit();
                }
                break;
            // Opens a date picker that starts at today.
            case R.id.et_uploadphoto_eventdate:
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog dpd= new DatePickerDialog(getActivity(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                    int monthOfYear, int dayOfMonth) {
                                // monthOfYear is zero-based, hence the plus one, and nothing is
                                // zero-padded. For example, dayOfMonth 5 and monthOfYear 2 give
                                // 5-3 followed by the year.
                                et_uploadphoto_eventdate.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                            }
                        }, mYear, mMonth, mDay);
                        dpd.show();
            break;
            // Opens a time picker that starts at the current time. The false argument asks for a
            // 12-hour picker display.
            case R.id.et_uploadphoto_eventtime:
                final Calendar c1 = Calendar.getInstance();
                mHour = c1.get(Calendar.HOUR_OF_DAY);
                mMinute = c1.get(Calendar.MINUTE);
                TimePickerDialog tpd=new TimePickerDialog(getActivity(),
                        new TimePickerDialog.OnTimeSetListener() {
                            
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                // hourOfDay arrives on a 24-hour scale whatever the display, and
                                // no padding is applied. For example, hour 14 and minute 5 become
                                // 14:5.
                                et_uploadphoto_eventtime.setText(hourOfDay+":"+minute);
                            }
                        }, mHour, mMinute,
                        false);
                tpd.show();
                break;
            // Event submit. While the cascade is visible, both the mandal selection and the event
            // fields must pass, and the chosen mandal is stored before saving. Otherwise only the
            // event fields are checked, against the stored mandal_id.
            case R.id.btn_uploadphoto_submitevent:
                NetworkStatusCheck networkStatusCheckEvent = NetworkStatusCheck
                .getInstance(getActivity().getApplicationContext());

        if (networkStatusCheckEvent.isOnline(getActivity()
                .getApplicationContext())) {
            
            
            // validatePhotoUpload reports only the first failing level, and validateEvent only the
            // first empty field, so the toast shows one message at a time.
            String valeventmandal = validatePhotoUpload();
            String valeventstring = validateEvent();
            if (ll_uploadphoto_main.getVisibility() == View.VISIBLE) {

                if (valeventmandal == "") {
                    if (valeventstring=="") {
                    
                    mandalid = String.valueOf(objMandalList
                            .get(spn_uploadphoto_mandal
                                    .getSelectedItemPosition())
                            .getId());
                    
                    String mandalname = String.valueOf(objMandalList
                            .get(spn_uploadphoto_mandal
                                    .getSelectedItemPosition())
                            .getMandalName());
                    
                    String address1 = String.valueOf(objMandalList
                            .get(spn_uploadphoto_mandal
                                    .getSelectedItemPosition())
                            .getAddress1());
                    
                    String areaname = String.valueOf(objAreaList.get(
                            spn_uploadphoto_area.getSelectedItemPosition())
                            .getAreaName());
                    
                    String statename = String.valueOf(objStateList.get(
                            spn_uploadphoto_state.getSelectedItemPosition())
                            .getStateName());
                    
                    String cityname = String.valueOf(objCityList.get(
                            spn_uploadphoto_city.getSelectedItemPosition())
                            .getCityName());
                    
                    String tagname = String.valueOf(objMandalList
                            .get(spn_uploadphoto_mandal
                                    .getSelectedItemPosition())
                            .getTagName());
                    
                    // Writes the same mandal keys as the photo path except mandal_district.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("mandal_id", mandalid);
                    editor.putString("mandal_address1", address1);
                    editor.putString("mandal_name", mandalname);
                    editor.putString("mandal_tag", tagname);
                    editor.putString("mandal_state_name", statename);
                    editor.putString("mandal_city_name", cityname);
                    editor.putString("mandal_area_name", areaname);
                    editor.commit();

                        // Parameter order is name, description, time, date and mandal id, with
                        // time placed before date. It must stay aligned with EventDB.SaveEvent.
                        new SaveEventAsync().execute(et_uploadphoto_eventname.getText().toString(),et_uploadphoto_eventdesc.getText().toString(),et_uploadphoto_eventtime.getText().toString(),et_uploadphoto_eventdate.getText().toString(),mandalid); 
                    } else {
                        L.T(getActivity()
                                .getApplicationContext(), valeventstring);
                    }
                } else {
                    L.T(getActivity().getApplicationContext(),
                            valeventmandal);
                }
            } else {
                // Stored-mandal path. The mandal id comes straight from preferences, and only the
                // event fields are validated.
                mandalid = prefs.getString("mandal_id", "");
                if (valeventstring=="") {
                    new SaveEventAsync().execute(et_uploadphoto_eventname.getText().toString(),et_uploadphoto_eventdesc.getText().toString(),et_uploadphoto_eventtime.getText().toString(),et_uploadphoto_eventdate.getText().toString(),mandalid);
                } else {
                    L.T(getActivity()
                            .getApplicationContext(), valeventstring);
                }
            }
        } else {
            L.T(getActivity().getApplicationContext(),
                    "Please check your internet connection.");
        }
                break;
            // Refresh retries the start-up work after a connection problem. It restores the panel
            // for the current mode, picks summary or cascade from the stored mandal_id, and
            // reloads states from the top.
            case R.id.btn_uploadphoto_refresh:
                NetworkStatusCheck networkStatusCheckrefresh = NetworkStatusCheck
                        .getInstance(getActivity().getApplicationContext());

                if (networkStatusCheckrefresh.isOnline(getActivity()
                        .getApplicationContext())) {
                    if (!isUpload) {
                        ll_uploadphoto_event.setVisibility(View.VISIBLE);
                        
                    } else {
                        ll_uploadphoto_buttons.setVisibility(View.VISIBLE);
                    }
                    ll_uploadphoto_submain.setVisibility(View.GONE);
                    if (!prefs.getString("mandal_id", "").isEmpty()) {
                        btn_uploadphoto_newmandal.setVisibility(View.GONE);
                        ll_uploadphoto_selectedmandal.setVisibility(View.VISIBLE);
                        ll_uploadphoto_main.setVisibility(View.GONE);
                    } else {
                        ll_uploadphoto_selectedmandal.setVisibility(View.GONE);
                        ll_uploadphoto_main.setVisibility(View.VISIBLE);
                    }
                    // A fresh state list replaces the state adapter, and GetStateListAsyncTask
                    // hides every lower level, so any earlier district to mandal choices must be
                    // made again.
                    new GetStateListAsyncTask().execute("Y");
                } else {
                    L.T(getActivity().getApplicationContext(),
                            "Please check your internet connection.");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Walks the cascade top-down and stops at the first problem, so the result holds at most one
     * message. For example, state at position 3 with district at 0 gives "Please select your
     * District" and a newline. An empty string means a real mandal is selected.
     */
    private String validatePhotoUpload() {
        String errortxt = "";

        if (spn_uploadphoto_state.getSelectedItemPosition() == 0) {
            errortxt = errortxt + "Please select your State" + "\n";
        } else if (spn_uploadphoto_district.getSelectedItemPosition() == 0) {
            errortxt = errortxt + "Please select your District" + "\n";
        }else if (spn_uploadphoto_city.getSelectedItemPosition() == 0) {
            errortxt = errortxt + "Please select your Taluka" + "\n";
        } else if (spn_uploadphoto_area.getVisibility() == View.VISIBLE) {
            if (spn_uploadphoto_area.getSelectedItemPosition() == 0) {
                errortxt = errortxt + "Please select your Area" + "\n";
            } else if (spn_uploadphoto_mandal.getVisibility() == View.VISIBLE) {
                if (spn_uploadphoto_mandal.getSelectedItemPosition() == 0) {
                    errortxt = errortxt + "Please select your Mandal/Group Name";
                }
            } else {
                errortxt = errortxt + "Please create new Mandal/Group";
            }
        } else {
            errortxt = errortxt + "Please create new Mandal/Group";

        }

        return errortxt;
    }
    
    /**
     * Returns a message for the first empty field among name, date and time. The description is
     * optional and not checked.
     */
    private String validateEvent() {
        String errortxt = "";
        if (et_uploadphoto_eventname.getText().toString().isEmpty()) {
            errortxt=errortxt+"Please enter Event Name"+"\n";
        } else if (et_uploadphoto_eventdate.getText().toString().isEmpty()) {
            errortxt=errortxt+"Please enter Event Date"+"\n";
        } else if (et_uploadphoto_eventtime.getText().toString().isEmpty()) {
            errortxt=errortxt+"Please enter Event Time"+"\n";
        }
        return errortxt;
    }

    
    /**
     * Clears all four event fields. It is called only after SaveEventAsync gets a non-null result.
     */
    private void resetEvent() {
        et_uploadphoto_eventdate.setText("");
        et_uploadphoto_eventname.setText("");
        et_uploadphoto_eventdesc.setText("");
        et_uploadphoto_eventtime.setText("");
    }

    public Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /**
     * Only MEDIA_TYPE_IMAGE yields a file; any other type, or a failure to create the directory, returns
     * null. The file sits in the public Pictures directory under "Ganesh Darshan". The name is
     * IMG_ plus yyyyMMdd_HHmmss, so two captures within the same second get the same name.
     */
    private static File getOutputMediaFile(int type) {
        File mediaFile = null;
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Ganesh Darshan");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("PHOTOAPP", "Oops! Failed create "
                        + "Ganesh Darshan" + " directory");
                return null;
            }
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        if (type == Global.MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");
        } else {
            return null;
        }
        return mediaFile;
    }

    /**
     * CAMERA_CAPTURE_IMAGE_REQUEST_CODE is the camera and GALLERY_IMAGE_REQUEST_CODE the gallery. A
     * cancelled camera, or any non-OK gallery result, replaces this screen with a fresh upload-mode
     * instance. That discards current selections and also leaves event mode.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Global.CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {

                previewCapturedImage();
            } else if (resultCode == Activity.RESULT_CANCELED) {

                Fragment fragment = UploadPhotoFragment
                        .newInstance(true);
                if (fragment != null) {
                    FragmentManager fragmentManager = getActivity()
                            .getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager
                            .beginTransaction();
                    fragmentTransaction.replace(R.id.container_body, fragment);
                    fragmentTransaction.commit();
                }
            }
        } else if (requestCode == Global.GALLERY_IMAGE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {

                // Converts the gallery content Uri into a file path, because previewCapturedImage
                // and decodeFileCustom both read images by path. Which RealPathUtil helper is
                // called depends on the running API level.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    mCurrentPhotoPath = RealPathUtil
                            .getRealPathFromURI_BelowAPI11(getActivity(),
                                    data.getData());
                }

                // SDK >= 11 && SDK < 19
                else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    mCurrentPhotoPath = RealPathUtil
                            .getRealPathFromURI_API11to18(getActivity(),
                                    data.getData());
                }

                // SDK >= 19 (Android 4.4)
                else {
                    mCurrentPhotoPath = RealPathUtil
                            .getRealPathFromURI_API11to18(getActivity(),
                                    data.getData());
                }

                previewCapturedImage();
            } else {

                Fragment fragment = UploadPhotoFragment
                        .newInstance(true);
                if (fragment != null) {
                    FragmentManager fragmentManager = getActivity()
                            .getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager
                            .beginTransaction();
                    fragmentTransaction.replace(R.id.container_body, fragment);
                    fragmentTransaction.commit();
                }
            }
        }
    }

    /**
     * Shows a preview of mCurrentPhotoPath. inSampleSize 2 halves each dimension, so a 4000x3000
     * file is decoded as 2000x1500, which cuts memory use. The uploaded file is prepared
     * separately by decodeFileCustom.
     */
    private void previewCapturedImage() {
        try {
            img_photoupload_image.setVisibility(View.VISIBLE);

            BitmapFactory.Options options = new BitmapFactory.Options();

            options.inSampleSize = 2;

            final Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath,
                    options);
            // Records the previewed path in imgPath; the upload itself reads mCurrentPhotoPath.
            imgPath = mCurrentPhotoPath;

            img_photoupload_image.setImageBitmap(bitmap);
        } catch (NullPointerException e) {

        }
    }

    /**
     * Method to get all state From DB
     * 
     */
    public class GetStateListAsyncTask extends
            AsyncTask<String, Integer, List<StateModel>> {

        /**
         * A new state list makes every lower level stale, so all of them are hidden before the
         * fetch runs.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            spn_uploadphoto_city.setVisibility(View.GONE);
            spn_uploadphoto_mandal.setVisibility(View.GONE);
            spn_uploadphoto_area.setVisibility(View.GONE);
            tv_uploadphoto_area.setVisibility(View.GONE);
            tv_uploadphoto_city.setVisibility(View.GONE);
            tv_uploadphoto_mandal.setVisibility(View.GONE);
            tv_uploadphoto_district.setVisibility(View.GONE);
            spn_uploadphoto_district.setVisibility(View.GONE);
            // Each task creates its own dialog and stores it in the shared pdg field.
            // onPostExecute dismisses whichever dialog pdg points to at that moment.
            pdg = new ProgressDialog(getActivity());
            pdg.setMessage("Please Wait. While Loading...");
            pdg.setCancelable(true);
            pdg.show();
        }

        @Override
        protected List<StateModel> doInBackground(String... parm) {
            // Runs on a background thread. The list is handed to onPostExecute on the UI thread.
            return StateDB.GetState(parm[0]);

        }

        @Override
        protected void onPostExecute(List<StateModel> result) {
            // Once the placeholder is added the size is at least 1, so the else branch below is
            // reached only for a null result.
            if (result != null)
                result.add(0, new StateModel(0, "--Select State--", "Y"));
            if (result != null && result.size() > 0) {
                // Setting the new adapter resets the spinner to position 0. onItemSelected ignores
                // position 0, so no district fetch starts until the user chooses a state.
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
     * Method to get all District From DB
     * 
     */
    public class GetDistrictListAsyncTask extends
            AsyncTask<String, Integer, List<DistrictModel>> {

        /**
         * Hides taluka, area and mandal before the fetch. The district spinner itself stays as it
         * was until a non-empty result arrives.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            tv_uploadphoto_mandal.setVisibility(View.GONE);
            tv_uploadphoto_area.setVisibility(View.GONE);
            tv_uploadphoto_city.setVisibility(View.GONE);
            spn_uploadphoto_area.setVisibility(View.GONE);
            spn_uploadphoto_mandal.setVisibility(View.GONE);
            spn_uploadphoto_city.setVisibility(View.GONE);
            pdg = new ProgressDialog(getActivity());
            pdg.setMessage("Please Wait. While Fetching District...");
            pdg.setCancelable(true);
            pdg.show();
        }

        @Override
        protected List<DistrictModel> doInBackground(String... parm) {
            // Arguments are the Y flag and the selected state id, as built in onItemSelected.
            return DistrictDB.GetDistrict(parm[0], parm[1]);

        }

        @Override
        protected void onPostExecute(List<DistrictModel> result) {

            // The placeholder is added only to a non-empty list. A null or empty result shows a
            // toast and keeps the district spinner hidden, since the state task hid it.
            if (result != null && result.size() > 0) {
                result.add(0,
                        new DistrictModel(0, "--Select District--", 0));
                spn_uploadphoto_district.setVisibility(View.VISIBLE);
                tv_uploadphoto_district.setVisibility(View.VISIBLE);
                objDistrictList = result;
                LoadDistrictList();
            } else {
                L.T(getActivity().getApplicationContext(),
                        "No District Found For Your State");
            }
            pdg.dismiss();
            super.onPostExecute(result);
        }

    }
    
    /**
     * Method to get all Taluka From DB
     * 
     */
    public class GetCityListAsyncTask extends
            AsyncTask<String, Integer, List<CityModel>> {

        /**
         * Hides area and mandal, which depend on the taluka about to change.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            tv_uploadphoto_mandal.setVisibility(View.GONE);
            tv_uploadphoto_area.setVisibility(View.GONE);
            spn_uploadphoto_area.setVisibility(View.GONE);
            spn_uploadphoto_mandal.setVisibility(View.GONE);
            pdg = new ProgressDialog(getActivity());
            pdg.setMessage("Please Wait. While Fetching Taluka...");
            pdg.setCancelable(true);
            pdg.show();
        }

        @Override
        protected List<CityModel> doInBackground(String... parm) {
            // Arguments are the Y flag, state id and district id, both ids taken from the chosen
            // district entry.
            return CityDB.GetCity(parm[0], parm[1], parm[2]);

        }

        @Override
        protected void onPostExecute(List<CityModel> result) {

            // A non-empty result gets the "--Select Taluka--" row at index 0 and makes the taluka
            // spinner visible. Otherwise a toast is shown.
            if (result != null && result.size() > 0) {
                result.add(0,
                        new CityModel(0, "--Select Taluka--", 0, 0));
                spn_uploadphoto_city.setVisibility(View.VISIBLE);
                tv_uploadphoto_city.setVisibility(View.VISIBLE);
                objCityList = result;
                LoadCityList();
            } else {
                L.T(getActivity().getApplicationContext(),
                        "No Taluka Found For Your District");
            }
            pdg.dismiss();
            super.onPostExecute(result);
        }

    }
    
    /**
     * Fetches the areas for the chosen taluka. The arguments are the Y flag, state id, taluka id
     * and district id, all taken from the selected taluka entry.
     */
    public class GetAreaListAsyncTask extends
            AsyncTask<String, Integer, List<AreaModel>> {

        /**
         * Hides the mandal level, which depends on the area about to change.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            tv_uploadphoto_mandal.setVisibility(View.GONE);
            spn_uploadphoto_mandal.setVisibility(View.GONE);
            pdg = new ProgressDialog(getActivity());
            pdg.setMessage("Please Wait. While Fetching Area...");
            pdg.setCancelable(true);
            pdg.show();
        }

        @Override
        protected List<AreaModel> doInBackground(String... parm) {
            return AreaDB.GetArea(parm[0], parm[1], parm[2], parm[3]);

        }

        @Override
        protected void onPostExecute(List<AreaModel> result) {

            if (result != null && result.size() > 0) {
                // The placeholder carries only a name. Validation and onItemSelected check the
                // position rather than this row's fields.
                result.add(0, new AreaModel("--Select Area--"));
                spn_uploadphoto_area.setVisibility(View.VISIBLE);
                tv_uploadphoto_area.setVisibility(View.VISIBLE);
                objAreaList = result;
                LoadAreaList();
            } else {
                // On a null or empty result the area spinner stays hidden, which makes
                // validatePhotoUpload answer "Please create new Mandal/Group".
                L.T(getActivity().getApplicationContext(),
                        "No Area Found For Your Taluka. Please Add Your Area and Group/Mandal");
            }
            pdg.dismiss();
            super.onPostExecute(result);
        }

    }

    /**
     * Method to get all Mandal From DB
     * 
     */
    public class GetMandalListByAreaAsyncTask extends
            AsyncTask<String, Integer, List<MandalModel>> {

        /**
         * Nothing is hidden here. The area task already hid the mandal level before this fetch
         * could start.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdg = new ProgressDialog(getActivity());
            pdg.setMessage("Please Wait. While Fetching Mandal/Group...");
            pdg.setCancelable(true);
            pdg.show();
        }

        @Override
        protected List<MandalModel> doInBackground(String... parm) {
            // Arguments are the area name, state id, taluka id and district id. The area is passed
            // by name, not by id.
            return MandalDB.GetMandalByArea(parm[0], parm[1], parm[2], parm[3]);

        }

        @Override
        protected void onPostExecute(List<MandalModel> result) {

            // The placeholder has id 0 and empty text fields. Selecting it leaves preferences
            // untouched, because validation fails at position 0.
            if (result != null && result.size() > 0) {
                result.add(
                        0,
                        new MandalModel(0, "--Select Your Mandal/Group--", "",
                                "", "", "", 0, "", ""));
                spn_uploadphoto_mandal.setVisibility(View.VISIBLE);
                tv_uploadphoto_mandal.setVisibility(View.VISIBLE);
                objMandalList = result;
                LoadMandalList();
            } else {
                // On a null or empty result the mandal spinner stays hidden, so validation asks
                // the user to create a new mandal.
                L.T(getActivity().getApplicationContext(),
                        "No Mandal/Group Found For Your Area.Please Add Your Group/Mandal");
            }
            pdg.dismiss();
            super.onPostExecute(result);
        }

    }

    /**
     * Each level starts the fetch for the next one. Position 0 is the placeholder and starts
     * nothing, which also covers the position-0 callback a spinner fires after it gets a new
     * adapter.
     */
    @Override
    public void onItemSelected(AdapterView<?> spinner, View item,
            int position, long id) {
        NetworkStatusCheck networkStatusCheck;

        switch (spinner.getId()) {
            case R.id.spn_uploadphoto_state:
                networkStatusCheck = NetworkStatusCheck
                        .getInstance(getActivity()
                                .getApplicationContext());

                if (networkStatusCheck.isOnline(getActivity()
                        .getApplicationContext())) {
                    if (position != 0) {
                        // Passes the Y flag and the selected state's id.
                        new GetDistrictListAsyncTask().execute("Y",
                                String.valueOf(objStateList.get(position)
                                        .getId()));
                    }
                } else {
                    L.T(getActivity().getApplicationContext(),
                            "Please check your internet connection.");
                }

                break;
            case R.id.spn_uploadphoto_district:
                networkStatusCheck = NetworkStatusCheck
                        .getInstance(getActivity()
                                .getApplicationContext());

                if (networkStatusCheck.isOnline(getActivity()
                        .getApplicationContext())) {
                    if (position != 0) {
                        // State and district ids both come from the chosen district entry, not
                        // from the state spinner.
                        new GetCityListAsyncTask().execute("Y",
                                String.valueOf(objDistrictList.get(position)
                                        .getStateId()),String.valueOf(objDistrictList.get(position)
                                                .getId()));
                    }
                } else {
                    L.T(getActivity().getApplicationContext(),
                            "Please check your internet connection.");
                }

                break;
            case R.id.spn_uploadphoto_city:
                networkStatusCheck = NetworkStatusCheck
                        .getInstance(getActivity()
                                .getApplicationContext());

                if (networkStatusCheck.isOnline(getActivity()
                        .getApplicationContext())) {
                    if (position != 0) {
                        new GetAreaListAsyncTask().execute("Y",
                                String.valueOf(objCityList.get(position)
                                        .getStateId()),String.valueOf(objCityList.get(position)
                                                .getId()),String.valueOf(objCityList.get(position)
                                                        .getDistrictId()));
                    }
                } else {
                    L.T(getActivity().getApplicationContext(),
                            "Please check your internet connection.");
                }

                break;
            case R.id.spn_uploadphoto_area:
                networkStatusCheck = NetworkStatusCheck
                        .getInstance(getActivity()
                                .getApplicationContext());

                if (networkStatusCheck.isOnline(getActivity()
                        .getApplicationContext())) {
                    if (position != 0) {
                        
                        // The area is passed by name. The state, taluka and district ids are read
                        // from those spinners' current positions, so they must still point at the
                        // lists this area list came from.
                        new GetMandalListByAreaAsyncTask()
                                .execute(objAreaList.get(position)
                                        .getAreaName(),

                                        String.valueOf(objStateList.get(
                                                spn_uploadphoto_state
                                                        .getSelectedItemPosition())
                                                .getId()),
                                        String.valueOf(objCityList.get(
                                                spn_uploadphoto_city
                                                        .getSelectedItemPosition())
                                                .getId()),
                                        String.valueOf(objDistrictList.get(
                                                spn_uploadphoto_district
                                                        .getSelectedItemPosition())
                                                .getId()));
                    }
                } else {
                    L.T(getActivity().getApplicationContext(),
                            "Please check your internet connection.");
                }
                break;
            case R.id.spn_uploadphoto_mandal:
                // Choosing a mandal while the cascade is visible finalizes it. Validation passes
                // only at position 1 or above, so the placeholder and the automatic position-0
                // callback write nothing.
                if (ll_uploadphoto_main.getVisibility() == View.VISIBLE
                        && validatePhotoUpload() == "") {

                    String mandalid = String.valueOf(objMandalList
                            .get(spn_uploadphoto_mandal
                                    .getSelectedItemPosition())
                            .getId());
                    
                    String mandalname = String.valueOf(objMandalList
                            .get(spn_uploadphoto_mandal
                                    .getSelectedItemPosition())
                            .getMandalName());
                    
                    String address1 = String.valueOf(objMandalList
                            .get(spn_uploadphoto_mandal
                                    .getSelectedItemPosition())
                            .getAddress1());
                    
                    String areaname = String.valueOf(objAreaList.get(
                            spn_uploadphoto_area.getSelectedItemPosition())
                            .getAreaName());
                    
                    String statename = String.valueOf(objStateList.get(
                            spn_uploadphoto_state.getSelectedItemPosition())
                            .getStateName());
                    
                    String cityname = String.valueOf(objCityList.get(
                            spn_uploadphoto_city.getSelectedItemPosition())
                            .getCityName());
                    
                    String tagname = String.valueOf(objMandalList
                            .get(spn_uploadphoto_mandal
                                    .getSelectedItemPosition())
                            .getTagName());
                    
                    // Writes the full set of mandal keys, including mandal_district, so both the
                    // summary here and the one built in InitialiseControl have their data.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("mandal_id", mandalid);
                    editor.putString("mandal_address1", address1);
                    editor.putString("mandal_name", mandalname);
                    editor.putString("mandal_tag", tagname);
                    editor.putString("mandal_state_name", statename);
                    editor.putString("mandal_city_name", cityname);
                    editor.putString("mandal_area_name", areaname);
                    editor.putString("mandal_district", objDistrictList.get(
                            spn_uploadphoto_district.getSelectedItemPosition()).getDistrictName());
                    editor.commit();
                    String mandannamepref = prefs.getString("mandal_name", "").toUpperCase(Locale.US);
                    if (!prefs.getString("mandal_tag", "").isEmpty()) {
                        mandannamepref = mandannamepref + "("
                                + prefs.getString("mandal_tag", "").toUpperCase(Locale.US)
                                + ")";
                    }

                    tv_uploadphoto_selectedmandal.setText(mandannamepref);
                    tv_uploadphoto_selectedarea.setText(prefs
                            .getString("mandal_area_name", "").toUpperCase(Locale.US)
                            + ",");
                    
                    tv_uploadphoto_selectedaddress.setText(prefs.getString("mandal_address1", "")
                            .toUpperCase(Locale.US) + ",");
                    
                    // For example, taluka a, district b and state c give A-B (C). This differs
                    // from the district(state) form used in InitialiseControl.
                    tv_uploadphoto_selectedstatecity.setText(prefs.getString("mandal_city_name", "").toUpperCase(Locale.US)+"-"+prefs.getString("mandal_district", "").toUpperCase(Locale.US)+" ("
                            + prefs.getString("mandal_state_name", "").toUpperCase(Locale.US) + ")");
                    // Switches to the summary panel. This changes the submit handlers to the
                    // stored-mandal path until select-other reopens the cascade.
                    ll_uploadphoto_main.setVisibility(View.GONE);
                    ll_uploadphoto_selectedmandal.setVisibility(View.VISIBLE);
                    btn_uploadphoto_newmandal.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Builds a new adapter over objStateList on each load. The Load*List methods are called only
     * after their list field has been replaced.
     */
    private void LoadStateList() {

        stateAdapter = new StateAdapter(getActivity()
                .getApplicationContext(), objStateList);

        spn_uploadphoto_state.setAdapter(stateAdapter);

    }
    
    private void LoadDistrictList() {

        districtAdapter = new DistrictAdapter(getActivity()
                .getApplicationContext(), objDistrictList);

        spn_uploadphoto_district.setAdapter(districtAdapter);

    }
    
    private void LoadCityList() {

        cityAdapter = new CityAdapter(getActivity()
                .getApplicationContext(), objCityList);

        spn_uploadphoto_city.setAdapter(cityAdapter);

    }

    private void LoadAreaList() {

        areaAdapter = new AreaAdapter(getActivity()
                .getApplicationContext(), objAreaList);

        spn_uploadphoto_area.setAdapter(areaAdapter);

    }

    private void LoadMandalList() {

        mandalAdapter = new MandalAdapter(getActivity()
                .getApplicationContext(), objMandalList);

        spn_uploadphoto_mandal.setAdapter(mandalAdapter);

    }

    /**
     * Sends a photo in the background. Its five parameters are passed unchanged to
     * PhotoDB.UploadPhoto.
     */
    class UploadPhotoAsync extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pdg = new ProgressDialog(getActivity());
            pdg.setMessage("Please Wait. While Uploading Photo...");
            pdg.setCancelable(true);
            pdg.show();
        }

        @Override
        protected String doInBackground(String... params) {

            return PhotoDB.UploadPhoto(params[0], params[1], params[2], params[3],
                        params[4]);
        }

        @Override
        protected void onPostExecute(String result) {
            pdg.dismiss();
            // A non-empty string counts as success. A confirmation dialog appears, and the
            // server's text is also shown as a toast.
            if (result != null && !result.isEmpty()) {

                AlertDFragment alertdFragment = AlertDFragment
                        .newInstance("uploadfragmentdialog", "Ganesh Darshan",
                                "Your photo has been uploaded successfully."
                                        + "We will approve your photo very soon.");
                FragmentManager fm = getActivity()
                        .getSupportFragmentManager();
                alertdFragment.show(fm, "Upload Photo Fragment");

                // Restores the submit button that the click handler hid. The failure branch
                // restores it as well.
                btn_uploadphoto_submittoserver.setVisibility(View.VISIBLE);
                Toast.makeText(getActivity().getApplicationContext(),
                        result,
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getActivity().getApplicationContext(),
                        "Error:Your photo has been not saved.",
                        Toast.LENGTH_LONG).show();
                btn_uploadphoto_submittoserver.setVisibility(View.VISIBLE);
            }
            super.onPostExecute(result);
        }

    }
    
    /**
     * Saves an event in the background. Its five parameters are passed unchanged to
     * EventDB.SaveEvent.
     */
    class SaveEventAsync extends AsyncTask<String, Integer, String>{
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pdg = new ProgressDialog(getActivity());
            pdg.setMessage("Please Wait. While saving...");
            pdg.setCancelable(true);
            pdg.show();
        }

        @Override
        protected String doInBackground(String... params) {
            
            return EventDB.SaveEvent(params[0], params[1], params[2], params[3], params[4]);
        }
        
        @Override
        protected void onPostExecute(String result) {
            pdg.dismiss();
            // Any non-null result counts as success. The form is cleared and the returned text is
            // shown as a toast.
            if (result != null) {
                resetEvent();
                Toast.makeText(getActivity().getApplicationContext(),
                        result,
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getActivity().getApplicationContext(),
                        "Error in saving Data.",
                        Toast.LENGTH_LONG).show();
                btn_uploadphoto_submittoserver.setVisibility(View.VISIBLE);
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Produces the image path to upload. If the decoded image already fits within the given
     * bounds, the original path is returned. Otherwise a scaled copy is written to tmp.jpg and its
     * path returned. Any error falls back to the original path. With 750 by 750 bounds, a 700x500
     * decode keeps the original, while a 1500x1000 one is scaled.
     */
    private String decodeFileCustom(String path, int DESIREDWIDTH,
            int DESIREDHEIGHT) {
        String strMyImagePath = null;
        Bitmap scaledBitmap = null;

        try {
            // Decode image
            Bitmap unscaledBitmap = ScalingUtilities.decodeFile(path,
                    DESIREDWIDTH, DESIREDHEIGHT, ScalingUtilities.ScalingLogic.FIT);

            // Scaling is needed only when width or height goes beyond its bound. When both fit,
            // the decoded bitmap is released and the original file is used.
            if (!(unscaledBitmap.getWidth() <= DESIREDWIDTH && unscaledBitmap
                    .getHeight() <= DESIREDHEIGHT)) {
                // Scale image
                scaledBitmap = ScalingUtilities.createScaledBitmap(
                        unscaledBitmap, DESIREDWIDTH, DESIREDHEIGHT,
                        ScalingUtilities.ScalingLogic.FIT);
            } else {
                unscaledBitmap.recycle();
                return path;
            }

            // Store to tmp file

            File mFolder;

            // With external storage mounted, the copy goes under Android/data/<package>/Cache/temp
            // on that storage. Otherwise it goes to the app's internal cache directory.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                mFolder = new File(
                        Environment.getExternalStorageDirectory(),
                        "/Android/data/"
                                + getActivity()
                                        .getApplicationContext()
                                        .getPackageName()
                                + "/Cache/temp");
            } else {
                mFolder = getActivity().getApplicationContext()
                        .getCacheDir();
            }

            if (!mFolder.exists()) {
                mFolder.mkdirs();
            }

            // Uses the fixed name tmp.jpg, so each upload overwrites the previous copy.
            File f = new File(mFolder.getAbsolutePath(), "tmp.jpg");

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(f);
                // Writes JPEG at quality 100, so the size drop comes from the smaller dimensions
                // rather than from heavier compression.
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                strMyImagePath = f.getAbsolutePath();
            } catch (FileNotFoundException e) {

                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Frees the scaled bitmap once it has been written to disk.
            scaledBitmap.recycle();
        } catch (Throwable e) {
        }

        // Null here means the temporary copy was never written, whether from a write error or an
        // exception while decoding or scaling, so the original path is used.
        if (strMyImagePath == null) {
            return path;
        }
        return strMyImagePath;

    }

}
