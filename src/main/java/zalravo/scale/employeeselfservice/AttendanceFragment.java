/*
 * Shows one employee's attendance for a chosen month as a list that is fetched from the server and
 * can be filtered by typed text. onCreateView sets the month and year to today, starts an
 * AttendanceAsyncTask, and wires a dialog whose spinners choose another month and year for a fresh
 * fetch. The task posts bukrs, idcrd, year and month on a background thread. It parses the JSON
 * reply into Rowitem objects appended to listinfo and binds them through AttendanceAdapter. The
 * text watcher builds a filtered copy of listinfo on each edit without contacting the server, and
 * currentmonth and currentyear must be set before any task starts because the background request
 * reads them when it runs.
 */
package zalravo.scale.employeeselfservice;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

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
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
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
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment whose hosting activity must be Home: onResume casts to it, and the task reads Home's
 * static loader and login values.
 */
public class AttendanceFragment extends Fragment {
    private static final String tag = "AttendanceFragment";

    TextView searchattend;
    /**
     * Full result of the latest fetch. The Search button clears it before each request and
     * onPostExecute appends to it, while the filter only reads it.
     */
    ArrayList<Rowitem> listinfo=new ArrayList<Rowitem>();
    /**
     * Month "1" to "12" without a leading zero, and a four-digit year. Both are kept as text
     * because they go straight into the POST form and are matched against the spinner lists.
     */
    String currentmonth,currentyear;
    ListView listattend;
    /**
     * Adapter currently on the list view. It is replaced rather than updated after each fetch and
     * each filter edit, so it may wrap listinfo itself or a filtered copy of it.
     */
    AttendanceAdapter attendadp;
    /**
     * Calendar taken when the view is created. Reset returns the spinners to its month and year,
     * not to the moment Reset is pressed.
     */
    Calendar now;

    EditText edtSearch;



    /**
     * Spinners of the search dialog, reassigned each time the dialog opens and read by that
     * dialog's Reset and Search listeners.
     */
    Spinner year,month;

    /**
     * Set true by GetDataFromURL on an IOException and cleared in onPreExecute. onPostExecute
     * reads it to decide whether to show the connection toast.
     */
    boolean io = false;

    private OnFragmentInteractionListener mListener;

