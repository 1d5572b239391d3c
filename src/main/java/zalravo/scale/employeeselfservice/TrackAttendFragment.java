/*
 * Shows today's date and a log list, and each button press, when ShortleaveFragment.isOnline
 * allows it, opens a remarks dialog. Its OK button appends a row of date, zero-padded time,
 * remarks and the latest geocoded address to listinfo, which LogAdapter renders. getLocation sets
 * the static location from a background thread at view creation and on each press, so a row takes
 * whatever address was found last. ApplyAttendAsync posts Home.bukrs, Home.username, the displayed
 * date and remarks as form fields, then shows the reply's msg. These parts share state through
 * static fields, so all instances see one date, time, location and remarks.
 */
package zalravo.scale.employeeselfservice;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The framework recreates fragments through the public no-arg constructor, so anything it must
 * carry across recreation has to come from that constructor or from the arguments Bundle that
 * newInstance sets.
 */
public class TrackAttendFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    /**
     * Created in onCreateView, shown in onPreExecute and dismissed in onPostExecute; it is not
     * cancelable, so the user cannot close it while a request is running.
     */
    ProgressDialog myloader;
    /**
     * Static, so every instance shares one view reference; its text is both copied into new rows
     * and sent as the request's date field.
     */
    static TextView date;
    LinearLayout hdlayout;
    Button apply;
    static boolean onclick;
    /**
     * location is written by the geocoder thread in getLocation and read on the main thread when a
     * row is built; remarks is written by the dialog and read by GetDataFromURL.
     */
    static String time,location,remarks;
    GPSTracker gps;
    static boolean isselected,allowlocation;
    ListView log;
    /**
     * Rows exist only in this in-memory list; each OK press appends one and the whole list is
     * rebound.
     */
    ArrayList<Rowitem> listinfo=new ArrayList<>();
    /**
     * Of these flags, only ioala is written in the shown code: GetDataFromURL sets it on an
     * IOException and onPostExecute reads it to decide on the connection toast.
     */
    boolean iola=false,iolda=false,ioala=false;
    String URL;
    static int selectedyear,selectedmonth,selectedday;

    public TrackAttendFragment() {

        URL="https://www.ess-portal.example";
    }
    /**
     * Stores both strings in the arguments Bundle so they survive recreation; onCreate reads them
     * back.
     */
    public static TrackAttendFragment newInstance(String param1, String param2) {
        TrackAttendFragment fragment = new TrackAttendFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the bare constructor, and then both
        // params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root=inflater.inflate(R.layout.fragment_tackattend, container, false);
        Home.backpresstoexit=false;
        myloader=new ProgressDialog(getActivity());
        myloader.setTitle("Acme ESS");
        myloader.setMessage("Loading Data");
        myloader.setIndeterminate(true);
        myloader.setCancelable(false);
        date=(TextView)root.findViewById(R.id.date);
        hdlayout=(LinearLayout)root.findViewById(R.id.hdlayout);
        apply=(Button)root.findViewById(R.id.punch);
        log=(ListView)root.findViewById(R.id.log);
        onclick=false;
        // Starting the lookup here gives the background thread a head start, so an address may
        // already be stored by the first press.
        getLocation();
        // Calendar.MONTH is zero-based, hence the +1 below; for example, day 5 becomes "05", month
        // index 2 becomes tempMonth 3 and "03", and month index 10 becomes "11".
        Calendar calendar = Calendar.getInstance();
        int userTempYear = calendar.get(Calendar.YEAR);
        int userTempMonth = calendar.get(Calendar.MONTH);
        int userTempDay = calendar.get(Calendar.DAY_OF_MONTH);
        int userTempHour = calendar.get(Calendar.HOUR_OF_DAY);
        int userTempMin = calendar.get(Calendar.MINUTE);
        int userTempSec = calendar.get(Calendar.SECOND);
        String userVisibleDay = "" + userTempDay;
        // This starting value is always replaced, because the two checks below cover tempMonth
        // below 10 and tempMonth of 10 or more.
        String userVisibleMonth = userTempMonth + "1";
        if (userTempDay < 10) {
            userVisibleDay = "0" + userTempDay;
        }

        int tempMonth = userTempMonth + 1;
        if (tempMonth < 10) {
            userVisibleMonth = "0" + tempMonth;
        }
        if (tempMonth == 10 || tempMonth > 10) {
            userVisibleMonth = String.valueOf(tempMonth);
        }
         // The trailing space is part of the text, so it also reaches rows and the request's date
         // field.
         date.setText(userVisibleDay + "-" + userVisibleMonth + "-" + userTempYear + " ");

        // Fields are not padded here, so 9 h 5 min 7 s gives "9:5:7"; the OK handler rewrites time
        // in padded form before any row uses it.
        time = String.valueOf(userTempHour) + ":" + String.valueOf(userTempMin) + ":" + String.valueOf(userTempSec);
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When offline, no dialog opens and nothing is recorded; only the toast below
                // appears.
                if(ShortleaveFragment.isOnline(getActivity())){

                    // Starts a location refresh before the dialog opens; until it finishes, or
                    // if it fails, the row uses the last address found, or null if none was ever
                    // found.
                    getLocation();
                    // Nothing is recorded until OK is pressed; Cancel only closes the dialog,
                    // leaving remarks and listinfo as they were.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Enter Remarks");
                    final EditText input = new EditText(getActivity());
                    input.setInputType(InputType.TYPE_CLASS_TEXT);
                    builder.setView(input);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Stored in the static field so a later request sends the same text;
                            // empty input is kept as an empty string.
                            remarks = input.getText().toString();
                            // The clock is read again at OK rather than at the button press, so
                            // the row reflects the moment the user confirmed.
                            Calendar calendar = Calendar.getInstance();
                            int userTempYear = calendar.get(Calendar.YEAR);
                            int userTempMonth = calendar.get(Calendar.MONTH);
                            int userTempDay = calendar.get(Calendar.DAY_OF_MONTH);
                            int userTempHour = calendar.get(Calendar.HOUR_OF_DAY);
                            int userTempMin = calendar.get(Calendar.MINUTE);
                            int userTempSec = calendar.get(Calendar.SECOND);
                            String userVisibleDay = "" + userTempDay;
                            String userVisibleMonth = userTempMonth + "1";
                            String userVisibleHour = "" + userTempHour;
                            String userVisibleMin = "" + userTempMin;
                            String userVisibleSec = "" + userTempSec;
                            if (userTempDay < 10) {

                                userVisibleDay = "0" + userTempDay;
                            }

                            int tempMonth = userTempMonth + 1;
                            if (tempMonth < 10) {
                                userVisibleMonth = "0" + tempMonth;
                            }
                            if (tempMonth == 10 || tempMonth > 10) {
                                userVisibleMonth = String.valueOf(tempMonth);
                            }
                            // Padding example: hour 7, minute 3, second 45 give "07:03:45".
                            if (userTempHour < 10) {

                                userVisibleHour = "0" + userTempHour;
                            }
                            if (userTempMin < 10) {

                                userVisibleMin = "0" + userTempMin;
                            }
                            if (userTempSec < 10) {

                                userVisibleSec = "0" + userTempSec;
                            }
                            // Rewriting the view here means that if the day rolled over since the
                            // screen opened, both the row and the shown date follow the new day.
                            date.setText(userVisibleDay + "-" + userVisibleMonth + "-" + userTempYear + " ");
                            time = userVisibleHour + ":" + userVisibleMin + ":" + userVisibleSec;
                            Rowitem rowitem = new Rowitem();
                            rowitem.setRemarksta( remarks);
                            // Taken from the view's text, so it carries the trailing space added
                            // above.
                            rowitem.setDateta(date.getText().toString());
                            // This is null if no lookup has succeeded yet, and it can be the
                            // previous address if the refresh started at this press is still
                            // running.
                            rowitem.setLocationta( location);
                            rowitem.setTimeta( time);

                            System.out.println("res="+remarks+location);

                            listinfo.add(rowitem);
                            // A new adapter is built over the same list each time, so every
                            // earlier row is shown again along with the new one.
                            LogAdapter adapter=new LogAdapter(getActivity(), R.layout.fragment_trackattend_row, listinfo);
                            log.setAdapter(adapter);
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                    if(allowlocation){
                    }
                }
                else{
                    Toast.makeText(getActivity(),"Check internet connection",Toast.LENGTH_SHORT).show();
                }

            }
        });


        return root;
    }

    /**
     * Does nothing while mListener is null; onDetach sets it back to null.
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
    public void onResume() {
        // The cast requires the host activity to be Home; any other host throws ClassCastException
        // here.
        super.onResume();
        ((Home) getActivity())
                .getSupportActionBar()
                .setTitle("Attendance");

    }
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Run with execute(url): args[0] is the POST target, doInBackground runs on a worker thread,
     * and onPreExecute and onPostExecute run on the main thread.
     */
    public class ApplyAttendAsync extends AsyncTask<String, Integer, String> {

        protected void onPreExecute() {
            System.out.println("1");
            myloader.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {

            System.out.println("2");

            // Only the first argument is used; any extra ones are ignored.
            return GetDataFromURL(args[0]);
        }

        @Override
        protected void onPostExecute(String result) {

            System.out.println("3");
            myloader.dismiss();
            super.onPostExecute(result);
            try {
                Log.e("result", result);
                // This toast does not stop the parsing below; text that is not a JSON object makes
                // the JSONObject constructor throw JSONException.
                if(ioala){
                    Toast.makeText(getActivity(),"Check internet connection",Toast.LENGTH_SHORT).show();
                }
                // The reply must be a JSON object with "status" and "msg"; a missing key throws
                // JSONException, which is caught below, so no alert is shown.
                JSONObject jsonObject = new JSONObject(result);
                // Status is compared as the string "true"; the alert below runs for any status,
                // but only a match clears the date and hides hdlayout.
                if(jsonObject.getString("status").toString().equals("true")){

                    date.setText("");
                    hdlayout.setVisibility(View.GONE);
                }
                    Alert.showAlert(getActivity(), "Message", jsonObject.getString("msg").toString());

            } catch (JSONException jsonex) {
                jsonex.printStackTrace();
            }

        }
        /**
         * Builds a client with http on port 80, https on port 443, HTTP/1.1 and utf-8 content
         * charset, then posts four form fields. It returns the body only on status 200; any other
         * status gives an empty result.
         */
        public String GetDataFromURL(String urlsal) {

            BufferedReader reader = null;
            StringBuilder builder = new StringBuilder();
            DefaultHttpClient client = new DefaultHttpClient();
            SchemeRegistry registry = new SchemeRegistry();
            SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
            HttpParams params =  new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params,"utf-8");
            // With expect-continue off, the body goes out with the headers instead of waiting for
            // a 100 Continue reply.
            params.setBooleanParameter("http.protocol.expect-continue", false);
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            socketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            registry.register(new Scheme("https", socketFactory , 443));
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
            DefaultHttpClient httpclient = new DefaultHttpClient(ccm, params);
            HttpPost httppost = new HttpPost(urlsal);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(8);
            nameValuePairs.add(new BasicNameValuePair("bukrs", Home.bukrs));
            nameValuePairs.add(new BasicNameValuePair("idcrd", Home.username));
            // Sends the text currently shown, trailing space included; onPostExecute may clear it
            // afterwards.
            nameValuePairs.add(new BasicNameValuePair("date", date.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("remarks", remarks));
            System.out.println("remarks="+remarks);
            try {
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            } catch (UnsupportedEncodingException e) {
                // If encoding fails, the post is still executed, but with no body set.
                e.printStackTrace();
            }


            try {
                HttpResponse response = httpclient.execute(httppost);
                StatusLine statusLine = response.getStatusLine();
                if(statusLine.getStatusCode() == HttpStatus.SC_OK){
                    HttpEntity entitysom = response.getEntity();
                    InputStream content = entitysom.getContent();
                    reader = new BufferedReader(new InputStreamReader(content));
                    String line;
                    // readLine strips line endings, so a reply spread over several lines is joined
                    // with no separator between them.
                    while((line = reader.readLine()) != null){
                        builder.append(line);
                    }
                    content.close();

                    Log.e("output",builder.toString());

                } else{
                    Log.d("JSONsignin", "Failed to download file");
                }
            } catch (IOException ie){
                // Both catch blocks return whatever text was read before the failure; only an
                // IOException sets ioala.
                ioala=true;
            } catch (Exception e){

                Log.d("new", String.valueOf(e.getLocalizedMessage()));
                String err=e.toString();
                System.out.println("error="+err);
            }
            // A fresh manager is built on every call, so shutting it down here releases that
            // call's connections and nothing is reused between requests.
            ccm.shutdown();
            return builder.toString();

        }
    }
    /**
     * Holds the same list object that listinfo refers to, so items appended to listinfo appear
     * once the adapter is set again.
     */
    public class LogAdapter extends ArrayAdapter<Rowitem> {
        Context context;
        ArrayList<Rowitem> items;

        public LogAdapter(Context c, int layoutresourceid, ArrayList<Rowitem> items) {
            super(c, layoutresourceid, items);
            this.context=c;
            this.items=items;
        }

        @Override
        public View getView(int position, View convertview, ViewGroup parent) {

            // A null convertview gets a freshly inflated row with a new holder in its tag, while a
            // recycled row reuses its holder. Both branches set all four texts, so a reused row
            // never keeps the previous entry's values.
            View row = convertview;
            LayoutInflater inflater;
            Rowitem rowdata = items.get(position);

            if (row == null) {
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.fragment_trackattend_row, parent, false);
                ViewHolder holder = new ViewHolder();
                holder.date = (TextView) row.findViewById(R.id.date);
                holder.date.setText(rowdata.getDateta());
                holder.time = (TextView) row.findViewById(R.id.time);
                holder.time.setText(rowdata.getTimeta());
                holder.remarks=(TextView)row.findViewById(R.id.remarks);
                holder.remarks.setText(rowdata.getRemarksta());
                holder.location=(TextView)row.findViewById(R.id.location);
                holder.location.setText(rowdata.getLocationta());
                row.setTag(holder);

            } else {
                ViewHolder holder = (ViewHolder)row.getTag();
                holder.date = (TextView) row.findViewById(R.id.date);
                holder.date.setText(rowdata.getDateta());
                holder.time = (TextView) row.findViewById(R.id.time);
                holder.time.setText(rowdata.getTimeta());
                holder.remarks=(TextView)row.findViewById(R.id.remarks);
                holder.remarks.setText(rowdata.getRemarksta());
                holder.location=(TextView)row.findViewById(R.id.location);
                holder.location.setText(rowdata.getLocationta());
            }


            return row;
        }

        public int getViewTypeCount() {
            return 2;
        }
        /**
         * Stored in the row's tag so a recycled row can reach its four TextViews again.
         */
        private class ViewHolder {
            TextView date;
            TextView time;
            TextView remarks;
            TextView location;
        }

    }
    /**
     * Updates the static location and allowlocation, on a background thread, only when the
     * geocoder returns at least one address; any exception leaves both unchanged.
     */
    public void getLocation() {
        // A new tracker is created on every call; coordinates are read on the calling thread, and
        // only the reverse lookup moves to a worker thread.
        gps = new GPSTracker(getActivity());
        // check if GPS enabled
        if (gps.canGetLocation()) {
            double latitude = gps.getLatitude();
            double longitude = gps.getLongitude();
            System.out.println("Lat:"+latitude+"--Long:"+longitude);
            //Get the lat_long from gps tracker and getaddress from lat_long
            Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
            // The lookup may block on the network, so it runs off the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<Address> addresses = null;
                    try {
                        // Requests at most one result, so only the nearest match is considered.
                        addresses = geocoder.getFromLocation(latitude,longitude,1);
                        if (null != addresses && addresses.size() > 0) {
                            Address fromLocation = addresses.get(0);
                            StringBuilder builder = new StringBuilder();
                            // The bound is inclusive, and every line is followed by a space; lines
                            // "A" and "B" give "A B ".
                            for(int i=0; i<=fromLocation.getMaxAddressLineIndex(); i++){
                                builder.append(fromLocation.getAddressLine(i)+" ");
                            }
                            String result = builder.toString();
                            location=result;
                            allowlocation=true;
                            Log.e("result",result);
                        }
                    }

                    catch (Exception e) {
                        // address lookup failed, location stays unchanged
                    }
                }
            }).start();

        } else {
            // No lookup starts in this branch, so location keeps its earlier value.
            gps.showSettingsAlert();
        }
    }
}
