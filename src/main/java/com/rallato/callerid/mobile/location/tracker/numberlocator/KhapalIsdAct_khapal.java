/*
 * Shows a country picker filled from the isdcodes.json asset and, for the chosen country, its
 * name, dial code and a map marker. onCreate reads the asset through readIsdJson into
 * loadCountries, which fills two parallel arrays indexed alike, and then hands the names to the
 * spinner adapter. The spinner listener and the search button both use the shared selectedIndex to
 * update the text views and call showLocation. The map arrives asynchronously in onMapReady, so
 * showLocation does nothing until then, and onMapReady then replays the current selection.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KhapalIsdAct_khapal extends AppCompatActivity implements OnMapReadyCallback {

    GoogleMap map;
    Spinner countrySpinner;
    LinearLayout searchButton;

    String[] countryNames;
    String[] dialCodes;
    /**
     * Index into both arrays. It stays 0 until the spinner reports a selection, so if the map is
     * ready first, onMapReady shows the first country.
     */
    int selectedIndex;

    TextView countryNameView;
    TextView dialCodeView;

    /**
     * Expects a top-level object whose "name" key holds an array of objects, each with "name" and
     * "dial_code". Entry i fills countryNames[i] and dialCodes[i], so a two-entry array gives two
     * arrays of length 2. A JSONException is only logged: if it is thrown before the arrays are
     * allocated they keep their old value (null at first), and if it is thrown mid-loop the
     * remaining slots stay null.
     */
    public void loadCountries() {

        try {

            JSONObject jsonObject = new JSONObject(readIsdJson());

            JSONArray countries = jsonObject.getJSONArray("name");

            countryNames = new String[countries.length()];
            dialCodes = new String[countries.length()];

            for (int i = 0; i < countries.length(); i++) {

                JSONObject country = countries.getJSONObject(i);
                countryNames[i] = country.getString("name");

                dialCodes[i] = country.getString("dial_code");

            }


        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    /**
     * Reads the whole asset into a buffer sized by available() and decodes it as UTF-8. Returns
     * null if opening or reading throws.
     */
    public String readIsdJson() {

        String jsonFile = "isdcodes.json";
        String isdCode = null;
        byte[] bytes;

        try {

            InputStream inRaw = getAssets().open(jsonFile);
            bytes = new byte[inRaw.available()];
            inRaw.read(bytes);
            inRaw.close();
            isdCode = new String(bytes, "UTF-8");

        } catch (IOException e) {

            e.printStackTrace();
        }

        return isdCode;
    }

    public void showLocation(String locationName) {

        MarkerOptions markerOptions;

        // map is assigned only in onMapReady; until then there is nothing to mark, and
        // onMapReady locates the selection itself.
        if (map == null) {
            return;
        }
        // Removes the previous marker so only the current selection is marked. This runs before
        // the geocoder check, so with no geocoder, no match or an IOException the map is left
        // empty.
        map.clear();


        if (Geocoder.isPresent()) {

            try {

                Geocoder geocoder = new Geocoder(this);

                // Asks for at most 5 matches for the country name. This call can throw the
                // IOException caught below.
                List<Address> addressList = geocoder.getFromLocationName(locationName, 5);

                List<LatLng> latLngs = new ArrayList<>(addressList.size());

                for (Address address : addressList) {

                    // keep only addresses that carry coordinates
                    if (address.hasLatitude() && address.hasLongitude()) {

                        latLngs.add(new LatLng(address.getLatitude(), address.getLongitude()));
                    }
                }

                if (latLngs.isEmpty()) {
                    return;
                }

                markerOptions = new MarkerOptions();
                // Only the first match with coordinates is used. For example, if the first result
                // lacks a longitude and the second has both, the second is marked at zoom 5.
                markerOptions.position(latLngs.get(0));
                markerOptions.title("Users Location");

                map.addMarker(markerOptions);
                CameraUpdate zoomLevel = CameraUpdateFactory.newLatLngZoom(latLngs.get(0), 5f);
                map.animateCamera(zoomLevel);

            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // Keeps the map for later showLocation calls. The guard covers a failed load that leaves
        // countryNames null or empty.
        map = googleMap;
        if (countryNames != null && countryNames.length > 0) {
            showLocation(countryNames[selectedIndex]);
        }

    }


    @Override
    public void onBackPressed() {

        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.isd_khapal_activity);

        countrySpinner = findViewById(R.id.spinner);
        searchButton = findViewById(R.id.btnSearch);
        countryNameView = findViewById(R.id.conNameTv);
        dialCodeView = findViewById(R.id.codetv);

        androidx.appcompat.widget.Toolbar myToolbar = findViewById(R.id.toolbar);

        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });

        readIsdJson();

        // Must run before the adapter below, which takes countryNames as its items.
        loadCountries();

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_text, countryNames);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
        countrySpinner.setAdapter(adapter);

        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                // Stored so that the search button and onMapReady act on the same country.
                selectedIndex = position;

                if (selectedIndex >= 0) {

                    countryNameView.setText(countryNames[position]);
                    dialCodeView.setText(dialCodes[position]);

                    if (countryNames.length > 0) {

                        showLocation(countryNames[position]);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // Shows the stored selection again and re-runs the geocoder lookup for that country.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (selectedIndex >= 0) {

                    countryNameView.setText(countryNames[selectedIndex]);
                    dialCodeView.setText(dialCodes[selectedIndex]);

                    if (countryNames.length > 0) {

                        showLocation(countryNames[selectedIndex]);
                    }
                }
            }
        });



        // For Google Maps
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);

        if (mapFragment != null) {

            mapFragment.getMapAsync(this);
        }


    }
}
