/*
 * Shows a tax-deduction (TDS) report list for the signed-in user and lets the user filter it from
 * a popup. When the view is created, two AsyncTasks post form data to endpoints under the stored
 * base URL. getdetails fetches the year, type and status options and stores them in three lists.
 * getlist fetches the report rows and binds them to the ListView. The filter popup reads those
 * option lists for its spinners and writes the chosen ids into three string fields. Its search
 * button runs getlist again, and getlist sends those fields to the server.
 */
package zalravo.scale.employeeselfservice;

import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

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

public class TDSReport extends Fragment {
    /**
     * Bundle keys shared by newInstance, which writes the arguments, and onCreate, which reads
     * them back after any recreation of the fragment.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    /**
     * One progress dialog shared by both tasks. Only getlist shows it, but both onPostExecute
     * methods dismiss it.
     */
    private ProgressDialog myloader;

    boolean io = false;
    static boolean fromselecteddate, toselecteddate;
    static TextView search;
    ListView shortleavelist;
    Spinner sp_year, sp_type, sp_status;
    static int today, frommonth, fromyear, fromday, tomonth, toyear;
    ArrayList<Rowitem> listinfo = new ArrayList<Rowitem>();
    String dateselectedfrom, dateselectedto;
    /**
     * Spinner option lists. getdetails replaces them with new instances instead of clearing them,
     * and index 0 of each filled list is the "Choose One" placeholder.
     */
    private ArrayList<struct_type> list_year = new ArrayList<>(), list_type = new ArrayList<>(), list_status = new ArrayList<>();
    /**
     * Filter ids, where an empty string means no filter. Spinner listeners write them on the UI
     * thread, and getlist.GetDataFromURL reads them on its background thread when it builds the
     * request.
     */
    private String year_selected = "", type_selected = "", status_selected = "";

    public TDSReport() {
        // Required empty public constructor
    }


    /**
     * Stores both strings in the arguments Bundle rather than in fields, so the framework can hand
     * them back to onCreate when it rebuilds the fragment.
     */
    public static TDSReport newInstance(String param1, String param2) {
        TDSReport fragment = new TDSReport();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built with the public constructor has no arguments, so both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.tds_report, container, false);

        // Kept in a static field; tapping it opens the filter popup built by search().
        search = (TextView) view.findViewById(R.id.search);

        shortleavelist = (ListView) view.findViewById(R.id.leavelist);
        Home.backpresstoexit = false;

        // The dialog is not cancelable, so the user cannot close it with back; only a task's
        // onPostExecute closes it.
        myloader = new ProgressDialog(getActivity());
        myloader.setTitle("Zalravo");
        myloader.setMessage("Loading Data");
        myloader.setIndeterminate(true);
        myloader.setCancelable(false);

