// Stand-in for the Google Maps client (com.google.android.gms.maps), which cannot render or call back
// without Google Play services: the map is a plain view that lists, as text, the markers and the
// camera target it is given.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
