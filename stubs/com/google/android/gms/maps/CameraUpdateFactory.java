// Stand-in for the Google Maps client (com.google.android.gms.maps), which cannot render or call back
// without Google Play services: the map is a plain view that lists, as text, the markers and the
// camera target it is given.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
