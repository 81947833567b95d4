/*
 * Checks that the settings screen's two switches both show and write the shared-preference flags
 * that the call receiver reads: blockerEnabled in khapalCallerID and isEnabled in
 * prefCallRecorder. The blocker flag is stored as true before the activity is built, so its switch
 * must come up checked. The recorder flag is absent, so its switch must come up off.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator.KhapalActivity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Switch;

import com.rallato.callerid.mobile.location.tracker.numberlocator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class KhapalSettings_khapalTest {

    @Test
    public void switchesShowAndWriteTheFlagsTheServicesRead() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences callerId = app.getSharedPreferences("khapalCallerID", Context.MODE_PRIVATE);
        SharedPreferences recorder = app.getSharedPreferences("prefCallRecorder", Context.MODE_PRIVATE);
        // commit returns only once the write is done, so the flag is stored before the activity is
        // built and reads it.
        callerId.edit().putBoolean("blockerEnabled", true).commit();

        try (ActivityController<KhapalSettings_khapal> controller = Robolectric.buildActivity(KhapalSettings_khapal.class).setup()) {
            Switch blockerSwitch = controller.get().findViewById(R.id.switchBlocker);
            Switch recorderSwitch = controller.get().findViewById(R.id.switchRecorder);
            assertTrue(blockerSwitch.isChecked());
            assertFalse(recorderSwitch.isChecked());

            // One click flips each switch. The reads below use the opposite of the expected value
            // as their default, so they pass only if a value was actually written.
            blockerSwitch.performClick();
            recorderSwitch.performClick();

            assertFalse(callerId.getBoolean("blockerEnabled", true));
            assertTrue(recorder.getBoolean("isEnabled", false));
        }
    }
}
