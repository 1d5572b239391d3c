/*
 * Checks whether the GPS provider is enabled and, if it is not, shows a dialog that sends the user
 * to the system location settings. A caller passes an onGpsListener to turnGPSOn. It hears true at
 * once when GPS is already on, and false when the user cancels. It hears nothing when the user
 * goes to Settings; on that path an Activity has to pick up the outcome from the GPS_REQUEST
 * result instead.
 */
package zalravo.scale.employeeselfservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Reports whether GPS is on, and otherwise asks the user to turn it on in the location settings.
 * From an Activity the settings screen is started for AppConstants.GPS_REQUEST.
 */
public class GpsUtils {

    private final Context context;
    /**
     * Fetched once in the constructor, so every turnGPSOn call asks the same manager.
     */
    private final LocationManager locationManager;

    public GpsUtils(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void turnGPSOn(final onGpsListener onGpsListener) {
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (onGpsListener != null) {
                onGpsListener.gpsStatus(true);
            }
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("GPS")
                .setMessage("Please turn on GPS (location) to continue.")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // Only an Activity can receive a result. Any other context starts the
                        // settings screen in a new task, which Android requires when an activity
                        // is started from outside an activity.
                        if (context instanceof Activity) {
                            ((Activity) context).startActivityForResult(intent, AppConstants.GPS_REQUEST);
                        } else {
                            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onGpsListener != null) {
                            onGpsListener.gpsStatus(false);
                        }
                    }
                })
                .show();
    }

    public interface onGpsListener {
        void gpsStatus(boolean isGPSEnable);
    }
}
