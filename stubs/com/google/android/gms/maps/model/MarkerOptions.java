// Stand-in for the Google Maps client (com.google.android.gms.maps), which cannot render or call back
// without Google Play services: the map is a plain view that lists, as text, the markers and the
// camera target it is given.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    private LatLng position;
    private String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