    /**
     * Builds the view, wires the search dialog, sets the current month and year, starts the first
     * fetch when online, and then attaches the filter watcher.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.fragment_attendance, container, false);

        listattend = (ListView) rootView.findViewById(R.id.attendancelist);
        searchattend = (TextView) rootView.findViewById(R.id.searchattend);
        edtSearch = (EditText) rootView.findViewById(R.id.edtSearch);

        searchattend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on every tap, so spinner choices are not carried over
                // between openings; they are seeded from currentmonth and currentyear instead.
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.attend_search);

                // Copies the dialog window's attributes, then widens it to the full screen width
                // while its height still fits the content.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = dialog.getWindow();
                lp.copyFrom(window.getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);

                year = (Spinner) dialog.findViewById(R.id.year);
                month = (Spinner) dialog.findViewById(R.id.month);
                Button search = (Button) dialog.findViewById(R.id.search);
                Button reset=(Button)dialog.findViewById(R.id.reset);

                final ArrayList yearlist = new ArrayList();
                ArrayList monthlist = new ArrayList();

                // Years 2015 to 2020 are fixed, and the loop appends each year from 2021 up to the
                // current one. When the current year is 2021 the loop adds one entry, giving
                // seven; before 2021 it adds none.
                yearlist.add("2015");
                yearlist.add("2016");
                yearlist.add("2017");
                yearlist.add("2018");
                yearlist.add("2019");
                yearlist.add("2020");
                for (int y = 2021; y <= Calendar.getInstance().get(Calendar.YEAR); y++) yearlist.add(String.valueOf(y));

                // Names are in calendar order, so a name's index is its month number minus one.
                // The code below finds each index with indexOf on the name.
                monthlist.add("January");
                monthlist.add("February");
                monthlist.add("March");
                monthlist.add("April");
                monthlist.add("May");
                monthlist.add("June");
                monthlist.add("July");
                monthlist.add("August");
                monthlist.add("September");
                monthlist.add("October");
                monthlist.add("November");
                monthlist.add("December");

                //Creating the ArrayAdapter instance having the year list
                ArrayAdapter aa = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, yearlist);
                aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                //Setting the ArrayAdapter data on the Spinner
                year.setAdapter(aa);

                ArrayAdapter mm = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, monthlist);
                mm.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                month.setAdapter(mm);

                // Selects the year of the last search. indexOf gives -1 when currentyear is not in
                // the list.
                year.setSelection(yearlist.indexOf(currentyear));


                // Maps the stored number to its name: currentmonth "3" selects "March" at index 2.
                // At most one branch matches because the texts differ; a value outside "1" to "12"
                // leaves the spinner on the first entry it selects by default.
                if (currentmonth.equals("1"))
                {
                    month.setSelection(monthlist.indexOf("January"));
                }
                if (currentmonth.equals("2"))
                {
                    month.setSelection(monthlist.indexOf("February"));
                }
                if (currentmonth.equals("3"))
                {
                    month.setSelection(monthlist.indexOf("March"));
                }
                if (currentmonth.equals("4"))
                {
                    month.setSelection(monthlist.indexOf("April"));
                }
                if (currentmonth.equals("5"))
                {
                    month.setSelection(monthlist.indexOf("May"));
                }
                if (currentmonth.equals("6"))
                {
                    month.setSelection(monthlist.indexOf("June"));
                }
                if (currentmonth.equals("7"))
                {
                    month.setSelection(monthlist.indexOf("July"));
                }
                if (currentmonth.equals("8"))
                {
                    month.setSelection(monthlist.indexOf("August"));
                }
                if (currentmonth.equals("9"))
                {
                    month.setSelection(monthlist.indexOf("September"));
                }
                if (currentmonth.equals("10"))
                {
                    month.setSelection(monthlist.indexOf("October"));
                }
                if (currentmonth.equals("11"))
                {
                    month.setSelection(monthlist.indexOf("November"));
                }
                if (currentmonth.equals("12"))
                {
                    month.setSelection(monthlist.indexOf("December"));
                }

                // Reset only moves the spinners back to the month and year held in now. It does
                // not fetch, so the list changes only when Search is pressed.
                reset.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Calendar.MONTH counts from zero, so March gives 2, and adding 1 makes
                        // "3", the same form as currentmonth.
                        String m=String.valueOf(now.get(Calendar.MONTH) + 1);
                        String y= String.valueOf(now.get(Calendar.YEAR));

                        year.setSelection(yearlist.indexOf(y));
                        if (m.equals("1")) {
                            month.setSelection(monthlist.indexOf("January"));
                        }
                        if (m.equals("2"))
                        {
                            month.setSelection(monthlist.indexOf("February"));
                        }
                        if (m.equals("3"))
                        {
                            month.setSelection(monthlist.indexOf("March"));
                        }
                        if (m.equals("4"))
                        {
                            month.setSelection(monthlist.indexOf("April"));
                        }
                        if (m.equals("5"))
                        {
                            month.setSelection(monthlist.indexOf("May"));
                        }
                        if (m.equals("6"))
                        {
                            month.setSelection(monthlist.indexOf("June"));
                        }
                        if (m.equals("7"))
                        {
                            month.setSelection(monthlist.indexOf("July"));
                        }
                        if (m.equals("8"))
                        {
                            month.setSelection(monthlist.indexOf("August"));
                        }
                        if (m.equals("9"))
                        {
                            month.setSelection(monthlist.indexOf("September"));
                        }
                        if (m.equals("10"))
                        {
                            month.setSelection(monthlist.indexOf("October"));
                        }
                        if (m.equals("11"))
                        {
                            month.setSelection(monthlist.indexOf("November"));
                        }
                        if (m.equals("12"))
                        {
                            month.setSelection(monthlist.indexOf("December"));
                        }

                    }
                });
                // Search turns the chosen names back into currentmonth and currentyear, starts a
                // new fetch and closes the dialog, whether or not the device is online.
                search.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The search starts from an empty listinfo, whichever list the adapter
                        // holds after a filter; onPostExecute only ever adds.
                        if(attendadp!=null)
                        {
                            attendadp.clear();
                        }
                        listinfo.clear();

                        // Reverse of the mapping above, so "October" sets currentmonth to "10".
                        // The field must be set before execute, because GetDataFromURL reads it on
                        // the background thread.
                        if(month.getSelectedItem().toString().equals("January"))
                        {
                            currentmonth="1";
                        }
                        if(month.getSelectedItem().toString().equals("February"))
                        {
                            currentmonth="2";
                        }
                        if(month.getSelectedItem().toString().equals("March"))
                        {
                            currentmonth="3";
                        }
                        if(month.getSelectedItem().toString().equals("April"))
                        {
                            currentmonth="4";
                        }
                        if(month.getSelectedItem().toString().equals("May"))
                        {
                            currentmonth="5";
                        }
                        if(month.getSelectedItem().toString().equals("June"))
                        {
                            currentmonth="6";
                        }
                        if(month.getSelectedItem().toString().equals("July"))
                        {
                            currentmonth="7";
                        }
                        if(month.getSelectedItem().toString().equals("August"))
                        {
                            currentmonth="8";
                        }
                        if(month.getSelectedItem().toString().equals("September"))
                        {
                            currentmonth="9";
                        }
                        if(month.getSelectedItem().toString().equals("October"))
                        {
                            currentmonth="10";
                        }
                        if(month.getSelectedItem().toString().equals("November"))
                        {
                            currentmonth="11";
                        }
                        if(month.getSelectedItem().toString().equals("December"))
                        {
                            currentmonth="12";
                        }
                        Log.e("selected month",month.getSelectedItem().toString());

                        currentyear = year.getSelectedItem().toString();

                        // When offline, the list stays as cleared above and only a toast is shown.
                        if (ShortleaveFragment.isOnline(getActivity())) {
                            new AttendanceAsyncTask().execute(new prefs().getString("baseurl", "") + "/andrd_emp_in_out");
                        } else {
                            Toast.makeText(getActivity(), "Check internet connection", Toast.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();
                    }


                });




                dialog.show();
            }
        });

        // These defaults must be set before the first execute below. The dialog listeners also
        // read them, but only when tapped, which happens after this method returns.
        now = Calendar.getInstance();
        currentmonth= String.valueOf(now.get(Calendar.MONTH) + 1);
        currentyear= String.valueOf(now.get(Calendar.YEAR));

        // First fetch, for the current month. The request URL is the stored base URL with
        // "/andrd_emp_in_out" appended.
        if (ShortleaveFragment.isOnline(getActivity())) {
            new AttendanceAsyncTask().execute(new prefs().getString("baseurl", "") + "/andrd_emp_in_out");
        } else {
            Toast.makeText(getActivity(), "Check internet connection", Toast.LENGTH_SHORT).show();
        }


        // to show result on list according to search
        edtSearchTextChangeListner();

        return  rootView;
    }
    /**
     * Installs the watcher that replaces the list adapter after every edit of the search box.
     */
    private void edtSearchTextChangeListner() {
        edtSearch.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                // Does nothing while listinfo is empty. Rows arriving later are bound by
                // onPostExecute to an adapter over all of listinfo, whatever text is in the box.
                if (listinfo != null && listinfo.size() > 0)
                {
                    // Case-insensitive substring match: typing "LATE" is lowered to "late" and
                    // keeps any row with that text in one of the fields below. Every getter used
                    // here must return non-null, since toLowerCase is called on each result.
                    if (s.toString().length() > 0) {
                        String searchText = s.toString().toLowerCase();

                        ArrayList<Rowitem> searchList = new ArrayList<Rowitem>();

                        for (Rowitem row : listinfo) {

                            // Eight fields are searched: shift code, shift start and end, late
                            // duration, description, punch-in and punch-out times, and the
                            // attendance date in its raw server form rather than the reversed form
                            // shown in the row. The early-going duration and the day name are not
                            // searched.
                            String shiftCode = row.getShiftcode().toLowerCase();
                            String shiftIn = row.getShiftin().toLowerCase();
                            String shiftOut= row.getShiftout().toLowerCase();
                            String alate_duration = row.getLate_duration().toLowerCase();
                            String adesc = row.getDesc().toLowerCase();
                            String aempin = row.getEmpin().toLowerCase();
                            String aempout = row.getEmpout().toLowerCase();
                            String day = row.getAttendate().toLowerCase();

                            boolean resultFound = false;

                            if (shiftCode.contains(searchText)
                                    || shiftIn.contains(searchText)
                                    || shiftOut.contains(searchText)
                                    || alate_duration.contains(searchText)
                                    || adesc.contains(searchText)
                                    || aempin.contains(searchText)
                                    || aempout.contains(searchText)
                                    || day.contains(searchText)
                                    )
                            {
                                resultFound = true;
                            }


                            if (resultFound) {

                                searchList.add(row);

                            }
                        }

                        // The filtered adapter wraps searchList, a new list, so listinfo keeps
                        // every row and clearing the text can restore them all.
                        attendadp = new AttendanceAdapter(getActivity(), R.layout.attendance_report_row, searchList);
                        listattend.setAdapter(attendadp);
                        attendadp.notifyDataSetChanged();

                    } else {

                        // Empty text puts back an adapter over listinfo itself.
                        attendadp = new AttendanceAdapter(getActivity(), R.layout.attendance_report_row, listinfo);
                        listattend.setAdapter(attendadp);
                        attendadp.notifyDataSetChanged();
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
    }


    /**
     * Forwards uri only when a listener is set; after onDetach it does nothing.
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
     * Sets the action bar title each time the fragment becomes visible again.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((Home) getActivity()).getSupportActionBar().setTitle("Attendance");
    }



    /**
     * Callback a host can implement to receive the uri passed to onButtonPressed.
     */
    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }

    /**
     * Binds Rowitem objects to attendance_report_row views. rows is the same list passed to super,
     * so the list given to the constructor is the one displayed.
     */
    public class AttendanceAdapter extends ArrayAdapter<Rowitem> {
        Context context;
        ArrayList<Rowitem> rows;
        Home ma;

        public AttendanceAdapter(Context context, int resourceId,
                                 ArrayList<Rowitem> items) {
            super(context, resourceId, items);
            this.context = context;
            rows = items;
        }
        /**
         * Holds a row's child views in the row's tag so that a recycled row can be bound again.
         */
        private class ViewHolder {
            TextView date;
            TextView shiftcode;
            TextView shiftin;
            TextView shiftout;
            TextView late;
            TextView late_coming;
            TextView early_coming;
            TextView empin;
            TextView empout;
            TextView indate;
            TextView outdate;
            TextView desc;
            ImageView showImg;
            LinearLayout detail,latcoming;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Binds the Rowitem at position. A new row inflates the layout and looks up every view; a
         * recycled row takes the holder from its tag and sets all text and visibility again, so
         * nothing from its previous item remains.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View v = convertView;
            final ViewHolder viewHolder;
            final Rowitem rowItem = rows.get(position);


            if (v == null) {
                LayoutInflater mInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                v = mInflater.inflate(R.layout.attendance_report_row, parent,
                        false);
                viewHolder = new ViewHolder();

                viewHolder.detail  = (LinearLayout) v.findViewById(R.id.detail);
                viewHolder.date = (TextView) v.findViewById(R.id.date);
                // The attendance date is split on '-' and its three parts reversed, with the day
                // name appended: text "x-y-z" with day d shows as "z-y-x(d)". Text with fewer than
                // three parts throws ArrayIndexOutOfBoundsException here.
                String date[] = rowItem.getAttendate().toString().split("-");
                viewHolder.date.setText(date[2] + "-" + date[1] + "-" + date[0] + "(" + rowItem.getDay() + ")");
                // Same text as the row's date, kept final so the image dialog's listener can use
                // it as its heading.
                final String dateD=date[2] + "-" + date[1] + "-" + date[0] + "(" + rowItem.getDay() + ")";


                viewHolder.shiftcode = (TextView) v.findViewById(R.id.shiftcode);
                viewHolder.shiftcode.setText(rowItem.getShiftcode());

                viewHolder.shiftin = (TextView) v.findViewById(R.id.shift);
                viewHolder.shiftin.setText(rowItem.getShiftin() + " - " + rowItem.getShiftout());

                viewHolder.late = (TextView) v.findViewById(R.id.late);
                viewHolder.late.setText(rowItem.getLate_duration());

                viewHolder.late_coming = (TextView) v.findViewById(R.id.late_coming);
                viewHolder.early_coming = (TextView) v.findViewById(R.id.early_coming);
                viewHolder.latcoming=(LinearLayout)v.findViewById(R.id.ll_latcoming);

                // An empty late duration hides both the late label and its container; any other
                // text shows both.
                if (rowItem.getLate_duration().toString().equals("")) {
                    viewHolder.late_coming.setVisibility(View.GONE);
                    viewHolder.latcoming.setVisibility(View.GONE);
                }
                else {
                    viewHolder.late_coming.setVisibility(View.VISIBLE);
                    viewHolder.latcoming.setVisibility(View.VISIBLE);

                }


                // The early-going line is shown only when there is a duration, prefixed with
                // "Early Going: ".
                if (rowItem.getEarlygoing_duration().toString().equals("")) {
                        viewHolder.early_coming.setVisibility(View.GONE);
                    }
                else
                {
                    viewHolder.early_coming.setVisibility(View.VISIBLE);
                    viewHolder.early_coming.setText("Early Going: "+rowItem.getEarlygoing_duration());
                }

                viewHolder.empin = (TextView) v.findViewById(R.id.empin);
                // The literal text "null" is treated the same as empty text, so the punch-in time
                // is then blank.
                if (rowItem.getEmpin().toString().equals("null") || rowItem.getEmpin().toString().equals("")) {

                    viewHolder.empin.setText("");
                }
                else {
                    viewHolder.empin.setText(rowItem.getEmpin());
                }

                viewHolder.empout = (TextView) v.findViewById(R.id.empout);
                if (rowItem.getEmpout().toString().equals("null") || rowItem.getEmpout().toString().equals("")){

                    viewHolder.empout.setText("");
                }
                else {
                    viewHolder.empout.setText(rowItem.getEmpout());
                }

                viewHolder.indate = (TextView) v.findViewById(R.id.indate);

                String idt = rowItem.getIndate().toString();
                String indte[];


                // Same rule for the in-date. Only a non-blank value is split and reversed like the
                // attendance date, so "x-y-z" shows as "z-y-x".
                if (rowItem.getIndate().toString().equals("null") || rowItem.getIndate().toString().equals("")) {

                    viewHolder.indate.setText("");
                }
                else {
                    indte = idt.split("-");
                    viewHolder.indate.setText(indte[2] + "-" + indte[1] + "-" + indte[0]);
                }

                viewHolder.outdate = (TextView) v.findViewById(R.id.outdate);
                if(rowItem.getOutdate().toString().equals("null") || rowItem.getOutdate().toString().equals("")) {

                    viewHolder.outdate.setText("");
                }
                else {
                    String outdte[] = rowItem.getOutdate().toString().split("-");
                    viewHolder.outdate.setText(outdte[2] + "-" + outdte[1] + "-" + outdte[0]);
                }
                viewHolder.desc = (TextView) v.findViewById(R.id.desc);
                viewHolder.desc.setText(rowItem.getDesc());

                // The image icon is shown only for a non-empty image path. Tapping it opens a
                // dialog that loads that path with Glide.
                viewHolder.showImg= (ImageView) v.findViewById(R.id.showImg);
                viewHolder.showImg.setVisibility(View.VISIBLE);
                if (rowItem.getImgpath().equals("")){
                    viewHolder.showImg.setVisibility(View.GONE);
                }
                else {
                    viewHolder.showImg.setVisibility(View.VISIBLE);
                    viewHolder.showImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // The dialog has dateD as its heading, a Close button that dismisses
                            // it, and a progress bar that is hidden once the image arrives.
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            View mView = getLayoutInflater().inflate(R.layout.dialog_show_img, null);


                            builder.setPositiveButton("Close",new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                            ImageView openImg = (ImageView)mView.findViewById(R.id.openImg);
                            TextView heading= (TextView) mView.findViewById(R.id.dialogHeading);
                            final ProgressBar progressBar=(ProgressBar)mView.findViewById(R.id.progressis);

                            heading.setText(dateD);
                            Glide.with(getActivity()).load(rowItem.getImgpath()).listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    Toast.makeText(getActivity(),"Error loading image, press cancel and try again",Toast.LENGTH_SHORT).show();
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    progressBar.setVisibility(View.GONE);
                                    return false;
                                }
                            }).into(openImg);
                            builder.setView(mView);
                            builder.create().show();


                        }
                    });


                }

                // Stores the holder so the recycled branch can reuse latcoming and showImg, which
                // that branch does not look up again.
                v.setTag(viewHolder);

            } else {



                // Recycled row: most views are looked up again, and every text and visibility is
                // reset because the view still shows its previous item.
                viewHolder = (ViewHolder) v.getTag();

                viewHolder.detail  = (LinearLayout) v.findViewById(R.id.detail);
                viewHolder.date = (TextView) v.findViewById(R.id.date);
                String date1[] = rowItem.getAttendate().toString().split("-");
                viewHolder.date.setText(date1[2] + "-" + date1[1] + "-" + date1[0]+ "(" + rowItem.getDay() + ")" );
                final String dateD=date1[2] + "-" + date1[1] + "-" + date1[0]+ "(" + rowItem.getDay() + ")";


                viewHolder.shiftcode = (TextView) v.findViewById(R.id.shiftcode);
                viewHolder.shiftcode.setText(rowItem.getShiftcode());

                viewHolder.shiftin = (TextView) v.findViewById(R.id.shift);
                viewHolder.shiftin.setText(rowItem.getShiftin() + " - " + rowItem.getShiftout());

                viewHolder.late = (TextView) v.findViewById(R.id.late);
                viewHolder.late.setText(rowItem.getLate_duration());

                viewHolder.late_coming = (TextView) v.findViewById(R.id.late_coming);
                viewHolder.early_coming = (TextView) v.findViewById(R.id.early_coming);

                // latcoming comes from the holder stored when this view was first built.
                if (rowItem.getLate_duration().toString().equals("")) {
                    viewHolder.late_coming.setVisibility(View.GONE);
                    viewHolder.latcoming.setVisibility(View.GONE);

                }
                else {
                    viewHolder.late_coming.setVisibility(View.VISIBLE);
                    viewHolder.latcoming.setVisibility(View.VISIBLE);

                }
                if (rowItem.getEarlygoing_duration().toString().equals("")) {
                        viewHolder.early_coming.setVisibility(View.GONE);
                    }
                else
                {
                    viewHolder.early_coming.setVisibility(View.VISIBLE);
                    viewHolder.early_coming.setText("Early Going: "+rowItem.getEarlygoing_duration());
                }

                viewHolder.empin = (TextView) v.findViewById(R.id.empin);
                // This text is overwritten just below in both branches of the null-or-empty check.
                viewHolder.empin.setText(rowItem.getEmpin());
                if (rowItem.getEmpin().toString().equals("null") || rowItem.getEmpin().toString().equals("")) {

                    viewHolder.empin.setText("");;
                }
                else {
                    viewHolder.empin.setText(rowItem.getEmpin());
                }

                viewHolder.empout = (TextView) v.findViewById(R.id.empout);
                if (rowItem.getEmpout().toString().equals("null") || rowItem.getEmpout().toString().equals("") ) {

                    viewHolder.empout.setText("");
                }
                else {
                    viewHolder.empout.setText(rowItem.getEmpout());
                }

                viewHolder.indate = (TextView) v.findViewById(R.id.indate);

                String datein = rowItem.getIndate().toString();

                String indate[];

                if (rowItem.getIndate().toString().equals("null") || rowItem.getIndate().toString().equals("")) {

                    viewHolder.indate.setText("");
                }
                else {
                    indate=datein.split("-");
                    viewHolder.indate.setText(indate[2] + "-" + indate[1] + "-" + indate[0]);
                }

                viewHolder.outdate = (TextView) v.findViewById(R.id.outdate);
                if(rowItem.getOutdate().toString().equals("null") || rowItem.getOutdate().toString().equals("")) {

                    viewHolder.outdate.setText("");
                }
                else {
                    String outdate[] = rowItem.getOutdate().toString().split("-");
                    viewHolder.outdate.setText(outdate[2] + "-" + outdate[1] + "-" + outdate[0]);
                }
                viewHolder.desc = (TextView) v.findViewById(R.id.desc);
                viewHolder.desc.setText(rowItem.getDesc());

                // showImg also comes from the stored holder. Its click listener is replaced with
                // one bound to this row's item and date.
                viewHolder.showImg.setVisibility(View.VISIBLE);
                if (rowItem.getImgpath().equals("")){
                    viewHolder.showImg.setVisibility(View.GONE);
                }
                else {
                    viewHolder.showImg.setVisibility(View.VISIBLE);
                    viewHolder.showImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            View mView = getLayoutInflater().inflate(R.layout.dialog_show_img, null);


                            builder.setPositiveButton("Close",new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                            ImageView openImg = (ImageView)mView.findViewById(R.id.openImg);
                            TextView heading= (TextView) mView.findViewById(R.id.dialogHeading);
                            final ProgressBar progressBar=(ProgressBar)mView.findViewById(R.id.progressis);

                            heading.setText(dateD);
                            Glide.with(getActivity()).load(rowItem.getImgpath()).listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    Toast.makeText(getActivity(),"Error loading image, press cancel and try again",Toast.LENGTH_SHORT).show();
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    progressBar.setVisibility(View.GONE);
                                    return false;
                                }
                            }).into(openImg);
                            builder.setView(mView);
                            builder.create().show();


                        }
                    });


                }

            }

            return v;
        }
    }

    /**
     * Fetches one month of attendance: it shows the shared loader, posts the form off the main
     * thread, then fills listinfo and the list on the main thread.
     */
    public class AttendanceAsyncTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {


            System.out.println("1");
            // The loader shown here is dismissed in onPostExecute; both run on the main thread.
            Home.myloader.show();
            // Cleared so that a failure in an earlier request does not raise the toast again.
            io = false;
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            System.out.println("2");
            // Runs on the background thread and returns the response body, or "" on any failure.
            return GetDataFromURL(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {

            System.out.println("3");

            Home.myloader.dismiss();
            super.onPostExecute(result);

            // io is cleared as the request starts and set by the IOException handler in
            // GetDataFromURL, on the background thread.
            if (io) {
                // A connection failure still falls through to parsing. An empty result makes new
                // JSONObject throw, and the catch only logs, so the list keeps what it had, which
                // is empty after a search.
                Toast.makeText(getActivity(), "Check internet connection", Toast.LENGTH_SHORT).show();
            }

            try {
                JSONObject jsonObject = new JSONObject(result);
                Log.e("jsonobject", jsonObject.toString());

                // "true" appends one Rowitem per element of data; "false" shows the server's type
                // and msg in an alert; any other status does nothing.
                if (jsonObject.getString("status").equals("true")) {
                    JSONArray array = jsonObject.getJSONArray("data");

                    for (int i = 0; i < array.length(); i++) {
                        Rowitem rowitem = new Rowitem();
                        // optJSONObject gives null for an element that is not an object. That
                        // null, or any missing key below, throws into the catch, which leaves the
                        // rows added so far in listinfo but sets no new adapter.
                        final JSONObject entry = array.optJSONObject(i);

                        rowitem.setAttendate(entry.getString("budat"));
                        rowitem.setDay(entry.getString("day"));
                        rowitem.setShiftcode(entry.getString("shfid"));
                        rowitem.setShiftin(entry.getString("shift_start_time").toString());
                        rowitem.setShiftout(entry.getString("shift_end_time").toString());
                        rowitem.setEmpin(entry.getString("chint").toString());
                        rowitem.setEmpout(entry.getString("chout").toString());
                        rowitem.setIndate(entry.getString("indte"));
                        rowitem.setOutdate(entry.getString("otdte").toString());
                        rowitem.setLate_duration(entry.getString("late_duration").toString());
                        rowitem.setDesc(entry.getString("astat_text").toString());
                        rowitem.setImgpath(entry.getString("img_captr_nm").toString());
                        rowitem.setEarlygoing_duration(entry.getString("earlygoing_duration").toString());

                        // a holiday name replaces the attendance status text
                        if (!entry.getString("holiday").toString().equals("") && !entry.getString("holiday").toString().equals("null"))
                        {
                            // Only a holiday value other than empty or "null" overrides, so "null"
                            // keeps astat_text as the description.
                            rowitem.setDesc(entry.getString("holiday").toString());
                        }


                        // Rows are appended, so listinfo must be cleared before a new request, as
                        // the Search button does.
                        listinfo.add(rowitem);

                    }

                    // New adapter over all of listinfo. Any text in the search box is not applied
                    // again until it is next edited.
                    attendadp = new AttendanceAdapter(getActivity(), R.layout.attendance_report_row, listinfo);
                    listattend.setAdapter(attendadp);
                    attendadp.notifyDataSetChanged();


                } else if (jsonObject.getString("status").equals("false")) {
                    Alert.showAlert(getActivity(), jsonObject.getString("type").toString(), jsonObject.getString("msg").toString());

                }


            } catch (Exception e) {
                // JSON errors and other exceptions are only logged; no message reaches the user.
                Log.e("AttendenceFragment", "excep: " + e.getMessage());
            }


        }

        /**
         * Builds an Apache HTTP client with http on port 80 and https on 443, HTTP/1.1, UTF-8
         * content charset and expect-continue off, then posts the four form values. It returns the
         * body of a 200 reply with its lines joined and no line breaks; any other status or any
         * exception returns "".
         */
        public String GetDataFromURL(String url) {
            SSLSocketFactory lSchemeSocketFactory = null;
            StringBuilder sb = new StringBuilder();

            DefaultHttpClient lHttpClient = new DefaultHttpClient();
            HttpParams lHttpParams = new BasicHttpParams();
            HttpProtocolParams.setVersion(lHttpParams, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(lHttpParams, "utf-8");
            // Without expect-continue the body is sent with the headers instead of after waiting
            // for a 100 Continue reply.
            lHttpParams.setBooleanParameter("http.protocol.expect-continue",
                    false);
            SchemeRegistry lSchemeRegistry = new SchemeRegistry();
            lSchemeRegistry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            lSchemeSocketFactory = SSLSocketFactory.getSocketFactory();
            lSchemeSocketFactory
                    .setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            lSchemeRegistry.register(new Scheme("https",
                    lSchemeSocketFactory, 443));
            ThreadSafeClientConnManager lConnectionManager = new ThreadSafeClientConnManager(
                    lHttpParams, lSchemeRegistry);

            DefaultHttpClient httpclient = new DefaultHttpClient(
                    lConnectionManager, lHttpParams);

            HttpPost httpPost = new HttpPost(url);
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(
                    4);
            // bukrs and idcrd come from Home's static fields; year and month come from the
            // fragment fields set before execute, for example month "3" for March.
            nameValuePair.add(new BasicNameValuePair("bukrs", Home.bukrs));
            nameValuePair.add(new BasicNameValuePair("idcrd", Home.username));
            nameValuePair.add(new BasicNameValuePair("year", currentyear));
            nameValuePair.add(new BasicNameValuePair("month", currentmonth));
            Log.e("month=", currentmonth);

            Log.e(tag, "nameValuePair: " + nameValuePair.toString());
            System.out.println("4");

            try {
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {
                HttpResponse response = httpclient.execute(httpPost);
                int statusCode = response.getStatusLine().getStatusCode();
                Log.e(tag, "statusCode: " + statusCode);
                // Only status 200 reads the body. A 500 reply, for instance, leaves sb empty, so
                // onPostExecute gets "" and, with io still false, shows no toast.
                if (statusCode == 200) {
                    HttpEntity entity = response.getEntity();
                    InputStream content = entity.getContent();
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(content));
                    String line;
                    // readLine drops line breaks, and the JSON parser does not need them.
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    content.close();
                    Log.e(tag, "output" + sb.toString());
                } else {
                    Log.e(tag, "JSONsigninFailed to download file");
                }
            } catch (IOException e) {
                // Flags the failure for onPostExecute, which reads io on the main thread after
                // this method returns; other exceptions are only logged.
                io = true;
            } catch (Exception e) {
                Log.e("AttendanceFragment", "Exception1" + e.getMessage());
            }
            return sb.toString();
        }
    }
}
