/*
 * Shows an employee's leave records for a chosen date range. Opening the view pops up a search
 * dialog whose from and to fields are filled by two date-picker dialog fragments. Because those
 * fragments are static, they share state with this class only through static fields. The search
 * button posts the company code, the user id and both date strings to the server. LeaveReportAsync
 * then parses the JSON reply into Rowitem objects and binds them through a new LeaveAdapter.
 */
package zalravo.scale.employeeselfservice;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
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

/**
 * A simple {@link Fragment} subclass showing the leave report.
 * Use the {@link LeaveReport#newInstance} factory method to
 * create an instance of this fragment.
 */
public class LeaveReport extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Argument keys used by newInstance to store values in the fragment's Bundle and by onCreate
     * to read them back.
     */
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * Last date picked for the from field, kept 0-based for the month as DatePickerDialog expects,
     * so the picker can reopen on it.
     */
    static int frommonth;
    static int fromday;
    /**
     * Cleared in onDetach; onButtonPressed forwards to it only while it is non-null.
     */
    private OnFragmentInteractionListener mListener;
    static int fromyear;
    static int tomonth;
    /**
     * Day of month of the last date picked for the to field; paired with toyear and tomonth
     * (0-based month).
     */
    static int today;
    static int toyear;
    /**
     * Static so the static date-picker fragments can write into them; search() rebinds them to the
     * fields of each newly built dialog.
     */
    static TextView from;
    static TextView to;
    static TextView search;
    ListView leavelist;
    /**
     * Set when a picker has filled the matching field and cleared by the reset button; they decide
     * whether the pickers reopen on the stored date and whether search() restores the remembered
     * text.
     */
    static boolean fromselecteddate = false, toselecteddate = false;
    String date;
    LeaveAdapter madapter;
    /**
     * Written on the background thread when the request hits an IOException and read in
     * onPostExecute; onPreExecute clears it before each run.
     */
    boolean io = false;
    ArrayList<Rowitem> listinfo = new ArrayList<Rowitem>();
    /**
     * Text of the from and to fields at the last search, restored into the next dialog because
     * search() builds a fresh dialog each time.
     */
    String dateselectedfrom, dateselectedto;
    /**
     * Date strings sent as the fromdt and to form parameters, captured from the dialog fields just
     * before the request starts.
     */
    String fromdate, todate;
    String URL = "https://www.hrportal.example";

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment LeaveReport.
     */
    public static LeaveReport newInstance(String param1, String param2) {
        // Arguments go into a Bundle rather than fields so the framework can hand them back when
        // it recreates the fragment through the empty constructor.
        LeaveReport fragment = new LeaveReport();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public LeaveReport() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was built directly instead of through
        // newInstance, so both params stay null then.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootview = inflater.inflate(
                R.layout.leave_report, container, false);
        search = (TextView) rootview.findViewById(R.id.search);
        leavelist = (ListView) rootview.findViewById(R.id.leavelist);
        // Sets a flag held by Home; Home's code decides what it does.
        Home.backpresstoexit = false;
        // Opens the search dialog at once, so the user picks a range before any data is fetched.
        search();
        // Binds listinfo as the starting contents; a successful search installs a new adapter
        // instead of filling this list.
        LeaveAdapter adapter = new LeaveAdapter(getActivity(), R.layout.leave_row, listinfo);
        leavelist.setAdapter(adapter);

        search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                search();

            }
        });
        return rootview;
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

    public interface OnFragmentInteractionListener {

        public void onFragmentInteraction(Uri uri);
    }

    /**
     * Builds and shows a new search dialog on every call; it is called from the screen's search
     * view, on first display and again from the error alert. The dialog window is stretched to
     * full width. The search button starts the request only when ShortleaveFragment reports a
     * connection, and it closes the dialog either way.
     */
    public void search() {

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.leave_search_popup);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        // Rebinding the static fields here makes the picker fragments write into this dialog, not
        // one that was already dismissed.
        from = (TextView) dialog.findViewById(R.id.from);
        to = (TextView) dialog.findViewById(R.id.to);
        Button search = (Button) dialog.findViewById(R.id.search);
        Button reset = (Button) dialog.findViewById(R.id.reset);
        fromdate = from.getText().toString();
        todate = to.getText().toString();
        // Restores the previous range, but only for a field filled by a picker, so a reset range
        // comes back empty.
        if (fromselecteddate) {
            from.setText(dateselectedfrom);

        }
        if (toselecteddate) {
            to.setText(dateselectedto);
        }
        from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new picker fragment per tap; its onDateSet writes into the static from field.
                DialogFragment newFragment = new SelectDateFragmentFrom();
                newFragment.show(getFragmentManager(), "DatePicker");

            }
        });
        to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment newFragment = new SelectDateFragmentTo();
                newFragment.show(getFragmentManager(), "DatePicker");

            }
        });
        reset.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the flags also makes the next pickers open on today's date and stops
                // search() from restoring old text.
                from.setText("");
                to.setText("");
                fromselecteddate = false;
                toselecteddate = false;

            }
        });
        search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Remembers the text only for fields set through a picker, so the next dialog can
                // restore them.
                if (fromselecteddate) {
                    dateselectedfrom = from.getText().toString();
                }
                if (toselecteddate) {
                    dateselectedto = to.getText().toString();
                }
                if (ShortleaveFragment.isOnline(getActivity())) {
                    fromdate = from.getText().toString();
                    todate = to.getText().toString();
                    prefs p = new prefs();
                    // The endpoint is built from the stored "baseurl" preference plus a fixed
                    // path; an empty preference leaves only the path.
                    String url = p.getString("baseurl", "") + "/we_leaves_report";
                    LeaveReportAsync search = new LeaveReportAsync();
                    search.execute(url);

                } else {
                    Toast.makeText(getActivity(),
                            "Check internet connection", Toast.LENGTH_SHORT)
                            .show();
                }
                dialog.dismiss();
            }

        });

        dialog.show();

    }

    // leave report async
    public class LeaveReportAsync extends AsyncTask<String, Integer, String> {

        /**
         * Shows Home's shared loader before the request; onPostExecute dismisses it when the
         * fragment is still attached.
         */
        protected void onPreExecute() {

            System.out.println("1");
            io = false;
            Home.myloader.show();
            super.onPreExecute();
        }

        protected String doInBackground(String... urls) {
            System.out.println("2");
            // Runs off the main thread; only the first URL passed to execute is used.
            return GetDataFromURL(urls[0]);

        }

        protected void onPostExecute(String result) {
            // Returns before any UI work when the fragment is no longer attached, since the Toast,
            // the dialog and the adapter all need the activity.
            if (getActivity() == null) return;
            System.out.println("3");
            Home.myloader.dismiss();
            super.onPostExecute(result);

            // The connection warning is shown in addition to parsing; after an IOException the
            // result is empty, so the JSONObject constructor throws and the catch below ends the
            // method.
            if (io) {
                Toast.makeText(getActivity(),
                        "Check internet connection", Toast.LENGTH_SHORT).show();

            }

            try {
                Log.e("result", result);
                JSONObject jsonobject = new JSONObject(result);
                Log.e("jsonobject", jsonobject.toString());
                // The status value is compared as a string, so only the exact text "true" or
                // "false" takes a branch; any other value leaves the list untouched.
                if (jsonobject.getString("status").equals("true")) {
                    JSONArray ja = jsonobject.getJSONArray("data");
                    Log.e("Array=", ja.toString());
                    ArrayList<Rowitem> values = new ArrayList<>();
                    // Each element must hold date, lvtype, lvday and remark; a missing key throws
                    // JSONException and drops the whole reply, including rows already built.
                    for (int i = 0; i < ja.length(); i++) {
                        Rowitem rowItem = new Rowitem();
                        JSONObject jsobj = ja.optJSONObject(i);
                        Log.e("data=", ja.optJSONObject(i).toString());
                        rowItem.setLvdate(jsobj.getString("date"));
                        rowItem.setLvtype(jsobj.getString("lvtype").toString());
                        rowItem.setLvday(jsobj.getString("lvday").toString());
                        rowItem.setLvremark(jsobj.getString("remark").toString());

                        values.add(rowItem);

                    }

                    // A fresh adapter replaces the old one, so each search shows only its own
                    // results instead of adding to earlier ones.
                    madapter = new LeaveAdapter(getActivity(), R.layout.leave_row, values);
                    leavelist.setAdapter(madapter);

                } else if (jsonobject.getString("status").equals("false")) {

                    // The server's type and msg fields become the alert title and text; confirming
                    // reopens the search dialog so the user can change the range.
                    new AlertDialog.Builder(getActivity())
                            .setTitle(jsonobject.getString("type").toString())
                            .setMessage(jsonobject.getString("msg").toString())
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    search();
                                }
                            })

                            .setIcon(android.R.drawable.ic_dialog_alert).show();
                    Log.e("jsonobject", jsonobject.toString());

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @SuppressWarnings("resource")
        public String GetDataFromURL(String url) {
            HttpResponse response;
            StringBuilder stringBuilder = new StringBuilder();
            new DefaultHttpClient();
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "utf-8");
            // Turns off the Expect: 100-continue handshake, so the form body is sent with the
            // request headers instead of waiting for a 100 reply.
            params.setBooleanParameter("http.protocol.expect-continue", false);
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
            socketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            registry.register(new Scheme("https", socketFactory, 443));
            ThreadSafeClientConnManager mgr = new ThreadSafeClientConnManager(params, registry);
            DefaultHttpClient httpClient = new DefaultHttpClient(mgr, params);
            HttpPost httpPost = new HttpPost(url);
            Log.e("fromdate", fromdate);
            Log.e("todate", todate);
            List<NameValuePair> urlParameters = new ArrayList<NameValuePair>(
                    4);
            // Company code and user id come from static fields on Home, so they must be set before
            // a search runs.
            urlParameters.add(new BasicNameValuePair("bukrs", Home.bukrs));
            urlParameters.add(new BasicNameValuePair("idcrd", Home.username));
            urlParameters.add(new BasicNameValuePair("fromdt", fromdate));
            urlParameters.add(new BasicNameValuePair("to", todate));
            System.out.println("4" + urlParameters.toString());
            String output = new String();
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(urlParameters));
            } catch (UnsupportedEncodingException e) {
                // writing exception to log
                e.printStackTrace();
            }
            try {
                response = httpClient.execute(httpPost);
                StatusLine statusLine = response.getStatusLine();
                int statusCode = statusLine.getStatusCode();
                // For other status codes nothing is appended, so the caller gets an empty string
                // and its JSON parse fails.
                if (statusCode == 200) {
                    HttpEntity entity = response.getEntity();
                    InputStream content = entity.getContent();
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(content));
                    while ((output = reader.readLine()) != null) {
                        stringBuilder.append(output);
                    }
                    content.close();
                    Log.e("output", stringBuilder.toString());
                } else {
                    Log.d("JSONsignin", "Failed to download file");
                }
            } catch (IOException e) {
                // remembered so onPostExecute can warn about the connection
                io = true;
            } catch (Exception e) {
                Log.d("new", e.getLocalizedMessage());
                String err = e.toString();
                System.out.println("error=" + err);
            }
            mgr.shutdown();

            return stringBuilder.toString();
        }

    }

    /**
     * Renders each Rowitem as a leave_row view showing the date reordered to day-month-year, the
     * weekday derived from that date, the leave type, the day type and the remark.
     */
    public class LeaveAdapter extends ArrayAdapter<Rowitem> {
        Context context;
        ArrayList<Rowitem> items;

        public LeaveAdapter(Context context, int textViewResourceId, ArrayList<Rowitem> list) {
            super(context, textViewResourceId, list);
            this.context = context;
            this.items = list;

        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            ViewHolder holder = null;
            Rowitem rowItem = items.get(position);
            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = mInflater.inflate(R.layout.leave_row, parent, false);
                holder = new ViewHolder();
                holder.lvdate = (TextView) v.findViewById(R.id.lvdate);

                // server sends yyyy-MM-dd, shown as dd-MM-yyyy
                String date1[] = rowItem.getLvdate().toString().split("-");


                holder.lvdate.setText(date1[2] + "-" + date1[1] + "-" + date1[0]);


                holder.lvdaytype = (TextView) v.findViewById(R.id.lvdaytype);
                holder.lvdaytype.setText(rowItem.getLvday());

                holder.lvtype = (TextView) v.findViewById(R.id.lvtype);
                holder.lvtype.setText(rowItem.getLvtype());

                holder.lvremark = (TextView) v.findViewById(R.id.lvremark);
                holder.lvremark.setText(rowItem.getLvremark());

                Date date = null;
                holder.lvday = (TextView) v.findViewById(R.id.lvday);
                Log.e("1", (rowItem.getLvdate().toString()));
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    date = sdf.parse(rowItem.getLvdate().toString());

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // If parsing failed, date is still null here, and setTime and toString then throw.
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);

                Log.e("2", String.valueOf(dayOfWeek));
                Log.e("3", date.toString());

                // Calendar numbers the weekdays from 1 for Sunday up to 7 for Saturday, and each
                // branch maps one number to its short English name.
                if (dayOfWeek == 1) {
                    holder.lvday.setText("Sun");

                }
                if (dayOfWeek == 2) {
                    holder.lvday.setText("Mon");

                }
                if (dayOfWeek == 3) {
                    holder.lvday.setText("Tue");

                }
                if (dayOfWeek == 4) {
                    holder.lvday.setText("Wed");

                }

                if (dayOfWeek == 5) {
                    holder.lvday.setText("Thu");

                }
                if (dayOfWeek == 6) {
                    holder.lvday.setText("Fri");

                }
                if (dayOfWeek == 7) {
                    holder.lvday.setText("Sat");

                }


                // The holder is kept in the tag so a recycled view can skip creating a new holder.
                v.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                // In the reuse branch the holder's fields are looked up again before use, so a
                // holder stored without them still works.
                holder.lvdate = (TextView) convertView.findViewById(R.id.lvdate);


                String date1 = rowItem.getLvdate().toString();
                String date[] = date1.split("-");

                holder.lvdate.setText(date[2] + "-" + date[1] + "-" + date[0]);


                holder.lvdaytype = (TextView) convertView.findViewById(R.id.lvdaytype);
                holder.lvdaytype.setText(rowItem.getLvday());

                holder.lvtype = (TextView) convertView.findViewById(R.id.lvtype);
                holder.lvtype.setText(rowItem.getLvtype());

                holder.lvremark = (TextView) convertView.findViewById(R.id.lvremark);
                holder.lvremark.setText(rowItem.getLvremark());

                Date date2 = null;
                holder.lvday = (TextView) convertView.findViewById(R.id.lvday);
                Log.e("1", (rowItem.getLvdate().toString()));
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    date2 = sdf.parse(rowItem.getLvdate().toString());
                    System.out.println(date1);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Calendar c = Calendar.getInstance();
                c.setTime(date2);
                int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);

                Log.e("2", String.valueOf(dayOfWeek));
                Log.e("3", date2.toString());

                if (dayOfWeek == 1) {
                    holder.lvday.setText("Sun");

                }
                if (dayOfWeek == 2) {
                    holder.lvday.setText("Mon");

                }
                if (dayOfWeek == 3) {
                    holder.lvday.setText("Tue");

                }
                if (dayOfWeek == 4) {
                    holder.lvday.setText("Wed");

                }

                if (dayOfWeek == 5) {
                    holder.lvday.setText("Thu");

                }
                if (dayOfWeek == 6) {
                    holder.lvday.setText("Fri");

                }
                if (dayOfWeek == 7) {
                    holder.lvday.setText("Sat");

                }
            }

            return v;
        }

        /**
         * Holds the row's text views between calls to getView for one recycled row view.
         */
        private class ViewHolder {
            TextView lvdate;
            TextView lvday;
            TextView lvtype;
            TextView lvremark;
            TextView lvdaytype;
        }

    }


    /**
     * Date picker for the from field. It opens on the last date picked, or today when none is
     * kept, and writes the chosen date back through the outer class's static fields.
     */
    public static class SelectDateFragmentFrom extends DialogFragment implements
            DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            int y, m, d;
            if (fromselecteddate) {
                y = fromyear;
                m = frommonth;
                d = fromday;
            } else {
                y = c.get(Calendar.YEAR);
                m = c.get(Calendar.MONTH);
                d = c.get(Calendar.DAY_OF_MONTH);
            }
            // This fragment is the OnDateSetListener, so onDateSet runs when the user confirms a
            // date.
            return new DatePickerDialog(getActivity(), this, y, m, d);
        }

        public void onDateSet(DatePicker view, int year, int month, int day) {
            populateSetDate(year, month, day);
        }

        /**
         * DatePicker months are 0-based, so the month is raised by one and day and month are
         * zero-padded. Day 5 with month index 2 becomes "05-03-" followed by the year and a
         * trailing space. That space is part of the text sent to the server.
         */
        public void populateSetDate(int year, int month, int day) {
            String sday = day + "";
            month = month + 1;
            String smonth = month + "";
            if (day < 10) {
                sday = "0" + day;
            }
            if (month < 10) {
                smonth = "0" + month;
            }
            from.setText(sday + "-" + smonth + "-" + year + " ");
            fromselecteddate = true;
            fromyear = year;
            // Stored back 0-based so onCreateDialog can hand it straight to DatePickerDialog.
            frommonth = month - 1;
            fromday = day;

        }
    }

    /**
     * Date picker for the to field; it works like SelectDateFragmentFrom but reads and writes the
     * to field's date state.
     */
    public static class SelectDateFragmentTo extends DialogFragment implements
            DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            int y, m, d;
            if (toselecteddate) {
                y = toyear;
                m = tomonth;
                d = today;
            } else {
                y = c.get(Calendar.YEAR);
                m = c.get(Calendar.MONTH);
                d = c.get(Calendar.DAY_OF_MONTH);
            }
            return new DatePickerDialog(getActivity(), this, y, m, d);
        }

        public void onDateSet(DatePicker view, int year, int month, int day) {
            populateSetDate(year, month, day);
        }

        public void populateSetDate(int year, int month, int day) {
            String sday = day + "";
            month = month + 1;
            String smonth = month + "";
            if (day < 10) {
                sday = "0" + day;
            }
            if (month < 10) {
                smonth = "0" + month;
            }
            // Writes into whichever to field search() bound last, in the same zero-padded
            // day-month-year form with a trailing space.
            to.setText(sday + "-" + smonth + "-" + year + " ");
            toselecteddate = true;
            toyear = year;
            tomonth = month - 1;
            today = day;

        }
    }


}
