// Stand-in for play-services-location (not on the class path: the real one binds to the Google
// Play services app, which is missing under Robolectric). This plain version keeps the update
// interval for FusedLocationProviderClient; the priority is accepted, and the provider is always
// GPS when enabled, else network.
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    long interval;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }
}
