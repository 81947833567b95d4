/*
 * Reuses the ISD screen and swaps in a different data source. loadCountries fills the inherited
 * countryNames and dialCodes arrays with city names and codes parsed from a bundled JSON asset.
 * showLocation adds a qualifier to each name before passing it to the parent's map lookup.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.rallato.callerid.mobile.location.tracker.numberlocator.data.city.City;
import com.rallato.callerid.mobile.location.tracker.numberlocator.data.city.CityResponse;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * The STD twin of the ISD screen: the same layout, spinner, search button and map, filled with
 * Pakistan's cities and their STD codes from assets/stdcodes.json.
 */
public class KhapalStdAct extends KhapalIsdAct_khapal {

    @Override
    public void loadCountries() {

        List<City> cities;
        try (InputStreamReader reader = new InputStreamReader(getAssets().open("stdcodes.json"), "UTF-8")) {
            cities = new Gson().fromJson(reader, CityResponse.class).cities;
        } catch (IOException e) {
            e.printStackTrace();
            // On a read or parse IOException neither array is assigned, so the arrays keep
            // whatever they held before.
            return;
        }

        // Both arrays are sized from the same list and filled by the same index, so
        // countryNames[i] and dialCodes[i] describe the same city.
        countryNames = new String[cities.size()];
        dialCodes = new String[cities.size()];
        for (int i = 0; i < cities.size(); i++) {
            countryNames[i] = cities.get(i).cityName;
            dialCodes[i] = cities.get(i).code;
        }
    }

    @Override
    public void showLocation(String cityName) {

        // Some of these names (Hyderabad, Gujrat) also name places outside Pakistan.
        super.showLocation(cityName + ", Pakistan");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((Toolbar) findViewById(R.id.toolbar)).setTitle("STD Codes");
    }
}
