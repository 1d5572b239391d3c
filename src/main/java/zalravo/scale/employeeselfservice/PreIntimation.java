/*
 * Lets an employee fill in and submit a short-leave request. A date comes from a date picker built
 * once, the from and to times come from time pickers built on each tap, and the remarks are typed
 * in. Tapping apply posts these values to the we_applyod endpoint under the base URL stored in
 * prefs. The POST runs in an AsyncTask that reads the form views and the static Home.bukrs and
 * Home.username values. Its post step parses the JSON reply, shows its type and msg through Alert,
 * and clears the form when status is true. onCreateView must run before any click handler, because
 * it binds the views and builds the picker and the loader.
 */
package zalravo.scale.employeeselfservice;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;
import org.json.JSONObject;

public class PreIntimation extends Fragment implements View.OnClickListener{
    /**
     * Inflated layout root, kept so the views below can be looked up once in onCreateView.
     */
    View root;
    /**
     * Image icons used only as tap targets; what the user picks is written into the matching text
     * views below, and those texts are what gets sent.
     */
    ImageView  fromdate, fromtime, totime;
    Button apply;

    /**
     * Built once in onCreateView with today as its start value and reused on every date tap, so
     * reopening it shows the last date confirmed.
     */
    DatePickerDialog picker_date;
    TextView txt_date,txt_fromtime,txt_totime;
    /**
     * Typed as TextView; only getText and setText are called on it.
     */
    TextView edtRemarks;
    /**
     * Shown in the task's onPreExecute and dismissed in onPostExecute, so it covers the whole
     * request.
     */
    ProgressDialog myloader;

    private static final String tag="PreIntimation";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        root = inflater.inflate(R.layout.dlg_enteradvancesl, container, false);
        fromdate = root.findViewById(R.id.date_from);
        fromtime = root.findViewById(R.id.timefrom);
        totime = root.findViewById(R.id.timeto);
        apply = root.findViewById(R.id.apply);

        txt_date = root.findViewById(R.id.dttxt);
        txt_fromtime = root.findViewById(R.id.fmtxt);
        txt_totime = root.findViewById(R.id.totxt);
        edtRemarks = root.findViewById(R.id.edtRemarks);

        fromdate.setOnClickListener(this);
        fromtime.setOnClickListener(this);
        totime.setOnClickListener(this);
        apply.setOnClickListener(this);
        // Created here rather than per request, so every submission reuses the same dialog and
        // message.
        myloader = new ProgressDialog(getActivity());
        myloader.setMessage("Applying short leave...");
        final Calendar c = Calendar.getInstance();

