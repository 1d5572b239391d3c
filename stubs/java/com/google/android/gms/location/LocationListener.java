// Stand-in for play-services-location (not on the class path: the real one binds to the Google
// Play services app, which is missing under Robolectric). Listener for
// FusedLocationProviderApi.requestLocationUpdates.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
