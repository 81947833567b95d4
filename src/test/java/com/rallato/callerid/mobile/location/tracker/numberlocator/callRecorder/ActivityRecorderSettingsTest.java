/*
 * Drives the recorder settings activity under Robolectric the way a user would, then checks what
 * ends up in the "recorderSettings" preferences, on screen, in toasts and in dialog state. start
 * builds and sets up the activity and then drains the main looper. enter clicks a row, fills the
 * newest dialog's field and clicks Set. Every test goes through start before it touches any view.
 * The checks that a key is absent rely on each test beginning with an empty preference file.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rallato.callerid.mobile.location.tracker.numberlocator.NumberSearchTest;
import com.rallato.callerid.mobile.location.tracker.numberlocator.R;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The recorder settings screen as a user works it; everything lands in "recorderSettings". */
@RunWith(RobolectricTestRunner.class)
public class ActivityRecorderSettingsTest {

    /**
     * Every assertion reads through here right after a click, so the tests require the activity's
     * writes to reach this file before the click returns.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("recorderSettings", Context.MODE_PRIVATE);
    }

    private static ActivityController<ActivityRecorderSettings_khapal> start() {
        ActivityController<ActivityRecorderSettings_khapal> c =
                Robolectric.buildActivity(ActivityRecorderSettings_khapal.class).setup();
        // Runs the work that setup posted to the main looper, such as the ad loader stub's load
        // callback; without it the ad slot would still be in its before-load state when the tests
        // look.
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    /** Opens a dialog by tapping the row, types the entry and taps Set; returns the dialog. */
    private static Dialog enter(ActivityRecorderSettings_khapal activity, int row, int field, String text) {
        // The row's click must show the dialog at once, because the very next line takes the most
        // recently shown dialog; a row that shows nothing would leave the field lookup acting on
        // an older dialog or on null.
        activity.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(field)).setText(text);
        // No looper run follows, so callers expect Set to store, toast and dismiss within the
        // click itself.
        dialog.findViewById(R.id.btnSet).performClick();
        return dialog;
    }

    /**
     * Each of the five switches starts on. Turning one off must store false under its own key and
     * nothing under the keys of the switches not yet clicked, which catches a switch wired to the
     * wrong key.
     */
    @Test
    public void eachSwitchTurnedOffStoresFalseUnderTheKeyTheRecorderReads() {
        int[] switches = {R.id.switchbtn_inCalls, R.id.switchbtn_outCalls, R.id.switchbtn_delete,
                R.id.switchbtn_showNotification_Incoming, R.id.switchbtn_showNotification_Outgoing};
        String[] keys = {"isEnabledInCalls", "isEnabledOutCalls", "Delete",
                "notification_incoming", "notification_outgoing"};
        try (ActivityController<ActivityRecorderSettings_khapal> c = start()) {
            for (int i = 0; i < switches.length; i++) {
                SwitchButton button = c.get().findViewById(switches[i]);
                assertTrue(keys[i], button.isChecked());
                button.performClick();
                // With a default of true, a key that was never written fails here, so only a
                // stored false passes.
                assertFalse(keys[i], prefs().getBoolean(keys[i], true));
                // the switches after this one are still untouched
                for (int j = i + 1; j < keys.length; j++) {
                    assertFalse(keys[j], prefs().contains(keys[j]));
                }
            }
        }
        // a stored off shows as off when the screen opens again
        try (ActivityController<ActivityRecorderSettings_khapal> c = start()) {
            assertFalse(((SwitchButton) c.get().findViewById(R.id.switchbtn_inCalls)).isChecked());
        }
    }

    /**
     * The no-fill shadow replaces the ad loader, and instrumentedPackages lets Robolectric apply a
     * shadow to classes in that package. With no ad delivered, the template stays GONE and the
     * placeholder text stays visible.
     */
    @Test
    @Config(shadows = NumberSearchTest.ShadowNoFillAdLoader.class, instrumentedPackages = "com.google.android.gms.ads")
    public void withoutAnAdTheSettingsShowThePlaceholder() {
        try (ActivityController<ActivityRecorderSettings_khapal> c = start()) {
            assertEquals(View.GONE, c.get().findViewById(R.id.my_template).getVisibility());
            assertEquals(View.VISIBLE, c.get().findViewById(R.id.adPlaceText).getVisibility());
        }
    }

    @Test
    public void folderDialogStoresTheNameAndTheLabelShowsIt() {
        try (ActivityController<ActivityRecorderSettings_khapal> c = start()) {
            TextView label = c.get().findViewById(R.id.txtPath);
            // The label's text before any folder has been stored.
            assertEquals("/Music/CallerID", label.getText().toString());

            Dialog dialog = enter(c.get(), R.id.pathLayout, R.id.et_path, "Calls");

            assertEquals("Calls", prefs().getString("recorderPath", null));
            // Only the suffix is checked, so whatever the activity puts before the folder name can
            // change without breaking this test.
            assertTrue(label.getText().toString().endsWith("/Calls"));
            // Compared character for character with the activity's toast text.
            assertEquals("Path Set Sucessfully", ShadowToast.getTextOfLatestToast());
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void folderDialogRefusesAnEmptyName() {
        try (ActivityController<ActivityRecorderSettings_khapal> c = start()) {
            // An empty name gets a toast and no stored key, and the dialog stays open for another
            // try.
            Dialog dialog = enter(c.get(), R.id.pathLayout, R.id.et_path, "");

            assertEquals("Enter Path", ShadowToast.getTextOfLatestToast());
            assertFalse(prefs().contains("recorderPath"));
            assertTrue(dialog.isShowing());
        }
    }

    /**
     * The folder and the outgoing switch are set first, so the test can show that removing the
     * delay leaves them alone.
     */
    @Test
    public void delayDialogStoresSecondsShowsThemWhenOpenedAgainAndRemovesOnlyThem() {
        try (ActivityController<ActivityRecorderSettings_khapal> c = start()) {
            enter(c.get(), R.id.pathLayout, R.id.et_path, "Calls");
            c.get().findViewById(R.id.switchbtn_outCalls).performClick();
            Dialog dialog = enter(c.get(), R.id.delayLayout, R.id.et_delay, "5");

            assertEquals(5, prefs().getInt("recorderDelay", 0));
            assertFalse(dialog.isShowing());

            c.get().findViewById(R.id.delayLayout).performClick();
            // This view is kept and read again after Remove, so Remove must update the same open
            // dialog in place rather than open a new one.
            TextView last = ShadowDialog.getLatestDialog().findViewById(R.id.txt_lastset);
            assertEquals("5 sec", last.getText().toString());

            // Remove writes nothing in the key's place: the key is gone rather than set to zero,
            // while the label shows 0 sec.
            ShadowDialog.getLatestDialog().findViewById(R.id.txt_remove).performClick();
            assertEquals("0 sec", last.getText().toString());
            assertFalse(prefs().contains("recorderDelay"));
            assertEquals("Calls", prefs().getString("recorderPath", null));
            assertFalse(prefs().getBoolean("isEnabledOutCalls", true));
        }
    }

    @Test
    public void delayDialogRefusesAnEmptyEntry() {
        try (ActivityController<ActivityRecorderSettings_khapal> c = start()) {
            Dialog dialog = enter(c.get(), R.id.delayLayout, R.id.et_delay, "");

            assertEquals("Enter Delay", ShadowToast.getTextOfLatestToast());
            assertFalse(prefs().contains("recorderDelay"));
            assertTrue(dialog.isShowing());
        }
    }

    /**
     * Without the no-fill shadow, the stub loader posts a loaded ad, which start has already run,
     * so the template shows and the placeholder hides.
     */
    @Test
    public void loadedAdTakesThePlaceholdersSlotAndBackCloses() {
        try (ActivityController<ActivityRecorderSettings_khapal> c = start()) {
            assertEquals(View.VISIBLE, c.get().findViewById(R.id.my_template).getVisibility());
            assertEquals(View.GONE, c.get().findViewById(R.id.adPlaceText).getVisibility());

            c.get().findViewById(R.id.img_back).performClick();
            assertTrue(c.get().isFinishing());
        }
    }
}
