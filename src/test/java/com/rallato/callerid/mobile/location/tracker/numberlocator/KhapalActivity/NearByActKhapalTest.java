/*
 * Taps the nearby-places screen's buttons and checks which view intent each tap starts, with the
 * installed packages set up per test. Every test begins with strict activity checking and an app
 * store that answers market: links. A test that needs the maps app installs it as well. tap builds
 * a fresh screen for each button, so each click sees the packages as they stand at that moment.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator.KhapalActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.rallato.callerid.mobile.location.tracker.numberlocator.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** The nearby-places screen sends each button's search to the maps app, or to its store page. */
@RunWith(RobolectricTestRunner.class)
public class NearByActKhapalTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Starting an intent no installed app handles fails, as on a device.
        shadowOf(app).checkActivities(true);
        install(new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity"), "market");
    }

    /**
     * Registers an activity that answers ACTION_VIEW for one URI scheme. The filter includes the
     * default category, which implicit startActivity calls need in order to match.
     * addActivityIfNotPresent keeps a second install of the same component from adding it twice.
     */
    static void install(ComponentName activity, String scheme) {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        packages.addActivityIfNotPresent(activity);
        packages.addIntentFilterForActivity(activity, filter);
    }

    /**
     * Returns null when the click started nothing, which the case with no store relies on.
     */
    static Intent tap(int button) {
        try (ActivityController<NearByActKhapal_khapal> controller =
                     Robolectric.buildActivity(NearByActKhapal_khapal.class, new Intent()).setup()) {
            controller.get().findViewById(button).performClick();
            // Runs any work the click posted before the started activity is read.
            shadowOf(Looper.getMainLooper()).idle();
            return shadowOf(controller.get()).getNextStartedActivity();
        }
    }

    @Test
    public void aButtonSendsItsSearchToTheMapsApp() {
        install(new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity"), "geo");

        Intent started = tap(R.id.Imgbtnpharmacy);

        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("com.google.android.apps.maps", started.getPackage());
        // The search goes out as a geo URI at 0,0 carrying the button's query, and it is aimed at
        // the maps package explicitly.
        assertEquals("geo:0,0?q=Pharmacy", started.getDataString());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void withoutTheMapsAppAButtonOpensItsStorePage() {
        // No maps app is installed in this test, so the screen falls back to the store page and
        // shows the toast.
        Intent started = tap(R.id.Imgbtnhospital);

        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=com.google.android.apps.maps", started.getDataString());
        assertEquals("Install this First", ShadowToast.getTextOfLatestToast());

        // Without an app store either, only the toast is shown.
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity"));
        // With the store removed too, nothing can handle the fallback, so no activity is recorded.
        // The count of 2 covers this click and the one before it, which shows the toast still
        // appears.
        assertNull(tap(R.id.Imgbtnhotels));
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
