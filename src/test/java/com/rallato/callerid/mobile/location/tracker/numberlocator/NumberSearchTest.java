/*
 * Exercises number search end to end: typing a number on the search screen, tapping Search, then
 * building the details screen from the intent the search started. search types the national part
 * after the country the picker starts on, and clicks every Button labelled Search. details asserts
 * that the next started activity is UserDataAc and starts it with that exact intent, extras
 * included. The places table and map reader come from KhapalIsdActTest, and the database helpers
 * from CallerIdViewModelTest, so tearDown closes the database and clears the places.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator;

import static com.rallato.callerid.mobile.location.tracker.numberlocator.KhapalIsdActTest.map;
import static com.rallato.callerid.mobile.location.tracker.numberlocator.KhapalIsdActTest.place;
import static com.rallato.callerid.mobile.location.tracker.numberlocator.KhapalIsdActTest.text;
import static com.rallato.callerid.mobile.location.tracker.numberlocator.roomDB.CallerIdViewModelTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.rallato.callerid.mobile.location.tracker.numberlocator.roomDB.CallerIdViewModelTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Number search and the caller details it opens, used as a user would. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = KhapalIsdActTest.ShadowPlaceGeocoder.class)
public class NumberSearchTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        CallerIdViewModelTest.closeDatabase();
        KhapalIsdActTest.ShadowPlaceGeocoder.places.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the number after the picker's country (Pakistan) and taps Search. */
    private KhapalSNActivity search(String typed) {
        // The contacts permission is granted before the screen starts, so the screen sees it as
        // held from the start.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        KhapalSNActivity screen = Robolectric.buildActivity(KhapalSNActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.number)).setText(typed);
        ArrayList<View> found = new ArrayList<>();
        // The Search button is found by its text, not its id. findViewsWithText matches a
        // case-insensitive substring, so the instanceof check limits the clicks to Buttons.
        screen.getWindow().getDecorView().findViewsWithText(found, "Search", View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view instanceof Button) {
                view.performClick();
            }
        }
        // Runs the click's posted work, including any activity start, before results are read.
        idle();
        return screen;
    }

    private UserDataAc details(String typed) {
        // This throws a NullPointerException if the search started nothing, so it is used only
        // with numbers expected to succeed.
        Intent started = shadowOf(search(typed)).getNextStartedActivity();
        assertEquals(UserDataAc.class.getName(), started.getComponent().getClassName());
        UserDataAc screen = Robolectric.buildActivity(UserDataAc.class, started).setup().get();
        idle();
        return screen;
    }

    @Test
    public void aValidNumberShowsItsE164FormCarrierAndAreaOnTheDetails() {
        place("Pakistan", 30.3753, 69.3451);
        UserDataAc screen = details("3001234567");

        // The typed 3001234567 after Pakistan's +92 is shown as +923001234567. The location shown,
        // Pakistan, is also the name the geocoder stub resolves to place the marker.
        assertEquals("+923001234567", text(screen, R.id.phonenumber));
        assertEquals("Mobilink", text(screen, R.id.mobNet));
        assertEquals("Pakistan", text(screen, R.id.location));
        assertTrue(map(screen), map(screen).contains("Marker: User Location at 30.3753, 69.3451"));
    }

    /** The ad service answers every native ad request with no fill. */
    @Implements(AdLoader.class)
    public static class ShadowNoFillAdLoader {
        @RealObject
        private AdLoader loader;

        @Implementation
        protected void loadAd(AdRequest request) {
            // Takes the listener the loader was built with from its private adListener field. It
            // reports no fill at once, inside loadAd, so the screen's failure handling has already
            // run when setup returns.
            AdListener listener = ReflectionHelpers.getField(loader, "adListener");
            listener.onAdFailedToLoad(new LoadAdError("No fill."));
        }
    }

    @Test
    @Config(shadows = ShadowNoFillAdLoader.class, instrumentedPackages = "com.google.android.gms.ads")
    public void withoutAnAdTheSearchShowsThePlaceholder() {
        KhapalSNActivity screen = Robolectric.buildActivity(KhapalSNActivity.class).setup().get();
        // With no ad, the native template is gone and the placeholder text shows in its place.
        assertEquals(View.GONE, screen.findViewById(R.id.my_template).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.adPlaceText).getVisibility());
    }

    @Test
    public void anInvalidNumberOrNoNetworkStopsWithAToast() {
        // Five digits is not a valid number, so no activity starts and the toast gives the reason.
        assertNull(shadowOf(search("30012")).getNextStartedActivity());
        assertEquals("Invalid Mobile Number.", ShadowToast.getTextOfLatestToast());

        // Clearing the active network makes the next search, even with a valid number, stop at the
        // connectivity check.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertNull(shadowOf(search("3001234567")).getNextStartedActivity());
        assertEquals("Check your Internet connection.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDetailsBlockAndUnblockTheNumber() throws Exception {
        UserDataAc screen = details("3001234567");

        // The block label works as a toggle. Each click raises a confirmation dialog, and the
        // dialog's positive button does the work.
        screen.findViewById(R.id.txt_Block).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Blocked", text(screen, R.id.txt_Block));
        assertEquals("Number blocked Successfully", ShadowToast.getTextOfLatestToast());
        // await waits until the blocked-numbers data matches, because the database write is not
        // immediate. The stored number is the E.164 form, not the digits that were typed.
        await(screen.viewModel.getBlockedNumbers(), l -> l.size() == 1 && l.get(0).getNumber().equals("+923001234567"));

        screen.findViewById(R.id.txt_Block).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Block", text(screen, R.id.txt_Block));
        assertEquals("Number Unblocked Sucessfully", ShadowToast.getTextOfLatestToast());
        // Unblocking removes the row, leaving the list empty.
        await(screen.viewModel.getBlockedNumbers(), List::isEmpty);
    }
}
