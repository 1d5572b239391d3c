/*
 * Lets the employee pick a day and shows that day's shift times, punches and short-leave list. It
 * also holds the helpers the other screens share: the connectivity check, the form POST in
 * GetDataFromURL, the PostTask base class, the report opener and the date helpers. Picking a date
 * formats it as dd-MM-yyyy and starts AllAsyncTask, whose reply reaches dataToDisplay through the
 * static view fields. Those fields must therefore be set by onCreateView before a reply arrives.
 * The report link sets isopen and opens ShortleaveReport in content_frame.
 */
package zalravo.scale.employeeselfservice;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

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
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Shows the shift, the punches and the short leaves of one picked day. The request runs through
 * AllAsyncTask type "shortleave", which hands the reply to the static dataToDisplay.
 */
public class ShortleaveFragment extends Fragment {

    /**
     * True while ShortleaveReport was opened from here, so Home's back press returns to this
     * screen instead of Home.
     */
    public static boolean isopen;
    /**
     * Static so that dataToDisplay, called from AllAsyncTask, reaches the views of the most
     * recently created view.
     */
    static TextView shiftin, shiftout, empin, empout, morend, evnend, intmdiff, outtmdiff;
    /**
     * Static like the text fields above; dataToDisplay sets a new adapter on it for every reply.
     */
    static ListView sllist;
    TextView date, report;
    ProgressDialog myloader;
    DatePickerDialog picker_date;

