/*
 * Records an employee's attendance for a chosen date. The screen gathers a live fused location, an
 * optional camera thumbnail and a punch time, and ApplyAttendAsync form-posts them to
 * /web_mark_atten. When PRMARKINOUT or PRMARKMULTIPNCH is A, the date's earlier punches are
 * fetched from /web_punch_atten into the static list, and a tap on the punch area must set isPunch
 * before applying. With isresloc true, getLocationDetails first checks the position against the
 * company's master locations; otherwise applyAttendance geocodes it into HomeFragment.remarks.
 * Each request runs in an AsyncTask and gets back a JSON reply whose status field decides the
 * outcome.
 */
package zalravo.scale.employeeselfservice;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.material.snackbar.Snackbar;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * An AppCompatActivity despite its name: onCreate builds the form, the click listeners write
 * shared fields (isPunch, time_format, bitmapGps, lat/lng), and the AsyncTask inner classes read
 * those fields from their background threads when they build the POST body. Because several views
 * and the punch list are static, the static SelectDateFragment can update the visible screen
 * without holding a reference to the activity.
 */
public class MarkAttendFragment extends AppCompatActivity {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Request code for the fine-location prompts in askForPermission and checkLocationPermission.
     * Whatever the user answers, onRequestPermissionsResult reacts to this code by calling
     * askForGPS.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    private OnFragmentInteractionListener mListener;
    /**
     * Static so that SelectDateFragment, a static nested class, can write the date text and
     * refresh the punch views. Each onCreate rebinds them to the newest screen's views.
     */
    static TextView date, view_punch, tv_punch;
    ImageView datebtn,show_image;
    EditText remks,location;
    LinearLayout hdlayout,loc;
    LinearLayout markHeaderProgress;
    Button apply;
    Spinner type,hdtype;
    /**
     * The last date picked through either picker. SelectDateFragment reopens at this date once
     * isselected is true, and otherwise opens at today.
     */
    static int selectedyear, selectedmonth, selectedday;
    static boolean isselected = false, onclick = false;
    static boolean captureimage = false;
    private String mParam1, mParam2;
    SharedPreferences sharedPreferences;
    String userid, cc;
    /**
     * The device position used for the distance checks and the submitted coordinates. The fused
     * callback refreshes it on every fix, and the apply paths overwrite it from GPSTracker, so the
     * value sent is the latest one written by either source.
     */
    public double lat, lng;
    static boolean allowlocation;
    GPSTracker gps;
    ProgressDialog myloader;
    ArrayList<Rowitem> listinfo = new ArrayList<Rowitem>();
    boolean iola = false;
    boolean iolda = false;
    /**
     * Set to true when an IOException hits the punch download or the mark request.
     * ApplyAttendAsync checks it afterwards and shows a connectivity toast.
     */
    boolean ioala = false;
    MarkAttendFragment attendFragment;
    static boolean permission;
    public MarkAttendFragment() {
        // Required empty public constructor
    }
    private final int Request_code_capture = 1;
    private String time_format, date_format;
    /**
     * The gate for sending a mark. onCreate sets it to true when no punch mode is configured.
     * Otherwise a tap on image_ll_punch sets it, and a successful mark in multipunch or in/out
     * mode sets it back to false, so each new mark needs a fresh punch.
     */
    private boolean isPunch = false;
    boolean isLocation = false, isfound = false;
    /**
     * The punches already stored on the server for the displayed date. showPunches appends to it.
     * The date pickers replace it and a successful mark clears it before the list is reloaded. The
     * in/out rule blocks a third punch when it holds 2 entries.
     */
    static ArrayList<struct_punch> list = new ArrayList<>();
    private LocationManager locationManager;
    private boolean isContinue = false;
    private boolean isGPS = false;
    LocationRequest mLocationRequest;
    GoogleApiClient client;
    private boolean permission_req = false, permission_req_cam = false;
    DatePickerDialog picker_date;
    Bitmap bitmapGps;
    /**
     * Request code passed to startResolutionForResult when the location-settings dialog is shown
     * in askForGPS.
     */
    static final Integer GPS_SETTINGS = 0x7;
    PendingResult<LocationSettingsResult> result;
    LinearLayout image_ll_punch, ll_punch,caputureImageLinear;
    /**
     * Request code for the camera intent. onActivityResult matches it, together with RESULT_OK,
     * before reading the thumbnail.
     */
    int REQUEST_IMAGE_CAPTURE = 20;
    /**
     * The Base64 text of the captured PNG, sent as the img field. It stays null until a photo is
     * taken, and a successful mark does not clear it; only bitmapGps is reset there.
     */
    String encodedImageBitmap;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationRequest locationRequest;
    private LocationCallback locationCallback;
    LinearLayout ll_capture;
    TextView capImageName,caputureImageTxt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before the content view is set, so this call comes
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setProgressBarIndeterminateVisibility(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_mark_attend);