        // The listener runs only when the user confirms a date; until then this code does not
        // touch txt_date.
        picker_date = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The picker's year, month and day go unchanged to the shared helper with the time
                // parts set to zero. The returned milliseconds are formatted back into the text
                // that is later posted as dat.
                long selected_date_in_ms =  ShortleaveFragment.get_date_in_ms(year , monthOfYear , dayOfMonth , 0 , 0 , 0 ,0);
                txt_date.setText(ShortleaveFragment.get_date_from_ms_hyphen_new(selected_date_in_ms));
            }
        }, c.get(Calendar.YEAR),c.get(Calendar.MONTH) , c.get(Calendar.DATE));
        return root;
    }
    @Override
    public void onClick(View v) {
        // Routes the four clickable views by id; a click from any other view matches no case and
        // does nothing.
        switch (v.getId()){
            case R.id.date_from:
                onClickDateFrom();
                break;
            case R.id.timefrom:
                OnClickTimeFrom();
                break;
            case R.id.timeto:
                OnClickTimeTo();
                break;
            case R.id.apply:
                OnClickApply();
                break;
        }
    }
    /**
     * Non-static inner task, so it can read the form views and drive the loader; params[0] must be
     * the full endpoint URL.
     */
    public class ApplyShortleaveAsyncPre extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            System.out.println("1");
            myloader.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            System.out.println("2");
            // Runs on a worker thread; the result is the response body, or an empty string when
            // the request fails or the status is not 200.
            return GetDataFromURL(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // When the fragment is no longer attached, getActivity returns null and no alert can
            // be shown, so the result is dropped before anything else runs.
            if (getActivity() == null) return;
            System.out.println("3");
            myloader.dismiss();
            super.onPostExecute(result);

            try {
                Log.e("result",""+result);
                // An empty result, for example after a network error, makes the JSONObject
                // constructor throw; the catch below only prints the trace, so the user sees no
                // alert.
                JSONObject object=new JSONObject(result);

                // status is compared as the text true, and any other status text takes the else
                // branch. A missing status, type or msg key throws and ends in the catch.
                if(object.getString("status").equals("true")){
                    // The form is cleared only on success, so after a rejected request the entries
                    // stay for editing and resubmitting.
                    clearFormData();

                    Alert.showAlert(getActivity(),(object.getString("type").toString()),
                            (object.getString("msg").toString()));
                }
                else {
                    Alert.showAlert(getActivity(),(object.getString("type").toString()),
                            (object.getString("msg").toString()));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        /**
         * Builds a fresh client with its own connection manager on each call, posts the seven form
         * fields and returns the response lines joined without line breaks.
         */
        public String GetDataFromURL(String url) {

            int status = 0;

            HttpClient httpClient;
            StringBuilder sb = new StringBuilder();
            HttpResponse response = null;

            // This verifier is set on the SSL socket factory below and also as the process-wide
            // default for HttpsURLConnection, so the second setting reaches HttpsURLConnection
            // requests made elsewhere in the app too.
            X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

            DefaultHttpClient client = new DefaultHttpClient();

            HttpParams params = new BasicHttpParams();
            // HTTP/1.1 with UTF-8 as the content charset; turning off expect-continue sends the
            // form body straight after the headers instead of waiting for an interim 100 reply.
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "utf-8");
            params.setBooleanParameter("http.protocol.expect-continue", false);
            // Two schemes are registered: plain http on port 80, and https on 443 through the
            // default SSL factory.
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory()
                    , 80));

            final SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
            sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            registry.register(new Scheme("https", sslSocketFactory, 443));

            // A thread-safe manager built per call; it is shut down before returning so its
            // connections are released.
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

            httpClient = new DefaultHttpClient(ccm, params);
            HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

            HttpPost httpPost = new HttpPost(url);
            // Initial capacity 7 matches the seven fields added below.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                    7);

            // Company code and user id come from static fields on Home, which must already hold
            // values before apply is tapped.
            nameValuePairs.add(new BasicNameValuePair("bukrs", Home.bukrs));
            nameValuePairs.add(new BasicNameValuePair("idcrd", Home.username));

            // Values are sent as shown on screen. The time fields hold the picker's text, e.g. 9:5
            // for five past nine, since minutes are not zero-padded. A field never picked sends
            // whatever text it holds.
            nameValuePairs.add(new BasicNameValuePair("dat", txt_date.getText().toString()));

            nameValuePairs.add(new BasicNameValuePair("intme", txt_fromtime.getText().toString()));

            nameValuePairs.add(new BasicNameValuePair("outtme", txt_totime.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("rmks", edtRemarks.getText().toString()));
            // type is always the literal S for this form.
            nameValuePairs.add(new BasicNameValuePair("type", "S"));

            Log.e(tag,"dat:  "+ txt_date.getText().toString());
            Log.e(tag,"intme:  "+ txt_fromtime.getText().toString());
            Log.e(tag,"outtme:  "+ txt_totime.getText().toString());
            Log.e(tag,"rmks:  "+ edtRemarks.getText().toString());

            Log.e (tag,"urlTest: " + nameValuePairs.toString());
            System.out.println("4");

            try {

                // If encoding fails, the exception is only printed and the post goes out with no
                // body.
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {
                // Any Exception from connecting through reading is caught and logged, leaving sb
                // empty so the method returns an empty string.
                response = httpClient.execute(httpPost);
                status = response.getStatusLine().getStatusCode();

                // Only a 200 response is read; any other code is logged and yields an empty
                // result.
                if (status == 200) {
                    try {
                        HttpEntity httpEntity = response.getEntity();

                        InputStream inputStream = httpEntity.getContent();
                        BufferedReader bReader = new BufferedReader(
                                new InputStreamReader(inputStream));
                        String line;
                        // readLine drops line terminators, so a multi-line JSON reply is joined
                        // into one line; it still parses, since breaks outside strings are only
                        // whitespace.
                        while ((line = bReader.readLine()) != null) {
                            sb.append(line);
                        }
                        inputStream.close();
                        Log.e(tag,"output"+sb.toString());
                    } catch (Exception e) {
                        Log.e(tag,"exception123: "+e.getMessage());
                    }
                } else {
                    Log.e(tag,"status: "+"500");
                }

            } catch (Exception e) {
                Log.e(tag,"new"+e.getMessage());
            }
            // Every Exception above is caught, so this shutdown runs whether the request succeeded
            // or not.
            ccm.shutdown();

            return sb.toString();
        }
    }


    /**
     * Reads the base URL from prefs on each tap, with an empty string as default. With that
     * default the URL is just /we_applyod, which has no host, so the request fails and the task
     * shows nothing.
     */
    private void OnClickApply() {
        prefs sp = new prefs();
        String URL = sp.getString("baseurl", "");
        ApplyShortleaveAsyncPre task=new ApplyShortleaveAsyncPre();
        // Each tap starts a new task, so two taps send two requests; the form is sent as it
        // stands, empty fields included.
        task.execute(URL + "/we_applyod");

    }

    /**
     * Opens a picker at the current time in 24-hour mode; it is built anew on each tap, so it
     * never starts from the time chosen before.
     */
    private void OnClickTimeTo() {
        final Calendar c = Calendar.getInstance();
        int mHour = c.get(Calendar.HOUR_OF_DAY);
        int mMinute = c.get(Calendar.MINUTE);

        // Launch Time Picker Dialog
        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(),
                new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {
                        // Builds hour:minute without padding, e.g. 14 and 5 give 14:5; this text
                        // is posted as outtme.
                        txt_totime.setText(hourOfDay + ":" + minute);
                    }
                }, mHour, mMinute, true);
        timePickerDialog.setTitle("Select to Time");
        timePickerDialog.show();
    }

    private void OnClickTimeFrom() {
        final Calendar c = Calendar.getInstance();
        int mHour = c.get(Calendar.HOUR_OF_DAY);
        int mMinute = c.get(Calendar.MINUTE);

        // Launch Time Picker Dialog
        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(),
                new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {
                        // Same unpadded format as the to-time; this text is posted as intme.
                        txt_fromtime.setText(hourOfDay + ":" + minute);
                    }
                }, mHour, mMinute, true);
        timePickerDialog.setTitle("Select from Time");
        timePickerDialog.show();
    }

    private void onClickDateFrom() {
        // Shows the picker built in onCreateView, which keeps the last confirmed date.
        picker_date.show();
    }
    /**
     * Writes an OkHttp request body into an in-memory okio buffer and decodes it as UTF-8. A null
     * body gives an empty string, and an IOException gives the fixed text did not work.
     */
    public static String bodyToString(final okhttp3.RequestBody request){
        try {
            final okhttp3.RequestBody copy = request;
            final okio.Buffer buffer = new okio.Buffer();
            if(copy != null)
                copy.writeTo(buffer);
            else
                return "";
            return buffer.readUtf8();
        }
        catch (final IOException e) {
            return "did not work";
        }
    }
    /**
     * Empties the date, both times and the remarks after a successful submission, so a new request
     * starts blank.
     */
    private void clearFormData() {
        // clearing form data
        txt_date.setText("");
        txt_fromtime.setText("");
        txt_totime.setText("");
        edtRemarks.setText("");

    }

}
