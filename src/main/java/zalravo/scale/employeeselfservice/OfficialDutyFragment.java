/*
 * Runs an official-duty application form. The user picks from and to dates and from and to times
 * through dialog fragments, enters remarks, and submits the request as a form POST on a background
 * task. The date and time dialogs are static nested classes that write straight into static
 * TextViews and static selection fields of the outer class, so onCreateView must have bound those
 * views before any dialog opens. The to-time dialog computes the duration shown on the form, and
 * the from-time dialog recomputes it only when a to-time is already filled. On apply, fields are
 * validated in order, a geocoded address is gathered when Home.odlocationtracker is set, and
 * ApplyODAsync posts everything and resets the form if the JSON reply reports success.
 */
package zalravo.scale.employeeselfservice;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the form views and the submit task. The nested dialog classes are static and reach the
 * form only through the static fields below.
 */
public class OfficialDutyFragment extends Fragment {
    private OnFragmentInteractionListener mListener;
    public OfficialDutyFragment() {}

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String tag = "OfficialFragment";
    private String mParam1;
    private String mParam2;
    ProgressDialog myloader;
    Spinner typespinner;
    Button apply;
    ImageView date,dateto,from,to;
    /**
     * Static so the static dialog classes can write to them. Each onCreateView call rebinds them
     * to the newest inflated layout, so a dialog always writes into the views of the last form
     * built.
     */
    static TextView dttxt,dttext_to,fmtxt,totxt,duration = null;
    TextView report;
    EditText remarks;
    /**
     * Written by GetDataFromURL on the background thread and read by onPostExecute on the main
     * thread after doInBackground has returned.
     */
    boolean ioala = false;
    /**
     * Set once a date is picked in either date dialog. Both dialogs share it and the selected day,
     * month and year below, so each one reopens on whichever date was picked last in either.
     */
    static boolean isselected = false;
    static boolean istoselected = false;
    static boolean isfmselected = false;
    /**
     * The month is stored zero-based, as DatePickerDialog reports it, and is passed back to the
     * picker unchanged.
     */
    static int selectedday,selectedyear,selectedmonth;
    /**
     * Remembered so each time dialog reopens on its own last pick instead of the current time.
     */
    static int fmhour,fmmin,tohour,tomin;
    String URL="https://www.staffportal.example";
    static boolean onclick = false;
    SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy hh");
    /**
     * Becomes true only after a geocode returns at least one address. Nothing in this class sets
     * it back to false, so later submissions can go ahead using the last stored location.
     */
    static boolean odallowlocation = false;
    /**
     * Sent as the "loc" field. It stays empty until a geocode succeeds.
     */
    static String location = "";
    GPSTracker gps;
    ListView list;
    /**
     * Puts both strings in the argument bundle so they survive fragment recreation. onCreate reads
     * them back.
     */
    public static OfficialDutyFragment newInstance(String param1, String param2) {
        OfficialDutyFragment fragment = new OfficialDutyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the plain constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View v =  inflater.inflate(R.layout.fragment_officialduty, container, false);
        // Not cancelable, so the loader blocks the form until onPostExecute dismisses it.
        myloader=new ProgressDialog(getActivity());
        myloader.setTitle("Staff Portal");
        myloader.setMessage("Loading Data");
        myloader.setIndeterminate(true);
        myloader.setCancelable(false);
        Home.backpresstoexit=false;
        // The spinner offers the single entry "Official". Its selection is not among the posted
        // fields.
        List<String> type = new ArrayList<String>();
        type.add("Official");
        typespinner = (Spinner) v.findViewById(R.id.typespinner);
        apply = (Button) v.findViewById(R.id.apply);
        report = (TextView) v.findViewById(R.id.report);
        date = (ImageView) v.findViewById(R.id.date_from);
        dateto = (ImageView) v.findViewById(R.id.dateto);
        to = (ImageView) v.findViewById(R.id.to);
        from = (ImageView) v.findViewById(R.id.from);
        dttxt = (TextView) v.findViewById(R.id.dttxt);
        dttext_to = (TextView) v.findViewById(R.id.dttxt_to);

        fmtxt = (TextView) v.findViewById(R.id.fmtxt);
        totxt = (TextView) v.findViewById(R.id.totxt);
        duration = (TextView) v.findViewById(R.id.duration);
        remarks = (EditText) v.findViewById(R.id.remarks);
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,type);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        typespinner.setAdapter(dataAdapter);
        // Reset on every view build. The report button sets it to true before it switches
        // fragments.
        onclick = false;