        // execute() queues both tasks on AsyncTask's default serial executor, so the option
        // request runs before the list request. The first list request sends the empty filter
        // strings.
        new getdetails().execute(new prefs().getString("baseurl", "")+"/we_tds_master");
        new getlist().execute(new prefs().getString("baseurl", "")+"/we_tds_emp_list");




        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });


        return view;
    }

    /**
     * Does nothing unless mListener has been set.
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
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    /**
     * Builds a new popup each time. The spinner adapters use list_type, list_year and list_status,
     * which stay empty until the getdetails response has been parsed.
     */
    public void search() {
        // A fresh Dialog and fresh spinners are made on each call, so the listeners and adapters
        // below are bound anew every time the popup opens.
        final Dialog pop = new Dialog(getActivity());
        pop.requestWindowFeature(Window.FEATURE_NO_TITLE);

        pop.setContentView(R.layout.tds_search_popup);

        // set the custom dialog components - text, image and button
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = pop.getWindow();
        // Copying the window's current attributes first keeps every other setting; only the width
        // and height below are changed.
        lp.copyFrom(window.getAttributes());
        // This makes the dialog take up the full width
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);


        // This local Button hides the static search TextView field for the rest of the method.
        Button search = (Button) pop.findViewById(R.id.search);
        Button reset = (Button) pop.findViewById(R.id.reset);

        sp_year = (Spinner) pop.findViewById(R.id.sp_year);
        sp_type = (Spinner) pop.findViewById(R.id.sp_type);
        sp_status = (Spinner) pop.findViewById(R.id.sp_status);

        sp_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {

                // Position 0 holds the placeholder added by getdetails, so choosing it clears the
                // year filter instead of sending the placeholder's id.
                if (position != 0) {
                    struct_type obj = (struct_type) arg0.getItemAtPosition(position);
                    year_selected = (obj.getId());

                } else {
                    year_selected = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        sp_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {

                // Position 0 is the "Choose One" placeholder and sends an empty type.
                if (position != 0) {
                    struct_type obj = (struct_type) arg0.getItemAtPosition(position);
                    type_selected = (obj.getId());

                } else {
                    type_selected = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        sp_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {

                // Same placeholder rule as the year and type spinners, applied to the status
                // filter.
                if (position != 0) {
                    struct_type obj = (struct_type) arg0.getItemAtPosition(position);
                    status_selected = (obj.getId());

                } else {
                    status_selected = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        // Each adapter holds the list object that the field refers to right now. A later
        // getdetails result assigns new lists to the fields and does not reach an already open
        // popup.
        adapter_type adapter_type = new adapter_type(getActivity(), R.layout.rowitem_saving_list, list_type, getActivity().getResources());
        sp_type.setAdapter(adapter_type);

        adapter_type adapter_year = new adapter_type(getActivity(), R.layout.rowitem_saving_list, list_year, getActivity().getResources());
        sp_year.setAdapter(adapter_year);

        adapter_type adapter_status = new adapter_type(getActivity(), R.layout.rowitem_saving_list, list_status, getActivity().getResources());
        sp_status.setAdapter(adapter_status);


        reset.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        // Reruns getlist with whatever filter ids the spinners have set. The popup closes whether
        // or not the request is sent.
        search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When offline no request is made, so the list keeps its previous rows.
                if (ShortleaveFragment.isOnline(getActivity()))
                    new getlist().execute(new prefs().getString("baseurl", "")+"/we_tds_emp_list");

                else
                    Alert.show(getActivity(), "Check your internet connection");
                pop.dismiss();
            }
        });
        pop.show();
    }

    /**
     * Loads the report rows for the current filters and replaces the ListView adapter with them.
     */
    public class getlist extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            System.out.println("1");

            // Shows the shared loader before the background work starts; both tasks' onPostExecute
            // dismiss it.
            myloader.show();
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(
                String... urls) {
            System.out.println("2");
            // Runs on AsyncTask's worker thread; urls[0] is the full endpoint URL passed to
            // execute().
            return GetDataFromURL(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {

            System.out.println("3");
            // Dismissing before the activity check means the loader closes even when the fragment
            // has been detached while the request ran.
            myloader.dismiss();
            super.onPostExecute(result);
            // After detach getActivity() returns null; returning here keeps the code below from
            // building adapters or alerts with no context.
            if (getActivity() == null) return;
            try {

                Log.e("result", result);

                // A failed request returns an empty string. Parsing it throws JSONException, which
                // the catch at the end only prints, so the list keeps its old rows.
                JSONObject jsonobject = new JSONObject(result);
                Log.e("jsonobject", jsonobject.toString());
                // Only the literal strings "true" and "false" are handled; any other status value
                // leaves the screen unchanged.
                if (jsonobject.getString("status").equals("true")) {
                    // One image path comes for the whole response; it is copied into every row and
                    // also passed to the adapter.
                    String image_path = jsonobject.getString("img_path");
                    JSONArray data_array = jsonobject.getJSONArray("data_arr");
                    final ArrayList<struct_tds_report> arr = new ArrayList<struct_tds_report>();
                    int i = 0;
                    // For example, a data_arr of two rows, where the first has two entries in
                    // files_arr and the second has none, gives two struct_tds_report objects. The
                    // first has proof "proof" and a two-name file_list. The second has proof ""
                    // and an empty file_list.
                    while (i < data_array.length()) {
                        struct_tds_report tds_report = new struct_tds_report();
                        tds_report.setImageurl(image_path);
                        tds_report.setAmount(data_array.getJSONObject(i).getString("amount"));
                        tds_report.setGjahr(data_array.getJSONObject(i).getString("gjahr"));
                        tds_report.setStatus(data_array.getJSONObject(i).getString("status"));
                        // The proof flag only marks whether any file exists; the file names
                        // themselves go into file_list below.
                        if (data_array.getJSONObject(i).getJSONArray("files_arr").length() > 0) {
                            tds_report.setProof("proof");
                        }
                        else {
                            tds_report.setProof("");
                        }
                        ArrayList<String> file_list = new ArrayList<>();
                        JSONArray file_array = data_array.getJSONObject(i).getJSONArray("files_arr");
                        for (int y = 0; y < file_array.length(); y++) {
                            file_list.add(file_array.getJSONObject(y).getString("file_name"));
                        }
                        tds_report.setFile_list(file_list);
                        tds_report.setSavetype(data_array.getJSONObject(i).getString("savetype"));
                        tds_report.setType(data_array.getJSONObject(i).getString("type"));
                        // i is incremented before the serial is set, so serials are 1-based: the
                        // first row gets "1" and the second gets "2".
                        i++;
                        tds_report.setSerial(String.valueOf(i));


                        arr.add(tds_report);
                    }

                    // A new adapter replaces the previous one, so rows from an earlier search are
                    // dropped rather than merged.
                    adapter_tds_report adapter =
                            new adapter_tds_report(getActivity(), R.layout.rowitem_saving_list,
                                    arr, getActivity().getResources(), image_path);
                    shortleavelist.setAdapter(adapter);
                }
                else if (jsonobject.getString("status").equals("false")) {
                    Alert.showAlert(getActivity(), jsonobject.getString("type").toString(),
                            jsonobject.getString("msg").toString());
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        /**
         * Posts the company code, user id and the three filter ids as a URL-encoded form and
         * returns the response body as one string.
         */
        public String GetDataFromURL(String url) {
            StringBuilder build = new StringBuilder();

            DefaultHttpClient client = new DefaultHttpClient();

            // Requests are made as HTTP/1.1, with UTF-8 declared as the content charset.
            HttpParams httpParameters = new BasicHttpParams();

            HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(httpParameters, "utf-8");

            // Disable the "Expect: 100-Continue" handshake
            httpParameters.setBooleanParameter("http.protocol.expect-continue", false);

            // Maps the http and https schemes to their default ports, 80 and 443, so URLs without
            // an explicit port resolve.
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            final SSLSocketFactory sslSocketFactory = org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory();
            sslSocketFactory.setHostnameVerifier(org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));
            // The thread-safe connection manager and the parameters above configure the client
            // that is actually used for the request.
            ClientConnectionManager cm = new ThreadSafeClientConnManager(httpParameters, schemeRegistry);
            client = new DefaultHttpClient(cm, httpParameters);

            HttpPost httppost = new HttpPost(url);

            // The 3 is only an initial capacity; the ArrayList grows to hold the five pairs added
            // below.
            List<NameValuePair> nvpairs = new ArrayList<NameValuePair>(3);

            // The company code and user name are read from static fields on Home when the request
            // is built, not when the task is created.
            nvpairs.add(new BasicNameValuePair("bukrs", Home.bukrs));
            nvpairs.add(new BasicNameValuePair("idcrd", Home.username));
            nvpairs.add(new BasicNameValuePair("year", year_selected));
            nvpairs.add(new BasicNameValuePair("type", type_selected));
            nvpairs.add(new BasicNameValuePair("status", status_selected));


            System.out.println("4");
            Log.e("dbewdbewdd", "GetDataFromURL: " + Home.bukrs + " "
                    + year_selected + " " + type_selected + " " + status_selected);

            Log.d("ContentValues", "GetDataFromURLLLL: " + nvpairs.toString());

            try {
                // Encodes the pairs as application/x-www-form-urlencoded using the library's
                // default charset.
                httppost.setEntity(new UrlEncodedFormEntity(nvpairs));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }

            try {
                HttpResponse response = client.execute(httppost);

                // Only a 200 response is read; any other status leaves the builder empty.
                if (response.getStatusLine().getStatusCode() == 200) {
                    HttpEntity entity = response.getEntity();
                    InputStream content = entity.getContent();
                    Reader reader = new InputStreamReader(content);
                    BufferedReader buffer_string = new BufferedReader(reader);
                    String row = "";
                    // readLine strips line breaks, so the lines are joined with no separator. JSON
                    // still parses, because line breaks between tokens are only whitespace.
                    while ((row = buffer_string.readLine()) != null) {
                        build.append(row);
                    }
                    content.close();
                    Log.e("output", build.toString());
                } else {
                    Log.d("JSONsignin", "Failed to download file");
                }
            } catch (IOException e) {
                // connection errors leave the result empty
            } catch (Exception e) {
                Log.d("new", e.getLocalizedMessage());
                String error = e.toString();
                System.out.println("error=" + error);

            }
            // Returns an empty string for a non-200 status or any caught exception, and never
            // null; callers rely on the JSON parse failing in that case.
            return build.toString();
        }
    }

    /**
     * Loads the year, type and status options used by the popup spinners. It changes no visible
     * view itself.
     */
    public class getdetails extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            System.out.println("1");

            super.onPreExecute();

        }

        @Override
        protected String doInBackground(
                String... urls) {
            System.out.println("2");
            return GetDataFromURL(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {

            System.out.println("3");
            // This task never shows the loader, but it dismisses the shared one, which getlist may
            // have shown.
            myloader.dismiss();
            super.onPostExecute(result);
            // Stops here if the fragment was detached during the request, so no alert is built
            // without a context.
            if (getActivity() == null) return;
            try {
                Log.e("result", result);
                Log.e("result", result);

                // As in getlist, an empty result throws JSONException and the earlier lists stay
                // as they were.
                JSONObject jsonobject = new JSONObject(result);
                Log.e("jsonobject", jsonobject.toString());
                if (jsonobject.getString("status").equals("true")) {
                    // All three arrays are read before any list is replaced. A missing key throws
                    // here and leaves the old lists in place.
                    JSONArray type_array = jsonobject.getJSONArray("type");
                    JSONArray year_array = jsonobject.getJSONArray("year");
                    JSONArray status_array = jsonobject.getJSONArray("status_arr");
                    // New lists are built on each success. On any failure the old lists, or empty
                    // ones, remain.
                    list_type = new ArrayList<struct_type>();
                    list_year = new ArrayList<struct_type>();
                    list_status = new ArrayList<struct_type>();
                    int i = 0;
                    while (i < type_array.length()) {
                        struct_type obj = new struct_type();
                        obj.setId(type_array.getJSONObject(i).getString("id"));
                        obj.setValue(type_array.getJSONObject(i).getString("value"));
                        list_type.add(obj);
                        i++;
                    }
                    // Each list gets this placeholder at index 0, with an empty id so that
                    // choosing it means no filter.
                    struct_type obj = new struct_type();
                    obj.setId("");
                    obj.setValue("Choose One");
                    // list_type is already filled, so the placeholder is inserted at index 0.
                    // list_year and list_status are still empty, so appending puts it at index 0
                    // there too. For example, 2 types, 3 years and 1 status give lists of size 3,
                    // 4 and 2.
                    list_type.add(0, obj);
                    list_year.add(obj);
                    list_status.add(obj);
                    i = 0;
                    while (i < year_array.length()) {
                        struct_type year_obj = new struct_type();
                        year_obj.setId(year_array.getJSONObject(i).getString("id"));
                        year_obj.setValue(year_array.getJSONObject(i).getString("value"));
                        list_year.add(year_obj);
                        i++;
                    }
                    i = 0;
                    while (i < status_array.length()) {
                        struct_type status_obj = new struct_type();
                        status_obj.setId(status_array.getJSONObject(i).getString("id"));
                        status_obj.setValue(status_array.getJSONObject(i).getString("value"));
                        list_status.add(status_obj);
                        i++;


                    }
                }
                else if (jsonobject.getString("status").equals("false")) {
                    Alert.showAlert(getActivity(), jsonobject.getString("type").toString(),
                            jsonobject.getString("msg").toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        /**
         * Same request setup as getlist.GetDataFromURL, but the form carries only the company
         * code, because the option lists do not depend on the filters.
         */
        public String GetDataFromURL(String url) {
            StringBuilder build = new StringBuilder();

            DefaultHttpClient client = new DefaultHttpClient();

            HttpParams httpParameters = new BasicHttpParams();

            HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(httpParameters, "utf-8");

            // Disable the "Expect: 100-Continue" handshake
            httpParameters.setBooleanParameter("http.protocol.expect-continue", false);

            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            final SSLSocketFactory sslSocketFactory = org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory();
            sslSocketFactory.setHostnameVerifier(org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));
            ClientConnectionManager cm = new ThreadSafeClientConnManager(httpParameters, schemeRegistry);
            client = new DefaultHttpClient(cm, httpParameters);

            HttpPost httppost = new HttpPost(url);

            List<NameValuePair> nvpairs = new ArrayList<NameValuePair>(3);

            nvpairs.add(new BasicNameValuePair("bukrs", Home.bukrs));


            System.out.println("4");
            Log.e("dbewdbewdd", "GetDataFromURL: " + Home.bukrs);

            try {
                httppost.setEntity(new UrlEncodedFormEntity(nvpairs));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }

            try {
                HttpResponse response = client.execute(httppost);

                // Only a 200 response fills the builder; any other status leaves it empty, so the
                // caller's parse fails and keeps the old lists.
                if (response.getStatusLine().getStatusCode() == 200) {
                    HttpEntity entity = response.getEntity();
                    InputStream content = entity.getContent();
                    Reader reader = new InputStreamReader(content);
                    BufferedReader buffer_string = new BufferedReader(reader);
                    String row = "";
                    while ((row = buffer_string.readLine()) != null) {
                        build.append(row);
                    }
                    content.close();
                    Log.e("output", build.toString());
                } else {
                    Log.d("JSONsignin", "Failed to download file");
                }
            } catch (IOException e) {
                // connection errors leave the result empty
            } catch (Exception e) {
                Log.d("new", e.getLocalizedMessage());
                String error = e.toString();
                System.out.println("error=" + error);

            }
            // The result is never null; an empty string stands for a failed or non-200 request.
            return build.toString();
        }
    }
}
