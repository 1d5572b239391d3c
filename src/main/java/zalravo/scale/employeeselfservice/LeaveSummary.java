/*
 * Fragment that shows one employee's leave balances for a chosen year. Creating the view binds the
 * summary widgets and opens a year-picker dialog at once. Confirming the dialog starts
 * SummaryAsync, which posts the company code, user id and selected year as a form, then parses the
 * JSON reply on the UI thread into the CL, SL, CTL and EL rows and the grand total. The same parse
 * stores per-type breakdown strings in fields, which the four detail icons show later in their own
 * dialogs. The dialog, the task and the listeners share state through currentyear, which the
 * request reads, and io, which the background step sets and the result step reads.
 */
package zalravo.scale.employeeselfservice;

import android.app.Dialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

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

public class LeaveSummary extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Log tag used for the request parameters logged in GetDataFromURL.
     */
    private static final String tag="LeaveSummary";
    Spinner year;
    /**
     * Network-failure flag. onPreExecute clears it, an IOException in GetDataFromURL sets it, and
     * onPostExecute reads it to decide whether to show the connection toast.
     */
    boolean io=false;

    TextView slassign,slavail,slbalance,clavail,classign,clbalance,elavail,elassign,
    elbalance,total,ctlassign,ctlavail,ctlbalance;
    ImageView cldetail,ctldetail,sldetail,eldetail;
    LinearLayout attendance,salary,shortleave,leave,display,el,ctl;
    /**
     * Year sent as the "year" form field. search() sets it to the calendar year each time its
     * dialog opens; the Search button replaces it with the spinner's pick just before the task
     * starts.
     */
    String currentyear;
    TextView search;

    String URL="https://www.portal.example";
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public LeaveSummary() {
        // Required empty public constructor
    }

    /**
     * Puts both strings in the arguments bundle so onCreate can read them back, including after
     * the system recreates the fragment.
     */
    public static LeaveSummary newInstance(String param1, String param2) {
        LeaveSummary fragment = new LeaveSummary();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the bare constructor, so both params
        // then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.leave_summary, container, false);
        // Sets Home's static back-press flag to false while this screen is built; the flag is
        // owned and read by Home.
        Home.backpresstoexit =false;
        shortleave=(LinearLayout)view.findViewById(R.id.shortleave);
        leave=(LinearLayout)view.findViewById(R.id.leave);
        attendance=(LinearLayout)view.findViewById(R.id.attendance);
        salary=(LinearLayout)view.findViewById(R.id.salary);
        display=(LinearLayout)view.findViewById(R.id.display);
        el=(LinearLayout)view.findViewById(R.id.el);
        ctl=(LinearLayout)view.findViewById(R.id.ctl);
        classign=(TextView)view.findViewById(R.id.classign);
        clavail=(TextView)view.findViewById(R.id.clavail);
        clbalance=(TextView)view.findViewById(R.id.clbalance);
        slassign=(TextView)view.findViewById(R.id.slassign);
        slavail=(TextView)view.findViewById(R.id.slavail);
        slbalance=(TextView)view.findViewById(R.id.slbalance);
        ctlassign=(TextView)view.findViewById(R.id.ctlassign);
        ctlavail=(TextView)view.findViewById(R.id.ctlavail);
        ctlbalance=(TextView)view.findViewById(R.id.ctlbalance);
        elassign=(TextView)view.findViewById(R.id.elassign);
        elavail=(TextView)view.findViewById(R.id.elavail);
        elbalance=(TextView)view.findViewById(R.id.elbalance);
        // The fragment's total view; the detail dialogs have their own view with the same id,
        // which they look up through the dialog instead.
        total=(TextView)view.findViewById(R.id.total);
        cldetail=(ImageView)view.findViewById(R.id.cldetail);
        sldetail=(ImageView)view.findViewById(R.id.sldetail);
        ctldetail=(ImageView)view.findViewById(R.id.ctldetail);
        eldetail=(ImageView)view.findViewById(R.id.eldetail);
        search=(TextView) view.findViewById(R.id.search);
        // Opens the year dialog right away, so a summary is requested as soon as the user confirms
        // a year; the search view reopens the same dialog later.
        search();
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        // Each detail icon builds a fresh dialog from leave_details and fills it from the matching
        // *_value fields. Those fields hold whatever the last parsed response stored, or null
        // before any load.
        cldetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = new Dialog(getActivity());
                Window window;
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.leave_details);
                // Copies the dialog window's current attributes, then widens it to the full screen
                // width while keeping the height to the content; the same steps are repeated in
                // every dialog in this class.
                WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
                window = dialog.getWindow();
                wmlp.copyFrom(window.getAttributes());
                wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(wmlp);


                // These lookups go through the dialog, not the fragment view, so R.id.total here
                // resolves to the dialog's total line.
                cl_netleaves = (TextView)dialog.findViewById(R.id.netleaves);
                cl_openleaves = (TextView)dialog.findViewById(R.id.openleaves);
                cl_previousleaves = (TextView)dialog.findViewById(R.id.previous);
                cl_total = (TextView)dialog.findViewById(R.id.total);
                cl_netleaves.setText(cl_netleaves_value);
                cl_openleaves.setText(cl_openleaves_value);
                cl_previousleaves.setText(cl_previousleaves_value);
                // cl_total_value is a prebuilt "assigned + open + previous = total" string, so the
                // dialog does no arithmetic.
                cl_total.setText(cl_total_value);

                dialog.show();
            }
        });
        sldetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = new Dialog(getActivity());
                Window window;
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.leave_details);
                WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
                window = dialog.getWindow();
                wmlp.copyFrom(window.getAttributes());
                wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(wmlp);

                // Same pattern as the CL dialog, reading the SL breakdown strings.
                sl_netleaves = (TextView)dialog.findViewById(R.id.netleaves);
                sl_openleaves = (TextView)dialog.findViewById(R.id.openleaves);
                sl_previousleaves = (TextView)dialog.findViewById(R.id.previous);
                sl_total = (TextView)dialog.findViewById(R.id.total);
                sl_netleaves.setText(sl_netleaves_value);
                sl_openleaves.setText(sl_openleaves_value);
                sl_previousleaves.setText(sl_previousleaves_value);
                sl_total.setText(sl_total_value);

                dialog.show();
            }
        });
        ctldetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = new Dialog(getActivity());
                Window window;
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.leave_details);
                WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
                window = dialog.getWindow();
                wmlp.copyFrom(window.getAttributes());
                wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(wmlp);

                // Same pattern, reading the CTL breakdown strings.
                ctl_netleaves = (TextView)dialog.findViewById(R.id.netleaves);
                ctl_openleaves = (TextView)dialog.findViewById(R.id.openleaves);
                ctl_previousleaves = (TextView)dialog.findViewById(R.id.previous);
                ctl_total = (TextView)dialog.findViewById(R.id.total);
                ctl_netleaves.setText(ctl_netleaves_value);
                ctl_openleaves.setText(ctl_openleaves_value);
                ctl_previousleaves.setText(ctl_previousleaves_value);
                ctl_total.setText(ctl_total_value);
                dialog.show();
            }
        });
        eldetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = new Dialog(getActivity());
                Window window;
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.leave_details);
                WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
                window = dialog.getWindow();
                wmlp.copyFrom(window.getAttributes());
                wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(wmlp);

                // Same pattern, reading the EL breakdown strings.
                el_netleaves = (TextView)dialog.findViewById(R.id.netleaves);
                el_openleaves = (TextView)dialog.findViewById(R.id.openleaves);
                el_previousleaves = (TextView)dialog.findViewById(R.id.previous);
                el_total = (TextView)dialog.findViewById(R.id.total);
                el_netleaves.setText(el_netleaves_value);
                el_openleaves.setText(el_openleaves_value);
                el_previousleaves.setText(el_previousleaves_value);
                el_total.setText(el_total_value);
                dialog.show();
            }
        });
        return view;
    }

    /**
     * Forwards the uri only when a listener is set; onDetach clears it to null.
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
    /**
     * Builds and shows the year-selection dialog. Its Search button is the only path in this class
     * that starts a SummaryAsync. Reset returns the spinner to the current calendar year.
     */
    public void search (){

        final Dialog dialog = new Dialog(getActivity());
        Window window;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.leave_sum_search);
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        window = dialog.getWindow();
        wmlp.copyFrom(window.getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wmlp);
        year=(Spinner)dialog.findViewById(R.id.year);
        Calendar calendar = Calendar.getInstance();
        // Recomputed on every opening, so the preselected year is always the device's current
        // year, not the last year searched.
        currentyear = String.valueOf(calendar.get(Calendar.YEAR));

        final Button mysearch=(Button)dialog.findViewById(R.id.search);
        final Button reset=(Button)dialog.findViewById(R.id.reset);
        final  List<String> yearlist = new ArrayList<String>();
        final  List<String> statuslist = new ArrayList<String>();
        yearlist.add("2016");
        yearlist.add("2017");
        yearlist.add("2018");
        yearlist.add("2019");
        yearlist.add("2020");
        // Adds each year from 2021 up to the current year. For example, if the clock reads 2023,
        // the list is 2016 through 2023, eight entries. Whenever the clock reads 2020 or later,
        // the current year is the last entry and indexOf below finds it.
        for (int y = 2021; y <= Calendar.getInstance().get(Calendar.YEAR); y++) yearlist.add(String.valueOf(y));
        final ArrayAdapter<String> adptryear = new ArrayAdapter<String>
                (getActivity(), android.R.layout.simple_spinner_item,yearlist);
        adptryear.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        year.setAdapter(adptryear);
        year.setSelection(yearlist.indexOf(currentyear));


        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // currentyear still holds the calendar year here, because only the Search handler
                // changes it and that handler also closes the dialog.
                year.setSelection(yearlist.indexOf(currentyear));

            }
        });

        mysearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks connectivity through ShortleaveFragment's helper; when offline, only a
                // toast is shown and no request is made.
                if (ShortleaveFragment.isOnline(getActivity())){
                    // currentyear is assigned before execute so the background thread reads the
                    // chosen year when it builds the form.
                    currentyear=year.getSelectedItem().toString();

                    // A new task is created per click because an AsyncTask instance can be
                    // executed only once.
                    SummaryAsync leavesummaryasync = new SummaryAsync();
                    prefs pref = new prefs();
                    // Reads the server base URL from prefs with an empty default and appends the
                    // leave-summary path to it.
                    String baseurl = pref.getString("baseurl","");
                    leavesummaryasync.execute(
                            baseurl+"/we_leavesummary"
                    );
                }
                else {
                    Toast.makeText(getActivity(),"Check internet connection",Toast.LENGTH_SHORT).show();
                }
                // The dialog closes on both the online and offline paths.
                dialog.dismiss();
            }
        });
        dialog.show();
    };


    /**
     * Dialog widgets are reassigned each time a detail dialog opens. The matching *_value strings
     * are written only by onPostExecute, one set per leave type.
     */
    TextView cl_netleaves,cl_openleaves,cl_previousleaves,cl_total;
    String cl_netleaves_value,cl_openleaves_value,cl_previousleaves_value,cl_total_value;
    TextView sl_netleaves,sl_openleaves,sl_previousleaves,sl_total;
    String sl_netleaves_value,sl_openleaves_value,sl_previousleaves_value,sl_total_value;
    TextView ctl_netleaves,ctl_openleaves,ctl_previousleaves,ctl_total;
    String ctl_netleaves_value,ctl_openleaves_value,ctl_previousleaves_value,ctl_total_value;
    TextView el_netleaves,el_openleaves,el_previousleaves,el_total;
    String el_netleaves_value,el_openleaves_value,el_previousleaves_value,el_total_value;

    /**
     * Runs the request in three steps: onPreExecute on the UI thread shows the loader,
     * doInBackground performs the POST off the UI thread, and onPostExecute on the UI thread fills
     * the views.
     */
    public class SummaryAsync extends AsyncTask<String, Integer,String> {

        @Override
        protected void onPreExecute() {
            System.out.println("1");
            // Clears any failure flag left over from an earlier run before the new request starts.
            io=false;
            // Shows the shared loader from Home; onPostExecute dismisses it once the fragment
            // still has an activity.
            Home.myloader.show();

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            System.out.println("2");
            // Only the first argument, the full endpoint URL, is used.
            return GetDataFromURL(args[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // Stops before any UI work if the fragment has lost its activity while the request
            // ran.
            if (getActivity() == null) return;
            System.out.println("3");
            Home.myloader.dismiss();
            super.onPostExecute(result);

            try {
                Log.e("result",result);
                // After a network failure the result is an empty string. The toast is shown, then
                // the JSONObject constructor below throws and the catch block ends the method. A
                // non-200 reply also yields an empty string and takes the same path, but without
                // the toast.
                if (io){
                    Toast.makeText(getActivity(), "Check internet connection",Toast.LENGTH_SHORT).show();
                }

                JSONObject json = new JSONObject(result);
                Log.e("jsonobject",json.toString());

                // getString turns a boolean status into "true" or "false", so both a JSON boolean
                // and a string value match. Any other status value updates nothing.
                if (json.getString("status").equals("true")) {

                    JSONArray jsonarray = json.getJSONArray("data");
                    // Every element writes to the same views and fields, so when the array has
                    // several entries the last one wins. An empty array leaves the display hidden
                    // and the old values in place.
                    for (int i = 0; i < jsonarray.length(); i++) {
                        Log.e("jsonobject123",jsonarray.toString());
                        JSONObject jsonObject = jsonarray.optJSONObject(i);
                        Log.e("1543",jsonObject.toString());

                        // The summary block becomes visible only once at least one data element
                        // exists.
                        display.setVisibility(View.VISIBLE);
                        // getString throws JSONException when a key is missing. The rest of the
                        // updates are then skipped, but views already set keep their new text.
                        classign.setText(jsonObject.getString("CL Total"));
                        clavail.setText(jsonObject.getString("CL Availed"));
                        clbalance.setText(jsonObject.getString("CL Balance"));
                        slassign.setText(jsonObject.getString("SL Total"));
                        slavail.setText(jsonObject.getString("SL Availed"));
                        slbalance.setText(jsonObject.getString("SL Balance"));

                        cl_netleaves_value=jsonObject.getString("CL Assigned");
                        cl_openleaves_value=jsonObject.getString("CL Open");
                        cl_previousleaves_value=jsonObject.getString("Net Previous CL Balance");
                        // Builds display text, not a sum. For example, "CL Assigned" 10, "CL Open"
                        // 2 and "Net Previous CL Balance" 3 with "CL Total" 15 give "10 + 2 + 3 =
                        // 15". The right-hand side is the server's total as sent.
                        cl_total_value=cl_netleaves_value+" + "+cl_openleaves_value+" + "+
                                cl_previousleaves_value +" = "+jsonObject.getString("CL Total");

                        sl_netleaves_value=jsonObject.getString("SL Assigned");
                        sl_openleaves_value=jsonObject.getString("SL Open");
                        sl_previousleaves_value=jsonObject.getString("Net Previous SL Balance");
                        sl_total_value=sl_netleaves_value+" + "+sl_openleaves_value+" + "+
                                sl_previousleaves_value+" = "+ jsonObject.getString("SL Total");

                        ctl_netleaves_value=jsonObject.getString("CTL Assigned");
                        ctl_openleaves_value=jsonObject.getString("CTL Open");
                        ctl_previousleaves_value=jsonObject.getString("Net Previous CTL Balance");
                        ctl_total_value=ctl_netleaves_value+" + "+ctl_openleaves_value+" + "+
                                ctl_previousleaves_value+" = "+ jsonObject.getString("CTL Total");

                        el_netleaves_value=jsonObject.getString("EL Assigned");
                        el_openleaves_value=jsonObject.getString("EL Open");
                        el_previousleaves_value=jsonObject.getString("Net Previous EL Balance");
                        el_total_value=el_netleaves_value+" + "+el_openleaves_value+" + "+
                                el_previousleaves_value+" = "+ jsonObject.getString("EL Total");

                        // The CTL and EL rows are made visible only here, when their total keys
                        // are present; otherwise they keep the visibility set in the layout.
                        if (jsonObject.has("CTL Total")){
                            ctl.setVisibility(View.VISIBLE);
                            ctlassign.setText(jsonObject.getString("CTL Total"));}
                        if (jsonObject.has("CTL Availed")){
                            ctlavail.setText(jsonObject.getString("CTL Availed"));}
                        if (jsonObject.has("CTL Balance")){
                            ctlbalance.setText(jsonObject.getString("CTL Balance"));}
                        if (jsonObject.has("EL Total")){
                            el.setVisibility(View.VISIBLE);
                            elassign.setText(jsonObject.getString("EL Total"));}
                        if (jsonObject.has("EL Availed")){
                            elavail.setText(jsonObject.getString("EL Availed"));}
                        if (jsonObject.has("EL Balance")){
                            elbalance.setText(jsonObject.getString("EL Balance"));}

                        // Overall balance as sent by the server; it is not computed from the rows
                        // above.
                        total.setText(jsonObject.getString("Total Balance"));

                    }
                }
                else if (json.getString("status").equals("false")){
                    // A false status shows the server's "msg" text in an alert instead of updating
                    // any views.
                    Alert.showAlert1(getActivity(),json.getString("msg").toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }    }
        /**
         * Posts the form to the given URL and returns the response body as one string. It returns
         * an empty string on a non-200 status or any exception, and sets io only for IOException.
         */
        public String GetDataFromURL(String URL) {
            StringBuilder output = new StringBuilder();

            DefaultHttpClient client = new DefaultHttpClient();
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);//protocol version
            HttpProtocolParams.setContentCharset(params, "utf-8");//set content chartset
            // Turns off the Expect: 100-continue handshake, so the form body is sent together with
            // the request headers.
            params.setBooleanParameter("http.protocol.expect-continue", false);

            // Register for port 80 and port 443 ( http and https )
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            // Maps the http and https schemes to their default ports 80 and 443 for the connection
            // manager below.
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

            final SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
            sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));
            //create ClientConnectionManager using above configure
            ThreadSafeClientConnManager clientConnectionManager = new ThreadSafeClientConnManager(params, schemeRegistry);

            // This client, built on the configured manager and params, is the one that sends the
            // request.
            DefaultHttpClient httpClient = new DefaultHttpClient(clientConnectionManager, params);

            HttpPost httpPost = new HttpPost(URL);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);

            // Sends three form fields: company code and user id from Home's static fields, and the
            // year chosen in the search dialog.
            nameValuePairs.add(new BasicNameValuePair("bukrs", Home.bukrs));
            nameValuePairs.add(new BasicNameValuePair("idcrd", Home.username));
            nameValuePairs.add(new BasicNameValuePair("year", currentyear));
            Log.e(tag,"NameValuePair: " + nameValuePairs.toString());
            System.out.println("4");

            try {
                // Encodes the pairs as an application/x-www-form-urlencoded body. If encoding
                // fails, the request goes out without a body.
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            try {
                HttpResponse response = httpClient
                        .execute(httpPost);
                int statusCode = response.getStatusLine().getStatusCode();
                // Only a 200 reply is read; any other status leaves output empty.
                if (statusCode == 200) {
                    InputStream iStream = response.getEntity().getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(
                            iStream));
                    String line;
                    // readLine drops line breaks, so the body is joined into one line; the JSON
                    // parse does not need them.
                    while ((line = reader.readLine()) != null) {
                        output.append(line);
                    }
                    iStream.close();
                    Log.e("output",output.toString());
                } else {
                    Log.d("JSONsignin", "Failed to download file");
                }
            } catch (IOException e) {
                // Marks a network failure for onPostExecute. output may hold a partial body if
                // reading failed midway.
                io=true;
            } catch (Exception e) {
                // Other exceptions are only logged; the caller gets whatever output holds, usually
                // an empty string.
                Log.d("new", e.getLocalizedMessage());
                String s = e.toString();
                System.out.println("error="+s);
            }
            return output.toString();
        }

    }
}
