package zalravo.scale.employeeselfservice;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * Message dialogs with a single OK button, and the loading dialog the screens show while a
 * request runs. The context must be able to show a window (an Activity).
 */
public class Alert {

    public static void show(Context context, String msg) {
        showAlert(context, null, msg);
    }

    public static void showAlert(Context context, String title, String msg) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("OK", null)
                .show();
    }

    public static void showAlert1(Context context, String msg) {
        showAlert(context, "Message", msg);
    }

    public static ProgressDialog loader(Context context) {
        ProgressDialog myloader = new ProgressDialog(context);
        myloader.setTitle("Zalravo");
        myloader.setMessage("Loading Data");
        myloader.setIndeterminate(true);
        myloader.setCancelable(false);
        return myloader;
    }
}
