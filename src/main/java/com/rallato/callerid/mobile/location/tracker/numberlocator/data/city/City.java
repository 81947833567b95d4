/*
 * One city entry. Gson fills it from the JSON keys cityName and code.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator.data.city;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class City {

    @Expose
    @SerializedName("cityName")
    public String cityName;
    @Expose
    @SerializedName("code")
    public String code;
}
