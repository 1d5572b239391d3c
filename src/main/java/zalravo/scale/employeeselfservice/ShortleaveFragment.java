package zalravo.scale.employeeselfservice;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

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

        final Calendar c = Calendar.getInstance();
        picker_date = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String budat = get_date_from_ms_hyphen_new(get_date_in_ms(year, monthOfYear, dayOfMonth, 0, 0, 0, 0));
                date.setText(budat);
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
                isopen = true;
                Fragment fragment = null;
                try {
                    fragment = ShortleaveReport.class.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (fragment != null) {
                    getActivity().getSupportFragmentManager().
                            beginTransaction().replace(R.id.content_frame, fragment).commit();
                }
            }
        });
        return view;
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * month is zero-based, as DatePicker and Calendar.MONTH give it.
     */
    public static long get_date_in_ms(int year, int month, int day, int hour, int minute, int second, int ms) {
        Calendar c = Calendar.getInstance();
        c.set(year, month, day, hour, minute, second);
        c.set(Calendar.MILLISECOND, ms);
        return c.getTimeInMillis();
    }

    /**
     * Formats as dd-MM-yyyy, the form the pre-intimation "dat" field is posted in.
     */
    public static String get_date_from_ms_hyphen_new(long ms) {
        return new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date(ms));
    }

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
