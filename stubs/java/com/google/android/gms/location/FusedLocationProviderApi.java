// Stand-in for play-services-location (not on the class path: the real one binds to the Google
// Play services app, which is missing under Robolectric). The members called through
// LocationServices.FusedLocationApi, passed on to a FusedLocationProviderClient for the
// GoogleApiClient's context.
package com.google.android.gms.location;

import android.location.Location;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.Task;

public final class FusedLocationProviderApi {
    FusedLocationProviderApi() {
    }

    public Location getLastLocation(GoogleApiClient client) {
        Task<Location> task = new FusedLocationProviderClient(client.getContext()).getLastLocation();
        return task.isSuccessful() ? task.getResult() : null;
    }

    /** Delivers fixes on the calling thread's looper (the main looper when it has none). */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        new FusedLocationProviderClient(client.getContext()).requestLocationUpdates(request, new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                for (Location location : locationResult.getLocations()) {
                    listener.onLocationChanged(location);
                }
            }
        }, Looper.myLooper());
    }
}
