// Stand-in for play-services-location (not on the class path: the real one binds to the Google
// Play services app, which is missing under Robolectric). Holds the fixes of one update.
package com.google.android.gms.location;

import android.location.Location;

import java.util.List;

public final class LocationResult {
    private final List<Location> locations;

    LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    public List<Location> getLocations() {
        return locations;
    }
}
