/*
 * Shows an approvals grid whose tiles come from the pending-approval flags in AllAsyncTask,
 * labelled with counts read from static fields on Home, and opens the matching approval fragment
 * when a tile is tapped. onCreateView fills three parallel lists (drawables, plain headings,
 * headings with counts) in one pass, so a grid position indexes all three. The tap handler matches
 * the plain heading to pick a fragment class, creates it reflectively, and either pops back to an
 * existing back-stack entry or replaces the fragment_frame container. onClick maps the ids of the
 * linear-layout buttons to other fragments, an activity or a coming-soon dialog. The remaining
 * helpers cover location permission, distance between coordinates, network status and removing
 * location updates registered on the host activity.
 */
package zalravo.scale.employeeselfservice;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.Locale;

/**
 * This page will contain all the tasks pending approval.
 */
public class Home_notification extends Fragment implements View.OnClickListener,
        LocationListener {
    /**
     * Integer value for location permission check
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    /**
     * Bundle keys under which newInstance stores its two string arguments and onCreate reads them
     * back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Markattendance linear layout object
     */
    static LinearLayout markatt;
    boolean nio = false;
    GPSTracker gps;
    LocationManager locationManager;
    ProgressDialog myloader;
    private String mParam1;
    private String mParam2;
    /**
     * Target of onButtonPressed; cleared in onDetach, and onButtonPressed does nothing while it is
     * null.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Provider name picked in onCreateView and passed to requestLocationUpdates once permission is
     * granted.
     */
    private String provider;
    /**
     * Linear layout objects
     */
    LinearLayout officialduty;
    LinearLayout attendance;
    LinearLayout shortleave;
    LinearLayout reimbursement;
    LinearLayout leave;
    LinearLayout loan;
    LinearLayout tds;
    LinearLayout salary;
    /**
     * Parallel lists rebuilt by onCreateView: images holds drawable ids, headings the plain titles
     * used for click matching, and headingsnew the count-labelled titles shown in the grid; entry
     * i of each describes the same tile.
     */
    ArrayList<Integer> images = new ArrayList<>();
    ArrayList<String> headings = new ArrayList<>();
    ArrayList<String> headingsnew = new ArrayList<>();

    public Home_notification() {
        // Required empty public constructor
    }

    /**
     * Packs the two parameters into an argument Bundle so they survive fragment recreation;
     * onCreate reads them back with the same keys.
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
        // Arguments are absent when the fragment is built through the empty constructor alone,
        // leaving both params null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_home_grid,
                container, false);
        locationManager = (LocationManager) getActivity()
                .getSystemService(Context.LOCATION_SERVICE);
        Criteria crta = new Criteria();
        // Passing false for enabledOnly lets a currently disabled provider be chosen as well; an
        // empty Criteria places no constraints on the choice.
        provider = locationManager.getBestProvider(crta, false);
        // Indexed alongside the headings array below, but the pairing is not one-to-one:
        // Shortleave (headings[4]) is shown with shapeimage[6] and Mark Attendance (headings[3])
        // with shapeimage[4].
        Integer[] shapeimage = new Integer[]{R.drawable.loanreport,
                R.drawable.loanreport, R.drawable.applyleave,
                R.drawable.loanreport, R.drawable.markattendance,
                R.drawable.officialduty, R.drawable.shortleave,};
        // This local array shadows the field of the same name, so the field is reached through
        // this.headings in the rest of the method and Home_notification.this.headings in the
        // listener.
        String[] headings = new String[]{"Loan", "Cash Loan", "Leave",
                "Mark Attendance", "Shortleave", "Official Duty", "Single Punch Approval",};
        // Each label puts the pending count on a new line, e.g. a loan_approval of 3 gives "Loan
        // \n(3)"; counts are read only here, so the grid shows the values current when the view
        // was created.
        String loan_counting = "Loan" + " \n(" + Home.loan_approval + ")";
        String cash_counting = "Cash Loan" + " \n(" + Home.cash_loan_approval
                + ")";
        String leave_counting = "Leave" + " \n(" + Home.leavetab + ")";
        String mark_counting = "Mark Attendance" + " \n(" + Home.mark_atten
                + ")";
        String slv_counting = "Shortleave" + " \n(" + Home.short_leave + ")";
        String off_counting = "Official Duty" + " \n(" + Home.official_duty
                + ")";
        String single_punch_counting = "Single Punch Approval" + " \n(" + Home.single_punch_approval
                + ")";
        // Cleared first because onCreateView runs again when the fragment's view is recreated,
        // such as on return from the back stack; without this the tiles would be appended twice.
        images.clear();
        this.headings.clear();
        headingsnew.clear();

        // Each enabled flag appends one entry to all three lists in the same block, keeping
        // indices aligned; block order is grid order, e.g. with only leave and official duty
        // enabled, position 0 is Leave and position 1 is Official Duty.
        if (AllAsyncTask.loan_bol) {
            images.add(shapeimage[0]);
            this.headings.add(headings[0]);
            headingsnew.add(loan_counting);
        }
        if (AllAsyncTask.cashloan_bol) {
            images.add(shapeimage[1]);
            this.headings.add(headings[1]);
            headingsnew.add(cash_counting);
        }
        if (AllAsyncTask.leave_bol) {
            images.add(shapeimage[2]);
            this.headings.add(headings[2]);
            headingsnew.add(leave_counting);
        }
        if (AllAsyncTask.sleave_bol) {
            images.add(shapeimage[6]);
            this.headings.add(headings[4]);
            headingsnew.add(slv_counting);
        }
        if (AllAsyncTask.markatten_bol) {
            images.add(shapeimage[4]);
            this.headings.add(headings[3]);
            headingsnew.add(mark_counting);
        }
        if (AllAsyncTask.officialduty_bol) {
            images.add(shapeimage[5]);
            this.headings.add(headings[5]);
            headingsnew.add(off_counting);
        }
        // Single punch approval reuses the official duty drawable at index 5.
        if (AllAsyncTask.isSingle_punch_approval) {
            images.add(shapeimage[5]);
            this.headings.add(headings[6]);
            headingsnew.add(single_punch_counting);
        }


        GridView gridview = (GridView) view.findViewById(R.id.grid);
        // The adapter shows the count-labelled headings, while the click handler compares
        // this.headings, so the appended counts never affect the string matches.
        gridview.setAdapter(new GridAdapter(getActivity(), images, headingsnew));

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                Class fragmentClass = null;
                String fragmentName = null;
                Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.comingsoon);
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.copyFrom(dialog.getWindow().getAttributes());
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                TextView title = (TextView) dialog.findViewById(R.id.title);
                // The item text is only logged; navigation is decided from the plain heading list.
                String item = parent.getItemAtPosition(position).toString();
                Log.e("txt", item);
                // The checks are independent ifs on the plain heading at the tapped position;
                // because every heading differs, at most one sets fragmentClass.
                if (Home_notification.this.headings.get(position).equals("Leave")) {
                    fragmentClass = SecFragment.class;
                    fragmentName = "Leave";
                }
                if (Home_notification.this.headings.get(position).equals("Loan")) {
                    fragmentClass = FiveFragment.class;
                    fragmentName = "Loan";
                }
                if (Home_notification.this.headings.get(position).equals("Mark Attendance")) {
                    // While single punch approval is enabled, attendance approvals go through that
                    // screen instead: the tap shows a toast and returns before any fragment is
                    // created.
                    if (AllAsyncTask.isSingle_punch_approval) {
                        Toast.makeText(getActivity(), "Approve in Single Punch", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        fragmentClass = FourthFragment.class;

                        fragmentName = "Mark Attendance";
                    }
                }
                if (Home_notification.this.headings.get(position).equals("Official Duty")) {
                    fragmentClass = ThirdFragment.class;

                    fragmentName = "Official Duty";
                }
                if (Home_notification.this.headings.get(position).equals("Shortleave")) {
                    fragmentClass = FirstFragment.class;

                    fragmentName = "Shortleave";
                }
                if (Home_notification.this.headings.get(position).equals("Cash Loan")) {
                    fragmentClass = SixFragment.class;

                    fragmentName = "Cash Loan";
                }
                if (Home_notification.this.headings.get(position).equals("Single Punch Approval")) {
                    fragmentClass = SinglePunchApproval.class;

                    fragmentName = "Single Punch Approval";
                }
                Fragment fragment = null;
                try {
                    // Reflective creation needs a public no-argument constructor on the chosen
                    // class; if it fails the exception is logged, fragment stays null and no
                    // navigation happens.
                    fragment = (Fragment) fragmentClass.newInstance();
                } catch (Exception e) {

                    e.printStackTrace();
                }

                if (fragment != null) {

                    // The fragment's class name is the name looked up on the back stack.
                    String myTag = fragment.getClass().getName();
                    FragmentManager fragmentManager = getActivity()
                            .getSupportFragmentManager();

                    // With flags 0, popBackStackImmediate pops entries above the named one and
                    // returns true if that name was found; in that case no new transaction is made
                    // and the title is left unchanged.
                    if (fragmentManager.popBackStackImmediate(myTag, 0)) {
                    } else {
                        FragmentTransaction transaction = fragmentManager
                                .beginTransaction();
                        transaction.replace(R.id.fragment_frame, fragment);
                        transaction.addToBackStack("Approvals");
                        transaction.commit();
                        // The title is set only on the new-transaction path, and the cast requires
                        // the host activity to be a Notification.
                        if (((Notification) getActivity())
                                .getSupportActionBar() != null) {
                            ((Notification) getActivity())
                                    .getSupportActionBar()
                                    .setTitle(fragmentName);
                        }
                    }
                }
            }
        });

        return view;
    }

    /**
     * Forwards the URI only while a listener is attached.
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

    @Override
    public void onClick(View v) {
        // Handles taps on the linear-layout buttons by view id; the dialog is prepared up front
        // but shown only for reimbursement and TDS, which widen it to full width just before
        // showing.
        Class fragmentClass = null;
        String fragmentName = null;
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.comingsoon);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        params.copyFrom(window.getAttributes());
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        TextView title = (TextView) dialog.findViewById(R.id.title);
        switch (v.getId()) {
            case R.id.leave:
                fragmentClass = LeaveFragment.class;
                fragmentName = "Leave";
                break;
            case R.id.attendance:
                fragmentClass = AttendanceFragment.class;
                fragmentName = "Attendance";
                break;
            case R.id.markatt:
                // Attendance marking starts a separate activity instead of choosing a fragment, so
                // fragmentClass stays null for this id.
                goToNext(getActivity());
                break;
            case R.id.officialduty:
                fragmentClass = OfficialDutyFragment.class;
                fragmentName = "Official Duty";
                break;
            case R.id.shortleave:
                fragmentClass = ShortleaveFragment.class;
                fragmentName = "Shortleave";
                break;
            case R.id.loan:
                fragmentClass = LoanFragment.class;
                fragmentName = "Loan";
                break;
            case R.id.reimbursement:
                title.setText("Reimbursement");
                window.setAttributes(params);
                dialog.show();
                break;
            case R.id.tds:
                title.setText("TDS Saving");
                window.setAttributes(params);
                dialog.show();
                break;
            case R.id.salary:
                fragmentClass = SalaryFragment.class;
                fragmentName = "Salary";
                break;
        }
        Fragment fragment = null;
        try {
            // Ids that chose no class leave fragmentClass null; the exception is then caught here,
            // fragment stays null and no transaction follows.
            fragment = (Fragment) fragmentClass.newInstance();
        } catch (Exception e) {

            e.printStackTrace();
        }
        if (fragment != null) {
            FragmentManager fragmentManager = getActivity()
                    .getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager
                    .beginTransaction();
            // Unlike the grid path, this replace is not added to the back stack, and the host is
            // cast to Home for the title.
            transaction.replace(R.id.fragment_frame, fragment);
            transaction.commit();
            if (((Home) getActivity()).getSupportActionBar() != null) {
                ((Home) getActivity()).getSupportActionBar().setTitle(
                        fragmentName);
            }
        }
    }

    /**
     * calculate the distance between two points
     *
     * @param lat_a latitude of the first point
     * @param lng_a longitude of the first point
     * @param lat_b latitude of the second point
     * @param lng_b longitude of the second point
     * @return double value of the distance in meter
     */
    public double getdistFrom(double lat_a, double lng_a, double lat_b,
                              double lng_b) {
        // Haversine formula on a sphere of radius 6371000 m: sindist is the haversine of the
        // central angle, c is that angle in radians, and the distance is radius times c. Example:
        // two points 0.01 degrees of latitude apart on one meridian give c of about 0.00017453 rad
        // and about 1111.95 m.
        double earthRadius = 6371000;// meters
        double lat = Math.toRadians((lat_b - lat_a));
        double lng = Math.toRadians((lng_b - lng_a));
        double sindist = Math.sin(lat / 2) * Math.sin(lat / 2)
                + Math.cos(Math.toRadians(lat_a)) * Math.cos(Math.toRadians(lat_b))
                * Math.sin(lng / 2) * Math.sin(lng / 2);
        double c = Math.atan2(Math.sqrt(sindist), Math.sqrt(1 - sindist)) * 2;
        // Narrowing to float keeps roughly seven significant digits before the two-decimal
        // rounding below.
        float dist = (float) (earthRadius * c);
        double km = ConvertMetersToKm(dist);
        // Rounded with a fixed locale so the text always parses back as a number
        double kmInDec2 = Double.valueOf(String.format(Locale.US, "%.2f", km));
        double meterInDec2 = Double.valueOf(String.format(Locale.US, "%.2f", dist));
        Log.i("Radius Value", "" + dist + "   lat1  " + lat_a + " lng1   "
                + lng_a + "   lat2  " + lat_b + " lng2   " + lng_b + " km "
                + kmInDec2 + " meter " + meterInDec2);
        // Returns metres rounded to two decimals, e.g. 1111.95 for the example above; the
        // kilometre value is used only in the log line.
        return meterInDec2;
    }

    /**
     * Check for location permission enabled or not and asking if not enabled
     *
     * @return true if enabled , false for otherwise
     */
    public boolean checkLocationPermission() {
        // Returns false whenever the permission is missing, after starting the request either
        // directly or once the rationale dialog is confirmed; the user's answer arrives later
        // through a permission-result callback, not through this return value.
        if (ContextCompat.checkSelfPermission(getActivity(),
                android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    getActivity(),
                    android.Manifest.permission.ACCESS_FINE_LOCATION)) {

                // Show an explanation to the user; the permission is requested
                // again once the user confirms the dialog.
                new AlertDialog.Builder(getActivity())
                        .setTitle("This application requires Location permission..")
                        .setMessage("Please grant the location permission")
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //Prompt the user once explanation has been shown
                                ActivityCompat.requestPermissions(getActivity(),
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                        })
                        .create()
                        .show();

            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Only request code 99, the one checkLocationPermission uses, is handled; other codes
            // do nothing.
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted, start listening for location updates
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                        // Asks for updates at most every 400 ms or every 1 m of movement, with the
                        // host activity as listener, which is why onPause removes the activity
                        // rather than this fragment.
                        locationManager.requestLocationUpdates(provider, 400, 1, (LocationListener) getActivity());
                    }
                }
                break;
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the title to Approvals each time the fragment resumes, e.g. after coming back
        // from a detail fragment that set its own title.
        if (((Notification) getActivity()).getSupportActionBar() != null) {
            ((Notification) getActivity()).getSupportActionBar().setTitle("Approvals");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Checking location permission and stopping location updates
        if (ContextCompat.checkSelfPermission(getActivity(),
                android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            try {
                locationManager.removeUpdates((LocationListener) getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Check for internet enables or not
     *
     * @return true if enabled , false otherwise
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no default network and gives false; otherwise the result is
        // that network's connected state.
        return connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    /**
     * Opens the mark attendance screen
     *
     * @param context context of the activity
     */
    @SuppressWarnings("deprecation")
    public void goToNext(Context context) {
        // The context parameter is not used; the intent is built from getActivity().
        startActivity(new Intent(getActivity(), MarkAttendFragment.class));
    }

    /**
     * calculates the given meter in to km
     *
     * @param meters value of meter
     * @return value of kilometer format
     */
    private static double ConvertMetersToKm(double meters) {
        // 1 metre = 0.001 kilometres
        return meters / 1000.0;
    }

    /**
     * The fragment's own LocationListener callbacks are empty; the updates requested in this class
     * go to the host activity instead.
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
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated to
     * the activity and potentially other fragments contained in that activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives the URI passed to onButtonPressed.
         */
        void onFragmentInteraction(Uri uri);
    }

}
