/*
 * Wrapper whose country array sits under the JSON key "name". It stays null when that key is
 * absent.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CountryResponse {

    @Expose
    @SerializedName("name")
    public List<Country> countries = null;
}
