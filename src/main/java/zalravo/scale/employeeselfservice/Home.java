/*
 * Main screen that takes the user's session settings from its launching Intent, copies them into
 * static flags, prefs and a private "cred" preferences file, builds the navigation drawer, and
 * swaps screens into content_frame as drawer items are chosen or Back is pressed. Drawer item
 * visibility follows AllAsyncTask's flags, and the toolbar title records which screen is showing.
 * Remote Config checks in onCreate and onResume can raise an update dialog or a new-app dialog.
 * Inner AsyncTasks each POST form fields including bukrs and apply the JSON reply to static flags,
 * the drawer or the notification badge. Choosing Mark Attendance under a location restriction
 * fetches the allowed sites and compares the GPS position with their radii through getdistFrom
 * before opening the attendance screen.
 */
package zalravo.scale.employeeselfservice;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Layout;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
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
import org.json.JSONException;
import org.json.JSONObject;

import zalravo.scale.employeeselfservice.Settings.Settings;

public class Home extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, LocationListener
{
    /**
     * Used only by CheckForNewVersion, while CheckForNewApp uses its own field. Both are filled
     * from FirebaseRemoteConfig.getInstance(), which returns the shared default instance, so
     * settings and defaults set by one call also apply to the other.
     */
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private FirebaseRemoteConfig mFirebaseRemoteConfigNewApp;

    private String mParam1;
    private String mParam2;
    private HomeFragment.OnFragmentInteractionListener mListener;
    boolean back=false;
    /**
     * target is scratch space for the drawer-visibility loop in onCreate and is reset to null on
     * each pass. preInti holds the pre-intimation drawer item, which is revealed only when
     * AllAsyncTask.pre_intimation is set.
     */
    MenuItem preInti,target;
    /**
     * These flags are static, so their values belong to the class rather than to one Home
     * instance. They outlive this activity and are overwritten by the next onCreate or by the
     * async tasks that set them.
     */
    static boolean isleaveremark;
    /**
     * The first Back press on the "Home" title sets this and shows a toast. A Back press while it
     * is true hands over to super.onBackPressed.
     */
    static boolean backpresstoexit=false;
    static  boolean odlocationtracker=true;
    /**
     * Pending-approval counts per category, kept as the raw strings from the last
     * NotificationAsync reply with status "true". They stay null until such a reply arrives.
     */
    public static   String cash_loan_approval;
    public static String leavetab;
    public static String mark_atten;
    public static String loan_approval,official_duty,over_time,reimbursement,short_leave,single_punch_approval;
    private String provider;
    static   boolean captureimage =true;
    /**
     * Request code passed by checkLocationPermission. When onRequestPermissionsResult sees it with
     * a grant, it registers for network location updates.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    ImageView notify;
    /**
     * onCreate sets this to true as soon as any drawer item is made visible, and
     * MarkAttendActAsync sets it to true on an "A" reply. An "X" reply sets it to false.
     */
    static boolean markattact;
    /**
     * Starts from the "disdate" extra and can later be overwritten by DateActAsync from the server
     * reply.
     */
    static  boolean dateact;
    /**
     * Raised when the notification bell is tapped. onResume consumes it once to refresh the badge
     * count after the user returns, then clears it.
     */
    static  boolean check;
    /**
     * I/O failure markers, set on a worker thread when a request throws IOException and read in
     * onPostExecute to show a connection message. dio is shared by LocationActAsync and
     * DateActAsync, nio belongs to NotificationAsync and atio to MarkAttendActAsync.
     */
    boolean io=false,nio=false,dio=false,atio=false;
    TextView name,empid;
    RelativeLayout badge_layout;
    /**
     * Company code from the "bukrs" extra. Every request in this class sends it as the form field
     * bukrs, and onCreate saves it as code_bukrs.
     */
    public static String bukrs;
    /**
     * username comes from the "User" extra and NotificationAsync sends it as idcrd. msg is shown
     * in an alert in onCreate when AllAsyncTask.msgbool is set.
     */
    static String msg,username,usertype,password;
    static  boolean locationtracker=true;
    /**
     * Static so the async tasks can write the count into it. It points to the badge view of the
     * most recently created Home.
     */
    static TextView badge;
    LinearLayout linlaHeaderProgress;
    /**
     * Built as not cancelable in onCreate, so only code can close it. getLocationDetails dismisses
     * it when its reply arrives.
     */
    static ProgressDialog myloader;
    /**
     * isresloc decides whether choosing Mark Attendance needs the site-radius check in
     * getLocationDetails. inout and multipunch are only recorded from the Intent here.
     */
    static  boolean inout,multipunch,isresloc;
    LocationManager locationManager;
    /**
     * Replaced by a new GPSTracker each time getLocationDetails handles a reply.
     */
    GPSTracker gps;
    /**
     * Holds the addr of the site matched by the last radius check. It keeps its previous value
     * when no site matches, or when the matching first-pass entry has an empty addr.
     */
    public static String adminAddress="";
    private static final String TAG = "Homehome";