        getSupportActionBar().setTitle("Mark Attendence");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Built here but connected only in onStart. askForGPS hands this client to SettingsApi, so
        // the settings check depends on onStart having run.
        client = new GoogleApiClient.Builder(this).addApi(LocationServices.API).build();
        Home.backpresstoexit = false;
        sharedPreferences = getSharedPreferences("cred", Context.MODE_PRIVATE);
        cc = sharedPreferences.getString("code_bukrs", "");
        userid = sharedPreferences.getString("user", "");
        // A fresh list, so punches left in the static list by an earlier screen are not counted
        // toward this screen's in/out limit.
        list = new ArrayList<>();
        myloader = new ProgressDialog(MarkAttendFragment.this);
        myloader.setTitle("Zalravo");
        myloader.setMessage("Loading Data");
        myloader.setIndeterminate(true);
        myloader.setCancelable(false);
        ArrayList<String> arrayList = new ArrayList<>();
        // In multipunch or in/out mode only Full Day is offered. The type spinner then always sits
        // at position 0, and the request builders send type F.
        if(Home.multipunch|| Home.inout){
            arrayList.add("Full Day");
        }else{
            arrayList.add("Full Day");
            arrayList.add("Half Day");
        }
        type = findViewById(R.id.type);
        hdtype = findViewById(R.id.hdtype);
        date = findViewById(R.id.date);
        hdlayout = findViewById(R.id.hdlayout);
        apply = findViewById(R.id.apply);
        datebtn = findViewById(R.id.datebtn);
        remks = findViewById(R.id.remarks);
        location = findViewById(R.id.location);
        loc = findViewById(R.id.loc);
        caputureImageTxt = findViewById(R.id.caputureImageTxt);
        caputureImageLinear = findViewById(R.id.captureImageLinear);
        show_image = findViewById(R.id.image_view);
        ll_punch =findViewById(R.id.ll_punch);
        ll_capture =findViewById(R.id.ll_capture);
        image_ll_punch = findViewById(R.id.image_ll_punch);
        tv_punch = findViewById(R.id.tv_punch) ;
        view_punch = findViewById(R.id.view_punch);
        view_punch.setVisibility(View.GONE);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(MarkAttendFragment.this, android.R.layout.simple_spinner_item, arrayList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        type.setAdapter(adapter);
        onclick = false;
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        // Starts the fused updates early so that a fix is likely to be in lat/lng by the time
        // Apply is tapped.
        setUpFusedLocation();

        // today's date as dd-MM-yyyy
        int mDay = day;
        int mMonth = month+1;
        String sDay = "" + mDay;
        // Builds today's date as dd-MM-yyyy followed by a trailing space. The three month branches
        // together cover every month from 1 to 12, so the initial value of sMonth is always
        // replaced. For example, day 5 and month index 2 give "05" and "03", so the text becomes
        // "05-03-" plus the year and a space. The DatePickerDialog path writes the same format
        // without the trailing space.
        String sMonth = mMonth + "1";
        if(mDay < 10){
            sDay = "0" + mDay;
        }
        if(mMonth < 10){
            sMonth = "0" + mMonth;
        }
        if(mMonth == 10){
            sMonth = String.valueOf(mMonth);
        } else if(mMonth > 10){
            sMonth = String.valueOf(mMonth);
        }
        String currDate = sDay +"-"+sMonth+"-"+year+" ";
        date.setText(currDate);

        // Index 1 is Half Day. Choosing it shows the half-day row and gives hdtype its adapter for
        // the first time. Before that, hdtype has no adapter, so the request builders find no
        // htype position to send.
        type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 1) {
                    hdlayout.setVisibility(View.VISIBLE);
                    ArrayList<String> hdarray = new ArrayList<>();
                    hdarray.add("First Half");
                    hdarray.add("Second Half");
                    ArrayAdapter<String> ada = new ArrayAdapter<String>(MarkAttendFragment.this, android.R.layout.simple_spinner_item, hdarray);
                    ada.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    hdtype.setAdapter(ada);


                } else {
                    hdlayout.setVisibility(View.GONE);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        view_punch.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View view) {
                // Opens the punch list dialog only when showPunches has loaded at least one punch
                // for the date.
                if (list.size() > 0) {
                    new dlg_show_punch(MarkAttendFragment.this, list).show();
                }else {
                    Toast.makeText(MarkAttendFragment.this, "No punch exist", Toast.LENGTH_SHORT).show();
                }
            }
        });
        if(new prefs().getString("PRMARKINOUT","").equals("A") || new prefs().getString("PRMARKMULTIPNCH","").equals("A")){
            if(isNetworkAvailable()){
                new showPunches(this, tv_punch).execute(new prefs().getString("baseurl","")+"/web_punch_atten");
                ll_punch.setVisibility(View.VISIBLE);
                image_ll_punch.setVisibility(View.VISIBLE);
            }else{
                Toast.makeText(this, "Check internet connection", Toast.LENGTH_SHORT).show();
            }
        }else {
            isPunch = true;
            ll_punch.setVisibility(View.GONE);
            image_ll_punch.setVisibility(View.GONE);
        }
        image_ll_punch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A punch only records the current local time as HH:mm:ss in time_format and shows
                // it next to the date. Nothing is sent until Apply is tapped, and a second tap
                // simply replaces the time.
                if (date.getText().length() > 0) {
                    if (new prefs().getString("PRMARKINOUT", "").equals("A")) {
                        // With PRMARKINOUT set to A, one in punch and one out punch are allowed
                        // per date. Once the loaded list holds 2 entries, a further tap is refused
                        // and isPunch keeps its previous value.
                        if (list.size() == 2) {
                            Toast.makeText(MarkAttendFragment.this, "No More Punches are allowed.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    isPunch = true;
                    long ms = System.currentTimeMillis();
                    date_format = date.getText().toString();
                    time_format = get_time_from_ms(ms);
                    tv_punch.setText(date_format + " " + time_format);
                } else {
                    Toast.makeText(MarkAttendFragment.this, "Please Enter Date", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // When disdate is "true", the date button never gets a listener, so the picker cannot open
        // and the date stays at today's value.
        if(new prefs().getString("disdate","").equals("true")){
            date.setOnClickListener(null);
        }else {
            datebtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    picker_date.show();
                }
            });
        }


        show_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Storage permission is checked first and camera permission second. Each tap can
                // clear only one missing permission, so the camera opens on a later tap. If no app
                // handles the capture intent, the exception is swallowed and nothing happens.
                if (!checkPerStorage())
                    get_permission(MarkAttendFragment.this);
                else {
                    if(checkPermission()) {
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        try {
                            startActivityForResult(cameraIntent,REQUEST_IMAGE_CAPTURE);
                        } catch (ActivityNotFoundException e) {
                        }
                    }else {
                        requestPermission();
                    }
                }
            }
        });
        // Creates picker_date, which the date button shows. The listener is created earlier, but a
        // tap can only arrive after onCreate has returned.
        datepicker();
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ShortleaveFragment.isOnline(MarkAttendFragment.this)){
                    Log.d("tracker", "onClick: "+Home.locationtracker+" / "+isLocation + " " + Home.isresloc);
                    // With captureImg set to "true", no route continues without a photo; the image
                    // has to be taken before either location path runs.
                    if(new prefs().getString("captureImg", "").equals("true") && bitmapGps == null){
                        Toast.makeText(MarkAttendFragment.this, "Please Select Image", Toast.LENGTH_SHORT).show();
                    }else if(new prefs().getString("isresloc","").equals("true")) {
                        myloader.show();
                        if (isPunch) {
                            gps = new GPSTracker(MarkAttendFragment.this);
                            if (gps.canGetLocation()) {
                                // Without a fused fix yet (GPS was off at start, or none has
                                // arrived), the tracker's position is checked instead.
                                if (lat == 0 && lng == 0) {
                                    lat = gps.getLatitude();
                                    lng = gps.getLongitude();
                                }
                                HomeFragment.remarks = "";
                                new getLocationDetails().execute(new prefs().getString("baseurl", "") + "/we_get_loc_res");
                            } else {
                                myloader.dismiss();
                                Toast.makeText(MarkAttendFragment.this, "GPS not enabled", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            myloader.dismiss();
                            Toast.makeText(MarkAttendFragment.this, "Please punch first", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        // Non-geofence route: applyAttendance needs GPS to be available and again
                        // empties HomeFragment.remarks before geocoding.
                        myloader.show();
                        gps = new GPSTracker(MarkAttendFragment.this);
                        if (gps.canGetLocation()) {
                            HomeFragment.remarks = "";
                            applyAttendance();
                        }else {
                            myloader.dismiss();
                            Toast.makeText(MarkAttendFragment.this, "GPS not enabled", Toast.LENGTH_SHORT).show();
                        }
                    }
                }else{
                    myloader.dismiss();
                    Toast.makeText(MarkAttendFragment.this, "Check internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The free-text location field appears only when location tracking is on. The same
        // locationtracker flag decides in ApplyAttendAsync whether the geocoded remarks are sent.
        if (new prefs().getString("locationtracker", "").equals("true")) {
            loc.setVisibility(View.VISIBLE);
        } else {
            loc.setVisibility(View.GONE);
        }
        if(new prefs().getString("captureImg","").equals("true")){
            caputureImageTxt.setVisibility(View.VISIBLE);
            caputureImageLinear.setVisibility(View.VISIBLE);
            ll_capture.setVisibility(View.VISIBLE);
        }else{
            caputureImageTxt.setVisibility(View.GONE);
            caputureImageLinear.setVisibility(View.GONE);
            ll_capture.setVisibility(View.GONE);
        }
    }
    /**
     * Requests high-accuracy fused updates every 2000 ms. Updates start only if GpsUtils has
     * already reported GPS as enabled by the time isGPS is checked. Any exception is printed and
     * leaves the screen without fused updates. In that case lat and lng stay at 0 until GPSTracker
     * fills them.
     */
    private void setUpFusedLocation() {
        try {

            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

            locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(2000);
            locationRequest.setFastestInterval(2000);
            new GpsUtils(MarkAttendFragment.this).turnGPSOn(new GpsUtils.onGpsListener() {
                @Override
                public void gpsStatus(boolean isGPSEnable) {
                    isGPS = isGPSEnable;
                }
            });
            // Every non-null fix in a batch overwrites lat and lng and wayLatitude and
            // wayLongitude, so the last location in the batch wins. The fixes are also appended to
            // stringBuilder as "lat-lng" entries separated by blank lines.
            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    isContinue = true;
                    if (locationResult == null) {
                        return;
                    }
                    for (Location location : locationResult.getLocations()) {
                        if (location != null) {
                            wayLatitude = location.getLatitude();
                            wayLongitude= location.getLongitude();
                            lat = location.getLatitude();
                            lng = location.getLongitude();
                            if (isContinue) {
                                stringBuilder.append(wayLatitude);
                                stringBuilder.append("-");
                                stringBuilder.append(wayLongitude);
                                stringBuilder.append("\n\n");
                            }
                            if (!isContinue && mFusedLocationClient != null) {
                                mFusedLocationClient.removeLocationUpdates(locationCallback);
                            }
                        }
                    }
                }
            };
            // isGPS holds whatever the GpsUtils listener has reported up to this point. When it is
            // false, a toast is shown, and stringBuilder is not created and no updates are
            // requested.
            if (!isGPS) {
                Toast.makeText(this, "Please turn on GPS", Toast.LENGTH_SHORT).show();
                return;
            }
            isContinue = true;

            stringBuilder = new StringBuilder();
            getLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without either location permission, this only asks for one; the updates then start from the
     * AppConstants.LOCATION_REQUEST branch of onRequestPermissionsResult. With a permission,
     * continuous updates are requested when isContinue is true. Otherwise the last known location
     * is used, and if there is none, continuous updates are requested instead.
     */
    private void getLocation() {
        try {
            if (ActivityCompat.checkSelfPermission(MarkAttendFragment.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(MarkAttendFragment.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        MarkAttendFragment.this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        AppConstants.LOCATION_REQUEST);
            } else {
                if (isContinue) {
                    mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
                } else {
                    mFusedLocationClient.getLastLocation().addOnSuccessListener(MarkAttendFragment.this, location -> {
                        if (location != null) {
                            wayLatitude = location.getLatitude();
                            wayLongitude = location.getLongitude();
                        } else {
                            if (ActivityCompat.checkSelfPermission(MarkAttendFragment.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(MarkAttendFragment.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                            mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
                        }

                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds picker_date so that it opens at today. ApplyAttendAsync calls this again after a
     * successful mark to reset the picker, although the date text itself is kept.
     */
    public void datepicker() {
        try {
            Calendar newCalendar = Calendar.getInstance();
            picker_date = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year1, int monthOfYear, int dayOfMonth){
                    long d_in_ms = get_date_in_ms(year1, monthOfYear, dayOfMonth, 0, 0, 0, 0);
                    // Writes dd-MM-yyyy without the trailing space that onCreate and
                    // populateSetDate add, so the date posted as budat or date differs by that
                    // space depending on which path set it.
                    date.setText(get_date_from_ms_hyphen_new(d_in_ms));
                    // Uses Home.multipunch and Home.inout rather than the prefs flags that
                    // onCreate reads. A new list is made before the reload so that punches of the
                    // old date are not mixed with the new one.
                    if (Home.multipunch || Home.inout) {
                        list = new ArrayList<>();
                        if (isNetworkAvailable()) {
                            new showPunches(MarkAttendFragment.this, tv_punch).execute(new prefs().getString("baseurl", "") + "/web_punch_atten");
                        }else{
                            Toast.makeText(MarkAttendFragment.this, "Check Internet connection", Toast.LENGTH_SHORT).show();
                        }
                    }
                    isselected = true;
                    selectedyear = year1;
                    selectedmonth = monthOfYear;
                    selectedday = dayOfMonth;
                }

            }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private double wayLatitude = 0.0, wayLongitude = 0.0;
    private StringBuilder stringBuilder;
    /**
     * The non-geofence send. Without location tracking, it hides the loader, asks for fine
     * location, and sends only if that permission is already granted; otherwise the user must tap
     * Apply again after granting. An in/out date that already has 2 punches is refused before any
     * location work.
     */
    private void applyAttendance() {
        if(new prefs().getString("locationtracker","").equals("true")){
            isLocation = true;
        }else{
            myloader.dismiss();
            askForPermission(android.Manifest.permission.ACCESS_FINE_LOCATION,
                    MY_PERMISSIONS_REQUEST_LOCATION);
            isLocation = checkLocationPermission();
        }
        if(isLocation){
            if(Home.inout && list.size() == 2){
                Toast.makeText(this, "In and Out punch are already applied.", Toast.LENGTH_SHORT).show();
                myloader.dismiss();
            }else{
                if(isPunch){
                    // This second image check applies only when location tracking is also on. The
                    // apply listener has already stopped the send whenever captureImg is on and no
                    // photo exists.
                    if(new prefs().getString("captureImg","").equals("true") && new prefs().getString("locationtracker","").equals("true") && bitmapGps == null) {
                        Snackbar.make(show_image, "Please Upload Image", Snackbar.LENGTH_SHORT).show();
                        myloader.dismiss();
                    }else if(ShortleaveFragment.isOnline(this)){
                        gps = new GPSTracker(MarkAttendFragment.this);
                        if (gps.canGetLocation()) {
                            // Fresh GPSTracker coordinates replace any fused fix, and this is the
                            // position that is both geocoded and posted.
                            lat = gps.getLatitude();
                            lng = gps.getLongitude();
                            try {
                                Geocoder geocoder = new Geocoder(this, Locale.getDefault());
                                List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
                                if (addresses != null && addresses.size() > 0) {
                                    Address address = addresses.get(0);
                                    Log.e("adr", address.toString());
                                    StringBuilder sb = new StringBuilder();
                                    // Joins every address line with a space after each one. For
                                    // example, two lines "A" and "B" give "A B ". The result is
                                    // used only if the remarks are still empty, and since the
                                    // caller emptied them, the geocoded text normally fills them.
                                    for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                                        sb.append(address.getAddressLine(i) + " ");
                                    }
                                    String add = sb.toString();
                                    if (HomeFragment.remarks.equals("")) {
                                        HomeFragment.remarks = add;
                                    }
                                }
                            } catch (Exception e) {

                            }
                            // A geocoder failure is swallowed. The remarks then stay empty, the
                            // loader is dismissed and an error toast is shown, so no mark is sent
                            // without an address.
                            if (HomeFragment.remarks != null && HomeFragment.remarks.length() > 0) {
                                allowlocation = true;
                                new ApplyAttendAsync().execute(new prefs().getString("baseurl", "") + "/web_mark_atten");
                            } else {
                                myloader.dismiss();
                                Toast.makeText(MarkAttendFragment.this, "Unable to fetch your location...Please check GPS and Internet connection.", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            myloader.dismiss();
                            gps.showSettingsAlert();
                        }
                   }else{
                        myloader.dismiss();
                        Toast.makeText(MarkAttendFragment.this, "Check internet connection", Toast.LENGTH_SHORT).show();
                   }
                }else{
                    myloader.dismiss();
                    Toast.makeText(this, "Please punch first", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    /**
     * Requests the permission only when it is missing. Both branches make the same request, and
     * the answer comes back to onRequestPermissionsResult with the given code.
     */
    private void askForPermission(String permission, Integer requestCode) {

        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {

                //This is called if user has denied the permission before
                //In this case I am just asking the permission again
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);

            } else {
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            }
        }
    }

    /**
     * Builds a timestamp for the given day at 00:00:00.000. The guards let a caller keep the
     * current value of a field: a year of 0 or less, a month below 0 or a day of 0 or less leaves
     * that field as it is now. The GMT+5:30 zone is set only after the fields have been assigned.
     */
    public long get_date_in_ms(int year, int month, int day, int hours, int minutes, int seconds, int ms) {

        Calendar ca1 = Calendar.getInstance();

        if (year > 0)
            ca1.set(Calendar.YEAR, year);

        if (month > -1)
            ca1.set(Calendar.MONTH, month);

        if (day > 0) {
            ca1.set(Calendar.DATE, day);
        }

        ca1.set(Calendar.HOUR_OF_DAY, hours);
        ca1.set(Calendar.MINUTE, minutes);
        ca1.set(Calendar.SECOND, seconds);
        ca1.set(Calendar.MILLISECOND, ms);
        ca1.setTimeZone(TimeZone.getTimeZone("GMT+5:30"));

        return ca1.getTimeInMillis();
    }

    /**
     * Formats the time in the default zone and locale as dd-MM-yyyy, so the date is shown in the
     * device's local calendar.
     */
    public String get_date_from_ms_hyphen_new(long millis) {

        String date_format = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(date_format);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);

        return sdf.format(calendar.getTime());
    }

    /**
     * Connects the GoogleApiClient that askForGPS passes to the settings check.
     */
    @Override
    public void onStart() {
        super.onStart();
        client.connect();
    }

    /**
     * Formats the time as a 24-hour HH:mm:ss string in the default zone. For example, 14:05:09
     * local time gives "14:05:09", which becomes the punch value in the request.
     */
    public String get_time_from_ms(long millis) {

        String date_format = "HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(date_format);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);

        return sdf.format(calendar.getTime());
    }

    /**
     * Three request codes arrive here. 99 runs the GPS settings check, 1 is the camera permission,
     * and AppConstants.LOCATION_REQUEST starts the fused updates. That constant must differ from
     * 99 and 1, because duplicate case labels would not compile. Other codes, such as the 100 used
     * for storage, fall through with no action.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                askForGPS();
                break;
            }
            // After a denied camera request, on Android M and later, an OK/Cancel dialog offers to
            // request the permission again. Choosing OK reruns requestPermission, which comes back
            // to this same case.
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(MarkAttendFragment.this, "Permission Granted", Toast.LENGTH_SHORT).show();
                    permission_req_cam = true;
                } else {
                    Toast.makeText(MarkAttendFragment.this, "Permission Denied", Toast.LENGTH_SHORT).show();
                    permission_req_cam = false;
                    {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (checkPermission() == false) {
                                showMessageOKCancel("You need to allow access permissions",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    requestPermission();
                                                }
                                            }
                                        });
                            }
                        }
                    }
                }
                break;
            }
            // Mirrors getLocation's permitted branch once a location permission has been granted.
            // Without a grant, no updates start and only a toast is shown.
            case AppConstants.LOCATION_REQUEST:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (isContinue) {
                        mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);

                    } else {
                        mFusedLocationClient.getLastLocation().addOnSuccessListener(MarkAttendFragment.this, location -> {
                            if (location != null) {
                                wayLatitude = location.getLatitude();
                                wayLongitude = location.getLongitude();
                            } else {
                                if (ActivityCompat.checkSelfPermission(MarkAttendFragment.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(MarkAttendFragment.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                    return;
                                }
                                mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
                            }
                        });
                    }
                } else {
                    Toast.makeText(MarkAttendFragment.this, "Permission denied", Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    /**
     * Asks the settings API whether high-accuracy location, at a 30 s interval with a 5 s fastest
     * interval, can be served. Only RESOLUTION_REQUIRED is handled, by showing the system dialog;
     * every other status leaves the settings unchanged.
     */
    private void askForGPS() {
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(30 * 1000);
        mLocationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);

        // always show the dialog asking to turn location on
        builder.setAlwaysShow(true);
        result = LocationServices.SettingsApi.checkLocationSettings(client, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // All location settings are not satisfied. However, the user
                        // can create location settings by showing a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            status.startResolutionForResult(MarkAttendFragment.this, GPS_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            //PendingIntent unable to execute request.
                        }
                        break;
                }
            }
        });
    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(MarkAttendFragment.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Checks only the camera permission. Storage is checked separately by checkPerStorage.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(this, CAMERA);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{CAMERA}, 1);
    }

/**
 * Sets isGPS when a request with AppConstants.GPS_REQUEST returns RESULT_OK. The camera result is
 * handled separately below, so the two cases do not affect each other.
 */
@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: "+requestCode+"  --  "+resultCode);
        switch (resultCode) {
            case Activity.RESULT_OK: //gps on
                if (requestCode == AppConstants.GPS_REQUEST)
                {
                    isGPS = true;
                }
                break;
        }
    if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
        Log.d(TAG, "onActivityResult: coming");
        Bundle extras = data.getExtras();
        // Without an output URI, the camera returns only the small thumbnail in the "data" extra.
        // That thumbnail is what is both shown and uploaded.
        bitmapGps = (Bitmap) extras.get("data");
        show_image.setVisibility(View.VISIBLE);
        show_image.setImageBitmap(bitmapGps);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the bytes.
        bitmapGps.compress(Bitmap.CompressFormat.PNG,100,byteArrayOutputStream);

        byte[] byrarr = byteArrayOutputStream.toByteArray();

       // Base64.DEFAULT wraps long output with line breaks. The form encoding of the request
       // escapes those breaks along with the rest of the text.
       encodedImageBitmap = Base64.encodeToString(byrarr,Base64.DEFAULT);

        encodedImageBitmap.toString().trim();



    }
    }

    private static final String TAG = "MarkAttendFragment";

    /**
     * Returns true only if fine location is already granted. Otherwise it starts a request,
     * through a rationale dialog when Android asks for one, and returns false straight away, so
     * the caller cannot send in this same pass.
     */
    public boolean checkLocationPermission()
    {
        if (ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Asking user if explanation is needed
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                //Prompt the user once explanation has been shown
                new androidx.appcompat.app.AlertDialog.Builder(this)
                        .setTitle("This application requires Location permission..")
                        .setMessage("Please grant the location permission")
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                ActivityCompat.requestPermissions(MarkAttendFragment.this,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                        })
                        .create()
                        .show();

            }
            else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Forwards the URI only when a listener has been set, so with mListener null the call does
     * nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Stops the fused updates that setUpFusedLocation started, once the callback exists, so no
     * fixes arrive after the screen has gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationCallback != null) {
            mFusedLocationClient.removeLocationUpdates(locationCallback);
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * True only if an active network exists and reports itself as connected. This is used before
     * the punch downloads.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    /**
     * Runs on the showPunches background thread. It posts the company code, the user id and the
     * displayed date as budat. The response body is returned only on HTTP 200; any other status,
     * or any exception, gives an empty string. That empty string later fails JSON parsing in
     * onPostExecute, and the failure is only printed.
     */
    public String GetDataFromURL_Punch(String url) {
        StringBuilder output = new StringBuilder();
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
        params.setBooleanParameter("http.protocol.expect-continue", false);

        // Registers plain HTTP on port 80 and TLS on port 443, so the base URL may use either
        // scheme.
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
        socketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        registry.register(new Scheme("https", socketFactory, 443));
        ThreadSafeClientConnManager mgr = new ThreadSafeClientConnManager(params, registry);
        DefaultHttpClient httpclient = new DefaultHttpClient(mgr, params);
        // Now do the actual request
        HttpPost httpPost = new HttpPost(url);

        // add your data
        List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(3);
        nameValuePair.add(new BasicNameValuePair("bukrs", cc));
        nameValuePair.add(new BasicNameValuePair("idcrd", userid));
        nameValuePair.add(new BasicNameValuePair("budat", date.getText().toString() ));
        Log.e("dateeee", date.getText().toString());
        System.out.println("remarks="+ HomeFragment.remarks);
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        try {
            HttpResponse response = httpclient.execute(httpPost);

            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            if (statusCode == 200) {
                HttpEntity entity = response.getEntity();
                InputStream content = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                String line;
                while ((line = reader.readLine()) != null) {
                    output.append(line);
                }
                content.close();
                Log.e("output", output.toString());
            } else {
                // Server response failed..
                Log.d("JSONsignin", "Failed to download file");
            }

        } catch (IOException e) {
            ioala = true;
        } catch (Exception e) {

            Log.d("new", String.valueOf(e.getLocalizedMessage()));
            String error = e.toString();
            System.out.println("error=" + error);
        }
        return output.toString();
    }

    /**
     * Loads the punches for the displayed date. doInBackground uses the outer
     * GetDataFromURL_Punch, and onPostExecute appends each "punch" value from dt_atn to the static
     * list. The TextView handed to the constructor is the one reset to "Punch", while view_punch
     * and the list are the static ones, so a task started from SelectDateFragment still updates
     * the current screen.
     */
    public class showPunches extends AsyncTask<String, Integer, String> {

        Context context;
        TextView tv_punch;
        showPunches(Context context, TextView tv_punch) {
            this.context = context;
            this.tv_punch = tv_punch;
        }

        protected void onPreExecute() {

            System.out.println("1");
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(final String... args) {

            System.out.println("2");
            return GetDataFromURL_Punch(args[0]);

        }

        @Override
        protected void onPostExecute(final String result) {

            System.out.println("3");
            super.onPostExecute(result);

            try {
                final JSONObject json = new JSONObject(result);
                if (json.getString("status").toString().equals("true")) {
                    JSONArray dtArr = json.getJSONArray("dt_atn");
                    for (int a = 0; a < dtArr.length(); a++) {
                        JSONObject c = dtArr.getJSONObject(a);
                        String punch_time = c.getString("punch");
                        struct_punch obj = new struct_punch();
                        obj.setValue(punch_time);
                        // The list is appended to rather than replaced, so callers create or clear
                        // it before starting the task. The date pickers and ApplyAttendAsync do
                        // this.
                        list.add(obj);
                    }
                    if (list.size() > 0) {
                        view_punch.setVisibility(View.VISIBLE);
                    } else {

                        view_punch.setVisibility(View.GONE);

                    }
                    // When the status is "true", the label is reset to "Punch", which hides any
                    // punch time shown before. Any other status leaves the views unchanged.
                    tv_punch.setText("Punch");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Builds the same fields as ApplyAttendAsync.GetDataFromURL, without coordinates and
         * device id. When isadmin is "true", the geocoded HomeFragment.remarks are sent; otherwise
         * Home.adminAddress is sent as remarks.
         */
        public String GetDataFromURL(String url) {
            StringBuilder output = new StringBuilder();
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
            params.setBooleanParameter("http.protocol.expect-continue", false);

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
            socketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            registry.register(new Scheme("https", socketFactory, 443));
            ThreadSafeClientConnManager mgr = new ThreadSafeClientConnManager(params, registry);
            DefaultHttpClient httpclient = new DefaultHttpClient(mgr, params);
            // Now do the actual request
            HttpPost httpPost = new HttpPost(url);

            // add your data
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(11);
            nameValuePair.add(new BasicNameValuePair("bukrs", sharedPreferences.getString("code_bukrs", "")));
            nameValuePair.add(new BasicNameValuePair("idcrd", sharedPreferences.getString("user", "")));
            if (type.getSelectedItemPosition() == 0) {

                nameValuePair.add(new BasicNameValuePair("type", "F"));
            }
            if (type.getSelectedItemPosition() == 1) {

                nameValuePair.add(new BasicNameValuePair("type", "H"));
            }
            if (hdtype.getSelectedItemPosition() == 0) {

                nameValuePair.add(new BasicNameValuePair("htype", "F"));
            }
            if (hdtype.getSelectedItemPosition() == 1) {

                nameValuePair.add(new BasicNameValuePair("htype", "S"));
            }
            nameValuePair.add(new BasicNameValuePair("date", date.getText().toString()));
            if(new prefs().getString("isadmin","").equals("true")){
                nameValuePair.add(new BasicNameValuePair("remarks", HomeFragment.remarks));
            }else{
                nameValuePair.add(new BasicNameValuePair("remarks", Home.adminAddress));
            }
            nameValuePair.add(new BasicNameValuePair("mark_remarks", remks.getText().toString()));
            nameValuePair.add(new BasicNameValuePair("mark_location", location.getText().toString()));
            nameValuePair.add(new BasicNameValuePair("punch", time_format));
            nameValuePair.add(new BasicNameValuePair("img", encodedImageBitmap));
            Log.e("dateeee", date.getText().toString());
            System.out.println("remarks="+ HomeFragment.remarks);
            System.out.println("remarks adminAddress="+ Home.adminAddress);
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }

            try {
                HttpResponse response = httpclient.execute(httpPost);

                StatusLine statusLine = response.getStatusLine();
                int statusCode = statusLine.getStatusCode();
                if (statusCode == 200) {
                    HttpEntity entity = response.getEntity();
                    InputStream content = entity.getContent();
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(content));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        output.append(line);
                    }
                    content.close();
                } else {
                    // Server response failed..
                    Log.d("JSONsignin", "Failed to download file");
                }

            } catch (IOException e) {
                ioala = true;
            } catch (Exception e) {

                Log.d("new", String.valueOf(e.getLocalizedMessage()));
                String error = e.toString();
                System.out.println("error=" + error);
            }
            return output.toString();
        }
    }

    /**
     * Binds Rowitem rows into leave_popup_row with four text fields. The background alternates:
     * even positions are white and odd positions light gray. For example, rows 0 and 2 are white
     * and row 1 is gray.
     */
    public class LvAdapter extends ArrayAdapter<Rowitem> {

        Context context;
        ArrayList<Rowitem> rows;

        public LvAdapter(Context context, int resourceId,
                         ArrayList<Rowitem> rows) {

            super(context, resourceId, rows);
            this.context = context;
            this.rows = rows;

        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Rowitem rowItem = rows.get(position);

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) this.context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.leave_popup_row, parent, false);

                ViewHolder holder = new ViewHolder();
                holder.date = (TextView) convertView.findViewById(R.id.date);
                holder.date.setText(rowItem.getLvdate());
                holder.type = (TextView) convertView.findViewById(R.id.type);
                holder.type.setText(rowItem.getLvtype());
                holder.duration = (TextView) convertView.findViewById(R.id.duration);
                holder.duration.setText(rowItem.getLvduration());
                holder.status = (TextView) convertView.findViewById(R.id.status);
                holder.status.setText(rowItem.getLvstatus());
                // The colour is set on both new and recycled views, because a recycled view may
                // still carry the other position's colour.
                if (position % 2 == 0)
                    convertView.setBackgroundColor(Color.WHITE);
                else
                    convertView.setBackgroundColor(Color.LTGRAY);
                convertView.setTag(holder);
            } else {
                ViewHolder holder = (ViewHolder) convertView.getTag();
                holder.date = (TextView) convertView.findViewById(R.id.date);
                holder.date.setText(rowItem.getLvdate());
                holder.type = (TextView) convertView.findViewById(R.id.type);
                holder.type.setText(rowItem.getLvtype());
                holder.duration = (TextView) convertView.findViewById(R.id.duration);
                holder.duration.setText(rowItem.getLvduration());
                holder.status = (TextView) convertView.findViewById(R.id.status);
                holder.status.setText(rowItem.getLvstatus());
                if (position % 2 == 0)
                    convertView.setBackgroundColor(Color.WHITE);
                else
                    convertView.setBackgroundColor(Color.LTGRAY);
            }

            return convertView;
        }

        private class ViewHolder {
            TextView date, duration, status, type;
        }
    }

    /**
     * Sends the mark itself. onPreExecute shows the loader again, because the callers may already
     * have dismissed it. A reply with status "true" resets the form. Any parsed reply then shows
     * the server's msg, while an empty reply fails parsing and only prints the error.
     */
    public class ApplyAttendAsync extends AsyncTask<String, Integer, String> {

        protected void onPreExecute() {

            System.out.println("1");
            myloader.show();
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(final String... args) {

            System.out.println("2");
            return GetDataFromURL(args[0]);

        }

        @SuppressLint("SetTextI18n")
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        protected void onPostExecute(final String result) {

            System.out.println("3");
            myloader.dismiss();
            super.onPostExecute(result);

            try {
                // ioala may have been set by this request or by an earlier punch download, so the
                // toast appears whenever the flag is true.
                if (ioala) {
                    Toast.makeText(MarkAttendFragment.this, "Check internet connection", Toast.LENGTH_SHORT).show();
                }

                final JSONObject json = new JSONObject(result);
                // After a successful mark, the picker, spinner, text fields, punch label and photo
                // are reset. encodedImageBitmap and the date text keep their values.
                if (json.getString("status").toString().equals("true")) {// attendance marked - reset the form
                    datepicker();
                    type.setSelection(0);
                    remks.setText("");
                    location.setText("");
                    tv_punch.setText("Punch");
                    bitmapGps = null;
                    Bitmap img = BitmapFactory.decodeResource(getResources(),R.drawable.choose_image);
                    show_image.setImageBitmap(img);
                    view_punch.setVisibility(View.GONE);

                    if(Home.multipunch || Home.inout){
                        isPunch = false;
                    }
                    list.clear();
                    // The punches of the date are loaded again, so the in/out limit still holds.
                    if (Home.multipunch || Home.inout) {
                        new showPunches(MarkAttendFragment.this, tv_punch).execute(new prefs().getString("baseurl", "") + "/web_punch_atten");
                    }
                    HomeFragment.remarks = "";
                    hdlayout.setVisibility(View.GONE);
                    // gps was created by whichever apply path led here. The position is re-read so
                    // that lat and lng hold a fresh GPSTracker reading for the next mark.
                    if (gps.canGetLocation()) {
                        lat = gps.getLatitude();
                        lng = gps.getLongitude();
                    } else {
                        gps.showSettingsAlert();
                    }

                }
                // The server's msg is shown for both success and failure statuses. If status or
                // msg is missing, a JSONException skips the alert.
                Alert.showAlert(MarkAttendFragment.this, "Message",
                        json.getString("msg").toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Form body order: company, user, type, htype, date, remarks, user remarks, typed
         * location, punch time, image, coordinates, device id. type is F for position 0 and H for
         * position 1. htype is sent only once hdtype has an adapter, as F or S. After one Half Day
         * choice it is sent even for Full Day.
         */
        public String GetDataFromURL(String url) {
            StringBuilder output = new StringBuilder();
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
            params.setBooleanParameter("http.protocol.expect-continue", false);

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
            socketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            registry.register(new Scheme("https", socketFactory, 443));
            ThreadSafeClientConnManager mgr = new ThreadSafeClientConnManager(params, registry);
            DefaultHttpClient httpclient = new DefaultHttpClient(mgr, params);
            // Now do the actual request
            HttpPost httpPost = new HttpPost(url);

            // add your data
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(12);
            nameValuePair.add(new BasicNameValuePair("bukrs", sharedPreferences.getString("code_bukrs", "")));
            nameValuePair.add(new BasicNameValuePair("idcrd", sharedPreferences.getString("user", "")));
            if (type.getSelectedItemPosition() == 0) {

                nameValuePair.add(new BasicNameValuePair("type", "F"));
            }
            if (type.getSelectedItemPosition() == 1) {

                nameValuePair.add(new BasicNameValuePair("type", "H"));
            }
            if (hdtype.getSelectedItemPosition() == 0) {

                nameValuePair.add(new BasicNameValuePair("htype", "F"));
            }
            if (hdtype.getSelectedItemPosition() == 1) {

                nameValuePair.add(new BasicNameValuePair("htype", "S"));
            }
            nameValuePair.add(new BasicNameValuePair("date", date.getText().toString()));
            // The geocoded or master-location remarks are sent only when location tracking is on;
            // otherwise an empty remarks value is sent.
            if(new prefs().getString("locationtracker","").equals("true")){
                nameValuePair.add(new BasicNameValuePair("remarks",HomeFragment.remarks));
            }else{
                nameValuePair.add(new BasicNameValuePair("remarks",""));
            }
            nameValuePair.add(new BasicNameValuePair("mark_remarks",remks.getText().toString()));
            nameValuePair.add(new BasicNameValuePair("mark_location",location.getText().toString()));
            nameValuePair.add(new BasicNameValuePair("punch",time_format));
            nameValuePair.add(new BasicNameValuePair("img",encodedImageBitmap));

            // If getLocationDetails matched a master location, its coordinates are sent instead of
            // the device's. Nothing clears arraylat or arraylng afterwards, so later marks in the
            // same screen also send the matched coordinates. Otherwise lat and lng are sent as
            // decimal strings, for example "12.5".
            if((arraylat != null && arraylat.length()>0) || (arraylng != null && arraylng.length()>0)){
                nameValuePair.add(new BasicNameValuePair("latitude", String.valueOf(arraylat)));
                nameValuePair.add(new BasicNameValuePair("longitude", String.valueOf(arraylng)));
            }else{
                nameValuePair.add(new BasicNameValuePair("latitude", String.valueOf(lat)));
                nameValuePair.add(new BasicNameValuePair("longitude", String.valueOf(lng)));
            }
            // The value sent as mac_address is the Settings.Secure ANDROID_ID string that
            // getMacAddr returns.
            nameValuePair.add(new BasicNameValuePair("mac_address", getMacAddr()));
            Log.e("MarkAttendence", "mac_address: " +getMacAddr());
            Log.e("nameValuePair", "nameValuePair: " +nameValuePair.toString());
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }

            try {
                HttpResponse response = httpclient.execute(httpPost);

                StatusLine statusLine = response.getStatusLine();
                int statusCode = statusLine.getStatusCode();
                if (statusCode == 200) {
                    HttpEntity entity = response.getEntity();
                    InputStream content = entity.getContent();
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(content));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        output.append(line);
                    }
                    content.close();
                    Log.e("output", output.toString());
                } else {
                    // Server response failed..
                    Log.d("JSONsignin", "Failed to download file");
                }

            } catch (IOException e) {
                ioala = true;
            } catch (Exception e) {

                Log.d("new", String.valueOf(e.getLocalizedMessage()));
                String error = e.toString();
                System.out.println("error=" + error);
            }

            return output.toString();
        }
    }

    /**
     * The straight-line distance in meters from Location.distanceTo, computed in float precision
     * and widened to a double. An exception gives 0.0, which would fall inside any positive
     * radius.
     */
    public double getdistFrom(double lat1, double lng1, double lat2, double lng2) {
        float dist = (float) 0.0;
        try {
            Location mylocation = new Location("");
            Location dest_location = new Location("");
            dest_location.setLatitude(lat2);
            dest_location.setLongitude(lng2);
            mylocation.setLatitude(lat1);
            mylocation.setLongitude(lng1);
            dist = mylocation.distanceTo(dest_location);//in meters
            return dist;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dist;
    }

    public String getMacAddr() {
        return Settings.Secure.getString(
                getContentResolver(), Settings.Secure.ANDROID_ID
        );
    }

    /**
     * Divides by 1000, so 1500 meters gives 1.5.
     */
    private static double ConvertMetersToKm(double meters) {
        return meters / 1000.0;
    }

    /**
     * A date picker that opens at the last chosen date, or at today. Since it is static, it writes
     * through the static date, list and tv_punch fields instead of a host activity.
     */
    public static class SelectDateFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        /**
         * A bare instance that is never started as an activity. It exists only so that the inner
         * showPunches can be constructed, and the task still writes its results into the static
         * list and views.
         */
        MarkAttendFragment dashBoard = new MarkAttendFragment();

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            int year, month, day;

            if (isselected) {
                year = selectedyear;
                month = selectedmonth;
                day = selectedday;
            } else {
                final Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
            }

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        public void onDateSet(DatePicker view, int year, int month, int day) {
            populateSetDate(year, month, day);
        }

        @SuppressLint("SetTextI18n")
        public void populateSetDate(int year, int month, int day) {
            // Formats the date as dd-MM-yyyy with a trailing space. The month branches cover every
            // month index from 0 to 11, so the initial "1" suffix never survives. For example, day
            // 9 and month index 10 give "09-11-" plus the year and a space.
            String sDay = day + "";
            String sMonth = month + "1";
            if (day < 10) {
                sDay = "0" + day;
            }
            if ((month + 1) < 10) {
                sMonth = "0" + (month + 1);
            }
            if ((month + 1) == 10) {
                sMonth = String.valueOf(month + 1);
            } else if ((month + 1) > 10) {
                sMonth = String.valueOf(month + 1);
            }
            String currDate = sDay + "-" + sMonth + "-" + year + " ";
            date.setText(currDate);
            // Reloads the date's punches only in punch mode. A fresh list is made first so that
            // the old date's punches are dropped, and any failure to start the task is just
            // printed.
            if (new prefs().getString("PRMARKINOUT","").equals("A") || new prefs().getString("PRMARKMULTIPNCH","").equals("A")) {
                list = new ArrayList<>();
                try {
                    dashBoard.new showPunches(getActivity(), tv_punch).execute(new prefs().getString("baseurl", "") + "/web_punch_atten");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            isselected = true;
            selectedyear = year;
            selectedmonth = month;
            selectedday = day;
        }
    }
    /**
     * The coordinates of the master location matched by getLocationDetails. They start empty, and
     * ApplyAttendAsync sends them in place of lat and lng once either one is non-empty.
     */
    private String arraylng = "",arraylat = "";
    /**
     * The geofence check. The company's master locations are downloaded with only the company
     * code. A mark is sent through ApplyAttendAsync when the device is inside a location's own
     * radius or inside the master radius. Admins can send outside every location by using a
     * geocoded address.
     */
    public class getLocationDetails extends AsyncTask<String, Integer, String> {
        protected void onPreExecute() {
            System.out.println("1");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(final String... args) {
            System.out.println("2");
            return GetDataFromURL(args[0]);
        }

        @SuppressLint("SetTextI18n")
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        protected void onPostExecute(final String result) {
            System.out.println("3");
            super.onPostExecute(result);
            // The loader is dismissed before parsing, and ApplyAttendAsync shows it again if a
            // mark is sent. An empty or non-JSON reply is caught below and shows nothing, as does
            // a status other than "true".
            myloader.dismiss();
            try {
                final JSONObject json = new JSONObject(result);
                if (json.getString("status").equals("true")) {
                    String masterRadius = json.getString("radius");
                    JSONArray loclotArr = json.getJSONArray("lang_lot");
                    isfound = false;

                    if(loclotArr.length()>0) {
                        // first pass: match against each location's own radius
                        for (int a = 0; a < loclotArr.length(); a++) {
                            String loclat = loclotArr.getJSONObject(a).getString("latitude");
                            String loclang = loclotArr.getJSONObject(a).getString("longitude");
                            String subradius = loclotArr.getJSONObject(a).getString("radius");

                            // An empty own radius counts as 0, and the length check below then
                            // skips that entry. Only entries with a non-empty radius can match in
                            // either pass.
                            double subRad = subradius.length() > 0 ? Double.parseDouble(subradius) : 0;
                            //radius in Meters
                            double dist_in_meter = getdistFrom(lat, lng, Double.parseDouble(loclat), Double.parseDouble(loclang));
                            // The parsed value is not kept, but a non-numeric master radius throws
                            // here. The outer catch then ends the whole check and no mark is sent.
                            Double.parseDouble(masterRadius);
                            // Example: an own radius of "100" with the device 80 m away matches,
                            // because 100 > 80. The first match fills the remarks with its address
                            // when they are empty, stores its coordinates, and ends the loop.
                            if (subradius.length() > 0 && subRad > dist_in_meter) {
                                String address = loclotArr.getJSONObject(a).getString("addr");
                                if (HomeFragment.remarks.equals("")) {
                                    if (address.length() > 0) {
                                        HomeFragment.remarks = address;
                                    }
                                }
                                arraylat = loclat;
                                arraylng = loclang;
                                isfound = true;
                                break;
                            }
                        }


                        // second pass: match against the master radius
                        if(!isfound){
                            for (int a = 0; a < loclotArr.length(); a++) {
                                String loclat = loclotArr.getJSONObject(a).getString("latitude");
                                String loclang = loclotArr.getJSONObject(a).getString("longitude");
                                String subradius = loclotArr.getJSONObject(a).getString("radius");

                                double subRad = subradius.length() > 0 ? Double.parseDouble(subradius) : 0;
                                //radius in Meters
                                double dist_in_meter = getdistFrom(lat, lng, Double.parseDouble(loclat), Double.parseDouble(loclang));
                                double master_radius = Double.parseDouble(masterRadius);
                                // Example: an own radius of "50" at 80 m fails the first pass, but
                                // a master radius of "200" matches here. The loop does not stop,
                                // so the last matching entry's coordinates win, while the remarks
                                // keep the first non-empty address.
                                if (subradius.length() > 0 && master_radius > dist_in_meter) {
                                    String address = loclotArr.getJSONObject(a).getString("addr");
                                    if (HomeFragment.remarks.equals("")) {
                                        if (address.length() > 0) {
                                            HomeFragment.remarks = address;
                                        }
                                    }
                                    arraylat = loclat;
                                    arraylng = loclang;
                                    isfound = true;
                                }
                            }
                        }
                        // isfound is reset after starting the send, so the next check starts clean
                        // even though onPostExecute also resets it.
                        if(isfound){
                            new ApplyAttendAsync().execute(new prefs().getString("baseurl", "") + "/web_mark_atten");
                            isfound = false;
                        }else{
                            // Outside every radius, only admins continue, with the geocoded street
                            // address as remarks. If the geocoder returns no address, nothing is
                            // sent and no message is shown.
                            if(new prefs().getString("isadmin","").equals("true")){
                                Geocoder geocoder = new Geocoder(MarkAttendFragment.this, Locale.getDefault());
                                List<Address> addresses = geocoder.getFromLocation(lat, lng,1);
                                if (addresses != null && addresses.size() > 0) {
                                    Address address = addresses.get(0);
                                    StringBuilder sb = new StringBuilder();
                                    for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                                        sb.append(address.getAddressLine(i) + " ");
                                    }
                                    String add = sb.toString();
                                    if (HomeFragment.remarks.equals("")) {
                                        HomeFragment.remarks = add;
                                    }

                                    if (HomeFragment.remarks != null && HomeFragment.remarks.length() > 0) {
                                        new ApplyAttendAsync().execute(new prefs().getString("baseurl", "") + "/web_mark_atten");
                                    } else {
                                        Toast.makeText(MarkAttendFragment.this, "Unable to fetch your location...Please check GPS and Internet connection.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }else{
                                Toast.makeText(MarkAttendFragment.this, "Your Current Location is not in the Specified GPS Limits", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }else{
                        // With an empty location list, admins send using the geocoded address,
                        // while other users are told that no master location exists.
                        if(new prefs().getString("isadmin","").equals("true")){
                            Geocoder geocoder = new Geocoder(MarkAttendFragment.this, Locale.getDefault());
                            List<Address> addresses = geocoder.getFromLocation(lat, lng,1);
                            if (addresses != null && addresses.size() > 0) {
                                Address address = addresses.get(0);
                                Log.e("adr", address.toString());
                                StringBuilder sb = new StringBuilder();
                                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                                    sb.append(address.getAddressLine(i) + " ");
                                }
                                String add = sb.toString();
                                if (HomeFragment.remarks.equals("")) {
                                    HomeFragment.remarks = add;
                                }
                                if (HomeFragment.remarks != null && HomeFragment.remarks.length() > 0) {
                                    new ApplyAttendAsync().execute(new prefs().getString("baseurl", "") + "/web_mark_atten");

                                } else {
                                    Toast.makeText(MarkAttendFragment.this, "Unable to fetch your location...Please check GPS and Internet connection.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }else{
                            Toast.makeText(MarkAttendFragment.this, "No Master Location Exist , Please Contact Admin", Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        /**
         * Posts only bukrs. An IOException is swallowed and leaves the output empty, unlike the
         * other request helpers, which set ioala.
         */
        public String GetDataFromURL(String url) {
            StringBuilder output = new StringBuilder();
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
            params.setBooleanParameter("http.protocol.expect-continue", false);

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
            socketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            registry.register(new Scheme("https", socketFactory, 443));
            ThreadSafeClientConnManager mgr = new ThreadSafeClientConnManager(params, registry);
            DefaultHttpClient httpclient = new DefaultHttpClient(mgr, params);
            // Now do the actual request
            HttpPost httpPost = new HttpPost(url);
            // add your data
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(4);
            nameValuePair.add(new BasicNameValuePair("bukrs", sharedPreferences.getString("code_bukrs","")));
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }

            try {
                HttpResponse response = httpclient.execute(httpPost);

                StatusLine statusLine = response.getStatusLine();
                int statusCode = statusLine.getStatusCode();
                if (statusCode == 200) {
                    HttpEntity entity = response.getEntity();
                    InputStream content = entity.getContent();
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(content));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        output.append(line);
                    }
                    content.close();
                    Log.e("output", output.toString());
                } else {
                    Log.d("JSONsignin", "Failed to download file");
                }
            } catch (IOException e) {

            } catch (Exception e) {
                Log.d("new", String.valueOf(e.getLocalizedMessage()));
                String error = e.toString();
                System.out.println("error=" + error);
            }

            return output.toString();
        }
    }

    /**
     * Only WRITE_EXTERNAL_STORAGE is checked here. The camera permission is checked separately.
     */
    private boolean checkPerStorage(){
        return (ActivityCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }
    /**
     * Asks for storage with request code 100, through a Grant/Cancel dialog when Android asks for
     * a rationale. permission_req records whether storage is granted or a request was accepted,
     * and no other method reads it.
     */
    public void get_permission(final Activity activity) {

        int hasWriteExtPermission = ActivityCompat.checkSelfPermission(activity, WRITE_EXTERNAL_STORAGE);
        if (hasWriteExtPermission != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, WRITE_EXTERNAL_STORAGE)){
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
                builder.setTitle("Need Storage Permission");
                builder.setMessage("This app needs storage permission.");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        permission_req = true;
                        ActivityCompat.requestPermissions(activity,
                                new String[]{WRITE_EXTERNAL_STORAGE}, 100);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        permission_req = false;
                    }
                });

                builder.show();
            } else {
                permission_req = false;
                ActivityCompat.requestPermissions(activity,
                        new String[]{WRITE_EXTERNAL_STORAGE},
                        100);
            }
        } else {
            permission_req = true;
        }
    }

    /**
     * The toolbar's up arrow closes this screen, because getSupportActionBar enables it in
     * onCreate.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
