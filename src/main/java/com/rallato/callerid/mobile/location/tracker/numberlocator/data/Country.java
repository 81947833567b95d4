/*
 * One country entry. Gson fills it from the JSON keys name, dial_code and code.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Country {

    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("dial_code")
    public String dialCode;
    @Expose
    @SerializedName("code")
    public String code;
}