    /**
     * Sets up the toolbar, loader and drawer header, copies the Intent extras into static flags,
     * prefs and the cred file, starts the version checks and badge fetch when online, reveals
     * drawer items, and finally loads HomeFragment. The Intent must carry every extra that is
     * compared with "true". getStringExtra returns null for a missing key, and calling equals on
     * null throws, which ends onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // requestWindowFeature must run before any content is added, so it comes ahead of
        // super.onCreate and setContentView; calling it after content exists throws.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setProgressBarIndeterminateVisibility(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        myloader = new ProgressDialog(this);
        myloader.setTitle("Zalravo");
        myloader.setMessage("Loading Data");
        myloader.setIndeterminate(true);
        myloader.setCancelable(false);

        badge = (TextView) findViewById(R.id.badge);


        notify = (ImageView) findViewById(R.id.notify);

        final NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);

       navigationView.setNavigationItemSelectedListener(this);
        // Index 0 of the drawer is its header view, which holds the name and employee-id fields
        // filled from the Intent below.
        View header = navigationView.getHeaderView(0);
        name =(TextView)header.findViewById(R.id.name);
        empid  =(TextView)header.findViewById(R.id.id);
        linlaHeaderProgress = (LinearLayout) findViewById(R.id.linlaHeaderProgress);


        badge_layout=(RelativeLayout) findViewById(R.id.badge_layout1);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Intent i=getIntent();
        name.setText(i.getStringExtra("name"));
        empid.setText(i.getStringExtra("User"));

        // Only the exact string "true" turns a flag on; "TRUE", "1" or any other value counts as
        // false. For disdate, captureimage, markattenlocation and isresloc, the same choice is
        // also written to prefs as "true" or "false" under the keys disdate, captureImg,
        // locationtracker and isresloc.
        if(i.getStringExtra("disdate").equals("true")){
            dateact=true;
            prefs session = new prefs();
            session.setString("disdate", "true");
        }
        else{
            dateact =false;
            prefs session = new prefs();
            session.setString("disdate", "false");
        }

        // odlocation, inout, multipunch and leave_remark only set static flags and write nothing
        // to prefs.
        if(i.getStringExtra("odlocation").equals("true")){
            odlocationtracker =true;
        }
        else{
            odlocationtracker =false;
        }
        if(i.getStringExtra("captureimage").equals("true")){
            prefs session = new prefs();
            session.setString("captureImg","true");
            captureimage =true;
        }
        else{
            captureimage =false;
            prefs session = new prefs();
            session.setString("captureImg","false");
        }
        if(i.getStringExtra("markattenlocation").equals("true")){
            prefs session = new prefs();
            session.setString("locationtracker","true");
            locationtracker =true;
        }
        else{
            locationtracker =false;
            prefs session = new prefs();
            session.setString("locationtracker","false");
        }

        if(i.getStringExtra("inout").equals("true")){
            inout =true;
        }
        else{
            inout =false;
        }
        if(i.getStringExtra("multipunch").equals("true")){
            multipunch =true;
        }
        else{
            multipunch =false;
        }


        if(i.getStringExtra("isresloc").equals("true")){
            prefs session = new prefs();
            session.setString("isresloc","true");
            isresloc =true;
        }
        else{
            isresloc =false;
            prefs session = new prefs();
            session.setString("isresloc","false");
        }


        if(i.getStringExtra("leave_remark").equals("true")){
            isleaveremark =true;
        }
        else{
            isleaveremark =false;
        }


        // The "User" extra is used twice: it is shown in the header id field and kept as username
        // for NotificationAsync.
        username = i.getStringExtra("User");
        bukrs = i.getStringExtra("bukrs");
        usertype = i.getStringExtra("usertype");
        password=i.getStringExtra("pass");

        // commit writes the cred file synchronously before onCreate continues. The logout drawer
        // item clears this same file.
        SharedPreferences sharedpreferences = getSharedPreferences("cred", Context.MODE_PRIVATE);
        Editor editor = sharedpreferences.edit();
        editor.putString("code_bukrs", bukrs);
        editor.putString("user", username);
        editor.putString("pass", password);
        editor.putString("usertype", usertype);
        editor.commit();

        // The tap hides the badge and sets check. When the user comes back from Notification,
        // onResume fetches the count again and NotificationAsync shows the badge area once more.
        notify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check=true;
                badge_layout.setVisibility(View.GONE);
                Intent in = new Intent(Home.this,Notification.class);
                in.putExtra("usertype", usertype);
                startActivity(in);
            }
        });
        // When msgbool is set, msg is shown and the block below skips both the badge fetch and the
        // drawer-item loop, so those items keep the visibility the menu resource gives them.
        if(AllAsyncTask.msgbool){
            Alert.showAlert(this,"Message",msg);
        }


        // Each Remote Config check runs only with an active connection. Any exception it throws is
        // printed, so onCreate still completes.
        if (isNetworkAvailable()) {

            try {
                CheckForNewVersion();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (isNetworkAvailable()) {
            try {
                CheckForNewApp();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        navigationView.setNavigationItemSelectedListener(this);
        Menu main_menu = navigationView.getMenu();

        // arr maps each index of AllAsyncTask.bool to a drawer item. For example, bool[6] true
        // reaches arr[6] "salary" and shows R.id.salary. Indices 9 to 11 are empty and index 12
        // "expense" matches no branch, so those flags leave target null and show nothing. The loop
        // runs up to bool.length, so bool must have no more than arr's 13 entries.
        String[] arr = {"attendance","leave","loan","markatt","officialduty","reimbursement","salary","shortleave","tds","","","","expense"};
        if (!AllAsyncTask.msgbool) {
            // The badge fetch starts before the loop and finishes later on the main thread, where
            // it updates badge and badge_layout.
            new NotificationAsync().execute(new prefs().getString("baseurl", "")+"/we_approval_pending_count");

            for (int i1=0;i1<AllAsyncTask.bool.length;i1++) {
                // Reset on each pass so that a name with no match does not re-show the item found
                // on the previous pass.
                target = null;
                if (arr[i1].equals("attendance")){
                    target = main_menu.findItem(R.id.attendance);
                }
                if (arr[i1].equals("leave")){
                    target = main_menu.findItem(R.id.applyleave);
                }
                if (arr[i1].equals("loan")){
                    target = main_menu.findItem(R.id.loanreport);
                }
                if (arr[i1].equals("markatt")){
                    target = main_menu.findItem(R.id.markattend);
                }
                if (arr[i1].equals("officialduty")){
                    target = main_menu.findItem(R.id.officialduty);
                }
                if (arr[i1].equals("reimbursement")){
                    target = main_menu.findItem(R.id.reimbursement);
                }
                if (arr[i1].equals("salary")){
                    target = main_menu.findItem(R.id.salary);
                }
                if (arr[i1].equals("shortleave")){
                    target = main_menu.findItem(R.id.applySL);
                }
                if (arr[i1].equals("tds")){
                    target = main_menu.findItem(R.id.tdsSaving);
                    Log.e("TDS",arr[i1]);
                }


                // The loop only ever calls setVisible(true), so an item whose flag is false keeps
                // the visibility it already has.
                if (AllAsyncTask.bool[i1] && target != null) {
                    target.setVisible(true);
                    markattact =true;
                    Log.e("2","2");
                } else {
                    Log.e("3","3");
                }
            }
        }
        preInti = main_menu.findItem(R.id.preIntimation11);
        if(AllAsyncTask.pre_intimation) {
            preInti.setVisible(true);
        }


        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Links the toolbar icon to the drawer, and syncState sets the icon to match the drawer's
        // current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView.setNavigationItemSelectedListener(this);

        // Loads HomeFragment and sets the title to "Home", which onBackPressed reads to choose
        // between exiting and going back.
        displayView();
    }

    /**
     * Asks Remote Config whether users should be sent to a replacement app. The one-second minimum
     * fetch interval lets almost every call reach the server, and the XML defaults apply until a
     * fetch activates. If new_app_uti is "yes", a dialog that cannot be cancelled offers a
     * Download button that opens the store page. Both onCreate and onResume call this, so a fresh
     * start fetches twice.
     */
    private void CheckForNewApp() {
        mFirebaseRemoteConfigNewApp = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(1).build();
        mFirebaseRemoteConfigNewApp.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfigNewApp.setDefaultsAsync(R.xml.remote_config_defaults);
        mFirebaseRemoteConfigNewApp.fetchAndActivate()
                .addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            try {
                                // Any other value, including the default from the XML, shows
                                // nothing.
                                if (mFirebaseRemoteConfigNewApp.getString("new_app_uti").equals("yes")) {
                                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Home.this);
                                    dialogBuilder.setTitle("ZenUtility (New App)");
                                    dialogBuilder.setMessage("Now, Utility Self Service is not available on Google Play Store. We request you to download ZenUtility - an upgraded version of Utility Self Service.\n\nYou can click on the \"Download\" button below for easy downloading. In case you are already using ZenUtility App then uninstall Utility Self Service.");
                                    dialogBuilder.setCancelable (false);
                                            dialogBuilder.setIcon(ContextCompat.getDrawable(Home.this,R.drawable.mainiconnew));
                                    dialogBuilder.setPositiveButton("Download", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            Intent in = new Intent(Intent.ACTION_VIEW);
                                            in.setData(Uri.parse("https://play.google.com/store/apps/details?id=zalravo.scale.zenutility"));
                                            startActivity(in);
                                        }
                                    });
                                    AlertDialog alertDialog = dialogBuilder.create();
                                    alertDialog.show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();


                            }
                        } else {
                            // A failed fetch only shows a short toast, and the cached or default
                            // values stay in place.
                            Toast.makeText(Home.this, "Fetch failed",
                                    Toast.LENGTH_SHORT).show();
                        }

                    }
                });

    }

    /**
     * Back first closes an open drawer. On the "Home" title it uses the two-press exit held in
     * backpresstoexit. On any other title it picks a fragment from the current title plus that
     * fragment's static flag, swaps it into content_frame, closes the drawer and resets the title.
     */
    @Override
    public void onBackPressed()
    {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else
            {
            // The toolbar title is the only record of which screen is showing. Any title set
            // elsewhere that is not listed below makes Back return to HomeFragment.
            if(getSupportActionBar().getTitle().toString().equals("Home"))
            {
                if (backpresstoexit)
                    super.onBackPressed();
                else {
                    backpresstoexit=true;
                    Toast.makeText(Home.this, "Press again to exit",
                            Toast.LENGTH_LONG).show();
                }
            }
            else
            {

                Fragment fragment = null;
                Class fragmentClass = null;
                String screen = null;

                // When the title matches and the fragment's static flag is set, a fresh instance
                // of the same fragment replaces the shown one and the title is kept. For example,
                // "Leave" with LeaveFragment.onclick true reloads LeaveFragment, while with
                // onclick false Back goes to HomeFragment titled "Home". The single & evaluates
                // both sides before combining them.
                if(getSupportActionBar().getTitle().toString().equals("Shortleave") &  ShortleaveFragment.isopen)
                {
                    fragmentClass = ShortleaveFragment.class;
                    screen = "Shortleave";
                }
                else if(getSupportActionBar().getTitle().toString().equals("Leave") &  LeaveFragment.onclick)
                {
                    fragmentClass = LeaveFragment.class;
                    screen = "Leave";
                }
                else if(getSupportActionBar().getTitle().toString().equals("Official Duty") &  OfficialDutyFragment.onclick)
                {
                    fragmentClass = OfficialDutyFragment.class;
                    screen = "Official Duty";
                }
                else if(getSupportActionBar().getTitle().toString().equals("Salary") &  SalaryFragment.onclick)
                {
                    fragmentClass = SalaryFragment.class;
                    screen = "Salary";
                }
                else if(getSupportActionBar().getTitle().toString().equals("TDS") &  TDSFragment.onclick)
                {
                    fragmentClass = TDSFragment.class;
                    screen = "TDS";
                }
                else if(getSupportActionBar().getTitle().toString().equals("Expense Claim") &  ExpenseFragment.onclick)
                {
                    fragmentClass = ExpenseFragment.class;
                    screen = "Expense Claim";
                }
                else
                {
                    fragmentClass = HomeFragment.class;
                    screen = "Home";
                }
                try {
                    // newInstance needs a public no-argument constructor. If it throws, fragment
                    // stays null and nothing is replaced.
                    fragment = (Fragment) fragmentClass.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (fragment != null) {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.content_frame, fragment)
                            .commit();
                    drawer.closeDrawer(GravityCompat.START);
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().setTitle(screen);
                    }

                }
            }
        }
    }

    /**
     * Compares the installed versionCode with the integer in the app_ver_utility Remote Config
     * key. For example, installed 40 with remote "41" shows the dialog, while installed 41 with
     * remote "41" shows nothing. The dialog cannot be cancelled and its cancel button is hidden,
     * so Update is the only control.
     */
    private void CheckForNewVersion()
    {
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(1).build();
            mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
            mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
            mFirebaseRemoteConfig.fetchAndActivate()
                    .addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(@NonNull Task<Boolean> task)
                        {
                            if (task.isSuccessful())
                            {

                                try
                                {
                                    int server_versionCode = Integer.parseInt(mFirebaseRemoteConfig.getString("app_ver_utility"));
                                    if (getPackageManager().getPackageInfo(getPackageName(), 0).versionCode < server_versionCode)
                                    {
                                        final Dialog dialog = new Dialog(Home.this);
                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        // The infodlg layout supplies the infomsg text, the
                                        // info_ok button reused as Update, and the info_cancel
                                        // button hidden below.
                                        dialog.setContentView(R.layout.infodlg);
                                        dialog.setCancelable(false);
                                        ((TextView) dialog.findViewById(R.id.infomsg)).setText("Your App is not Up to Date , Please install  the latest Version from Play Store");
                                        TextView dialogButton = (TextView) dialog.findViewById(R.id.info_ok);
                                        dialog.show();
                                        TextView cancel = (TextView) dialog.findViewById(R.id.info_cancel);
                                        cancel.setVisibility(View.GONE);
                                        dialogButton.setText("Update");
                                        dialogButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v)
                                            {
                                                // The store app is tried first through the market:
                                                // scheme. If no app handles that Intent,
                                                // ActivityNotFoundException leads to the store's web
                                                // page for the same package name.
                                                final String appName = getPackageName();
                                                try {
                                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
                                                } catch (ActivityNotFoundException anfe) {
                                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appName)));
                                                }
                                            }
                                        });
                                    }

                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(Home.this, "Fetch failed",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();


        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each if below is checked on its own. Items that set fragmentClass and screen end in a
     * fragment swap into content_frame, with the drawer closed and the title set. Dialog, activity
     * and logout items leave fragmentClass null, so newInstance throws, the catch prints it and no
     * swap happens. The method always returns true, so the tapped item is shown as selected.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        Fragment fragment=null;
        Class fragmentClass=null;
        String screen=null;
        if (id == R.id.applySL)
        {
                    fragmentClass = ShortleaveFragment.class;
                    screen="Shortleave";
        }
        if (id == R.id.home) {
            fragmentClass = HomeFragment.class;
            screen="Home";
        }

        if (id == R.id.attendance)
        {
            fragmentClass = AttendanceFragment.class;
            screen="Attendance";
        }
        if ((id == R.id.applyleave)) {
            fragmentClass = LeaveFragment.class;
            screen="Leave";
        }
        if (id == R.id.salary)
        {
            fragmentClass = SalaryFragment.class;
            screen="Salary";
        }
        if (id == R.id.officialduty)
        {
            fragmentClass = OfficialDutyFragment.class;
            screen="Official Duty";
        }
        if (id == R.id.markattend)
        {
            // With isresloc set, admins (AllAsyncTask.isadmin) go straight to the attendance
            // screen. Everyone else needs a connection so that getLocationDetails can fetch the
            // allowed sites and test the current position first. Without isresloc, no location
            // check is made.
            if (isresloc) {
                if (AllAsyncTask.isadmin) {
                goToNext();
                } else {
                    if (isNetworkAvailable())
                        new getLocationDetails().execute(new prefs().getString("baseurl", "")+"/we_get_loc_res");
                    else
                        Toast.makeText(Home.this, "Please check your internet connection..", Toast.LENGTH_SHORT).show();
                }
            }else {
                Log.e("fromelse", "onNavigationItemSelected: from else");
                goToNext();
            }
        }
        if ((id == R.id.reimbursement)) {
            // The coming-soon layout gets the title "Reimbursement". The window attributes are
            // copied and widened to full width before show, so the dialog spans the screen.
            Dialog dialog = new Dialog(Home.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.comingsoon);

            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            Window window = dialog.getWindow();
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            TextView title = dialog.findViewById(R.id.title);
            title.setText("Reimbursement");
            window.setAttributes(layoutParams);

            dialog.show();

        }
        if (id == R.id.tdsSaving)
        {
            fragmentClass=TDSFragment.class;
            screen="TDS";
        }

        if (id == R.id.loanreport)
        {
            fragmentClass=LoanFragment.class;
            screen="Loan";
        }
        if (id == R.id.preIntimation11) {

            fragmentClass = PreIntimation.class;
            screen = "PreIntimation";
        }
        if (id == R.id.logout)
        {
            // Clearing cred removes the session values written in onCreate. finish is called
            // before startActivity, but both take effect, so Login becomes the next screen.
            SharedPreferences sharedpreferences = getSharedPreferences("cred", Context.MODE_PRIVATE);
            Editor editor = sharedpreferences.edit();
            editor.clear();
            editor.commit();
            Intent in = new Intent(Home.this, Login.class);
            finish();
            startActivity(in);
        }
        if (id == R.id.privacy) {

            // Each information dialog below uses its own layout with an ok button, and that
            // button's listener captures its dialog and dismisses it.
            Dialog dialog1 = new Dialog(Home.this);
            dialog1.setContentView(R.layout.privacy_policy);
            Button d = (Button) dialog1.findViewById(R.id.ok);
            d.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog1.dismiss();
                }
            });
            dialog1.show();
        }
        if (id == R.id.terms) {
            Dialog dialog1 = new Dialog(Home.this);
            dialog1.setContentView(R.layout.terms);
            Button d = (Button) dialog1.findViewById(R.id.ok);
            d.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog1.dismiss();
                }
            });
            dialog1.show();
        }

        if (id == R.id.refund)
        {
            Dialog dialog1 = new Dialog(Home.this);
            dialog1.setContentView(R.layout.refund);
            Button d = (Button) dialog1.findViewById(R.id.ok);
            d.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog1.dismiss();
                }
            });
            dialog1.show();
        }

        if (id == R.id.aboutus) {

            Dialog dialog1 = new Dialog(Home.this);
            dialog1.setContentView(R.layout.aboutus);
            Button d = (Button) dialog1.findViewById(R.id.ok);
            d.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog1.dismiss();
                }
            });
            dialog1.show();
        }
        if (id == R.id.contactus) {

            Dialog dialog1 = new Dialog(Home.this);
            dialog1.setContentView(R.layout.contactus);
            Button d = (Button) dialog1.findViewById(R.id.ok);
            d.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog1.dismiss();
                }
            });
            dialog1.show();
        }

        if (id == R.id.settings) {

            // Settings opens as a separate activity, and fragmentClass stays null.
            Intent sett = new Intent(Home.this, Settings.class);
            startActivity(sett);
        }

        // For items that set no class, this throws on null and the exception is caught. That is
        // how non-fragment items skip the swap below.
        try {
            fragment = (Fragment) fragmentClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (fragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .commit();
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(screen);
            }


        }

        return true;
    }
    /**
     * Replaces content_frame with a new HomeFragment, sets the "Home" title that onBackPressed
     * checks, and closes the drawer.
     */
    public void displayView() {
        String title = getString(R.string.app_name);
        HomeFragment homeFragment = new HomeFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, homeFragment);
        fragmentTransaction.commit();

        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setTitle("Home");
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        drawer.closeDrawer(GravityCompat.START);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        Log.d(TAG, "onPause: ");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart: ");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop: ");
    }

    @Override
    public void onResume() {
        // Runs after onCreate on start and each time the user returns. It repeats the new-app
        // check, and only when the bell tap set check does it refetch the badge count and clear
        // check.
        super.onResume();
        Log.d(TAG, "onResume: ");
        try {
            CheckForNewApp();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (check) {
            new NotificationAsync().execute(new prefs().getString("baseurl", "")+"/we_approval_pending_count");
            check=false;
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
    }

    /**
     * Results are first handed to every fragment in the support fragment manager, so each added
     * fragment sees them too, and are then handled here. A grant for code 99 from
     * checkLocationPermission registers for network location updates. Code 2 reads the GPS
     * position, turns it into an address and hands that to fragments through their static fields.
     * A denial of code 2 clears MarkAttendFragment.allowlocation and warns the user.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        for (Fragment fragment : getSupportFragmentManager().getFragments())
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION:
                // An empty grantResults array means the request was interrupted, and nothing is
                // done then.
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (ContextCompat.checkSelfPermission(Home.this,
                                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            // Updates are requested at most every 400 ms and after at least 1 m of
                            // movement. The listener's methods are empty, so the fixes are not
                            // used here.
                            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                                    400,
                                    1, new LocationListener() {
                                        @Override
                                        public void onLocationChanged(Location location) {
                                        }

                                        @Override
                                        public void onStatusChanged(String provider, int status, Bundle extras) {
                                        }

                                        @Override
                                        public void onProviderEnabled(String provider) {
                                        }

                                        @Override
                                        public void onProviderDisabled(String provider) {
                                        }
                                    });
                        }
                    }
                }
                break;
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A new GPSTracker gives the position only when canGetLocation is true;
                    // otherwise this case ends without changing any field.
                    GPSTracker gps = new GPSTracker(Home.this);
                    if (gps.canGetLocation()) {
                        double latitude = gps.getLatitude(); // returns latitude
                        double longitude = gps.getLongitude(); // returns longitude
                        System.out.println("Lat:" + latitude + "--Long:" + longitude);
                        try {

                            Geocoder mygeo = new Geocoder(Home.this, Locale.getDefault());


                            // Asks for at most one address. getFromLocation can throw IOException
                            // when no geocoding service is reachable, and the empty catch then
                            // leaves the static fields unchanged.
                            List<Address> addresses = mygeo.getFromLocation(latitude, longitude, 1);
                            if (addresses != null && addresses.size() > 0) {
                                Address address = addresses.get(0);
                                StringBuilder addressList = new StringBuilder();
                                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                                    addressList.append(address.getAddressLine(i)).append(" ");
                                }

                                String result = addressList.toString();
                                Log.e("hello==", result);
                                // The same address text becomes the home remarks and the
                                // official-duty location, and both allow-location flags are
                                // raised.
                                HomeFragment.remarks = (result);
                                MarkAttendFragment.allowlocation = true;
                                OfficialDutyFragment.location = result;
                                OfficialDutyFragment.odallowlocation = true;
                            }
                        } catch (Exception d) {
                        }
                    }
                } else {
                    // A denial or an empty result array clears allowlocation and shows the
                    // warning.
                    System.out.println("requestCode" + requestCode);
                    MarkAttendFragment.allowlocation = false;
                    Alert.showAlert(Home.this, "Warning!!", "Please allow Location Service to apply attendance.");
                }
                break;
            }
        }
    }

    /**
     * Shows the privacy_policy layout with the given title and an ok button that dismisses the
     * dialog.
     */
    public void displayDialog(String title, Layout text) {
        Dialog dialog1 = new Dialog(Home.this);
        dialog1.setContentView(R.layout.privacy_policy);
        dialog1.setTitle(title);

        TextView t = (TextView) dialog1.findViewById(R.id.text);
        Button d = (Button) dialog1.findViewById(R.id.ok);
        d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
            }
        });
        dialog1.show();

    }

    /**
     * Divides by 1000, so 1500 m gives 1.5 km.
     */
    private static double ConvertMetersToKm(double meters) {
        return meters / 1000.0;
    }

    /**
     * Computes the haversine great-circle distance on a sphere of radius 6371000 m and returns it
     * in meters, rounded to two decimals. Example for (0,0) to (0,0.01): dLng is about 1.745e-4
     * rad, a is about 7.6e-9, c is about 1.745e-4, giving about 1111.95 m. On an exception it
     * returns 0.0.
     */
    public double getdistFrom(double lat1, double lng1, double lat2, double lng2) {
        double dist = 0.0;
        try {
            double earthRadius = 6371000; //meters
            double dLat = Math.toRadians(lat2 - lat1);
            double dLng = Math.toRadians(lng2 - lng1);
            double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                    Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) *
                            Math.sin(dLng / 2) * Math.sin(dLng / 2);
            double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
            // The cast to float keeps about seven significant digits, which is finer than the
            // two-decimal rounding for distances up to tens of kilometers.
            float dist1 = (float) (earthRadius * c);

            double valtoken = 0.00062137119;
            double value = (valtoken * dist1);//mile

            // Locale.US forces a '.' decimal separator. Double.valueOf accepts only '.', so
            // formatting in a locale that writes ',' would make it throw.
            String formattedValue = String.format(Locale.US, "%.2f", value);
            double miles = Double.valueOf(formattedValue).doubleValue();

            value = Double.valueOf(String.format(Locale.US, "%.2f", dist1)).doubleValue();//meters


            value = (ConvertMetersToKm(dist1));//kilometers

            formattedValue = String.format(Locale.US, "%.2f", value);
            miles = Double.valueOf(formattedValue).doubleValue();
            // dist1 is still in meters here, so the rounded return value is in meters.
            // getLocationDetails compares it directly with the server's radius values.
            dist=Double.valueOf(String.format(Locale.US, "%.2f", dist1));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return dist;
    }

    /**
     * Returns true only when fine location is already granted. Otherwise it starts a permission
     * request, showing an explanation dialog first when the system asks for a rationale, and
     * returns false at once. The answer arrives later in onRequestPermissionsResult with code 99.
     */
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                new AlertDialog.Builder(this)
                        .setTitle("This application requires Location permission..")
                        .setMessage("Please grant the location permission")
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(Home.this,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                        })
                        .create()
                        .show();
            } else {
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
     * Starts MarkAttendFragment through an Intent, so that class is launched as an activity rather
     * than added as a fragment.
     */
    public void goToNext(){
        Intent i = new Intent(Home.this,MarkAttendFragment.class);
        startActivity(i);
    }

    /**
     * These empty callbacks satisfy the LocationListener interface that this activity implements.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    /**
     * Fetches the location-tracking setting (modid PRLOCATIONTRACK) for the company and stores it
     * in locationtracker. The header progress bar is shown before the request, and the URL comes
     * from the caller of execute.
     */
    public class LocationActAsync extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            System.out.println("1");

            linlaHeaderProgress.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... url) {
            System.out.println("2");
            return GetDataFromURL(url[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            System.out.println("3");
            super.onPostExecute(result);
            try {
                // The connection message is shown, but parsing still runs. After an IOException
                // the result is empty, so new JSONObject throws and the catch prints it.
                if (dio) {

                    Alert.show(Home.this,"Check internet connection");
                }
                Log.e("location", result);
                JSONObject jObj = new JSONObject(result);
                Log.e("jsonobject", jObj.toString());
                // status "true" with data "A" turns tracking on, and data "X" turns it off. Any
                // other data leaves it unchanged, and status "false" turns it off.
                if (jObj.getString("status").equals("true")) {

                    if (jObj.getString("data").equals("A")) {
                        locationtracker = true;
                    } else if (jObj.getString("data").equals("X")) {
                        locationtracker = false;
                    }
                }else if (jObj.getString("status").equals("false")) {
                    locationtracker = false;
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }

        /**
         * Runs on the worker thread and builds a fresh client on each call, using HTTP/1.1, UTF-8
         * content, no Expect: 100-continue, http on port 80 and https on port 443. It posts the
         * form and returns the body on status 200, or an empty string on any other status or
         * error.
         */
        public String GetDataFromURL(String msgUrl) {
            StringBuilder jsontext = new StringBuilder();
            HttpClient client = new DefaultHttpClient();
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "utf-8");
            params.setBooleanParameter("http.protocol.expect-continue", false);
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
            sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            registry.register(new Scheme("https", sslSocketFactory, 443));
            ClientConnectionManager manager = new ThreadSafeClientConnManager(params, registry);
            DefaultHttpClient httpClient1 = new DefaultHttpClient(manager, params);

            HttpPost httppost = new HttpPost(msgUrl);
            // The form body is bukrs plus a fixed modid naming the setting requested.
            // UrlEncodedFormEntity encodes them as application/x-www-form-urlencoded.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("bukrs", bukrs));
            nameValuePairs.add(new BasicNameValuePair("modid", "PRLOCATIONTRACK"));

            System.out.println("4");
            try {
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {
                HttpResponse response = httpClient1.execute(httppost);

                StatusLine statusLine = response.getStatusLine();
                int statusCode = statusLine.getStatusCode();
                // Only status 200 reads the body. Other codes are logged and leave the result
                // empty.
                if (statusCode == HttpStatus.SC_OK) {
                    HttpEntity entity = response.getEntity();
                    InputStream stream = entity.getContent();
                    BufferedReader streamreader = new BufferedReader(new InputStreamReader(stream));
                    String tempstring;

                    // readLine drops line breaks, so a multi-line reply is joined into one string,
                    // which the JSON parser still accepts.
                    while ((tempstring = streamreader.readLine()) != null) {
                        jsontext.append(tempstring);
                    }
                    //close the stream
                    stream.close();
                    Log.e("output", jsontext.toString());
                } else {

                    Log.d("JSONsignin", "Failed to download file");
                }


            } catch (IOException e) {
                // Marks the failure for onPostExecute, which runs on the main thread after this
                // returns.
                dio = true;
            }catch (Exception e) {
                Log.d("new", String.valueOf(e.getLocalizedMessage()));

                String error = e.toString();
                System.out.println("error=" + error);
            }

            return (jsontext.toString());
        }
    }
    //Date ACt
    public class DateActAsync extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            System.out.println("1");

            linlaHeaderProgress.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... url) {
            System.out.println("2");
            return GetDataFromURL(url[0]);
        }

        /**
         * DateActAsync sends the same request as LocationActAsync but with modid PRDISDATESEL. Its
         * reply sets dateact by the same rules: "A" turns it on, "X" turns it off and status
         * "false" turns it off. It shares dio with LocationActAsync.
         */
        @Override
        protected void onPostExecute(String result) {
            System.out.println("3");
            super.onPostExecute(result);
            try {
                if (dio) {

                    Alert.show(Home.this,"Check internet connection");
                }
                Log.e("Dateresult", result);
                JSONObject jObj = new JSONObject(result);
                Log.e("jsonobject", jObj.toString());
                if (jObj.getString("status").equals("true")) {

                    if (jObj.getString("data").equals("A")) {

                        dateact =true;


                    } else if (jObj.getString("data").equals("X")) {


                        dateact =false;


                    }
                }else if (jObj.getString("status").equals("false")) {

                    dateact =false;

                }
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }

        public String GetDataFromURL(String msgUrl) {
            StringBuilder jsontext = new StringBuilder();
            HttpClient client = new DefaultHttpClient();
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "utf-8");
            params.setBooleanParameter("http.protocol.expect-continue", false);
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
            sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            registry.register(new Scheme("https", sslSocketFactory, 443));
            ClientConnectionManager manager = new ThreadSafeClientConnManager(params, registry);
            DefaultHttpClient httpClient1 = new DefaultHttpClient(manager, params);

            HttpPost httppost = new HttpPost(msgUrl);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("bukrs", bukrs));
            nameValuePairs.add(new BasicNameValuePair("modid", "PRDISDATESEL"));

            System.out.println("4");
            try {
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {
                HttpResponse response = httpClient1.execute(httppost);

                StatusLine statusLine = response.getStatusLine();
                int statusCode = statusLine.getStatusCode();
                if (statusCode == HttpStatus.SC_OK) {
                    HttpEntity entity = response.getEntity();
                    InputStream stream = entity.getContent();
                    BufferedReader streamreader = new BufferedReader(new InputStreamReader(stream));
                    String tempstring;

                    while ((tempstring = streamreader.readLine()) != null) {
                        jsontext.append(tempstring);
                    }
                    //close the stream
                    stream.close();
                    Log.e("output", jsontext.toString());
                } else {

                    Log.d("JSONsignin", "Failed to download file");
                }


            } catch (IOException e) {
                dio = true;
            }catch (Exception e) {
                Log.d("new", String.valueOf(e.getLocalizedMessage()));

                String error = e.toString();
                System.out.println("error=" + error);
            }

            return (jsontext.toString());
        }
    }
    //Mark Att ACt
    public class MarkAttendActAsync extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            System.out.println("1");

            linlaHeaderProgress.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... url) {
            System.out.println("2");
            return GetDataFromURL(url[0]);
        }

        /**
         * MarkAttendActAsync requests modid ACTMRKATN. On return it shows the badge area and hides
         * the header progress. Then status "true" shows or hides the Mark Attendance drawer item
         * and the HomeFragment control together, and status "false" shows the server's msg.
         */
        @Override
        protected void onPostExecute(String result) {
            System.out.println("3");
            badge_layout.setVisibility(View.VISIBLE);
            linlaHeaderProgress.setVisibility(View.GONE);
            super.onPostExecute(result);
            try {
                if (atio) {

                    Toast.makeText(Home.this, "Check internet connection", Toast.LENGTH_SHORT).show();
                }
                Log.e("Mark attend result", result);
                JSONObject jObj = new JSONObject(result);
                Log.e("jsonobject", jObj.toString());
                if (jObj.getString("status").equals("true")) {

                    if (jObj.getString("data").equals("A")) {
                        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
                        navigationView.setNavigationItemSelectedListener(Home.this);
                        Menu main_menu = navigationView.getMenu();
                        MenuItem target = main_menu.findItem(R.id.markattend);
                        target.setVisible(true);
                        markattact =true;
                        // markatt is a static view field of HomeFragment. Switching it together
                        // with the drawer item keeps the two in agreement.
                        HomeFragment.markatt.setVisibility(View.VISIBLE);
                        Log.e("1","1");

                    } else if (jObj.getString("data").equals("X")) {
                        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
                        navigationView.setNavigationItemSelectedListener(Home.this);
                        Menu main_menu = navigationView.getMenu();
                        MenuItem target = main_menu.findItem(R.id.markattend);
                        target.setVisible(false);
                        markattact =false;


                        HomeFragment.markatt.setVisibility(View.GONE);
                    }
                }else if (jObj.getString("status").equals("false")) {

                    Alert.showAlert1(Home.this, jObj.getString("msg").toString());

                }
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }

        public String GetDataFromURL(String msgUrl) {
            StringBuilder jsontext = new StringBuilder();
            HttpClient client = new DefaultHttpClient();
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "utf-8");
            params.setBooleanParameter("http.protocol.expect-continue", false);
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
            sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            registry.register(new Scheme("https", sslSocketFactory, 443));
            ClientConnectionManager manager = new ThreadSafeClientConnManager(params, registry);
            DefaultHttpClient httpClient1 = new DefaultHttpClient(manager, params);

            HttpPost httppost = new HttpPost(msgUrl);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("bukrs", bukrs));
            nameValuePairs.add(new BasicNameValuePair("modid", "ACTMRKATN"));

            System.out.println("4");
            try {
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {
                HttpResponse response = httpClient1.execute(httppost);

                StatusLine statusLine = response.getStatusLine();
                int statusCode = statusLine.getStatusCode();
                if (statusCode == HttpStatus.SC_OK) {
                    HttpEntity entity = response.getEntity();
                    InputStream stream = entity.getContent();
                    BufferedReader streamreader = new BufferedReader(new InputStreamReader(stream));
                    String tempstring;

                    while ((tempstring = streamreader.readLine()) != null) {
                        jsontext.append(tempstring);
                    }
                    //close the stream
                    stream.close();
                    Log.e("output", jsontext.toString());
                } else {

                    Log.d("JSONsignin", "Failed to download file");
                }


            } catch (IOException e) {
                atio = true;
            }catch (Exception e) {
                Log.d("new", String.valueOf(e.getLocalizedMessage()));

                String error = e.toString();
                System.out.println("error=" + error);
            }

            return (jsontext.toString());
        }
    }

    /**
     * Fetches pending-approval counts for this user from the URL given to execute. onCreate passes
     * we_approval_pending_count, and onResume does so after the bell tap. The reply sets the badge
     * to the total of the categories this user may approve.
     */
    public class NotificationAsync extends AsyncTask<String, Integer, String> {



        @Override
        protected void onPreExecute() {
            System.out.println("1");

            // Shows the header progress, which onPostExecute hides again.
            linlaHeaderProgress.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... url) {
            System.out.println("2");
            return GetDataFromURL(url[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            System.out.println("3");
            // Shows the badge area again, which the bell tap hid, whatever the reply contains.
            badge_layout.setVisibility(View.VISIBLE);
            linlaHeaderProgress.setVisibility(View.GONE);
            super.onPostExecute(result);
            try {
                if(nio)
                {

                    Toast.makeText(Home.this,"Check internet connection",Toast.LENGTH_SHORT).show();
                }
                JSONObject jObj = new JSONObject(result);
                if (jObj.getString("status").equals("true")) {

                    if(AllAsyncTask.isSingle_punch_approval)
                    {
                        // The badge first shows the server's data value. The sum below overwrites
                        // it when every counted field parses.
                        badge.setText(jObj.getString("data"));
                    }
                    else
                    {
                        badge.setText(jObj.getString("data"));
                    }

                    // getString throws JSONException when one of these keys is missing. The outer
                    // catch then leaves the badge at data, with the counts read before the missing
                    // key set and those after it unchanged.
                    short_leave = (jObj.getString("short_leave"));
                    official_duty = (jObj.getString("official_duty"));
                    reimbursement = (jObj.getString("reimbursement"));
                    leavetab = (jObj.getString("leave"));
                    mark_atten = (jObj.getString("mark_atten"));
                    loan_approval = (jObj.getString("loan_approval"));
                    cash_loan_approval=(jObj.getString("cash_loan_approval"));
                    single_punch_approval=(jObj.getString("single_punch_approval"));

                    try{
                        // Only categories whose AllAsyncTask flag is set are added. For example,
                        // leave_bol and loan_bol set, with leave "2" and loan_approval "3", gives
                        // a badge of 5. With no flags set the sum is 0.
                        ArrayList<String> cm = new ArrayList<>();
                        if(AllAsyncTask.leave_bol)
                        cm.add(leavetab);
                        if(AllAsyncTask.sleave_bol)
                        cm.add(short_leave);
                        if(AllAsyncTask.cashloan_bol)
                        cm.add(cash_loan_approval);
                        if(AllAsyncTask.loan_bol)
                        cm.add(loan_approval);
                        if(AllAsyncTask.officialduty_bol)
                        cm.add(official_duty);
                        if(AllAsyncTask.markatten_bol)
                        cm.add(mark_atten);
                        if(AllAsyncTask.isSingle_punch_approval)
                        cm.add(single_punch_approval);

                        int sum=0;
                        for(int i=0; i<cm.size() ; i++) {
                            // parseInt throws on a non-numeric or null count. The inner catch then
                            // keeps the badge at the data value.
                            sum = sum + Integer.parseInt(cm.get(i));
                        }
                        badge.setText(""+sum);

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else if (jObj.getString("status").equals("false")) {

                    // status "false" shows the server's msg in an alert.
                    Alert.showAlert1(Home.this, jObj.getString("msg").toString());

                }
            } catch (Exception e) {
                e.printStackTrace();
            } }
        public String GetDataFromURL(String msgUrl) {
            StringBuilder jsontext = new StringBuilder();
            HttpClient client = new DefaultHttpClient();
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "utf-8");
            params.setBooleanParameter("http.protocol.expect-continue", false);
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
            sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            registry.register(new Scheme("https", sslSocketFactory, 443));
            ClientConnectionManager manager = new ThreadSafeClientConnManager(params, registry);
            DefaultHttpClient httpClient1 = new DefaultHttpClient(manager, params);

            HttpPost httppost = new HttpPost(msgUrl);
            // Posts bukrs and idcrd, the username taken from the Intent.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
            nameValuePairs.add(new BasicNameValuePair("bukrs", bukrs));
            nameValuePairs.add(new BasicNameValuePair("idcrd", username ));

                System.out.println("4");
            try {
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
            }
            try {
                HttpResponse response = httpClient1.execute(httppost);

                StatusLine statusLine = response.getStatusLine();
                int statusCode = statusLine.getStatusCode();
                if (statusCode == HttpStatus.SC_OK) {
                    HttpEntity entity = response.getEntity();
                    InputStream stream = entity.getContent();
                    BufferedReader streamreader = new BufferedReader(new InputStreamReader(stream));
                    String tempstring;

                    while ((tempstring = streamreader.readLine()) != null) {
                        jsontext.append(tempstring);
                    }
                    //close the stream
                    stream.close();
                } else {

                    Log.d("JSONsignin", "Failed to download file");
                }


            } catch (IOException e) {
                // Marks the failure so onPostExecute shows the connection toast before trying to
                // parse the empty result.
                nio = true;
            }catch (Exception e) {
                Log.d("new", String.valueOf(e.getLocalizedMessage()));

                String error = e.toString();
                System.out.println("error=" + error);
            }

            return (jsontext.toString());
        }

    }

    /**
     * Started when a user under a location restriction picks Mark Attendance. It posts bukrs to
     * we_get_loc_res. Then onPostExecute closes the drawer, dismisses myloader and tests the GPS
     * position against the returned sites, and calls goToNext only on a match or when status is
     * not "true".
     */
    public class getLocationDetails extends AsyncTask<String, Integer, String> {



        @Override
        protected void onPreExecute() {
            System.out.println("1");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... url) {
            System.out.println("2");
            return GetDataFromURL(url[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            System.out.println("3");
            super.onPostExecute(result);
            try {
                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                drawer.closeDrawer(GravityCompat.START);
                // The position is read from a GPSTracker created here for this reply.
                gps = new GPSTracker(Home.this);
                try {
                    myloader.dismiss();
                    JSONObject jObj = new JSONObject(result);
                    String status = jObj.getString("status");
                    // A status other than "true" means no restriction applies, and the attendance
                    // screen opens directly.
                    if (status.equals("true")){
                        // radius is the common radius used by the second pass. Each lang_lot entry
                        // holds latitude, longitude, an optional own radius and addr.
                        String radius = jObj.getString("radius");
                        JSONArray location_list_array = jObj.getJSONArray("lang_lot");
                        // An empty site list shows a toast and opens nothing.
                        if (location_list_array.length()>0){
                            // Without permission, checkLocationPermission starts the request and
                            // nothing else happens for this tap, so the user has to choose Mark
                            // Attendance again after granting.
                            if (checkLocationPermission()){
                                if(gps.canGetLocation()){
                                    double latitude = gps.getLatitude();
                                    double longitude = gps.getLongitude();
                                    boolean founded = false;
                                    // first pass: each location's own radius
                                    for (int i=0;i<location_list_array.length();i++){
                                        // Coordinates and radii are parsed from strings. A
                                        // non-numeric latitude, longitude or common radius throws
                                        // NumberFormatException, which the catch prints, so
                                        // neither the toast nor the screen appears.
                                        String latitude1 = location_list_array.getJSONObject(i).getString("latitude");
                                        String logitude1 = location_list_array.getJSONObject(i).getString("longitude");
                                        String radius1 = location_list_array.getJSONObject(i).getString("radius");
                                        // An empty own radius becomes 0, and that entry is then
                                        // skipped in this pass.
                                        double rad2 = radius1.length()>0 ? Double.parseDouble(radius1) : 0;
                                        double distance = getdistFrom(latitude,longitude, Double.parseDouble(latitude1),Double.parseDouble(logitude1));
                                        double rad = Double.parseDouble(radius);
                                        if (radius1.length()>0){
                                            // Requires the position to lie strictly inside, so a
                                            // distance equal to the radius fails. For example, a
                                            // site 1111.95 m away with radius "1000" fails here.
                                            if (rad2>distance){
                                                String address = location_list_array.getJSONObject(i).getString("addr");
                                                // An empty addr keeps the previous adminAddress,
                                                // though the match still counts.
                                                if (address.length()>0)
                                                    adminAddress = address;
                                                founded = true;
                                                // The first matching site ends the search.
                                                break;
                                            }
                                        }
                                    }
                                    // second pass: the common radius
                                    if (!founded) {
                                        // Uses the common radius for every site and never breaks,
                                        // so the last matching site sets adminAddress. Continuing
                                        // the example, a common radius of "1500" matches the site
                                        // 1111.95 m away.
                                        for (int i = 0; i < location_list_array.length(); i++) {
                                            String latitude1 = location_list_array.getJSONObject(i).getString("latitude");
                                            String logitude1 = location_list_array.getJSONObject(i).getString("longitude");
                                            String radius1 = location_list_array.getJSONObject(i).getString("radius");
                                            double rad2 = radius1.length()>0 ? Double.parseDouble(radius1) : 0;
                                            double distance = getdistFrom(latitude, longitude, Double.parseDouble(latitude1), Double.parseDouble(logitude1));
                                            double rad = Double.parseDouble(radius);
                                            if (rad > distance) {
                                                adminAddress = location_list_array.getJSONObject(i).getString("addr");
                                                founded = true;
                                            }
                                        }
                                    }
                                    // A match in either pass opens the attendance screen;
                                    // otherwise the user is told the position is outside the
                                    // allowed limits.
                                    if (founded){
                                        goToNext();
                                    }else{
                                        Toast.makeText(Home.this, "Your Current Location is not in the Specified GPS Limits", Toast.LENGTH_SHORT).show();
                                    }
                                }else{
                                    // When the tracker has no position, showSettingsAlert is shown
                                    // instead of a check.
                                    gps.showSettingsAlert();
                                }
                            }
                        }else{
                            Toast.makeText(Home.this, "No Master Location Exist , Please Contact Admin", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        goToNext();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } }
        /**
         * Builds the same client as the other tasks but posts only bukrs. An IOException is
         * dropped without a flag, and the empty result makes the JSON parse in onPostExecute fail
         * into its catch.
         */
        public String GetDataFromURL(String msgUrl) {
            StringBuilder jsontext = new StringBuilder();
            HttpClient client = new DefaultHttpClient();
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "utf-8");
            params.setBooleanParameter("http.protocol.expect-continue", false);
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
            sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            registry.register(new Scheme("https", sslSocketFactory, 443));
            ClientConnectionManager manager = new ThreadSafeClientConnManager(params, registry);
            DefaultHttpClient httpClient1 = new DefaultHttpClient(manager, params);

            HttpPost httppost = new HttpPost(msgUrl);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
            nameValuePairs.add(new BasicNameValuePair("bukrs", bukrs));

            try {
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {
                HttpResponse response = httpClient1.execute(httppost);

                StatusLine statusLine = response.getStatusLine();
                int statusCode = statusLine.getStatusCode();
                if (statusCode == HttpStatus.SC_OK) {
                    HttpEntity entity = response.getEntity();
                    InputStream stream = entity.getContent();
                    BufferedReader streamreader = new BufferedReader(new InputStreamReader(stream));
                    String tempstring;

                    while ((tempstring = streamreader.readLine()) != null) {
                        jsontext.append(tempstring);
                    }
                    //close the stream
                    stream.close();
                } else {

                    Log.d("JSONsignin", "Failed to download file");
                }


            } catch (IOException e) {
            }catch (Exception e) {
                Log.d("new", String.valueOf(e.getLocalizedMessage()));

                String error = e.toString();
                System.out.println("error=" + error);
            }

            return (jsontext.toString());
        }
    }


}
