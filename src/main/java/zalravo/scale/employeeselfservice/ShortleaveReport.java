/*
 * Shows the signed-in user's short-leave records for a chosen date range. Opening the view pops up
 * a search dialog straight away, and its From and To fields are filled by two date-picker dialog
 * fragments. Those fragments are static nested classes, so the picked dates and the target
 * TextViews live in static fields that they share with the enclosing fragment. Pressing Search
 * copies the field texts into fromdate and todate. A ShortleaveAsync then posts them, with the
 * company code and user name, to the configured base URL. Its JSON reply becomes Rowitem objects
 * shown through a fresh ShortAdapter, which reorders each date and adds a weekday name.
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

import org.apache.http.HttpResponse;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShortleaveReport extends Fragment {
    private OnFragmentInteractionListener mListener;

    /**
     * These are static so the static picker fragments can write into the dialog's views; search()
     * rebinds from and to each time it builds a dialog, while search is the fragment's own view
     * that reopens the dialog.
     */
    static TextView from,to,search;
    /**
     * Each flag becomes true once a date is picked in that picker, which then reopens on the
     * stored day, month and year, and search() restores the saved text; Reset clears both.
     */
    static boolean fromselecteddate=false;
    static boolean toselecteddate=false;
    /**
     * These hold the values exactly as DatePickerDialog reports them, so the month fields are
     * zero-based (0 is January); only the displayed text adds one.
     */
    static int  fromday,frommonth,fromyear,today,tomonth,toyear;
    /**
     * This is the empty list given to the first adapter; results never go into it, because
     * onPostExecute builds its own list and adapter.
     */
    ArrayList<Rowitem> listinfo=new ArrayList<>();
    ShortAdapter madapter;
    ListView shortleavelist;
    /**
     * fromdate and todate are the exact texts sent as fromdt and to, including the trailing space
     * that populateSetDate appends; dateselectedfrom and dateselectedto keep the texts from the
     * last Search press so a new dialog can show them.
     */
    String date,fromdate,todate,dateselectedfrom,dateselectedto;
    /**
     * The background request sets this on an IOException, and onPostExecute reads it to show the
     * connection toast; onPreExecute resets it for each run.
     */
    boolean io=false;
    String URL="https://www.hrportal.example";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Stores both strings in the arguments bundle, where onCreate reads them back whenever the
     * fragment is created or recreated.
     */
    public static ShortleaveReport newInstance(String param1, String param2) {
        ShortleaveReport fragment = new ShortleaveReport();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public ShortleaveReport() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }
    private static final String tag="ShortleaveReport";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.shortleave_report, container, false);
        search=(TextView)view.findViewById(R.id.search);
        shortleavelist=(ListView)view.findViewById(R.id.shortleavelist);
        // The search dialog opens as soon as the view exists, so the user picks a range before
        // anything loads; until then the list shows the empty listinfo.
        search();
        ShortAdapter adapter=new ShortAdapter(getActivity(),R.layout.shortleave_report_row,listinfo);
        Home.backpresstoexit=false;
        shortleavelist.setAdapter(adapter);
        // This reopens the same dialog, with the texts from the last search restored.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search();
            }
        });
        return view;
    }


    /**
     * Forwards the Uri only when a listener is set; onDetach clears it, so no callback reaches a
     * detached host.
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
     * Runs one report request: onPreExecute shows Home's loader on the UI thread, doInBackground
     * posts the form off the main thread, and onPostExecute dismisses the loader and parses the
     * reply. Its only argument is the endpoint URL.
     */
    public class ShortleaveAsync extends AsyncTask <String, Integer, String> {

        @Override
        protected void onPreExecute() {
            System.out.println("1");
            // Resetting here stops a failure from an earlier run from producing a toast for this
            // one.
            io=false;
            Home.myloader.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            System.out.println("2");
            return GetDataFromURL(strings[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // The fragment may have been detached while the request ran; without an activity no
            // view or dialog can be used, so the reply is dropped before any UI work.
            if (getActivity() == null) return;
            System.out.println("3");
            Home.myloader.dismiss();
            super.onPostExecute(result);
            try {
                // The toast does not stop processing: after an IOException the result is empty or
                // partial, so new JSONObject throws and the catch below leaves the list as it was.
                if(io){
                    Toast.makeText(getActivity(),"Check internet connection",Toast.LENGTH_SHORT).show();
                }
                
                Log.e("result",result);
                JSONObject object=new JSONObject(result);
                Log.e("jsonobject",object.toString());
                // Only the status strings "true" and "false" are handled; any other value shows
                // nothing, and a missing key throws JSONException into the catch, leaving the
                // current list.
                if(object.getString("status").equals("true"))
                {
                    JSONArray array=object.getJSONArray("data");
                    Log.e("Array=",array.toString());
                    ArrayList<Rowitem> rows=new ArrayList<>();
                    // Each element needs the keys sl_date, sl_strt_time, sl_end_time and remark; a
                    // missing key throws and abandons the whole batch, so no partial list is
                    // shown.
                    for(int i=0;i<array.length();i++)
                    {
                        Rowitem rw=new Rowitem();
                        JSONObject jobj=array.optJSONObject(i);
                        Log.e("data=",array.optJSONObject(i).toString());
                        rw.setDate(jobj.getString("sl_date"));
                        rw.setStart(jobj.getString("sl_strt_time").toString());
                        rw.setEnd(jobj.getString("sl_end_time").toString());
                        rw.setRemark(jobj.getString("remark").toString());
                        rows.add(rw);

                    }
                    // A new adapter over the new rows replaces the old one, so each search fully
                    // replaces the previous results rather than appending to them.
                    madapter=new ShortAdapter(getActivity(),R.layout.shortleave_report_row,rows);
                    shortleavelist.setAdapter(madapter);
                }
                else if(object.getString("status").equals("false"))
                {
                    // Shows the server's type as the title and msg as the text; the positive
                    // button reopens the search dialog so the user can try other dates.
                    new android.app.AlertDialog.Builder(getActivity())
                            .setTitle(object.getString("type").toString())
                            .setMessage(object.getString("msg").toString())

                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    search();
                                }
                            })


                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        /**
         * Builds a client with its own scheme registry: plain sockets on port 80, and on 443 the
         * default SSL factory with browser-compatible host name checks. It also sets HTTP/1.1 and
         * UTF-8 and turns off Expect: 100-continue, then posts the form and reads the body. It
         * runs on the background thread and reads the fromdate and todate fields that the Search
         * button set before starting the task.
         */
        public String GetDataFromURL(String url) {
            String output="";
            StringBuilder sb = new StringBuilder();
            org.apache.http.client.HttpClient client = null;
            final SchemeRegistry supportedSchemes = new SchemeRegistry();

            DefaultHttpClient httpclient = new DefaultHttpClient();

            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "utf-8");
            params.setBooleanParameter("http.protocol.expect-continue", false);
            supportedSchemes
                    .register(new Scheme("http", PlainSocketFactory
                            .getSocketFactory(), 80));
            final SSLSocketFactory sslSocketFactory = SSLSocketFactory
                    .getSocketFactory();
            sslSocketFactory
                    .setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            supportedSchemes.register(new Scheme("https", sslSocketFactory, 443));
            final ClientConnectionManager ccm = new ThreadSafeClientConnManager(
                    params, supportedSchemes);
            client = new DefaultHttpClient(ccm, params);

            HttpPost postRequest = new HttpPost(url);
            // These are the form fields the report endpoint reads: company code, user name, and
            // the two date texts as shown in the dialog, in dd-MM-yyyy form with a trailing space,
            // or whatever the field held if no date was picked.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
            nameValuePairs.add(new BasicNameValuePair("bukrs", Home.bukrs));
            nameValuePairs.add(new BasicNameValuePair("idcrd", Home.username));
            nameValuePairs.add(new BasicNameValuePair("fromdt", fromdate));
            nameValuePairs.add(new BasicNameValuePair("to", todate));
            Log.e(tag,"bukrs: "+Home.bukrs);
            Log.e(tag,"idcrd: "+Home.username);
            Log.e(tag,"fromdt: "+fromdate);
            Log.e(tag,"to: "+todate);
            System.out.println("4");
            try {
                postRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            try
            {
                HttpResponse response = client.execute(postRequest);
                StatusLine status = response.getStatusLine();
                int statusCode = status.getStatusCode();
                // Only a 200 reply is read; any other status leaves the builder empty, so the
                // method returns "".
                if(statusCode==200)
                {           InputStream content = response.getEntity().getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                    String line;
                    // Lines are joined without separators, which the JSON parser in onPostExecute
                    // does not need.
                    while((line = reader.readLine()) != null){
                        sb.append(line);
                    }
                    content.close();
                    output=sb.toString();
                    Log.e("output",output);
                }
                else
                {
                    Log.d("JSONsignin", "Failed to download file");
                }
            }
            catch(IOException e)
            {
                // This flag is the only signal of a network failure that reaches onPostExecute,
                // which then shows the connection toast.
                io=true;
            }
            catch (Exception e) {
                // Any other failure is only logged, and the caller receives whatever the builder
                // holds.
                Log.d("new",e.getLocalizedMessage());
                String error=e.toString();
                System.out.println("error="+error);

            }


            // Returns the builder's text: the full body after a 200 reply, the lines read before
            // an IOException, and otherwise "".
            return sb.toString();
        }
    }


    public static class SelectDateFragmentFrom extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year;
            int month;
            int day;
            // The picker reopens on the last picked From date; the first time, or after Reset, it
            // starts on today.
            if(fromselecteddate)
            {
                year=fromyear;
                month=frommonth;
                day=fromday;

            }
            else
            {
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
            }

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        public void onDateSet(DatePicker view, int year, int month, int day) {
            populateSetDate(year,month,day);
        }

        /**
         * Formats the date as dd-MM-yyyy with zero padding and a trailing space, then stores the
         * raw values. For example, day 5 with zero-based month 2 gives "05-03-" followed by the
         * year. The month is stored as 2, so the next onCreateDialog passes it back unchanged. The
         * method writes into the static from view, so search() must have built a dialog first.
         */
        public void populateSetDate(int year, int month, int day) {
            String dayname = day+"";
            int month1 = month + 1;
            String monthname = month1 + "";
            if (day < 10) {
                dayname = "0" + day;
            }
            if (month1 < 10) {
                monthname = "0" + month1;
            }
            from.setText(dayname + "-" + monthname + "-" + year+" ");
            fromselecteddate=true;
            fromyear=year;
            frommonth=month;
            fromday=day;
        }

    }
    /**
     * This mirrors SelectDateFragmentFrom, but it fills the To field and its own toselecteddate,
     * toyear, tomonth and today fields.
     */
    public static class SelectDateFragmentTo extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year;
            int month;
            int day;
            // The picker reopens on the last picked To date; the first time, or after Reset, it
            // starts on today.
            if(toselecteddate)
            {
                year=toyear;
                month=tomonth;
                day=today;

            }
            else
            {
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
            }

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        public void onDateSet(DatePicker view, int year, int month, int day) {
            populateSetDate(year,month,day);
        }

        /**
         * Uses the same padding and trailing space as the From picker, and stores the zero-based
         * month for the next onCreateDialog.
         */
        public void populateSetDate(int year, int month, int day) {
            String dayname = day+"";
            int month1 = month + 1;
            String monthname = month1 + "";
            if (day < 10) {
                dayname = "0" + day;
            }
            if (month1 < 10) {
                monthname = "0" + month1;
            }
            to.setText(dayname + "-" + monthname + "-" + year+" ");
            toselecteddate=true;
            toyear=year;
            tomonth=month;
            today=day;
        }

    }

    /**
     * Each call inflates a new full-width dialog and rebinds the static from and to views to it,
     * so the pickers always write into the most recent dialog.
     */
    public void search()
    {
        final Dialog dialog=new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.leave_search_popup);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
