/*
 * Turns a list of LatLng points into JSON text and back with Gson, for example to store a track's
 * path as a single string.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator.Tracker_khapal.util;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class LocationJson {
    public static final String toJson(List<LatLng> list) {
        // The anonymous TypeToken subclass keeps the List-of-LatLng type at runtime, which erasure
        // would otherwise drop, so fromJson rebuilds LatLng elements.
        return new Gson().toJson(list, new TypeToken<List<? extends LatLng>>() {
        }.getType());
    }

    public static final List<LatLng> fromJson(String json) {
        return new Gson().fromJson(json, new TypeToken<List<? extends LatLng>>() {
        }.getType());
    }
}
