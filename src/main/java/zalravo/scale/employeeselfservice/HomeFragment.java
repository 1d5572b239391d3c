/*
 * Builds the employee home screen as a grid of feature tiles and routes each tap to a fragment
 * swap, an activity or a "coming soon" dialog. The tiles come from per-user preference flags and
 * from static switches on AllAsyncTask. The Mark Attendance tile drives a location path:
 * setUpFusedLocation starts fused location updates that fill latitude and longitude. Once both are
 * non-zero, a tap either opens MarkAttendFragment directly or runs getLocationDetails, which posts
 * the company code, checks the device position against each master location's radius and then a
 * global radius, and stores the matched address in the static remarks. A Retrofit call made when
 * the view is created sets isRaiseTicketClickable, which decides whether the Raise Ticket tile
 * opens RaiseTicket or shows a configuration message.
 */
package zalravo.scale.employeeselfservice;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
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
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import zalravo.scale.employeeselfservice.raise_ticket.RaiseTicket;
import zalravo.scale.employeeselfservice.responses.ResponseDefaultUsernameGroup;

/**
 * Hosts the grid and also acts as the click listener for the older per-button layout handled in
 * onClick, which uses view ids instead of grid positions.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {
    /**
     * Bundle keys that newInstance writes and onCreate reads back, so both strings survive the
     * framework recreating the fragment.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "HomeFragment";
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    LinearLayout attendance, leave, loan, officialduty, reimbursement, salary, shortleave, tds;
    static LinearLayout markatt;
    boolean nio = false;
    /**
     * Parallel lists: the entry at index i of images is the icon for the title at index i of
     * headings. GridAdapter receives both, and the item click handler looks up headings by grid
     * position, so the two lists must grow in step.
     */
    ArrayList images = new ArrayList<>();
    ArrayList headings = new ArrayList<>();
    /**
     * Zero means no fix yet. The Mark Attendance tap treats either coordinate being 0 as "still
     * fetching", and only locationCallback writes a non-zero value here.
     */
    private double latitude = 0;
    private double longitude = 0;
    prefs userPrefs = new prefs();
    LocationManager locationManager;
    private String provider;
    GPSTracker gps;
    ProgressDialog myloader;
    /**
     * Holds the address of the master location that matched in getLocationDetails. It is static,
     * so its value outlives this fragment instance.
     */
    public static String remarks = "";
    /**
     * Stays false until the ticketing response reports a non-empty default username and a
     * non-empty type list; failed or non-200 calls leave it false.
     */
    boolean isRaiseTicketClickable = false;
    boolean ispermission=false;

    public HomeFragment() {

    }

    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    /**
     * Packs both parameters into the arguments bundle rather than constructor fields, so onCreate
     * can read them back after the fragment is recreated.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was created with the bare constructor instead of
        // newInstance; in that case both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Fused client and request are rebuilt by setUpFusedLocation on every Mark Attendance tap.
     */
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationRequest locationRequest;
    private double wayLatitude = 0.0, wayLongitude = 0.0;
    /**
     * Chooses the mode in getLocation and onRequestPermissionsResult: true requests continuous
     * updates, and false asks for the last known location first.
     */
    private boolean isContinue = false;
    /**
     * Set by the GpsUtils listener and by onActivityResult after the user enables GPS;
     * setUpFusedLocation stops early while it is false.
     */
    private boolean isGPS = false;
    private LocationCallback locationCallback;
    private StringBuilder stringBuilder;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_grid, container, false);

        // The same two integration flags also add the Raise Ticket tile further down, so the tile
        // and the call that enables it always appear together.
        if (AllAsyncTask.isPayrollIntegration && AllAsyncTask.isSelfServiceIntegration) {
            apiCallToFetchDefaultUsernameGroup();
        }

        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        // Passing false lets getBestProvider return a provider even if it is currently disabled.
        provider = locationManager.getBestProvider(criteria, false);

        // integers and titles are parallel arrays indexed 0 to 7, and each preference check below
        // adds the pair at one index.
        Integer[] integers = {R.drawable.attendance, R.drawable.applyleave, R.drawable.loanreport, R.drawable.officialduty, R.drawable.reimbursement, R.drawable.salary, R.drawable.shortleave, R.drawable.tds};
        String[] titles = {"Attendance", "Leave", "Loan", "Official Duty", "Reimbursement", "Salary", "Shortleave", "TDS"};

        pbBar = view.findViewById(R.id.pbBar);
        // Each MB flag equal to "A" adds one tile, and the order of these checks fixes the grid
        // order. For example, if only MBLV and MBSAL are "A", Leave sits at position 0 and Salary
        // at position 1.
        if (userPrefs.getString("MBATTN", "").equals("A")) {
            images.add(integers[0]);
            headings.add(titles[0]);

        }

        if (userPrefs.getString("MBLV", "").equals("A")) {
            images.add(integers[1]);
            headings.add(titles[1]);
        }

        if (userPrefs.getString("MBLOAN", "").equals("A")) {
            images.add(integers[2]);
            headings.add(titles[2]);
        }
        if (userPrefs.getString("MBOD", "").equals("A")) {
            images.add(integers[3]);
            headings.add(titles[3]);
        }
        if (userPrefs.getString("MBREIMB", "").equals("A")) {
            images.add(integers[4]);
            headings.add(titles[4]);
        }
        if (userPrefs.getString("MBSAL", "").equals("A")) {
            images.add(integers[5]);
            headings.add(titles[5]);
        }
        if (userPrefs.getString("MBSRTLV", "").equals("A")) {
            images.add(integers[6]);
            headings.add(titles[6]);
        }
        if (userPrefs.getString("MBTDS", "").equals("A")) {
            images.add(integers[7]);
            headings.add(titles[7]);
        }
        // Tiles from here on come from AllAsyncTask switches rather than preferences, and their
        // icons are not taken from integers.
        if (AllAsyncTask.pre_intimation) {
            images.add(R.drawable.ic_pre_inti);
            headings.add("Pre Intimation Short Leave");
        }
        // Either flag is enough to show Expense Claim; the tile reuses the TDS drawable.
        if (AllAsyncTask.expenseA || AllAsyncTask.bool[12]) {
            images.add(R.drawable.tds);
            headings.add("Expense Claim");
        }
        //Raise Ticket
        if (AllAsyncTask.isPayrollIntegration && AllAsyncTask.isSelfServiceIntegration) {
            images.add(R.drawable.icon_ticket);
            headings.add("Raise Ticket");
        }
        // Mark Attendance needs both preference values to be "A" and is always appended last.
        if (new prefs().getString("MBRKATTN", "").equals("A") && new prefs().getString("markatn2", "").equals("A")) {
            images.add(R.drawable.markattendance);
            headings.add("Mark Attendance");
        }

        GridView gridView = (GridView) view.findViewById(R.id.grid);

        gridView.setAdapter(new GridAdapter(getActivity(), images, headings));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is built on every tap but shown only in the Reimbursement branch.
                Dialog myDialog = new Dialog(getActivity());
                myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                myDialog.setContentView(R.layout.comingsoon);
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                Window window = myDialog.getWindow();
                layoutParams.copyFrom(window.getAttributes());
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                TextView textView = (TextView) myDialog.findViewById(R.id.title);
                String item = parent.getItemAtPosition(position).toString();
                Fragment fragment = null;
                Class fragmentClass = null;
                String title = "";
                // Each branch compares the tapped heading with an exact title string, so a title
                // added above needs a matching branch here. Otherwise fragmentClass stays null and
                // no fragment is shown.
                if (headings.get(position).equals("Attendance")) {
                    fragmentClass = AttendanceFragment.class;
                    title = "Attendance";
                }
                if (headings.get(position).equals("Leave")) {
                    fragmentClass = LeaveFragment.class;
                    title = "Leave";
                }
                if (headings.get(position).equals("Loan")) {
                    fragmentClass = LoanFragment.class;
                    title = "Loan";
                }
                // setUpFusedLocation runs on every tap, but its callback arrives later. A first
                // tap therefore usually sees latitude 0 and shows the waiting toast, and a later
                // tap uses the fix.
                if (headings.get(position).equals("Mark Attendance")) {
                    setUpFusedLocation();
                    if (latitude == 0 || longitude == 0) {
                        Toast.makeText(getActivity(), "Please wait fetching your Location", Toast.LENGTH_SHORT).show();
                    } else {
                        // When Home.isresloc is set, admins skip the location check. Other users
                        // go through getLocationDetails, which needs a network connection. Without
                        // the restriction, the tap opens attendance directly.
                        if (Home.isresloc) {
                            if (AllAsyncTask.isadmin) {
                                goToNext(getActivity());
                            } else {
                                if (isNetworkAvailable()) {
                                    try {
                                        // The endpoint is appended to the stored baseurl
                                        // preference; with no baseurl stored, the path is used on
                                        // its own.
                                        new getLocationDetails().execute(new prefs().getString("baseurl", "") + "/we_get_loc_res");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(getActivity(), "Please check your internet connection..", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            goToNext(getActivity());
                        }
                    }
                }
                if (headings.get(position).equals("Official Duty")) {
                    fragmentClass = OfficialDutyFragment.class;
                    title = "Official Duty";
                }
                if (headings.get(position).equals("Reimbursement")) {
                    textView.setText("Reimbursement");
                    window.setAttributes(layoutParams);
                    myDialog.show();
                }
                if (headings.get(position).equals("Salary")) {
                    fragmentClass = SalaryFragment.class;
                    title = "Salary";
                }
                if (headings.get(position).equals("Shortleave")) {
                    fragmentClass = ShortleaveFragment.class;
                    title = "Shortleave";
                }
                if (headings.get(position).equals("TDS")) {
                    fragmentClass = TDSFragment.class;
                    title = "TDS";
                }
                if (headings.get(position).equals("Expense Claim")) {
                    fragmentClass = ExpenseFragment.class;
                    title = "Expense Claim";
                }
                if (headings.get(position).equals("Pre Intimation Short Leave")) {
                    fragmentClass = PreIntimation.class;
                    title = "Pre Intimation Short Leave";
                }

                // The ticket screen opens only after apiCallToFetchDefaultUsernameGroup has set
                // the flag; a tap before its response arrives shows the configuration message.
                if (headings.get(position).equals("Raise Ticket")) {
                    if (!isRaiseTicketClickable) {
                        userPrefs.showdialog("Configuration is incomplete", getActivity());
                    } else {
                        Intent intent = new Intent(getActivity(), RaiseTicket.class);
                        startActivity(intent);
                    }


                }


// Insert the fragment by replacing any existing fragment
                if (!headings.get(position).equals("Mark Attendance")) {
                    // Tiles that set no class, such as Reimbursement and Raise Ticket, make
                    // newInstance throw on the null class. The catch prints the error and fragment
                    // stays null, which skips the transaction below.
                    try {
                        fragment = (Fragment) fragmentClass.newInstance();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The chosen fragment replaces whatever is in content_frame, and the action
                    // bar title switches to the tile's title. onResume resets the title to Home.
                    if (fragment != null) {
                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.content_frame, fragment).commit();

// Set action bar title
                        if (((Home) getActivity()).getSupportActionBar() != null) {
                            ((Home) getActivity()).getSupportActionBar().setTitle(title);
                        }


                    }
                }


            }
        });
        return view;
    }

    /**
     * Stops the updates of an earlier call, builds the fused location client and request, asks
     * GpsUtils to turn GPS on, and starts location updates when GPS is on. pbBar stays visible
     * until a location result arrives.
     */
    private void setUpFusedLocation(){

        try {

            // Removing the previous callback before building a new client keeps repeated taps from
            // stacking several update streams.
            if (locationCallback != null) {
                mFusedLocationClient.removeLocationUpdates(locationCallback);
            }
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
            //init location request
            locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // Requests a high-accuracy fix every 2000 ms, with the fastest delivery also set to
            // 2000 ms.
            locationRequest.setInterval(2000);
            locationRequest.setFastestInterval(2000);

            //check gps is enable or not
            GpsUtils gpsUtils = new GpsUtils(getContext());
            // The listener writes isGPS. The check further down reads isGPS right after this call,
            // so it sees the new value only if GpsUtils reports before turnGPSOn returns;
            // otherwise it sees the value left by an earlier call or by onActivityResult.
            gpsUtils.turnGPSOn(new GpsUtils.onGpsListener() {
                @Override
                public void gpsStatus(boolean isGPSEnable) {
                    isGPS = isGPSEnable;
                }
            });

            //progressbar

            pbBar.setVisibility(View.VISIBLE);


            //call-back
            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    // Marks continuous mode so later getLocation calls keep requesting updates
                    // instead of the last known location.
                    isContinue = true;
                    if (locationResult == null) {

                        pbBar.setVisibility(View.GONE);

                        return;
                    }

                    // Walks the whole batch, so the last non-null location in the result wins and
                    // becomes the current fix.
                    for (Location location : locationResult.getLocations())
                        if (location != null) { //if lat and long will not null then update the value
                            wayLatitude = location.getLatitude();
                            wayLongitude = location.getLongitude();
                            // These are the fields read by the tap handler's zero check and by
                            // getLocationDetails' distance calculation.
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                        }

                    pbBar.setVisibility(View.GONE);



                }


            };
            // The callback is already built, but without GPS no updates are requested and the
            // method stops after the toast.
            if (!isGPS) {

                Toast.makeText(getActivity(), "Please turn on GPS", Toast.LENGTH_SHORT).show();
                return;
            }
            // Forces getLocation into continuous mode so requestLocationUpdates is used with the
            // callback above.
            isContinue = true;

            stringBuilder = new StringBuilder();

            //check permission approved or not
            getLocation();

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Asks the ticketing service whether a default username and ticket types are configured for
     * this api_key, and records the answer in isRaiseTicketClickable. The call runs
     * asynchronously, so the flag may still be false when the grid first appears.
     */
    private void apiCallToFetchDefaultUsernameGroup(){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://ticketing.example/zt/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiConfig config =retrofit.create(ApiConfig.class);
        Map<String,String> params = new HashMap<>();
        // The api_key comes from preferences; an empty string is sent if none is stored.
        params.put("api_key",userPrefs.getString("api_key",""));
        Call<ResponseDefaultUsernameGroup> call = config.fetchDefaultUsername(params);
        call.enqueue(new Callback<ResponseDefaultUsernameGroup>() {
            @Override
            public void onResponse(Call<ResponseDefaultUsernameGroup> call, Response<ResponseDefaultUsernameGroup> response) {
                // Only a 200 response is examined. Other codes and onFailure leave the flag at its
                // current value.
                if (response.code() == 200) {
                    // Status is compared as the string "true", not as a boolean.
                    if(response.body().getStatus().equals("true")){
                        // All four conditions must pass for the tile to become usable: the
                        // username must be non-null and non-empty, and the list must be non-null
                        // and non-empty.
                        if (response.body().getDefault_username()==null ||  response.body().getDefault_username().length()<=0 || response.body().getListTypeData()==null || response.body().getListTypeData().size()<=0){
                            isRaiseTicketClickable = false;
                        }else {
                            isRaiseTicketClickable = true;
                        }
                    }else {
                        Log.d(TAG, "onResponse: false");
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseDefaultUsernameGroup> call, Throwable t) {
                Log.d(TAG, "onFailure"+t.getMessage());

            }
        });
    }


    /**
     * Forwards the uri to the host listener only while one is attached; onDetach clears it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Handles taps on the individual layout buttons by view id. Unlike the grid, markatt here
     * opens MarkAttendFragment with no location or network check. Reimbursement and tds show the
     * coming-soon dialog instead of a fragment.
     */
    @Override
    public void onClick(View v) {
        Dialog myDialog = new Dialog(getActivity());
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.comingsoon);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = myDialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        TextView textView = (TextView) myDialog.findViewById(R.id.title);

        Fragment fragment = null;
        Class fragmentClass = null;
        String title = "";
        switch (v.getId()) {

            case R.id.attendance:

                fragmentClass = AttendanceFragment.class;
                title = "Attendance";
                break;
            case R.id.leave:
                fragmentClass = LeaveFragment.class;
                title = "Leave";
                break;
            case R.id.loan:
                fragmentClass = LoanFragment.class;
                title = "Loan";
                break;
            case R.id.markatt:
                Intent i = new Intent(getActivity(), MarkAttendFragment.class);
                startActivity(i);
                break;

            case R.id.officialduty:

                fragmentClass = OfficialDutyFragment.class;
                title = "Official Duty";

                break;
            case R.id.reimbursement:

                textView.setText("Reimbursement");
                window.setAttributes(layoutParams);
                myDialog.show();
                break;
            case R.id.salary:

                fragmentClass = SalaryFragment.class;
                title = "Salary";

                break;
            case R.id.shortleave:

                fragmentClass = ShortleaveFragment.class;
                title = "Shortleave";

                break;
            case R.id.tds:

                textView.setText("TDS Saving");
                window.setAttributes(layoutParams);
                myDialog.show();
                break;
            default:
                break;
        }
        // Branches that set no class (markatt, reimbursement, tds, default) throw here on the null
        // class. The catch leaves fragment null, so no transaction runs.
        try {
            fragment = (Fragment) fragmentClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }


// Insert the fragment by replacing any existing fragment

        if (fragment != null) {
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.content_frame, fragment).commit();

// Set action bar title
            if (((Home) getActivity()).getSupportActionBar() != null) {
                ((Home) getActivity()).getSupportActionBar().setTitle(title);
            }


        }

    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Runs the location-restriction check for Mark Attendance. doInBackground posts to url[0] off
     * the main thread, and onPostExecute, back on the main thread, parses the JSON and either
     * opens attendance or shows why it cannot.
     */
    public class getLocationDetails extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            System.out.println("1");
            // Shows the shared loader owned by Home; onPostExecute dismisses it before parsing.
            Home.myloader.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... url) {
            System.out.println("2");
            // Only the first URL passed to execute is used.
            return GetDataFromURL(url[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            System.out.println("3");
            super.onPostExecute(result);

            try {
                gps = new GPSTracker(getActivity());
                try {



                    // Dismissing before parsing closes the loader even when the JSON parse below
                    // throws.
                    Home.myloader.dismiss();

                    // A network failure yields an empty string, which makes this constructor
                    // throw. The inner catch then prints the error and the user sees no toast.
                    JSONObject jsonObject = new JSONObject(result);
                    String rslt = jsonObject.getString("status");
                    if (rslt.equals("true")) {
                        // Global radius in meters, used only by the fallback pass when no location
                        // matches its own radius.
                        String rad = jsonObject.getString("radius");
                        JSONArray jsonArray = jsonObject.getJSONArray("lang_lot");
                        if (jsonArray.length() > 0) {

                            boolean isMatched = false;
                            // First pass: each location with a non-blank radius is checked against
                            // its own radius, and the first match stops the loop. For example, a
                            // device 120 m from a location whose radius is "150" matches, and that
                            // location's addr becomes remarks.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String slat = jsonArray.getJSONObject(i).getString("latitude");
                                String slang = jsonArray.getJSONObject(i).getString("longitude");
                                String sr = jsonArray.getJSONObject(i).getString("radius");
                                // A blank radius gives null here; such entries are skipped by the
                                // length check below, so the null is never unboxed.
                                Double srr = sr.length() > 0 ? Double.valueOf(sr) : null;
                                double distance = getdistFrom(latitude, longitude, Double.parseDouble(slat), Double.parseDouble(slang));
                                if (sr.length() > 0) {
                                    // distance is in meters from getdistFrom, so the per-location
                                    // radius is compared as meters.
                                    if (distance < srr) {
                                        String addr = jsonArray.getJSONObject(i).getString("addr");
                                        // An empty addr still counts as a match but leaves remarks
                                        // at its previous value.
                                        if (addr.length() > 0) {
                                            remarks = addr;
                                            Log.d(TAG, "onPostExecuteaddr: " + addr);
                                        }
                                        isMatched = true;

                                        break;
                                    }
                                }

                            }

                            // no location matched its own radius: fall back to the global radius
                            if (!isMatched) {
                                // Second pass: every location is compared with the global radius,
                                // and the loop does not stop on a match. With a global radius of
                                // "200" and entries at 180 m and 50 m, both match, and remarks
                                // ends with the later entry's non-empty address.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    String slat = jsonArray.getJSONObject(i).getString("latitude");
                                    String slang = jsonArray.getJSONObject(i).getString("longitude");
                                    String sr = jsonArray.getJSONObject(i).getString("radius");
                                    Double srr = sr.length() > 0 ? Double.valueOf(sr) : null;

                                    double distance = getdistFrom(latitude, longitude, Double.parseDouble(slat), Double.parseDouble(slang));

                                    // A blank or non-numeric global radius makes parseDouble
                                    // throw; the catch prints the error and no toast appears.
                                    if (distance < Double.parseDouble(rad)) {
                                        String addr = jsonArray.getJSONObject(i).getString("addr");
                                        if (addr.length() > 0) {
                                            remarks = addr;
                                            Log.d(TAG, "onPostExecuteaddr1: " + addr);
                                        }
                                        isMatched = true;
                                    }
                                }
                            }
                            // A match opens attendance only if some matching entry supplied an
                            // address; a match with an empty address shows "No Address Found"
                            // instead.
                            if (isMatched) {
                                if(remarks.length()>0){
                                    goToNext(getActivity());
                                }else {
                                    Toast.makeText(getActivity(), "No Address Found..", Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                Toast.makeText(getActivity(), "Your Current Location is not in the Specified GPS Limits", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // An empty lang_lot array means no master locations are set up.
                            Toast.makeText(getActivity(), "No Master Location Exist , Please Contact Admin", Toast.LENGTH_SHORT).show();

                        }

                    } else {
                        Toast.makeText(getActivity(), "Something went wrong..Try again", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Posts one form field, bukrs, taken from Home.bukrs, and returns the response body. On a
         * non-200 status or any exception it returns an empty string, which the caller treats as a
         * parse failure.
         */
        public String GetDataFromURL(String url) {
            StringBuilder stringBuilder = new StringBuilder();

// Create a new HttpClient and Post Header
            new DefaultHttpClient();
            // Uses HTTP/1.1 with UTF-8, and turns off expect-continue so the body is sent without
            // waiting for a 100-continue reply.
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "utf-8");
            params.setBooleanParameter("http.protocol.expect-continue", false);

// Setup the ConnectionManager to use the default Socket Factory with the browser-compatible HostnameVerifier
            SchemeRegistry registry = new SchemeRegistry();
            // Plain http goes to port 80 and https to port 443 through the thread-safe connection
            // manager.
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            registry.register(new Scheme("https", sf, 443));

            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params,
                    registry);
            DefaultHttpClient httpClient1 = new DefaultHttpClient(ccm, params);

            HttpPost httppost = new HttpPost(url);
            // The list is sized for four entries but holds only the single bukrs pair.
            List pairs = new ArrayList(4);
            pairs.add(new BasicNameValuePair("bukrs", Home.bukrs));
            try {
                httppost.setEntity(new UrlEncodedFormEntity(pairs));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            InputStream inputStream;
            HttpResponse httpResponse;
            try {
                httpResponse = httpClient1.execute(httppost);
                // Only a 200 status reads the body; any other status logs and returns the empty
                // builder.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    HttpEntity entity = httpResponse.getEntity();
                    inputStream = entity.getContent();
                    BufferedReader buffer = new BufferedReader(new InputStreamReader(inputStream));
                    String str = null;
                    // readLine drops line terminators, so a multi-line body is joined into one
                    // string with no separators. JSON still parses this way.
                    while ((str = buffer.readLine()) != null) {
                        stringBuilder.append(str);
                    }
                    inputStream.close();
                    Log.e("output", stringBuilder.toString());
                } else
                    Log.d("JSONsignin", "Failed to download file");
            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            } catch (Exception e) {
                Log.d("new", String.valueOf(e.getLocalizedMessage()));
                String error = e.toString();
                System.out.println("error=" + error);
            }

            return stringBuilder.toString();
        }
    }

    /**
     * Returns the straight-line distance in meters using Location.distanceTo. Swapping the two
     * points into loc1 and loc2 does not change the result. For example, two points 0.001 degrees
     * of latitude apart are about 111 m apart.
     */
    public double getdistFrom(double lat1, double lng1, double lat2, double lng2) {
        Location loc1 = new Location("");
        loc1.setLatitude(lat2);
        loc1.setLongitude(lng2);

        Location loc2 = new Location("");
        loc2.setLatitude(lat1);
        loc2.setLongitude(lng1);

        double distanceInMeters = loc1.distanceTo(loc2);
        return distanceInMeters;
    }

    /**
     * Resets the title to Home because grid taps set it to the opened tile's title.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((Home) getActivity()).getSupportActionBar().setTitle("Home");
    }

    @Override
    public void onPause() {
        super.onPause();

        // Removing the activity's updates is attempted only when fine location is granted, and any
        // exception from that call is printed and ignored.
        if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED){
            try {
                locationManager.removeUpdates((LocationListener) getActivity());
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops fused updates so the callback no longer writes coordinates or touches pbBar after
        // the fragment is destroyed.
        if (locationCallback != null) {
            mFusedLocationClient.removeLocationUpdates(locationCallback);
        }
    }

    /**
     * True only when an active network exists and reports itself connected; with no active network
     * the first check stops evaluation.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    /**
     * Starts MarkAttendFragment through an Intent, so it is launched as an activity. The context
     * argument is not used.
     */
    public void goToNext(Context context) {

        Intent i = new Intent(getActivity(), MarkAttendFragment.class);
        startActivity(i);

    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Requests both location permissions when neither is granted. Otherwise it either starts
     * continuous updates or, outside continuous mode, reads the last known location and falls back
     * to updates when none exists.
     */
    private void getLocation() {
        try {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, AppConstants.LOCATION_REQUEST);
            } else {
                if (isContinue) {
                    try {
                        mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    mFusedLocationClient.getLastLocation().addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // The last known location fills only wayLatitude and wayLongitude. The
                            // latitude and longitude fields checked by the tap handler are written
                            // only by locationCallback.
                            if (location != null) {
                                wayLatitude = location.getLatitude();
                                wayLongitude = location.getLongitude();



                            } else {
                                // Permission is re-checked inside the async callback because it
                                // may have been revoked since the request.
                                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                    return;
                                }

                                mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);

                            }
                        }
                    });
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Shown by setUpFusedLocation and hidden when locationCallback receives a result, including a
     * null result.
     */
    ProgressBar pbBar;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, which matches the first permission in the
        // request, fine location.
        if (requestCode == AppConstants.LOCATION_REQUEST) {
            Log.d(TAG, "onRequestPermissionsResult: 1");
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "onRequestPermissionsResult: 2");

                // Mirrors getLocation: continuous updates in continuous mode, otherwise the last
                // known location with updates as the fallback.
                if (isContinue) {
                    Log.d(TAG, "onRequestPermissionsResult: 3");
                    mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
                } else {
                    mFusedLocationClient.getLastLocation().addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            if (location != null) {
                                wayLatitude = location.getLatitude();
                                wayLongitude = location.getLongitude();
                            } else {
                                mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);

                            }
                        }
                    });
                }
            } else {
                Toast.makeText(getActivity(), "Permission denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK for GPS_REQUEST means GPS was turned on from the prompt, so both flags are
        // set and location requests start without another tap.
        if (resultCode == Activity.RESULT_OK && requestCode == AppConstants.GPS_REQUEST) {

            isGPS = true;
            isContinue = true;

            stringBuilder = new StringBuilder();

            //check permission approved or not
            getLocation();

        }
    }

    /**
     * Divides by 1000; for example, 1500 m becomes 1.5 km.
     */
    private static double ConvertMetersToKm(double meters) {
        return meters / 1000.0;
    }

}
