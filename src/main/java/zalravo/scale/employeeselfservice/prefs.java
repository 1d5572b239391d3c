/*
 * Holds a static Context that init sets once, and each instance opens the default shared
 * preferences from it. The class also has date-formatting, stream-reading, request-logging, dialog
 * and toast helpers. init must run before any prefs is constructed, because the constructor reads
 * the static context; main.onCreate does this. The preferences field is static as well, so each
 * new instance reassigns the same shared reference. The date helpers use the device's default time
 * zone and locale through Calendar and SimpleDateFormat.
 */
package zalravo.scale.employeeselfservice;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Call;
import retrofit2.Response;

public class prefs {
    private static SharedPreferences pref;
    private static Context c;

    public prefs() {
        pref = PreferenceManager.getDefaultSharedPreferences(c);
    }

    public static void init(Context c1) {
        c = c1;
    }

    //method to set string value
    public void setString(String key, String value) {
        // apply writes in the background: getString sees the new value at once, but it may reach
        // disk later.
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(key, value);
        edit.apply();
    }

    //method to get String value
    public String getString(String key, String def) {
        // Returns def when the key is absent.
        return pref.getString(key, def);
    }




    //method to get whatever date is passed to it
    public String get_date_from_ms(long mls) {
        // Example: 0 ms in a UTC time zone formats as 01/01/1970. The day shown depends on the
        // device's time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mls);
        return simpleDateFormat.format(calendar.getTime());
    }

    public String get_date_from_ms_hyphen_new(long mls) {
        // The same instant with hyphens gives 01-01-1970.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mls);
        return simpleDateFormat.format(calendar.getTime());
    }


    public String get_date_from_ms_hyphen_new1(long mls) {
        // Year first gives 1970-01-01. This pattern matches get_current_date.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mls);
        return simpleDateFormat.format(calendar.getTime());
    }

    /**
     * Returns midnight today moved back 29 days, which covers 30 calendar days counting today.
     * Example: on 15 March of a non-leap year it returns 00:00 on 14 February.
     */
    public long get_last_thirty_days() {
        // This local shadows the static Context field of the same name inside this method.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        c.add(Calendar.DATE, -29);

        Log.d("dateinmillis---- ", "" + c.getTimeInMillis());

        return c.getTimeInMillis();
    }

    public static String convertStreamToString(InputStream is) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length = 0;
        try {
            // Reads in 1024-byte chunks until read returns -1. If an IOException occurs, reading
            // stops but the bytes gathered so far are kept. The stream is not closed here.
            while ((length = is.read(buffer)) != -1) {
                baos.write(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Starts empty, so if decoding throws, the empty string is returned.
        String responseString = "";
        try {
            responseString = baos.toString("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return responseString;
    }

    /**
     * Each of the three log lines has its own try block. A failure in one, such as a null response
     * body, does not stop the others.
     */
    public void printLog(String tag, Call call, Response response) {
        try {
            // The URL comes from the response's raw request and is followed by '?' and the request
            // body text, so a form body reads like a query string.
            Log.e(tag, "url: " + response.raw().request().url() + "?" + bodyToString(call.request().body()).trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Log.e(tag, "responseString: " + response.body().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Log.e(tag, "responseCode: " + response.code());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the body into an okio Buffer and reads it back as UTF-8. A null body gives an empty
     * string, and a write failure gives the fixed text 'did not work'.
     */
    public static String bodyToString(final RequestBody request) {
        try {
            final Buffer buffer = new Buffer();
            if (request != null)
                request.writeTo(buffer);
            else
                return "";
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }

    /**
     * Applies the yyyy-MM-dd pattern to the current moment, and also prints the full time to
     * standard output.
     */
    public String get_current_date() {
        Calendar calendar = Calendar.getInstance();
        Date time = calendar.getTime();
        System.out.println("Current time => " + time);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(time);
    }

    /**
     * Uses the Context passed in rather than the static one, since a dialog needs a context that
     * can host a window, such as an Activity. The layout_alert layout must contain txtMsg and
     * btnOk, or findViewById returns null.
     */
    public void showdialog(String msg, Context con) {
        final Dialog dialoginfo = new Dialog(con);
        dialoginfo.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialoginfo.setContentView(R.layout.layout_alert);
        //dialog settings
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialoginfo.getWindow();
        // Copies the current window attributes first, so only the width and height change: the
        // dialog fills the screen width and its height wraps the content.
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        TextView txtMsg = (TextView) dialoginfo.findViewById(R.id.txtMsg);
        Button btnOk = (Button) dialoginfo.findViewById(R.id.btnOk);

        txtMsg.setText(msg);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialoginfo.dismiss();
            }
        });

        //display dialog
        dialoginfo.show();
    }

    public void makeToast(String msg) {
        try {
            // Prepending an empty string turns a null msg into the text 'null' instead of failing.
            // Any exception from the toast is only printed.
            Toast.makeText(c, "" + msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
