// Stand-in for the Google Maps client (com.google.android.gms.maps), which cannot render or call back
// without Google Play services: the map is a plain view that lists, as text, the markers, paths and
// camera target it is given.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    private final List<LatLng> points = new ArrayList<>();

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
