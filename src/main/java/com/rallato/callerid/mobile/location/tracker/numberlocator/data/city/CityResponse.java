/*
 * Wrapper whose city array sits under the JSON key "citylist". It stays null when that key is
 * absent.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator.data.city;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CityResponse {

    @Expose
    @SerializedName("citylist")
    public List<City> cities = null;
}
