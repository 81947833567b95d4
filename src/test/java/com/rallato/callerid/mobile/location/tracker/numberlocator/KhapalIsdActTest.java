/*
 * Runs the ISD and STD screens through their normal lifecycle, with the Geocoder replaced by a
 * lookup table so that map markers depend only on what each test registers. Tests seed places with
 * place and read the bundled JSON assets for the expected list sizes and first entries. They then
 * start a screen, pick a spinner item with choose, and read back the shown name, the code and the
 * map fragment's text. The map fragment's view is a TextView that lists markers and the camera as
 * text. The places table is static and also used by NumberSearchTest, so tearDown empties it after
 * each test.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.rallato.callerid.mobile.location.tracker.numberlocator.data.Country;
import com.rallato.callerid.mobile.location.tracker.numberlocator.data.CountryResponse;
import com.rallato.callerid.mobile.location.tracker.numberlocator.data.city.CityResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The ISD and STD screens as Android starts them, with the host's Geocoder knowing a few places. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = KhapalIsdActTest.ShadowPlaceGeocoder.class)
public class KhapalIsdActTest {

    /** The host's Geocoder: answers a name lookup with the places the test put under that name. */
    @Implements(Geocoder.class)
    public static class ShadowPlaceGeocoder {
        /**
         * Keyed by the exact name passed to getFromLocationName, such as "Pakistan" or "Karachi,
         * Pakistan", so a name that differs in any character finds nothing.
         */
        static final Map<String, List<Address>> places = new HashMap<>();

        @Implementation
        protected static boolean isPresent() {
            // Always reports a geocoding backend as present.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            // A name that is not registered yields a fresh empty list, not null.
            List<Address> found = places.containsKey(name) ? places.get(name) : new ArrayList<Address>();
            // Caps the answer at maxResults. For one registered address and maxResults 5, min(5,
            // 1) is 1, so the whole list comes back, while maxResults 0 gives an empty view.
            return found.subList(0, Math.min(maxResults, found.size()));
        }
    }

    @After
    public void tearDown() {
        // The table is static, so without this a place registered by one test would still resolve
        // in the next.
        ShadowPlaceGeocoder.places.clear();
    }

    /**
     * Replaces any earlier entry for the name with a single address that carries only the given
     * coordinates.
     */
    static void place(String name, double latitude, double longitude) {
        Address address = new Address(Locale.ENGLISH);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        List<Address> found = new ArrayList<>();
        found.add(address);
        ShadowPlaceGeocoder.places.put(name, found);
    }

    /**
     * Parses an asset as UTF-8 JSON into the given type, and try-with-resources closes the stream
     * afterwards.
     */
    static <T> T asset(String name, Class<T> type) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
            return new Gson().fromJson(new InputStreamReader(in, "UTF-8"), type);
        }
    }

    /**
     * setup runs create through resume and visible. The extra idle lets work the screen posted
     * while starting finish before the test reads it.
     */
    static <A extends AppCompatActivity> ActivityController<A> start(Class<A> screen) {
        ActivityController<A> controller = Robolectric.buildActivity(screen, new Intent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static void choose(Activity screen, String item) {
        Spinner spinner = screen.findViewById(R.id.spinner);
        // Selecting by label keeps tests independent of the order in the asset, and the cast
        // assumes the spinner's adapter holds strings. The idle lets the selection listener, and
        // anything it posts, run.
        spinner.setSelection(((ArrayAdapter<String>) spinner.getAdapter()).getPosition(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String map(AppCompatActivity screen) {
        // Finds the map fragment by its container id and reads its TextView view, whose text
        // describes markers and camera.
        return ((TextView) screen.getSupportFragmentManager().findFragmentById(R.id.map).getView()).getText().toString();
    }

    @Test
    public void isdScreenListsTheCountriesAndShowsPakistansCodeWithAMarker() throws Exception {
        List<Country> countries = asset("isdcodes.json", CountryResponse.class).countries;
        // Only Pakistan is registered, so the first country shown at start has no coordinates to
        // mark.
        place("Pakistan", 30.3753, 69.3451);

        try (ActivityController<KhapalIsdAct_khapal> controller = start(KhapalIsdAct_khapal.class)) {
            KhapalIsdAct_khapal screen = controller.get();
            Spinner spinner = screen.findViewById(R.id.spinner);
            // The spinner holds every country from isdcodes.json, starts on the first one, and
            // shows that country's dial code straight away.
            assertEquals(countries.size(), spinner.getCount());
            assertEquals(countries.get(0).name, spinner.getSelectedItem());
            assertEquals(countries.get(0).dialCode, text(screen, R.id.codetv));

            choose(screen, "Pakistan");

            assertEquals("Pakistan", text(screen, R.id.conNameTv));
            assertEquals("+92", text(screen, R.id.codetv));
            // The map text is passed as the assertion message, so a failure prints what the map
            // actually showed.
            assertTrue(map(screen), map(screen).contains("Marker: Users Location at 30.3753, 69.3451"));
            assertTrue(map(screen), map(screen).contains("Camera: 30.3753, 69.3451 zoom 5.0"));
        }
    }

    @Test
    public void aPlaceTheGeocoderCannotFindLeavesNoMarkerAndSearchTriesAgain() {
        place("Pakistan", 30.3753, 69.3451);
        // India resolves to an Address with no latitude or longitude set, which the screen must
        // treat as not found.
        Address withoutCoordinates = new Address(Locale.ENGLISH);
        List<Address> found = new ArrayList<>();
        found.add(withoutCoordinates);
        ShadowPlaceGeocoder.places.put("India", found);

        try (ActivityController<KhapalIsdAct_khapal> controller = start(KhapalIsdAct_khapal.class)) {
            KhapalIsdAct_khapal screen = controller.get();
            // Choosing Pakistan first places a marker, so the absence of any marker after choosing
            // India shows the old marker was cleared, not merely never drawn. The name and code
            // still update.
            choose(screen, "Pakistan");
            choose(screen, "India");

            assertEquals("India", text(screen, R.id.conNameTv));
            assertEquals("+91", text(screen, R.id.codetv));
            assertFalse(map(screen), map(screen).contains("Marker"));

            // Once India is registered, pressing Search repeats the lookup for the current
            // selection, which now yields coordinates.
            place("India", 20.5937, 78.9629);
            screen.findViewById(R.id.btnSearch).performClick();

            assertEquals("+91", text(screen, R.id.codetv));
            assertTrue(map(screen), map(screen).contains("Marker: Users Location at 20.5937, 78.9629"));
        }
    }

    @Test
    public void aSelectionMadeBeforeTheMapIsReadyIsMarkedWhenTheMapArrives() {
        place("Afghanistan", 33.0, 65.0);

        // Only create runs here, so a selection can be fired before the map exists.
        try (ActivityController<KhapalIsdAct_khapal> controller = Robolectric.buildActivity(KhapalIsdAct_khapal.class, new Intent()).create()) {
            Spinner spinner = controller.get().findViewById(R.id.spinner);
            // Calls the listener directly with position 0 and a null view. Position 0 is the first
            // entry, Afghanistan, as the +93 check below confirms.
            spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 0, 0);
            // The rest of the lifecycle and the looper then run, and the marker must appear for
            // the selection made earlier.
            controller.start().postCreate(null).resume().visible();
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals("+93", text(controller.get(), R.id.codetv));
            assertTrue(map(controller.get()), map(controller.get()).contains("Marker: Users Location at 33.0, 65.0"));
        }
    }

    @Test
    public void stdScreenListsPakistansCitiesAndShowsKarachisCodeWithAMarker() throws Exception {
        CityResponse cities = asset("stdcodes.json", CityResponse.class);
        // The STD screen looks cities up as "city, Pakistan", so the key must include the country.
        place("Karachi, Pakistan", 24.8607, 67.0011);

        try (ActivityController<KhapalStdAct> controller = start(KhapalStdAct.class)) {
            KhapalStdAct screen = controller.get();
            assertEquals("STD Codes", ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());
            // The spinner holds one entry per city in stdcodes.json.
            assertEquals(cities.cities.size(), ((Spinner) screen.findViewById(R.id.spinner)).getCount());

            choose(screen, "Karachi");

            assertEquals("Karachi", text(screen, R.id.conNameTv));
            // STD codes keep their leading zero, as in "021".
            assertEquals("021", text(screen, R.id.codetv));
            assertTrue(map(screen), map(screen).contains("Marker: Users Location at 24.8607, 67.0011"));
        }
    }
}
