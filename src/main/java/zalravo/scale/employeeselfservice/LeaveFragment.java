/*
 * Lets an employee pick a year, a leave category, a day type and a date, and then apply for leave
 * through form-encoded POST requests to paths appended to a base URL read from prefs. The steps
 * run as a chain: choosing a year starts LeaveAsync, which fills the leave spinner; choosing a
 * leave starts LeaveDetailAsync, which fills the day-type spinner, loads past entries into
 * listinfo, reveals the form and may start getremark; the apply button starts ApplyLeaveAsync,
 * which reads every input and clears the form on success. Each task builds its own HTTP client on
 * the worker thread and reports an IOException through a boolean field that its UI-thread callback
 * checks. The static date view and the static selected-date fields are shared with the nested
 * SelectDateFragment, which writes the picked date into them.
 */
package zalravo.scale.employeeselfservice;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaveFragment extends Fragment {
    /**
     * Bundle keys under which newInstance stores its two strings and from which onCreate reads
     * them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Forwarding target for onButtonPressed; onDetach sets it to null so the fragment stops
     * calling into its old host.
     */
    private OnFragmentInteractionListener mListener;

    public LeaveFragment() {
        // Required empty public constructor
    }
    /**
     * The selected text of this spinner is sent as the year field by LeaveAsync, LeaveDetailAsync
     * and ApplyLeaveAsync.
     */
    Spinner year;
    /**
     * Holds display labels built by LeaveAsync; LeaveDetailAsync and ApplyLeaveAsync map the
     * selected label back to the short code they send as lv.
     */
    Spinner leave;
    Spinner leavetype;
    /**
     * Half-day choice, sent as lvtype_day F or S by ApplyLeaveAsync; its layout is shown for any
     * day type other than Full Day.
     */
    Spinner hdtype;
    Button lvapply;
    LinearLayout leavelayout;
    LinearLayout lvtplayout;
    LinearLayout start;
    LinearLayout lastlayout;
    LinearLayout hdtypelayout;
    LinearLayout ll_remakr;
    /**
     * Static so that the static nested SelectDateFragment can write the picked date into it; its
     * text is sent unchanged as lv_date.
     */
    static TextView date;
    EditText remarks;
    /**
     * Sent as the timer field; the checkbox sets it to X when checked and to an empty string when
     * unchecked, and a timer-off detail reply or a successful apply also clears it.
     */
    String timer;
    ProgressDialog myloader;
    ImageView detail;
    ListView list;
    /**
     * Rows for the detail popup, filled by LeaveDetailAsync and handed to LvAdapter, which keeps
     * the same list object, so the popup shows whatever the list holds when it is opened.
     */
    ArrayList<Rowitem> listinfo = new ArrayList<Rowitem>();
    TextView lvreport;
    TextView lvsummary;
    /**
     * Set to true just before moving to the report or summary screen and reset to false each time
     * this view is built.
     */
    static boolean onclick;
    /**
     * I/O failure flags, one per kind of request; each task resets its flag in onPreExecute and
     * sets it when its request throws IOException. LeaveAsync and getremark both use iola.
     */
    boolean iola=false;
    boolean iolda=false;
    boolean ioala=false;
    TextView remarklayout;
    Spinner sp_remakr;
    /**
     * Options for the remark spinner; getremark replaces this list with a new one before each
     * load, so entries from an earlier load are not appended to.
     */
    ArrayList<struct_remark> remarkArrayList=new ArrayList<>();
    /**
     * Id of the chosen remark, or an empty string while the placeholder is selected; sent as
     * remarks_master.
     */
    private String selectedRemark="";

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment LeaveFragment.
     */
    public static LeaveFragment newInstance(String param1, String param2) {
        LeaveFragment fragment = new LeaveFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with the bare constructor, in which case
        // both fields stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }
    /**
     * Shown only when a detail reply has timer set to on; it holds the timer checkbox.
     */
    LinearLayout timerlayout;
    CheckBox timercheck;
    /**
     * Both are set only in the timer-on branch of LeaveDetailAsync, the same branch that shows the
     * checkbox whose listener reads them; lv_bal keeps the balance as text and is parsed with
     * Float.valueOf there.
     */
    String monthlypenalty;
    String lv_bal;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_leave, container, false);
        // Clears the host's static back-press flag each time this view is built.
        Home.backpresstoexit=false;
        // One non-cancelable loader shared by LeaveAsync, LeaveDetailAsync and ApplyLeaveAsync;
        // getremark runs without showing it.
        myloader = new ProgressDialog(getActivity());
        myloader.setTitle("Acme HR");
        myloader.setMessage("Loading Data");
        myloader.setIndeterminate(true);
        myloader.setCancelable(false);
        // Index 0 is the placeholder, followed by fixed years up to 2020 and then every year from
        // 2021 to the current one. For example, if the current year were 2023 the list would hold
        // Select and 2016 through 2023, nine entries in all; in 2020 or earlier the loop adds
        // nothing.
        final ArrayList<String> yearlist=new ArrayList<>();
        yearlist.add("Select");
        yearlist.add("2016");
        yearlist.add("2017");
        yearlist.add("2018");
        yearlist.add("2019");
        yearlist.add("2020");
        for (int y = 2021; y <= Calendar.getInstance().get(Calendar.YEAR); y++) yearlist.add(String.valueOf(y));
        // These labels are matched by exact text in ApplyLeaveAsync, First Half giving F and
        // Second Half giving S.
        final ArrayList<String> halfday=new ArrayList<>();
        halfday.add("Select");
        halfday.add("First Half");
        halfday.add("Second Half");
        year= (Spinner)view.findViewById(R.id.year);
        leave= (Spinner)view.findViewById(R.id.leave);
        leavetype= (Spinner)view.findViewById(R.id.leavetype);
        hdtype= (Spinner)view.findViewById(R.id.hdtype);
        sp_remakr=(Spinner) view.findViewById(R.id.sp_remarks);
        date=(TextView)view.findViewById(R.id.date);
        remarks=(EditText)view.findViewById(R.id.remarks);
        lvapply=(Button)view.findViewById(R.id.lvapply);
        detail=(ImageView)view.findViewById(R.id.detail);
        lvreport=(TextView)view.findViewById(R.id.lvreport);
        lvsummary=(TextView)view.findViewById(R.id.lvsummary);
        leavelayout=(LinearLayout)view.findViewById(R.id.leavelayout);
        lvtplayout=(LinearLayout)view.findViewById(R.id.lvtplayout);
        start=(LinearLayout)view.findViewById(R.id.start);
        lastlayout=(LinearLayout)view.findViewById(R.id.lastlayout);
        hdtypelayout=(LinearLayout)view.findViewById(R.id.hdtypelayout);
        ll_remakr=(LinearLayout) view.findViewById(R.id.ll_remarks);
        remarklayout=(TextView) view.findViewById(R.id.remarklayout);
        timerlayout=(LinearLayout)view.findViewById(R.id.timerlayout);
        timercheck=(CheckBox) view.findViewById(R.id.timercheck);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, yearlist);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        year.setAdapter(dataAdapter);
        // Items come from the CustomArrayAdapter that getremark installs, so each one is a
        // struct_remark; the placeholder has an empty id, which keeps selectedRemark empty.
        sp_remakr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                struct_remark remark= (struct_remark) parent.getItemAtPosition(position);
                if(remark.getId().length()>0){
                    selectedRemark=remark.getId();
                }else{
                    selectedRemark="";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        ArrayAdapter<String> halfdayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, halfday);
        halfdayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        hdtype.setAdapter(halfdayAdapter);
        // Runs on every view creation, so a trip to the report or summary screen and back leaves
        // the flag false again.
        onclick=false;
        // Setting an adapter makes the spinner report position 0 once, so selecting the
        // placeholder must not start a request; only real years do.
        year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Hides the detail icon because listinfo still belongs to the previously chosen
                // year and leave.
                detail.setVisibility(View.GONE);
                if(!yearlist.get(position).equals("Select")){
                    if(ShortleaveFragment.isOnline(getActivity())==true) {
                        // Posts to the same path as LeaveDetailAsync, but this request carries no
                        // lv field.
                        new LeaveAsync().execute(new prefs().getString("baseurl", "") + "/we_lv_detail");
                    }
                    else{
                        Toast.makeText(getActivity() , "Check internet connection", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // A new adapter installed by LeaveAsync puts this spinner back on position 0, which is the
        // placeholder.
        leave.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is Select, so the setSelection(0) done after a failed detail request
                // does not start another request.
                if(position!=0){
                    if(ShortleaveFragment.isOnline(getActivity())==true) {
                        new LeaveDetailAsync().execute(new prefs().getString("baseurl", "") + "/we_lv_detail");
                    }
                    else{
                        Toast.makeText(getActivity(), "Check internet connection", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new picker fragment is shown on each tap; it reopens on the last picked date
                // through the static fields.
                DialogFragment newFragment = new SelectDateFragment();
                newFragment.show(getFragmentManager(), "DatePicker");
            }
        });
        // The form is sent as it stands, with no check made here; ApplyLeaveAsync shows the
        // server's type and msg afterwards.
        lvapply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ShortleaveFragment.isOnline(getActivity())==true) {
                    new ApplyLeaveAsync().execute(new prefs().getString("baseurl", "") + "/we_applyleave");
                }
                else{
                    Toast.makeText(getActivity(), "Check internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Sets onclick and then replaces the shared content frame with a new LeaveReport. The
        // transaction is not added to the back stack.
        lvreport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onclick=true;
                Fragment fragment = null;
                try
                {
                    // Reflection is used to create the fragment; if it throws, fragment stays null
                    // and no transaction is made.
                    fragment=LeaveReport.class.newInstance();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                if(fragment!=null)
                {
                    getActivity().getSupportFragmentManager().
                            beginTransaction().replace(R.id.content_frame, fragment).commit();
                }
            }
        });
        // Same steps as the report link, but with a new LeaveSummary.
        lvsummary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onclick=true;
                Fragment fragment = null;
                try
                {
                    fragment=LeaveSummary.class.newInstance();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                if(fragment!=null)
                {
                    getActivity().getSupportFragmentManager().
                            beginTransaction().replace(R.id.content_frame, fragment).commit();
                }
            }
        });
        // Builds a new full-width popup on each tap and binds it to listinfo, so it shows the rows
        // of the latest detail reply.
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog=new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.leave_popup);
                // Copies the window's current attributes and changes only width and height, so the
                // other window settings are kept.
                WindowManager.LayoutParams layoutparam=new WindowManager.LayoutParams();
                layoutparam.copyFrom(dialog.getWindow().getAttributes());
                layoutparam.width=ViewGroup.LayoutParams.MATCH_PARENT;
                layoutparam.height=ViewGroup.LayoutParams.WRAP_CONTENT;
                dialog.getWindow().setAttributes(layoutparam);
                list= (ListView)dialog.findViewById(R.id.list);
                LvAdapter myadapter=new LvAdapter(getActivity(), R.layout.leave_popup_row, listinfo);
                list.setAdapter(myadapter);
                dialog.show();
            }
        });
        // Rebuilds the day-type spinner each time the box is toggled and records the choice in
        // timer.
        timercheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // With the timer on, only the monthly penalty day type may be chosen
                ArrayList<String> lvtype=new ArrayList<String>();
                // With the timer on, a penalty type other than F or H leaves the list empty, so
                // the day-type spinner has nothing selected.
                if(isChecked==true){
                    timer="X";
                    if(monthlypenalty.equals("F")){
                        lvtype.add("Full Day");
                    }
                    if(monthlypenalty.equals("H")){
                        lvtype.add("Half Day");
                    }
                }
                else{
                    timer="";
                    // With the timer off, the balance decides: lv_bal of 2 gives Full Day and Half
                    // Day, while 0.5 gives only Half Day.
                    if(Float.valueOf(lv_bal)>=1) {
                        lvtype.add("Full Day");
                        lvtype.add("Half Day");
                    }
                    if(Float.valueOf(lv_bal)<1) {
                        lvtype.add("Half Day");
                    }
                }
                // A new adapter makes the spinner select position 0 again, which fires its
                // listener and updates the half-day layout.
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, lvtype);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                leavetype.setAdapter(dataAdapter);
            }
        });
        // Shows the half-day selector for any item other than Full Day and hides it for Full Day.
        leavetype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(parent.getItemAtPosition(position).equals("Full Day")){
                    hdtypelayout.setVisibility(View.GONE);
                }
                else{
                    hdtypelayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        return view;
    }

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
     * Casts the host to Home to set the title, so this fragment can only be hosted by Home.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((Home) getActivity()).getSupportActionBar().setTitle("Leave");
    }

    /**
     * Static so the framework can recreate it without an outer instance; for that reason it
     * reaches the form only through the static date view and the static selected-date fields.
     */
    public static class SelectDateFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            int year;int month;int day;
            // The static fields outlive each picker, and this fragment too, so a later visit to
            // this screen opens on the last picked date.
            if(isselected==true) {
                year = selectedyear;
                month = selectedmonth;
                day = selectedday;
            }
            else{
                // Falls back to today when nothing has been picked yet in this process.
                final Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
            }
            // The month passed here is zero-based, as Calendar and DatePicker use it.
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        /**
         * Called by the picker with a zero-based month; all formatting is done in populateSetDate.
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {
            populateSetDate(year, month, day);
        }

        // Writes the date as dd-MM-yyyy followed by a space
        public void populateSetDate(int year, int month, int day) {
            // The first value given to months is always replaced below, since temp is either under
            // 10 or at least 10. For example, day 5 with month index 0 gives days 05 and months
            // 01, while day 12 with month index 10 gives 12 and 11.
            String days=""+day;String months=month+"1";
            if (day < 10) {
                days= "0"+day;
            }
            // Converts the zero-based month to the calendar month before padding it to two digits.
            int temp=(month+1);
            if (temp < 10) {
                months="0" + temp;
            }
            if (temp == 10 || temp > 10) {
                months=String.valueOf(temp);
            }
            // The trailing space becomes part of the text, so ApplyLeaveAsync sends it inside
            // lv_date.
            date.setText(days + "-" + months + "-" + year + " ");
            // Stores the zero-based month, the form onCreateDialog passes back to the picker.
            isselected=true;
            selectedyear=year;
            selectedmonth=month;
            selectedday=day;
        }
    }
    /**
     * Shared by every SelectDateFragment and kept for as long as the process lives; selectedmonth
     * holds the zero-based month.
     */
    static boolean isselected;
    static int selectedday;
    static int selectedyear;
    static int selectedmonth;

    /**
     * Callback for interactions from this fragment to its host.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Loads the leave categories available for the selected year and puts them, with a Select
     * placeholder first, into the leave spinner.
     */
    public class LeaveAsync extends AsyncTask<String, Integer, String> {

        /**
         * Shows the shared loader. It is dismissed in onPostExecute whether or not the response
         * parses, unless the screen has been left by then.
         */
        protected void onPreExecute() {
            System.out.println("1");
            // Resets the flag before the request so that a failure from an earlier run, including
            // one from getremark, does not raise the alert again.
            iola=false;
            myloader.show();
            super.onPreExecute();
        }

        protected String doInBackground(String... arg0) {
            System.out.println("2");
            // arg0[0] is the full URL built by the caller from the stored base URL.
            return GetDataFromURL(arg0[0]);
        }

        protected  void onPostExecute(String result)
        {
            if (getActivity() == null) return;
            System.out.println("3");
            myloader.dismiss();
            super.onPostExecute(result);
            // After an IOException the body is empty, so the JSONObject constructor below throws
            // and is caught; the alert is then the only visible effect.
            if (iola){
                Alert.show(getActivity(), "Check internet connection");
            }
            try {
                Log.e("result", result);
                Log.e("result", result);
                JSONObject obj = new JSONObject(result);
                Log.e("jsonobject", obj.toString());
                // Status is compared as text; a reply whose status is neither true nor false
                // changes nothing on screen.
                if (obj.getString("status").equals("true")) {
                    JSONArray jsonArray = obj.getJSONArray("leave_hdng");
                    Log.e("sl=", jsonArray.toString());
                    ArrayList<String> leaves=new ArrayList<String>();
                    leaves.add("Select");
                    // Each known code maps to one label and unknown codes are skipped, so a
                    // leave_hdng of el and sl gives Select, Earned Leave and Sick Leave.
                    for (int i = 0; i< jsonArray.length(); i++) {
                        Log.e("first=",jsonArray.getString(i));
                        if(jsonArray.getString(i).equals("cl")){
                            leaves.add("Casual Leave");
                        }
                        if(jsonArray.getString(i).equals("el")){
                            leaves.add("Earned Leave");
                        }
                        if(jsonArray.getString(i).equals("cm")){
                            leaves.add("Compensatory Leave");
                        }
                        if(jsonArray.getString(i).equals("sl")){
                            leaves.add("Sick Leave");
                        }
                        if(jsonArray.getString(i).equals("lp")){
                            leaves.add("Leave without pay");
                        }
                        // Runs inside the loop, so an empty array leaves the leave layout hidden
                        // while the spinner still gets an adapter holding only Select.
                        leavelayout.setVisibility(View.VISIBLE);
                    }
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, leaves);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // The new adapter puts the leave spinner back on Select, so no detail request
                    // starts until the user picks a category.
                    leave.setAdapter(dataAdapter);
                }
                else if(obj.getString("status").equals("false")){
                    // Shows the server's own type and msg.
                    Alert.showAlert(getActivity(), obj.getString("type").toString(), obj.getString("msg").toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Runs on the worker thread. Builds a new HTTP/1.1 client with UTF-8 content, plain
         * sockets on port 80 and TLS sockets on port 443, posts bukrs, idcrd and the selected
         * year, and returns the body as one string. A non-200 status or any exception leaves the
         * string empty.
         */
        public String GetDataFromURL(String url) {
            StringBuilder output = new StringBuilder();

            new DefaultHttpClient();
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "utf-8");
            // Turns off Expect: 100-continue, so the body is sent without waiting for an interim
            // reply from the server.
            params.setBooleanParameter("http.protocol.expect-continue", false);
            // Registers schemes for both http and https, so the stored base URL may use either.
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            SSLSocketFactory sockfact = SSLSocketFactory.getSocketFactory();
            sockfact.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            registry.register(new Scheme("https", sockfact, 443));
            ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(
                    params, registry);


            // The connection manager built above is thread-safe, and this client uses it together
            // with the same parameters.
            DefaultHttpClient client = new DefaultHttpClient(manager, params);

            HttpPost httppost = new HttpPost(url);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                    3);
            // The bukrs and idcrd values come from static fields on Home and must be set before
            // this screen loads data.
            nameValuePairs.add(new BasicNameValuePair("bukrs", Home.bukrs));
            nameValuePairs.add(new BasicNameValuePair("idcrd", Home.username));
            nameValuePairs.add(new BasicNameValuePair("year", year.getSelectedItem().toString()));
            System.out.println("4");
            try {
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }

            try {
                HttpResponse response = client.execute(httppost);
                // A non-200 reply only logs a message, so onPostExecute gets an empty string and
                // shows no connection alert.
                if (response.getStatusLine().getStatusCode() == 200) {
                    HttpEntity entity = response.getEntity();
                    InputStream content = entity.getContent();
                    // Line breaks are dropped while reading; JSON allows raw line breaks only
                    // between tokens, so parsing is unaffected.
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
                // Connection and read failures end up here; AsyncTask makes this write visible to
                // onPostExecute on the UI thread.
                iola=true;
            } catch (Exception e) {
                Log.d("new", e.getLocalizedMessage());
                String error = e.toString();
                System.out.println("error=" + error);
            }
            return output.toString();
        }
    }

    /**
     * Loads the balance, timer mode and past entries for the chosen leave, then reveals the rest
     * of the form.
     */
    public class LeaveDetailAsync extends AsyncTask<String, Integer, String> {

        protected void onPreExecute() {
            System.out.println("1");
            // Resets this task's flag before showing the shared loader.
            iolda=false;
            myloader.show();
            super.onPreExecute();
        }

        protected String doInBackground(String... arg0) {
            System.out.println("2");
            return GetDataFromURL(arg0[0]);
        }

        protected  void onPostExecute(String result)
        {
            if (getActivity() == null) return;
            System.out.println("3");
            myloader.dismiss();
            super.onPostExecute(result);
            try {
                Log.e("result", result);
                // Checked before parsing, because an empty body after a failure makes the parse
                // below throw.
                if (iolda){
                    Toast.makeText(getActivity(), "Check internet connection", Toast.LENGTH_SHORT).show();
                }
                JSONObject obj = new JSONObject(result);
                Log.e("jsonobject", obj.toString());
                if (obj.getString("status").equals("true")) {
                    ArrayList<String> lvtypes=new ArrayList<>();
                    // For timer off, the day types depend only on the balance; for timer on, the
                    // timer box is shown as well, and the penalty type and balance are stored for
                    // its listener. Any other timer value leaves the list empty.
                    if(obj.getString("timer").equals("off")) {
                        timer="";
                        // getInt truncates a decimal balance: 1.5 counts as 1 and gives both day
                        // types, while 0.5 counts as 0 and gives only Half Day.
                        if (obj.getInt("lv_bal") >= 1) {
                            lvtypes.add("Full Day");
                            lvtypes.add("Half Day");
                        }
                        if (obj.getInt("lv_bal") < 1) {
                            lvtypes.add("Half Day");
                            // When only Half Day is offered, the half selector is shown at once so
                            // the half can be chosen.
                            hdtypelayout.setVisibility(View.VISIBLE);
                        }
                    }
                    else if(obj.getString("timer").equals("on")){
                        timerlayout.setVisibility(View.VISIBLE);
                        if (obj.getInt("lv_bal") >= 1) {
                            lvtypes.add("Full Day");
                            lvtypes.add("Half Day");
                        }
                        if (obj.getInt("lv_bal") < 1) {
                            lvtypes.add("Half Day");
                            hdtypelayout.setVisibility(View.VISIBLE);
                        }
                        // Stored only here, so the checkbox listener can rely on them being set
                        // whenever the timer box is visible.
                        monthlypenalty=obj.getString("mnthly_pnlty_day_type");
                        lv_bal=obj.getString("lv_bal");
                    }
                    // The new adapter puts the spinner on its first item, which fires the day-type
                    // listener.
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, lvtypes);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    leavetype.setAdapter(dataAdapter);
                    // Read before listinfo is cleared, so a reply without data leaves the earlier
                    // rows in place once the JSONException is caught.
                    JSONArray jsonArray = obj.getJSONArray("data");
                    Log.e("sl=", jsonArray.toString());
                    Log.e("sl1=",String.valueOf(jsonArray.length()));
                    // Cleared so that the popup shows only the rows of this reply.
                    listinfo.clear();
                    // The two branches reveal the same form parts; only a non-empty list also
                    // brings back the detail icon that the year listener hid.
                    if(jsonArray.length()!=0){
                        for (int i = 0; i< jsonArray.length(); i++) {
                            Rowitem singleitem=new Rowitem();
                            JSONObject json_data = jsonArray.optJSONObject(i);
                            singleitem.setLvdate(json_data.getString("date"));
                            singleitem.setLvtype(json_data.getString("leave_type").toString());
                            singleitem.setLvduration(json_data.getString("duration").toString());
                            singleitem.setLvstatus(json_data.getString("status").toString());
                            listinfo.add(singleitem);
                        }
                        // Makes the apply form visible; it stays hidden until a detail request
                        // succeeds.
                        detail.setVisibility(View.VISIBLE);
                        lastlayout.setVisibility(View.VISIBLE);
                        lvtplayout.setVisibility(View.VISIBLE);
                        start.setVisibility(View.VISIBLE);
                        lvapply.setVisibility(View.VISIBLE);
                        // Home.isleaveremark chooses between the remark spinner, which starts
                        // getremark, and the free-text remark field. The free-text value is sent
                        // by ApplyLeaveAsync in either case.
                        if(Home.isleaveremark) {
                            ll_remakr.setVisibility(View.VISIBLE);
                            remarklayout.setVisibility(View.GONE);
                            remarks.setVisibility(View.GONE);
                            new getremark().execute(new prefs().getString("baseurl", "") + "/we_leave_remarks");
                        }else{
                            ll_remakr.setVisibility(View.GONE);
                            remarklayout.setVisibility(View.VISIBLE);
                            remarks.setVisibility(View.VISIBLE);
                        }
                    }
                    else{
                        lastlayout.setVisibility(View.VISIBLE);
                        lvtplayout.setVisibility(View.VISIBLE);
                        start.setVisibility(View.VISIBLE);
                        lvapply.setVisibility(View.VISIBLE);
                        if(Home.isleaveremark) {
                            ll_remakr.setVisibility(View.VISIBLE);
                            remarklayout.setVisibility(View.GONE);
                            remarks.setVisibility(View.GONE);
                            new getremark().execute(new prefs().getString("baseurl", "") + "/we_leave_remarks");
                        }else{
                            ll_remakr.setVisibility(View.GONE);
                            remarklayout.setVisibility(View.VISIBLE);
                            remarks.setVisibility(View.VISIBLE);
                        }
                    }
                }
                else if(obj.getString("status").equals("false")) {
                    listinfo.clear();
                    // Position 0 is ignored by the leave listener, so this reset does not start a
                    // new request.
                    leave.setSelection(0);
                    Alert.showAlert(getActivity(), obj.getString("type").toString(), obj.getString("msg").toString());
                    // Past entries come nested under data.data here, for example status false with
                    // data holding an object whose data array lists the rows; if the nesting is
                    // missing, the JSONException leaves the list empty after the alert.
                    JSONArray jsonArray = obj.getJSONObject("data").getJSONArray("data");
                    if(jsonArray.length()!=0){
                        for (int i = 0; i< jsonArray.length(); i++) {
                            Rowitem singleitem=new Rowitem();
                            JSONObject json_data = jsonArray.optJSONObject(i);
                            singleitem.setLvdate(json_data.getString("date"));
                            singleitem.setLvtype(json_data.getString("leave_type").toString());
                            singleitem.setLvduration(json_data.getString("duration").toString());
                            singleitem.setLvstatus(json_data.getString("status").toString());
                            listinfo.add(singleitem);
                        }
                        detail.setVisibility(View.VISIBLE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Same client setup as LeaveAsync; adds an lv field holding the code for the selected
         * label.
         */
        public String GetDataFromURL(String url) {
            StringBuilder output = new StringBuilder();

            new DefaultHttpClient();
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "utf-8");
            params.setBooleanParameter("http.protocol.expect-continue", false);
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            SSLSocketFactory sockfact = SSLSocketFactory.getSocketFactory();
            sockfact.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            registry.register(new Scheme("https", sockfact, 443));
            ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(
                    params, registry);


            DefaultHttpClient client = new DefaultHttpClient(manager, params);

            HttpPost httppost = new HttpPost(url);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                    4);
            nameValuePairs.add(new BasicNameValuePair("bukrs", Home.bukrs));
            nameValuePairs.add(new BasicNameValuePair("idcrd", Home.username));
            nameValuePairs.add(new BasicNameValuePair("year", year.getSelectedItem().toString()));
            // Reverses the mapping done in LeaveAsync, so at most one of these checks matches and
            // Select adds no lv field.
            if(leave.getSelectedItem().toString().equals("Earned Leave")) {
                nameValuePairs.add(new BasicNameValuePair("lv", "el"));
            }
            if(leave.getSelectedItem().toString().equals("Sick Leave")) {
                nameValuePairs.add(new BasicNameValuePair("lv", "sl"));
            }
            if(leave.getSelectedItem().toString().equals("Casual Leave")) {
                nameValuePairs.add(new BasicNameValuePair("lv", "cl"));
            }
            if(leave.getSelectedItem().toString().equals("Compensatory Leave")) {
                nameValuePairs.add(new BasicNameValuePair("lv", "cm"));
            }
            if(leave.getSelectedItem().toString().equals("Leave without pay")) {
                nameValuePairs.add(new BasicNameValuePair("lv", "lp"));
            }
            System.out.println("4");
            try {
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }

            try {
                HttpResponse response = client.execute(httppost);
                if (response.getStatusLine().getStatusCode() == 200) {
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
                iolda=true;
            } catch (Exception e) {
                Log.d("new", e.getLocalizedMessage());
                String error = e.toString();
                System.out.println("error=" + error);
            }
            return output.toString();
        }
    }

    /**
     * Renders listinfo rows in the detail popup, showing date, type, duration and status, with
     * alternating background colours.
     */
    public class LvAdapter extends ArrayAdapter<Rowitem> {

        Context context;
        /**
         * The constructor replaces this list with the caller's list, so the adapter reads the same
         * object that LeaveDetailAsync fills.
         */
        ArrayList<Rowitem> items=new ArrayList<Rowitem>();
        public LvAdapter (Context context, int resourceId,
                               ArrayList<Rowitem> items) {
            super(context, resourceId, items);
            this.context = context;
            this.items = items;
        }

        /**
         * Holds the four text views of a row; the holder is attached to a row view through its
         * tag.
         */
        private class ViewHolder {
            TextView date, type,duration,status;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The row is read from items, the same list passed to the superclass.
            Rowitem row_pos = items.get(position);
            // Both branches set every text and the background, so a recycled row never keeps data
            // or colour from the position it showed before.
            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.leave_popup_row, parent, false);
                ViewHolder holder = new ViewHolder();
                holder.date = (TextView) convertView.findViewById(R.id.date);
                holder.date.setText(row_pos.getLvdate());
                holder.type = (TextView) convertView.findViewById(R.id.type);
                holder.type.setText(row_pos.getLvtype());
                holder.duration = (TextView) convertView.findViewById(R.id.duration);
                holder.duration.setText(row_pos.getLvduration());
                holder.status = (TextView) convertView.findViewById(R.id.status);
                holder.status.setText(row_pos.getLvstatus());
                // Even positions are white and odd ones light grey, so rows 0, 1, 2 show white,
                // grey, white.
                if (position % 2 == 0)
                {
                    convertView.setBackgroundColor(Color.WHITE);
                }
                else
                {
                    convertView.setBackgroundColor(Color.LTGRAY);
                }
                convertView.setTag(holder);
            } else {
                // For a recycled view the holder is taken from the tag, and its views are looked
                // up again before being filled.
                ViewHolder holder = (ViewHolder) convertView.getTag();
                holder.date = (TextView) convertView.findViewById(R.id.date);
                holder.date.setText(row_pos.getLvdate());
                holder.type = (TextView) convertView.findViewById(R.id.type);
                holder.type.setText(row_pos.getLvtype());
                holder.duration = (TextView) convertView.findViewById(R.id.duration);
                holder.duration.setText(row_pos.getLvduration());
                holder.status = (TextView) convertView.findViewById(R.id.status);
                holder.status.setText(row_pos.getLvstatus());
                if (position % 2 == 0)
                {
                    convertView.setBackgroundColor(Color.WHITE);
                }
                else
                {
                    convertView.setBackgroundColor(Color.LTGRAY);
                }
            }
            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }
    }

    /**
     * Sends the filled form as a leave application, clears the form on success and always shows
     * the server's reply.
     */
    public class ApplyLeaveAsync extends AsyncTask<String, Integer, String> {

        protected void onPreExecute() {
            System.out.println("1");
            // Resets this task's flag before showing the shared loader.
            ioala=false;
            myloader.show();
            super.onPreExecute();
        }

        protected String doInBackground(String... arg0) {
            System.out.println("2");
            return GetDataFromURL(arg0[0]);
        }

        protected  void onPostExecute(String result)
        {
            if (getActivity() == null) return;
            System.out.println("3");
            myloader.dismiss();
            super.onPostExecute(result);
            try {
                Log.e("result", result);
                if (ioala){
                    Toast.makeText(getActivity(), "Check internet connection", Toast.LENGTH_SHORT).show();
                }
                // On an empty body after a failure this parse throws, so only the toast appears.
                JSONObject obj = new JSONObject(result);
                // Success is decided by the type field, not by status; the alert below is shown
                // for every reply that parses.
                if(obj.getString("type").toString().equals("Success")){
                    // Selecting Select again hides the detail icon through the year listener,
                    // which starts no request for the placeholder.
                    year.setSelection(0);
                    remarks.setText("");
                    date.setText("");
                    timer="";
                    // Unchecking fires the checkbox listener only if the box was checked, and that
                    // listener rebuilds the day-type list from lv_bal.
                    timercheck.setChecked(false);
                    leavelayout.setVisibility(View.GONE);
                    lastlayout.setVisibility(View.GONE);
                    lvtplayout.setVisibility(View.GONE);
                    start.setVisibility(View.GONE);
                    remarklayout.setVisibility(View.GONE);
                    lvapply.setVisibility(View.GONE);
                    timerlayout.setVisibility(View.GONE);
                    ll_remakr.setVisibility(View.GONE);
                }
                // Shown after the reset, so the form is already cleared when the success message
                // appears.
                Alert.showAlert(getActivity(), obj.getString("type").toString(), obj.getString("msg").toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Builds the full application form: identity, year, leave code, day type, half, date,
         * remarks, timer and remark id.
         */
        public String GetDataFromURL(String url) {
            StringBuilder output = new StringBuilder();

            new DefaultHttpClient();
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "utf-8");
            params.setBooleanParameter("http.protocol.expect-continue", false);
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            SSLSocketFactory sockfact = SSLSocketFactory.getSocketFactory();
            sockfact.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            registry.register(new Scheme("https", sockfact, 443));
            ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(
                    params, registry);


            DefaultHttpClient client = new DefaultHttpClient(manager, params);

            HttpPost httppost = new HttpPost(url);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                    8);
            nameValuePairs.add(new BasicNameValuePair("bukrs", Home.bukrs));
            nameValuePairs.add(new BasicNameValuePair("idcrd", Home.username));
            nameValuePairs.add(new BasicNameValuePair("year", year.getSelectedItem().toString()));
            if(leave.getSelectedItem().toString().equals("Earned Leave")) {
                nameValuePairs.add(new BasicNameValuePair("lv", "el"));
            }
            if(leave.getSelectedItem().toString().equals("Sick Leave")) {
                nameValuePairs.add(new BasicNameValuePair("lv", "sl"));
            }
            if(leave.getSelectedItem().toString().equals("Casual Leave")) {
                nameValuePairs.add(new BasicNameValuePair("lv", "cl"));
            }
            if(leave.getSelectedItem().toString().equals("Compensatory Leave")) {
                nameValuePairs.add(new BasicNameValuePair("lv", "cm"));
            }
            if(leave.getSelectedItem().toString().equals("Leave without pay")) {
                nameValuePairs.add(new BasicNameValuePair("lv", "lp"));
            }
            // getSelectedItem returns null when the day-type list is empty, for example with the
            // timer on and a penalty type other than F or H; the resulting exception is caught and
            // lvtype is left out.
            try {
                if(leavetype.getSelectedItem().toString().equals("Half Day")) {
                    nameValuePairs.add(new BasicNameValuePair("lvtype", "H"));
                }
                if(leavetype.getSelectedItem().toString().equals("Full Day")) {
                    nameValuePairs.add(new BasicNameValuePair("lvtype", "F"));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // Sent whenever hdtype shows a half, even when its layout is hidden because Full Day
            // is chosen; hdtype always has items, so no null check is needed here.
            if(hdtype.getSelectedItem().toString().equals("First Half")) {
                nameValuePairs.add(new BasicNameValuePair("lvtype_day", "F"));
            }
            if(hdtype.getSelectedItem().toString().equals("Second Half")) {
                nameValuePairs.add(new BasicNameValuePair("lvtype_day", "S"));
            }
            // Sent exactly as displayed, including the trailing space added by populateSetDate, or
            // as an empty string if no date was picked.
            nameValuePairs.add(new BasicNameValuePair("lv_date", date.getText().toString()));
            // Sent even when the free-text field is hidden in favour of the remark spinner.
            nameValuePairs.add(new BasicNameValuePair("remarks", remarks.getText().toString()));
            // X when the timer box is checked, otherwise whatever an earlier step left in the
            // field.
            nameValuePairs.add(new BasicNameValuePair("timer", timer));
            // Empty while the remark spinner shows its placeholder or has never been loaded.
            nameValuePairs.add(new BasicNameValuePair("remarks_master",selectedRemark));
            System.out.println("4"+nameValuePairs.toString());
            try {
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }

            try {
                HttpResponse response = client.execute(httppost);
                if (response.getStatusLine().getStatusCode() == 200) {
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
                ioala=true;
            } catch (Exception e) {
                Log.d("new", e.getLocalizedMessage());
                String error = e.toString();
                System.out.println("error=" + error);
            }
            return output.toString();
        }
    }

    /**
     * Loads the remark options for the company and fills the remark spinner, putting a Select
     * entry with an empty id first.
     */
    public class getremark extends AsyncTask<String, Integer, String> {

        protected void onPreExecute() {
            System.out.println("1");
            iola=false;
            // A new list is made so that repeated runs, one per detail reply, do not add the
            // options again.
            remarkArrayList=new ArrayList<>();
            super.onPreExecute();
        }

        protected String doInBackground(String... arg0) {
            System.out.println("2");
            return GetDataFromURL(arg0[0]);
        }

        protected void onPostExecute(String result) {
            // Unlike the other tasks, this one does not use the loader, so there is nothing to
            // dismiss here.
            if (getActivity() == null) return;
            System.out.println("3");
            super.onPostExecute(result);
            // Uses the same flag as LeaveAsync, so this checks a failure of this request only
            // because onPreExecute reset the flag.
            if (iola) {
                Alert.show(getActivity(), "Check internet connection");
            }
            try {
                Log.e("result", result);
                Log.e("result", result);
                JSONObject obj = new JSONObject(result);
                Log.e("jsonobject", obj.toString());
                // A status of false leaves the spinner with whatever adapter it had before.
                if (obj.getString("status").equals("true")) {
                    JSONArray jsonArray = obj.getJSONArray("data");
                    Log.e("sl=", jsonArray.toString());
                    // The placeholder has an empty id, which the spinner listener turns into an
                    // empty selectedRemark.
                    struct_remark remark = new struct_remark();
                    remark.setCode("");
                    remark.setId("");
                    remark.setRemarks("Select");
                    remarkArrayList.add(remark);
                    // Each entry must carry rmrk_code, id and remarks; a missing key throws, and
                    // the spinner then keeps its previous adapter.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        struct_remark slist = new struct_remark();
                        slist.setCode(jsonArray.getJSONObject(i).getString("rmrk_code"));
                        slist.setId(jsonArray.getJSONObject(i).getString("id"));
                        slist.setRemarks(jsonArray.getJSONObject(i).getString("remarks"));
                        remarkArrayList.add(slist);
                    }
                    // Uses the project's CustomArrayAdapter with its own item layout, so the
                    // struct_remark items can be displayed.
                    CustomArrayAdapter dataAdapter = new CustomArrayAdapter(getActivity(), R.layout.customspinneritem, remarkArrayList);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    sp_remakr.setAdapter(dataAdapter);
                }
                else if (obj.getString("status").equals("false")) {
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public String GetDataFromURL(String url) {
            StringBuilder output = new StringBuilder();

            new DefaultHttpClient();
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "utf-8");
            params.setBooleanParameter("http.protocol.expect-continue", false);
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            SSLSocketFactory sockfact = SSLSocketFactory.getSocketFactory();
            sockfact.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            registry.register(new Scheme("https", sockfact, 443));
            ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(
                    params, registry);


            DefaultHttpClient client = new DefaultHttpClient(manager, params);

            HttpPost httppost = new HttpPost(url);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                    3);
            // Only the company field is sent; the remark list does not depend on the employee, the
            // year or the leave.
            nameValuePairs.add(new BasicNameValuePair("bukrs", Home.bukrs));
            try {
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }

            try {
                HttpResponse response = client.execute(httppost);
                // As in the other tasks, a non-200 reply leaves the result empty without setting
                // the failure flag.
                if (response.getStatusLine().getStatusCode() == 200) {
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
                // Sets the flag that LeaveAsync also uses; onPostExecute shows an alert when it is
                // set.
                iola = true;
            } catch (Exception e) {
                Log.d("new", e.getLocalizedMessage());
                String error = e.toString();
                System.out.println("error=" + error);
            }
            return output.toString();
        }
    }
}