//This makes the dialog take up the full width
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        from=(TextView)dialog.findViewById(R.id.from);
        to=(TextView)dialog.findViewById(R.id.to);
        Button Search=(Button)dialog.findViewById(R.id.search);
        Button Reset=(Button)dialog.findViewById(R.id.reset);
        // The restored text is the one saved on the last Search press, not necessarily the last
        // picked date.
        if(fromselecteddate)
        {
            from.setText(dateselectedfrom);
        }
        if(toselecteddate)
        {
            to.setText(dateselectedto);
        }
        // These are captured now but overwritten from the same views when Search is pressed, and
        // those later values are what the request sends.
        fromdate=from.getText().toString();
        todate=to.getText().toString();
        from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogFragment newFragment = new SelectDateFragmentFrom();
                newFragment.show(getFragmentManager(), "DatePicker");
            }
        });
        to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogFragment newFragment = new SelectDateFragmentTo();
                newFragment.show(getFragmentManager(), "DatePicker");
            }
        });
        Reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the texts and flags makes the pickers start on today and makes the next
                // dialog skip restoring; the saved texts themselves are kept.
                from.setText("");
                to.setText("");
                fromselecteddate=false;
                toselecteddate=false;
            }
        });
        Search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A field's text is saved only if a date was picked in it, so an unpicked field
                // never overwrites the text kept for the next dialog.
                if(fromselecteddate) {
                    dateselectedfrom = from.getText().toString();
                }
                if(toselecteddate) {
                    dateselectedto = to.getText().toString();
                }
                // When offline, the dialog still closes, with a toast and no request.
                if (ShortleaveFragment.isOnline(getActivity())) {
                    fromdate = from.getText().toString();
                    todate = to.getText().toString();
                    prefs pref = new prefs();
                    ShortleaveAsync task = new ShortleaveAsync();
                    // The endpoint is the stored base URL followed by /we_sl_report.
                    task.execute(pref.getString("baseurl", "") + "/we_sl_report");
                }
                else
                    Toast.makeText(getActivity(),"Check internet connection",Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    public class ShortAdapter extends ArrayAdapter<Rowitem> {
        Context context;
        ArrayList<Rowitem> rows;
        public ShortAdapter(Context context, int resourceId, ArrayList<Rowitem> items) {
            super(context, resourceId, items);
            this.context = context;
            this.rows=items;
        }
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Both branches fill the same five views; the only difference is whether the row view and
         * holder are new or come back from convertView's tag.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            final Rowitem rowitem = rows.get(position);
            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.shortleave_report_row, parent, false);
                holder = new ViewHolder();
                holder.date = (TextView) convertView.findViewById(R.id.date);
                String date=rowitem.getDate().toString();
                // Reversing the three hyphen-separated parts turns yyyy-MM-dd into dd-MM-yyyy; a
                // date with fewer than two hyphens throws ArrayIndexOutOfBoundsException.
                String[] arrdate=date.split("-");
                String requireddate=arrdate[2]+"-"+arrdate[1]+"-"+arrdate[0];
                holder.date.setText(requireddate);

                holder.start=(TextView)convertView.findViewById(R.id.start);
                holder.start.setText(rowitem.getStart());

                holder.end=(TextView)convertView.findViewById(R.id.end);
                holder.end.setText(rowitem.getEnd());

                holder.remark=(TextView)convertView.findViewById(R.id.remark);
                holder.remark.setText(rowitem.getRemark());

                holder.day=(TextView)convertView.findViewById(R.id.day);
                Log.e("1",rowitem.getDate().toString());
                // The same yyyy-MM-dd string is parsed to find the weekday; Calendar.DAY_OF_WEEK
                // runs from 1 for Sunday to 7 for Saturday, which the checks below map to short
                // names.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date d1 = null;

                try {

                    d1 = sdf.parse(rowitem.getDate().toString());

                } catch (ParseException ep){
                    ep.printStackTrace();
                }
                Calendar cal = Calendar.getInstance();
                cal.setTime(d1);
                int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
                Log.e("2",String.valueOf(dayOfWeek));
                Log.e("3",d1.toString());
                if(dayOfWeek==1)
                    holder.day.setText("Sun");
                if(dayOfWeek==2)
                    holder.day.setText("Mon");
                if(dayOfWeek==3)
                    holder.day.setText("Tue");
                if(dayOfWeek==4)
                    holder.day.setText("Wed");
                if(dayOfWeek==5)
                    holder.day.setText("Thu");
                if(dayOfWeek==6)
                    holder.day.setText("Fri");
                if(dayOfWeek==7)
                    holder.day.setText("Sat");


                convertView.setTag(holder);

            } else {
                // A recycled view takes its holder from the tag set when it was first inflated,
                // and every text is overwritten for the new position.
                holder = (ViewHolder) convertView.getTag();
                holder.date=(TextView)convertView.findViewById(R.id.date) ;
                String date=rowitem.getDate().toString();
                String[] arrdate=date.split("-");
                String requireddate=arrdate[2]+"-"+arrdate[1]+"-"+arrdate[0];
                holder.date.setText(requireddate);

                holder.start=(TextView)convertView.findViewById(R.id.start);
                holder.start.setText(rowitem.getStart());

                holder.end=(TextView)convertView.findViewById(R.id.end);
                holder.end.setText(rowitem.getEnd());

                holder.remark=(TextView)convertView.findViewById(R.id.remark);
                holder.remark.setText(rowitem.getRemark());

                holder.day=(TextView)convertView.findViewById(R.id.day);

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date d1 = null;

                try {

                    d1 = sdf.parse(rowitem.getDate());

                } catch (ParseException e){
                    e.printStackTrace();
                }
                Calendar cal = Calendar.getInstance();
                cal.setTime(d1);
                int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
                Log.e("2",String.valueOf(dayOfWeek));
                Log.e("3",d1.toString());
                if(dayOfWeek==1)
                    holder.day.setText("Sun");
                if(dayOfWeek==2)
                    holder.day.setText("Mon");
                if(dayOfWeek==3)
                    holder.day.setText("Tue");
                if(dayOfWeek==4)
                    holder.day.setText("Wed");
                if(dayOfWeek==5)
                    holder.day.setText("Thu");
                if(dayOfWeek==6)
                    holder.day.setText("Fri");
                if(dayOfWeek==7)
                    holder.day.setText("Sat");

            }
            return convertView;
        }
        /**
         * Holds the row's five TextViews and is stored as the row view's tag.
         */
        private class ViewHolder {
            TextView date,day,start,end,remark;
        }
    }
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
