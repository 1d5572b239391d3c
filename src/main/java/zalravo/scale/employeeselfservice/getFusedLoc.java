/*
 * Logs the device's location through the fused location provider for a Context passed to the
 * constructor. The constructor calls getLocation, which builds a client and connects it. It then
 * logs a last known fix and starts updates only if the client is already connected. Otherwise
 * onConnected calls startLocationUpdates, provided fine or coarse permission is held.
 * startLocationUpdates registers this object as the listener, so every later fix arrives in
 * onLocationChanged. The client, the last fix and the request are fields shared by these steps.
 */
package zalravo.scale.employeeselfservice;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;

/**
 * Wraps the fused location provider for a given context. Building the object starts the client
 * connection, the update request follows once it is connected, and fixes are only written to the
 * log.
 */
public class getFusedLoc implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    private TextView locationTv;

    private GoogleApiClient googleApiClient;
    private Location location;
    private LocationRequest locationRequest;

    // Some Constants
    private static final String TAG = "getLoc";

    private static final int ALL_PERMISSIONS_RESULT = 1011;
    /**
     * Both values are 5000 ms. The requested rate and the fastest accepted rate are therefore the
     * same, so fixes should not be delivered closer together than that.
     */
    private static final long UPDATE_INTERVAL = 5000, FASTEST_INTERVAL = 5000; // = 5 seconds

    // Permissions
    private ArrayList<String> permissions = new ArrayList<>();
    private ArrayList<String> permissionsToRequest;
    private ArrayList<String> permissionsRejected = new ArrayList<>();

    // integer for permissions results request
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Context supplied at construction. It is used by the client builder, by every permission
     * check and by the toast.
     */
    Context c;
    /**
     * Building an instance has a side effect: each one creates and connects its own client.
     */
    public getFusedLoc(Context c) {
        this.c=c;
        getLocation();
    }

    public void getLocation() {
        // we build google api client
        googleApiClient = new GoogleApiClient.Builder(c)
                .addApi(LocationServices.API).
                        addConnectionCallbacks(this).
                        addOnConnectionFailedListener(this).build();

        // connect() returns before the connection completes, so isConnected() just below may still
        // be false. In that case location stays null, no last fix is logged, and the updates start
        // from onConnected.
        googleApiClient.connect();

        // This check fails only when neither fine nor coarse permission is granted, so either one
        // is enough to go on. It runs after connect, so the client still connects even on this
        // early return, and onConnected makes its own check.
        if (ActivityCompat.checkSelfPermission(c, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(c, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "return: return");
            return;
        }

        if (googleApiClient.isConnected()) {
            location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        }

        // This is the field, not a local. When the client is not connected it keeps its earlier
        // value, so a second call to getLocation can log a fix fetched before.
        if (location != null) {
            Log.d(TAG, "onLocationChanged: Latitude : " + location.getLatitude() + "\n" +
                    "Longitude : " + location.getLongitude());
        }
        if (googleApiClient.isConnected()) {
            startLocationUpdates();
        }
    }

    private void startLocationUpdates() {
        // A new request object replaces the field on every call.
        locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(UPDATE_INTERVAL);
        locationRequest.setFastestInterval(FASTEST_INTERVAL);

        if (ActivityCompat.checkSelfPermission(c, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(c, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(c, "You need to enable permissions to display location !", Toast.LENGTH_SHORT).show();
        }
        // Registering this object means each fix is delivered to onLocationChanged below.
        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Either permission is enough here, which mirrors the check in getLocation. With neither
        // granted the client stays connected, but no updates are requested.
        if (ActivityCompat.checkSelfPermission(c, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(c, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocationUpdates();
        }
    }

    /**
     * Suspension is ignored, and nothing re-requests updates here.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * A failed connection is not reported, so when the client never connects nothing is logged or
     * shown.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // The log prefix differs from the one in getLocation, so the log shows whether a fix came
        // from the last known location or from the update stream.
        if (location != null) {
            Log.d(TAG, "onLocationChanged2: Latitude : " + location.getLatitude() + "\n" +
                    "Longitude : " + location.getLongitude());
        }
    }
}
