/*
 * Dialog for picking a date plus a from time and a to time, each shown in its own text view.
 * onCreate sizes the window to full width, looks up the views, builds the date picker through
 * datePickers and wires the three picker buttons. A picked date goes through get_date_in_ms and
 * get_date_from_ms_hyphen_new to become dd-MM-yyyy text in the GMT+5:30 offset. Picked times are
 * written as hour:minute without zero padding.
 */
package zalravo.scale.employeeselfservice;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class dlg_enter_advance_SL extends Dialog {
    Context c;
    AllAsyncTask allAsyncTask;
    Button fromdate, fromtime, totime, apply;
    TextView txt_date, txt_fromtime, txt_totime;
    /**
     * Built once in datePickers and opened by the date button; it starts on the date current when
     * the dialog was created.
     */
    private DatePickerDialog picker_date;

    public dlg_enter_advance_SL(Context c, AllAsyncTask allAsyncTask) {
        super(c);
        this.c = c;
        this.allAsyncTask = allAsyncTask;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_enteradvancesl);

        WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
        Window window = this.getWindow();
        lWindowParams.copyFrom(window.getAttributes());
        lWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        lWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lWindowParams);

        fromdate = findViewById(R.id.date_from);
        fromtime = findViewById(R.id.timefrom);
        totime = findViewById(R.id.timeto);
        apply = findViewById(R.id.apply);

        txt_date = findViewById(R.id.dttxt);
        txt_fromtime = findViewById(R.id.fmtxt);
        txt_totime = findViewById(R.id.totxt);
        // Must run before the date button can be tapped, because that listener shows picker_date.
        datePickers();

        fromdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                picker_date.show();
            }
        });

        fromtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the current hour and minute on a 24-hour clock. The text is
                // hour + ":" + minute without padding, so nine-oh-five shows as 9:5.
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(c, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        txt_fromtime.setText(selectedHour + ":" + selectedMinute);
                    }
                }, hour, minute, true);
                mTimePicker.setTitle("Select from Time");
                mTimePicker.show();
            }
        });

        // Same as the from-time picker, but writes to txt_totime.
        totime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(c, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        txt_totime.setText(selectedHour + ":" + selectedMinute);
                    }
                }, hour, minute, true);
                mTimePicker.setTitle("Select to Time");
                mTimePicker.show();
            }
        });
    }

    /**
     * Builds epoch milliseconds on top of the current time. The year is set only if above 0, the
     * 0-based month only if above -1 and the day only if above 0, so passing 0, -1, 0 keeps
     * today's values; hour, minute, second and millisecond are set in every case.
     */
    public long get_date_in_ms(int yy, int mm, int dd, int hh, int mi, int ss, int ms) {
        long dt = 0;
        Calendar cal = Calendar.getInstance();
        if (yy > 0)
            cal.set(Calendar.YEAR, yy);
        if (mm > -1)
            cal.set(Calendar.MONTH, mm);
        if (dd > 0)
            cal.set(Calendar.DATE, dd);

        cal.set(Calendar.HOUR_OF_DAY, hh);
        cal.set(Calendar.MINUTE, mi);
        cal.set(Calendar.SECOND, ss);
        cal.set(Calendar.MILLISECOND, ms);

        // The zone is set before getTimeInMillis reads the result, and it is the same offset
        // get_date_from_ms_hyphen_new formats in.
        cal.setTimeZone(TimeZone.getTimeZone("GMT+5:30"));

        dt = cal.getTimeInMillis();

        return dt;
    }

    /**
     * Formats in GMT+5:30, the zone get_date_in_ms builds the date in, as dd-MM-yyyy, with day and
     * month zero-padded.
     */
    public String get_date_from_ms_hyphen_new(long in_ms) {
        SimpleDateFormat simplDate = new SimpleDateFormat("dd-MM-yyyy");
        simplDate.setTimeZone(TimeZone.getTimeZone("GMT+5:30"));
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(in_ms);
        return simplDate.format(cal.getTime());
    }

    /**
     * onDateSet passes the 0-based month straight to get_date_in_ms, which also takes 0-based
     * months, with a time of midnight. The formatter then pads, so month 0 and day 5 show as 05-01
     * followed by the year.
     */
    private void datePickers() {
        final Calendar newCalendar = Calendar.getInstance();
        picker_date = new DatePickerDialog(c, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                long time_ms = get_date_in_ms(year, monthOfYear, dayOfMonth, 0, 0, 0, 0);
                txt_date.setText(get_date_from_ms_hyphen_new(time_ms));
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }
}