        // With this flag set, both dates are fixed to today and the picker icons are hidden, so
        // the dates cannot be changed and the date dialogs never run.
        if (AllAsyncTask.isOfficialduty_disable_date){
            dttxt.setText(new prefs().get_date_from_ms_hyphen_new(System.currentTimeMillis()));
            dttext_to.setText(new prefs().get_date_from_ms_hyphen_new(System.currentTimeMillis()));
            date.setVisibility(View.GONE);
            dateto.setVisibility(View.GONE);
        }else {
            date.setVisibility(View.VISIBLE);
            dateto.setVisibility(View.VISIBLE);
        }
        // Both date icons open their dialog under the same "DatePicker" tag.
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment newFragment = new SelectDateFragment();
                newFragment.show(getFragmentManager(), "DatePicker");
            }
        });
        dateto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment newFragment = new SelectDateFragmentto();
                newFragment.show(getFragmentManager(), "DatePicker");
            }
        });
        from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A from-time needs a date first, because the duration code parses the date text
                // together with the time.
                if (dttxt.getText().toString().equals("")){
                    Alert.showAlert1(getActivity(),"Please Enter Date First");
                }else{
                    DialogFragment newFragment = new SelectFromTimeFragment();
                    newFragment.show(getFragmentManager(), "timePicker");
                }
            }
        });
        to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A to-time needs a from-time first, because the duration is measured from it.
                if (fmtxt.getText().toString().equals("")){
                    Alert.showAlert1(getActivity(),"Please Enter From Time First");
                }else{
                    DialogFragment newFragment = new SelectToTimeFragment();
                    newFragment.show(getFragmentManager(), "timePicker");
                }
            }
        });
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks stop at the first empty field, and only after all of them pass is
                // connectivity checked.
                if (dttxt.getText().toString().equals("")){
                    Alert.showAlert1(getActivity(),"Please enter date first");
                }else if (fmtxt.getText().toString().equals("")){
                    Alert.showAlert1(getActivity(),"Please enter From Time first");
                }else if (totxt.getText().toString().equals("")){
                    Alert.showAlert1(getActivity(),"Please enter To Time first");
                }else if (remarks.getText().toString().equals("")){
                    Alert.showAlert1(getActivity(),"Please enter Remarks first");
                }else if (ShortleaveFragment.isOnline(getActivity())){
                    // With location tracking on, the request is sent only if an address has been
                    // resolved, either in this attempt or in an earlier one.
                    if (Home.odlocationtracker) {
                        gps = new GPSTracker(getActivity());
                        if(gps.canGetLocation()){
                            double latitude = gps.getLatitude();
                            double longitude = gps.getLongitude();
                            System.out.println("Lat:" + latitude + "--Long:" + longitude);
                            try {
                                Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
                                List<Address> addresses = null;
                                // A maxResults of 1 returns at most one address. Any exception
                                // from the lookup is swallowed below, which leaves location and
                                // odallowlocation unchanged.
                                addresses = geocoder.getFromLocation(
                                        latitude,
                                        longitude,
                                        // Get just a single address.
                                        1);

                                // A null or empty result leaves the previous location in place.
                                if (addresses != null && addresses.size() > 0) {
                                    Address adr = addresses.get(0);
                                    Log.e("adr",adr.toString());
                                    StringBuilder add = new StringBuilder();
                                    // getMaxAddressLineIndex is an inclusive index, hence the <=.
                                    // Lines are joined with a trailing space, so two lines "A" and
                                    // "B" give "A B ". An index of -1 runs no loop, and location
                                    // becomes empty while odallowlocation is still set to true.
                                    for (int i = 0; i <= adr.getMaxAddressLineIndex(); i++)
                                        add.append(adr.getAddressLine(i)+" ");
                                    location = add.toString();
                                    Log.e("address",location);
                                    odallowlocation = true;
                                }

                            } catch (Exception e)
                            {
                            }
                        }else{
                            // When no provider is available, only the settings prompt appears. A
                            // submission still follows below if an earlier attempt had resolved an
                            // address.
                            gps.showSettingsAlert();
                        }
                        if (odallowlocation)
                            new ApplyODAsync().execute(new prefs().getString("baseurl","")+"/we_applyod");
                    }else {
                        // Without tracking the request goes out at once, carrying whatever
                        // location is already stored, which is empty at first.
                        new ApplyODAsync().execute(new prefs().getString("baseurl","")+"/we_applyod");
                    }
                }else{
                    Toast.makeText(getActivity(), "Check internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = null;
                Class fragmentClass = null;
                fragmentClass = OfficialDutyReport.class;
                onclick = true;
                try {
                    // Builds the report fragment by reflection. If that throws, fragment stays
                    // null and no transaction runs.
                    fragment = (Fragment) fragmentClass.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (fragment != null) {
                    // Replaces the content frame without adding to the back stack.
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    fragmentManager.beginTransaction()
                            .replace(R.id.content_frame, fragment).commit();

                }
            }
        });
        return v;
    }

    /**
     * Forwards the uri only when a listener is attached.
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

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    @Override
    public void onResume() {
        super.onResume();
        ((Home) getActivity()).getSupportActionBar().setTitle("Official Duty");
    }
    /**
     * Date dialog for the from-date. It writes the picked date into dttxt.
     */
    public static class SelectDateFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            int year, month, day;
            if (isselected){
                year = selectedyear;
                month = selectedmonth;
                day = selectedday;
            }else{
                // Use the current date as the default date in the picker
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

        /**
         * Builds "dd-MM-yyyy " from the picker's values. For day 5 and month 0, tday becomes "05"
         * and tmonth becomes "01". The initial tmonth is always replaced by one of the two
         * branches.
         */
        public void populateSetDate(int year, int month,int day) {
            String tday = "" + day;
            String tmonth = "" + month + 1;
            if(day < 10) {
                tday = "0" + day;
            }
            if((month + 1) < 10) {
                tmonth = "0" + (month + 1);
            } else if((month + 1) == 10 || (month + 1) > 10) {
                tmonth = String.valueOf(month + 1);
            }
            // The text ends with a space. That text is what the form posts as "dat", and it is
            // what the time dialogs join with a further space before parsing.
            dttxt.setText(tday + "-" + tmonth + "-" + year + " ");
            isselected = true;
            selectedyear = year;
            selectedmonth = month;
            selectedday = day;
        }

    }
    /**
     * Date dialog for the to-date. It writes into dttext_to but updates the same shared selection
     * fields as the from-date dialog.
     */
    public static class SelectDateFragmentto extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            int year, month, day;
            if (isselected) {
                year = selectedyear;
                month = selectedmonth;
                day = selectedday;
            } else {
                // Use the current date as the default date in the picker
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

        public void populateSetDate(int year, int month, int day) {
            String tday = "" + day;
            String tmonth = "" + month + 1;
            if (day < 10) {
                tday = "0" + day;
            }
            if ((month + 1) < 10) {
                tmonth = "0" + (month + 1);
            } else if ((month + 1) == 10 || (month + 1) > 10) {
                tmonth = String.valueOf(month + 1);
            }
            // As for the from-date, the text is padded to "dd-MM-yyyy" with a trailing space, and
            // it is posted as "todt".
            dttext_to.setText(tday + "-" + tmonth + "-" + year + " ");
            isselected = true;
            selectedyear = year;
            selectedmonth = month;
            selectedday = day;
        }

    }
    /**
     * From-time dialog. It stores the time and refreshes the duration only if a to-time is already
     * filled.
     */
    public static class SelectFromTimeFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the previously chosen time, otherwise the current time
            int hour,min;
            if(isfmselected){
                hour = fmhour;
                min = fmmin;
            }else {
                final Calendar c = Calendar.getInstance();
                hour = c.get(Calendar.HOUR_OF_DAY);
                min = c.get(Calendar.MINUTE);
            }
            // The final true selects 24-hour mode, so hourOfDay runs 0 to 23 and matches the HH
            // patterns used below.
            return new TimePickerDialog(getActivity(), TimePickerDialog.THEME_HOLO_LIGHT, this, hour, min,true);
        }
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            populateSetDate(hourOfDay, minute);
        }

        public void populateSetDate(int hourOfDay, int min) {
            String shour = "" + hourOfDay;
            String smin = "" + min;
            // Zero-padding gives "HH:mm", for example 9 and 5 become "09:05", which the later
            // parses and the posted "intme" field both expect.
            if (hourOfDay < 10) {
                shour = "0" + hourOfDay;
            }
            if (min < 10) {
                smin = "0" + min;
            }
            fmtxt.setText(shour + ":" + smin);
            isfmselected = true;
            fmhour = hourOfDay;
            fmmin = min;
            // With no to-time yet, only the from-time is stored, and the duration waits for the
            // to-time dialog.
            if (totxt.getText().toString().equals("")) {

            } else {
                // Joins each date with its time, so a multi-day span counts from the from-date to
                // the to-date.
                String dateStart = dttxt.getText().toString() + " " + fmtxt.getText().toString();
                String dateStop = dttext_to.getText().toString() + " " + totxt.getText().toString();
                Log.e("OfficialFragment", "chckkkkk: " + dttext_to.getText().toString() +totxt.getText().toString());
                Log.e("OfficialFragment", "dateStart: " + dateStart);
                Log.e("OfficialFragment", "dateStop: " + dateStop);

                SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm");

                Log.e("date", "populateSetDate: " + dateStart + " " + dateStop);

                //HH converts hour in 24 hours format (0-23), day calculation
                Date d1 = null;
                Date d2 = null;

                try {
                    d1 = format.parse(dateStart);
                    d2 = format.parse(dateStop);

                    //in milliseconds
                    long diff = d2.getTime() - d1.getTime();
                    long diffSeconds = diff / 1000;
                    long diffMinutes = diff / (60 * 1000);
                    long diffHours = diff / (60 * 60 * 1000);
                    long diffDays = diff / (24 * 60 * 60 * 1000);
                    // The totals are reduced to hours plus leftover minutes only when the start is
                    // before the stop. For 09:30 to 11:05 on the same date, diff is 5,700,000, and
                    // diffMinutes drops from 95 to 35 with diffHours at 1. Otherwise the unreduced
                    // totals are kept.
                    if(d1.before(d2)){
                        Log.e("oldDate", "dateStart " + dateStart + " " + dateStop);
                        Log.e("oldDate", "is previous date" + d1);

                        Log.e("Difference: ", " seconds: " + diffSeconds + " minutes: " + diffMinutes
                                + " hours: " + diffHours + " days: " + diffDays);
                        diffSeconds = diff / 1000 % 60;
                        diffMinutes = diff / (60 * 1000) % 60;
                        diffHours = diff / (60 * 60 * 1000);

                        Log.e("Difference:  22", " seconds: " + diffSeconds + " minutes: " + diffMinutes
                                + " hours: " + diffHours + " days: " + diffDays);
                    }
                    // The duration is written only under this flag. Without it, changing the
                    // from-time leaves the old duration shown.
                    if (AllAsyncTask.officialdutytimecheck_bol) {
                        duration.setText(diffHours + ":" + diffMinutes);
                    }
                } catch (ParseException e) {
                    // An unparsable date or time text, such as an empty date, ends here and the
                    // duration is left unchanged.
                    e.printStackTrace();
                }
            }

        }
    }
    /**
     * To-time dialog. It stores the time and recomputes the duration in one of two modes chosen by
     * AllAsyncTask.officialdutytimecheck_bol.
     */
    public static class SelectToTimeFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            int hour, min;
            if (istoselected) {
                hour = tohour;
                min = tomin;
            } else {
                final Calendar c = Calendar.getInstance();
                hour = c.get(Calendar.HOUR_OF_DAY);
                min = c.get(Calendar.MINUTE);
            }
            return new TimePickerDialog(getActivity(), TimePickerDialog.THEME_HOLO_LIGHT, this, hour, min, true);
        }

        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            populateSetDate(hourOfDay, minute);
        }

        public void populateSetDate(int hourOfDay, int min) {
            String shour = "" + hourOfDay;
            String smin = "" + min;
            if (hourOfDay < 10) {
                shour = "0" + hourOfDay;
            }
            if (min < 10) {
                smin = "0" + min;
            }
            // The zero-padded "HH:mm" text is what the form posts as "outtme".
            totxt.setText(shour + ":" + smin);
            istoselected = true;
            tohour = hourOfDay;
            tomin = min;


            // In this mode the span runs over full date-and-time values, so it can cross days, for
            // example from 22:00 on one day to 02:00 on the next, giving 4 hours.
            if (AllAsyncTask.officialdutytimecheck_bol) {
                String dateStart = dttxt.getText().toString() + " " + fmtxt.getText().toString();
                String dateStop = dttext_to.getText().toString() + " " + totxt.getText().toString();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                System.out.print("jlkjl" + dateStart);
                try {
                    Log.e("OfficialFragment", "come1 come");
                    Date date1 = simpleDateFormat.parse(dateStart);
                    Date date2 = simpleDateFormat.parse(dateStop);
                    Log.e("OfficialFragment", "come2 come");
                    long difference = date2.getTime() - date1.getTime();
                    // The span is split into whole hours and leftover minutes. For 09:30 to 11:05,
                    // difference is 5,700,000 ms, so hours is 1, the remainder is 2,100,000 ms and
                    // minutes is 35, shown as "1:35".
                    long days = ((difference / 1000) / 60) / 60;
                    long hours = difference / 1000 / 60 / 60;
                    difference = difference - (hours * 1000 * 60 * 60);
                    long minutes = difference / 1000 / 60;
                    difference = difference - (minutes * 1000 * 60);
                    // Spans under one hour, such as 09:00 to 09:45, have hours 0 and count by their
                    // minutes. Equal or reversed times land in the alert branch and clear the
                    // to-time and duration.
                    if (hours > 0 || minutes > 0) {
                        // Long.parseLong drops the leading zero again, so the padding comes from
                        // the mn string. For 09:00 to 10:05, hours is 1 and minutes 5, shown as
                        // "1:05".
                        if (minutes < 10) {
                            try {
                                minutes = Long.parseLong("0" + minutes);
                            } catch (Exception e) {
                                Log.e("OfficialFragment", "excepToTime: " + e.getMessage());
                            }
                            String mn = "0" + String.valueOf(minutes);
                            duration.setText(hours + ":" + mn);
                        } else {
                            duration.setText(hours + ":" + minutes);
                        }
                    } else {
                        // Only the to-time and duration are cleared. The dates and the from-time
                        // stay as they are.
                        Alert.showAlert(getActivity(), "Alert!", "To time cannot be greater than from time " + "on same time");
                        totxt.setText("");
                        duration.setText("");
                    }
                } catch (Exception e) {
                    // A parse failure, such as an empty date field, leaves the to-time set and the
                    // duration unchanged.
                    Log.e("OfficialFragment", "excepeeeee: " + e.getMessage());
                }
            }else {
                // This mode compares times of day only. The dates are parsed so that an unparsable
                // date text sends control to the catch, but they play no part in the comparison.
                String _time1 = fmtxt.getText().toString();
                String _time2 = totxt.getText().toString();
                String fromdatestr = dttxt.getText().toString();
                String todatestr = dttext_to.getText().toString();
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                SimpleDateFormat sdfd = new SimpleDateFormat("dd-MM-yyyy");

                try {
                    Date intime = sdf.parse(_time1);
                    Date outtime = sdf.parse(_time2);
                    Date fromdate = sdfd.parse(fromdatestr);
                    Date todate = sdfd.parse(todatestr);
                    // Both times parse onto the same base day, so the to-time has to be later on
                    // the clock. 22:00 to 02:00 is rejected here even when the to-date is the next
                    // day.
                    if(intime.before(outtime)){
                        try {
                            SimpleDateFormat sdf1 = new SimpleDateFormat("hh:mm");
                            Date d1 = sdf.parse(_time1);
                            Date d2 = sdf.parse(_time2);

                            long elapsed = d2.getTime() - d1.getTime();
                            long seconds = elapsed/1000L;
                            // The modulo keeps the span within a day, and it is then split into
                            // hours and minutes. For 09:30 to 11:05, seconds is 5700, giving 1 and
                            // 35 and the text "1.35". Minutes are not padded here, so 09:00 to
                            // 10:05 shows "1.5".
                            long diffHours = (seconds % 86400L) / 3600L;
                            long diffMinutes = ((seconds % 86400L) % 3600L) / 60L;

                            long totalminutes = (diffHours *60 + diffMinutes);
                            Log.e("OfficialFragment", "timeTime: " + ""+diffHours+" / "+diffMinutes+" / "+totalminutes );
                            duration.setText(diffHours+"."+diffMinutes);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }else {
                        Alert.showAlert(getActivity(),"Alert !","To Time cannot be less than From Time");
                        totxt.setText("");
                        // Returning skips the duration update, so the earlier duration text stays.
                        return;
                    }

                } catch (Exception e) {
                    Log.e("OfficialFragment", "excepNoBoo: " + e.getMessage());
                }
            }
        }


    }
    /**
     * A non-static inner class, so it reads the outer form's views and loader. Its lifecycle is
     * onPreExecute, then doInBackground, then onPostExecute.
     */
    public class ApplyODAsync extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            System.out.println("1");
            // Cleared before each request, so a failure flag from an earlier run cannot carry
            // over.
            ioala = false;
            myloader.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            System.out.println("2");
            // Runs off the main thread. The returned text is empty when the request failed or did
            // not return status 200.
            return GetDataFromURL(params[0]);
        }

        @SuppressWarnings("deprecation")
        @Override
        protected void onPostExecute(String result) {
            // Returns early when the fragment is no longer attached, before any view or dialog is
            // touched.
            if (getActivity() == null) return;
            System.out.println("3");
            myloader.dismiss();
            super.onPostExecute(result);
            try {
                Log.e("result", result);
                // ioala is set only on an IOException and is cleared when the next request starts.
                if (ioala) {
                    Toast.makeText(getActivity(), "Check internet connection", Toast.LENGTH_SHORT).show();
                }
                // An empty result, as after a network failure, makes this constructor throw
                // JSONException. That exception is caught below, so in that case only the toast
                // appears and no alert.
                JSONObject msg = new JSONObject(result);
                // On success the form fields are cleared, but the static picker selections are
                // kept, so the dialogs reopen on the last values.
                if (msg.getString("type").toString().equals("success")) {
                    typespinner.setSelection(0);
                    remarks.setText("");
                    dttxt.setText("");
                    fmtxt.setText("");
                    totxt.setText("");
                    duration.setText("");
                    dttext_to.setText("");
                    remarks.setText("");
                }
                // Uses "type" as the alert title and "msg" as its body. A reply missing either key
                // throws and shows no alert.
                Alert.showAlert(getActivity(), msg.getString("type").toString(), msg.getString("msg").toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Posts the form fields to link and returns the response body as one string, or an empty
         * string when no 200 response was read.
         */
        public String GetDataFromURL(String link) {
            final StringBuilder output = new StringBuilder();
            HttpResponse response = null;
            DefaultHttpClient client = new DefaultHttpClient();
            HttpParams params;
            params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "utf-8");
            // Turning off expect-continue sends the body together with the headers instead of
            // waiting for a 100 Continue reply.
            params.setBooleanParameter("http.protocol.expect-continue", false);
            // registers schemes for both http and https
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            final org.apache.http.conn.ssl.SSLSocketFactory sslSocketFactory = org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory();
            sslSocketFactory.setHostnameVerifier(org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            registry.register(new Scheme("https", sslSocketFactory, 443));
            // Routes http on port 80 and https on port 443 through the schemes registered above.
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
            DefaultHttpClient httpclient = new DefaultHttpClient(ccm, params);
            HttpPost httppost = new HttpPost(link);
            // Add your data
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(8);
            nameValuePairs.add(new BasicNameValuePair("bukrs", Home.bukrs));
            nameValuePairs.add(new BasicNameValuePair("idcrd", Home.username));
            nameValuePairs.add(new BasicNameValuePair("todt", dttext_to.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("dat", dttxt.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("intme", fmtxt.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("outtme", totxt.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("rmks", remarks.getText().toString()));
            // Carries the static location, which is empty unless a geocode succeeded in this
            // process.
            nameValuePairs.add(new BasicNameValuePair("loc", location));
            System.out.println("4");
            Log.e(tag, "url: " + nameValuePairs.toString());
            try {
                // If encoding fails, the post is sent without a body.
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            try {
                response = httpclient.execute(httppost);
                int statuscode = response.getStatusLine().getStatusCode();
                // Only a 200 response is read. Any other status is logged and leaves output empty.
                if (statuscode == 200) {
                    HttpEntity entity = response.getEntity();
                    InputStream content = entity.getContent();
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(content));
                    String line;
                    // readLine strips line breaks, so multi-line bodies are joined without
                    // separators. That does not affect JSON parsing.
                    while ((line = reader.readLine()) != null) {
                        output.append(line);
                    }
                    content.close();
                    Log.e("output", output.toString());
                } else {
                    Log.d("JSONsignin", String.valueOf(statuscode));
                }

            } catch (IOException e) {
                // An IOException, including one raised while reading the body, sets the flag that
                // onPostExecute reports as a connection problem. Whatever was read before the
                // failure is still returned.
                ioala = true;
            } catch (Exception e) {
                // Any other failure is only logged, and the text read so far is returned.
                Log.d("new", e.getLocalizedMessage());
                String err = e.toString();
                System.out.println("error=" + err);
            }
            return output.toString();

        }

    }
    /**
     * Formats both millisecond values to "dd-MM-yyyy" and parses them back, which drops the time
     * of day, so the result counts calendar days. A from value at 23:00 and a to value at 01:00
     * the next day give 1. A ParseException returns 0.
     */
    public Long calculate_days(long fdate, long tdate) {
        long days = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            Date d1 = sdf.parse(get_date_from_ms(fdate));
            Date d2 = sdf.parse(get_date_from_ms(tdate));
            // whole days between the two dates
            days = (d2.getTime() - d1.getTime()) / (1000 * 60 * 60 * 24);
            Log.e("diff", String.valueOf(days));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return days;
    }
    /**
     * Formats the instant as "dd-MM-yyyy" using the default calendar and time zone.
     */
    public String get_date_from_ms(long ms_date){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ms_date);
        return simpleDateFormat.format(calendar.getTime());
    }
}