    public ShortleaveFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shortleave, container, false);
        Home.backpresstoexit = false;
        // Reset on every view creation, so coming back here clears the flag that was set when the
        // report was opened.
        isopen = false;
        // AllAsyncTask shows this loader and sets its pb_bar content.
        myloader = new ProgressDialog(getActivity());

        date = (TextView) view.findViewById(R.id.sl_date);
        report = (TextView) view.findViewById(R.id.sl_report);
        shiftin = (TextView) view.findViewById(R.id.sl_shiftin);
        shiftout = (TextView) view.findViewById(R.id.sl_shiftout);
        empin = (TextView) view.findViewById(R.id.sl_empin);
        empout = (TextView) view.findViewById(R.id.sl_empout);
        morend = (TextView) view.findViewById(R.id.sl_morend);
        evnend = (TextView) view.findViewById(R.id.sl_evnend);
        intmdiff = (TextView) view.findViewById(R.id.sl_intmdiff);
        outtmdiff = (TextView) view.findViewById(R.id.sl_outtmdiff);
        sllist = (ListView) view.findViewById(R.id.sl_list);

        // The picker opens on today's year, month and day. It is built once per view and reused on
        // every tap.
        final Calendar c = Calendar.getInstance();
        picker_date = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Midnight of the picked day is converted to milliseconds and formatted back.
                // Picking day 7 of month index 0 gives "07-01-" followed by the year, which is
                // both shown and posted.
                String budat = get_date_from_ms_hyphen_new(get_date_in_ms(year, monthOfYear, dayOfMonth, 0, 0, 0, 0));
                date.setText(budat);
                // Connectivity is checked on each pick, so a failed check only shows a toast and
                // the previous day's values stay on screen.
                if (isOnline(getActivity())) {
                    new AllAsyncTask(Home.bukrs, getActivity(), Home.username, "shortleave", myloader, budat,
                            ShortleaveFragment.this).execute(new prefs().getString("baseurl", "") + "/we_sl_detail");
                } else {
                    Toast.makeText(getActivity(), "Check internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));

        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picker_date.show();
            }
        });
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the switch, so that Home can tell the report came from this screen.
                isopen = true;
                openReport(ShortleaveFragment.this, ShortleaveReport.class);
            }
        });
        return view;
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline. A network that exists but is not connected also counts as offline.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Puts a new report screen in content_frame in place of the screen it is opened from.
     */
    static void openReport(Fragment from, Class<? extends Fragment> report) {
        Fragment fragment = null;
        try {
            // Needs a public no-argument constructor. If creation fails, the error is only printed
            // and the current screen stays.
            fragment = report.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (fragment != null) {
            // No back-stack entry is added, so the fragment manager cannot undo this replace on
            // back.
            from.getActivity().getSupportFragmentManager().
                    beginTransaction().replace(R.id.content_frame, fragment).commit();
        }
    }

    /**
     * Posts the pairs as a URL-encoded form and returns the body, or "" on a non-200 reply or an
     * error.
     */
    static String GetDataFromURL(String url, List<NameValuePair> nvpairs) {
        StringBuilder build = new StringBuilder();
        // A new client and connection manager are built for each call and shut down at the end, so
        // no connection is kept between requests.
        HttpParams httpParameters = new BasicHttpParams();
        HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(httpParameters, "utf-8");
        // Disable the "Expect: 100-Continue" handshake
        httpParameters.setBooleanParameter("http.protocol.expect-continue", false);
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        final SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
        sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));
        ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(httpParameters, schemeRegistry);
        DefaultHttpClient client = new DefaultHttpClient(manager, httpParameters);
        try {
            HttpPost httppost = new HttpPost(url);
            httppost.setEntity(new UrlEncodedFormEntity(nvpairs));
            HttpResponse response = client.execute(httppost);
            // Any status other than 200 leaves the builder empty, so callers get "" just as they
            // do on an exception.
            if (response.getStatusLine().getStatusCode() == 200) {
                InputStream content = response.getEntity().getContent();
                BufferedReader buffer_string = new BufferedReader(new InputStreamReader(content));
                String row;
                // readLine strips line breaks and they are not re-added, so a multi-line body
                // arrives as one line; JSON parses the same either way.
                while ((row = buffer_string.readLine()) != null) {
                    build.append(row);
                }
                content.close();
            } else {
                Log.d("JSONsignin", "Failed to download file");
            }
        } catch (Exception e) {
            Log.d("GetDataFromURL", "error=" + e);
        }
        // Runs on both the success and error paths, because the catch swallows every Exception.
        manager.shutdown();
        return build.toString();
    }

    /**
     * The form POST of the loan, salary verify, loan approval, expense and TDS screens: shows the
     * loader, posts pairs() to the url given to execute, then dismisses the loader and hands the
     * body (or "") to onReply.
     */
    abstract static class PostTask extends AsyncTask<String, Integer, String> {

        private final ProgressDialog loader;

        PostTask(ProgressDialog loader) {
            this.loader = loader;
        }

        /** Runs on the worker thread. */
        abstract List<NameValuePair> pairs();

        abstract void onReply(String result);

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the UI thread before doInBackground, so the loader is visible
            // for the whole request.
            loader.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            // Only the first URL passed to execute is used.
            return GetDataFromURL(urls[0], pairs());
        }

        @Override
        protected void onPostExecute(String result) {
            // The loader is dismissed whether or not the reply is usable. onReply then receives a
            // non-null body, possibly empty.
            loader.dismiss();
            super.onPostExecute(result);
            onReply(result);
        }
    }

    /**
     * month is zero-based, as DatePicker and Calendar.MONTH give it.
     */
    public static long get_date_in_ms(int year, int month, int day, int hour, int minute, int second, int ms) {
        Calendar c = Calendar.getInstance();
        // set leaves the current millisecond in place, so it is set separately below; without
        // that, two calls for the same day could differ by up to 999 ms.
        c.set(year, month, day, hour, minute, second);
        c.set(Calendar.MILLISECOND, ms);
        return c.getTimeInMillis();
    }

    /**
     * Formats as dd-MM-yyyy, the form the pre-intimation "dat" field is posted in.
     */
    public static String get_date_from_ms_hyphen_new(long ms) {
        // Uses the device's default time zone, the same one Calendar.getInstance used, so the day
        // in the result matches the day that was set.
        return new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date(ms));
    }

    /**
     * Needs onCreateView to have run first, since every field here is read without a null check.
     * The adapter is built from the list view's own context and the shortleave_popuprow layout.
     */
    public static void dataToDisplay(String shft_in, String shft_out, String emp_in, String emp_out,
                                     String mor_endtime, String evn_endtime, String in_tm_diff,
                                     String out_tm_diff, ArrayList<Rowitem> list) {
        shiftin.setText(shft_in);
        shiftout.setText(shft_out);
        empin.setText(emp_in);
        empout.setText(emp_out);
        morend.setText(mor_endtime);
        evnend.setText(evn_endtime);
        intmdiff.setText(in_tm_diff);
        outtmdiff.setText(out_tm_diff);
        sllist.setAdapter(new Adapter(sllist.getContext(), R.layout.shortleave_popuprow, list));
    }
}
