/*
 * Sends PHONE_STATE broadcasts through the application and checks what the phone-state receiver
 * does. It must silence and end blocked calls, and start or stop the recorder service around
 * answered and outgoing calls. The ITelephony the receiver obtains is replaced by one that records
 * each method name in a shared list, and started services are read back from the application's
 * shadow. setUp resets that list, turns the recorder flag on and forces SDK_INT to 27, the level
 * below P, and tearDown puts 35 back and closes the database. Each test drives a call as RINGING,
 * OFFHOOK and IDLE, and whether RINGING came before OFFHOOK decides if a call counts as incoming.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator.Recievers;

import static com.rallato.callerid.mobile.location.tracker.numberlocator.roomDB.CallerIdViewModelTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.telecom.Call;
import android.telecom.CallScreeningService;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;
import com.rallato.callerid.mobile.location.tracker.numberlocator.Service.CallServicesTest;
import com.rallato.callerid.mobile.location.tracker.numberlocator.Service.MyCallScreeningService_khapal;
import com.rallato.callerid.mobile.location.tracker.numberlocator.Service.ServiceRecorder_khapal;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callBlocker.model.BlockedNumber;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.model.CallLog2;
import com.rallato.callerid.mobile.location.tracker.numberlocator.roomDB.CallerIdViewModel;
import com.rallato.callerid.mobile.location.tracker.numberlocator.roomDB.CallerIdViewModelTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The phone-state receiver as the system drives it: PHONE_STATE broadcasts to the manifest's receiver. */
@RunWith(IncomingCallReceiverTest.Runner.class)
@Config(shadows = IncomingCallReceiverTest.ShadowTelephony.class)
public class IncomingCallReceiverTest {

    /**
     * android-all's own ITelephony (SDK 35, without endCall and silenceRinger) would otherwise be the
     * class the receiver sees; this runner loads the stubs/ interface, as a phone below P has it.
     */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            // doNotAcquireClass keeps ITelephony out of Robolectric's sandbox loading, so the
            // receiver and the shadow below use the same interface, the one declaring endCall and
            // silenceRinger.
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquireClass(ITelephony.class.getName()).build();
        }
    }

    /** The telephony service the receiver reaches through TelephonyManager's hidden getITelephony. */
    @Implements(TelephonyManager.class)
    public static class ShadowTelephony extends ShadowTelephonyManager {
        /**
         * Static, so every returned ITelephony appends to one list in call order, and setUp clears
         * it.
         */
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected static ITelephony getITelephony() {
            // A new object is returned on each lookup, but all of them write to the same list, so
            // the order of calls across them is kept.
            return new ITelephony() {
                @Override
                public boolean endCall() {
                    calls.add("endCall");
                    return true;
                }

                @Override
                public void silenceRinger() {
                    calls.add("silenceRinger");
                }
            };
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Used to insert the blocked and whitelisted rows the receiver is expected to find.
     */
    private CallerIdViewModel viewModel;

    @Before
    public void setUp() {
        ShadowTelephony.calls.clear();
        viewModel = new CallerIdViewModel(app);
        // The recorder is on for every test. One test turns it off to show that recording then
        // stops.
        app.getSharedPreferences("prefCallRecorder", Context.MODE_PRIVATE).edit().putBoolean("isEnabled", true).apply();
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
    }

    @After
    public void tearDown() {
        // Puts SDK_INT back so the forced value does not carry into later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        CallerIdViewModelTest.closeDatabase();
    }

    private void phone(String state, String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intent.putExtra(TelephonyManager.EXTRA_STATE, state);
        intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        // sendBroadcast reaches the manifest-registered receiver, and idling the looper delivers
        // the broadcast before phone returns, so the checks that follow see its effects.
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next command the recorder service was started with: "startRec" or "stopRec", "in" for incoming. */
    private String nextRecorderCommand() {
        // Each call takes one started service, so consecutive calls read the commands in the order
        // they were issued. null means none is waiting.
        Intent started = shadowOf(app).getNextStartedService();
        if (started == null) {
            return null;
        }
        assertEquals(ServiceRecorder_khapal.class.getName(), started.getComponent().getClassName());
        // Builds, for example, "startRec in 03001234567" when the incoming extra is true, or
        // "stopRec 03001234567" when it is absent.
        return started.getStringExtra("REC") + (started.getBooleanExtra("incoming", false) ? " in " : " ")
                + started.getStringExtra("number");
    }

    @Test
    public void ringingBlockedCallIsEndedBelowP() throws Exception {
        app.getSharedPreferences("khapalCallerID", Context.MODE_PRIVATE).edit().putBoolean("blockerEnabled", true).apply();
        viewModel.insertBlocked(new BlockedNumber("b1", "Spam", "+923001234567"));
        // Waits until the blocked row is stored, so the receiver can find it when the call rings.
        await(viewModel.getBlockedNumbers(), l -> l.size() == 1);

        // The broadcast number 03001234567 must match the stored +923001234567. The ringer is
        // silenced before the call is ended, and that order is asserted.
        phone(TelephonyManager.EXTRA_STATE_RINGING, "03001234567");
        assertEquals(List.of("silenceRinger", "endCall"), ShadowTelephony.calls);
        // IDLE ends each call, so the next RINGING starts a new one.
        phone(TelephonyManager.EXTRA_STATE_IDLE, "03001234567");

        ShadowTelephony.calls.clear();
        // An unlisted number rings with no telephony calls, and once the blocker flag is off even
        // the blocked number gets through. The final empty check covers both.
        phone(TelephonyManager.EXTRA_STATE_RINGING, "03331234567");
        phone(TelephonyManager.EXTRA_STATE_IDLE, "03331234567");
        app.getSharedPreferences("khapalCallerID", Context.MODE_PRIVATE).edit().putBoolean("blockerEnabled", false).apply();
        phone(TelephonyManager.EXTRA_STATE_RINGING, "03001234567");
        phone(TelephonyManager.EXTRA_STATE_IDLE, "03001234567");
        assertTrue(ShadowTelephony.calls.isEmpty());
    }

    @Test
    public void answeredIncomingCallIsRecordedBelowP() {
        phone(TelephonyManager.EXTRA_STATE_RINGING, "03001234567");
        // Ringing alone starts no recording.
        assertNull(nextRecorderCommand());
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK, "03001234567");
        // OFFHOOK after RINGING is an answered incoming call, so the command carries the incoming
        // flag.
        assertEquals("startRec in 03001234567", nextRecorderCommand());
        phone(TelephonyManager.EXTRA_STATE_IDLE, "03001234567");
        // The stop command carries no incoming flag, even for an incoming call.
        assertEquals("stopRec 03001234567", nextRecorderCommand());
    }

    @Test
    public void outgoingCallsAreRecordedButNotWhitelistedOnesOrWithTheRecorderOff() throws Exception {
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK, "03001234567");
        // OFFHOOK with no RINGING before it counts as outgoing, so there is no incoming flag.
        assertEquals("startRec 03001234567", nextRecorderCommand());
        phone(TelephonyManager.EXTRA_STATE_IDLE, "03001234567");
        assertEquals("stopRec 03001234567", nextRecorderCommand());

        // The whitelisted +923001234567 matches the broadcast 03001234567, so the whole call from
        // ringing to idle issues no command.
        viewModel.insertWhitelistNumber(new CallLog2("w1", "Boss", "+923001234567"));
        await(viewModel.getWhitelistNumbers(), l -> l.size() == 1);
        phone(TelephonyManager.EXTRA_STATE_RINGING, "03001234567");
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK, "03001234567");
        phone(TelephonyManager.EXTRA_STATE_IDLE, "03001234567");
        assertNull(nextRecorderCommand());

        // With the recorder flag off, an outgoing call from a number not on the whitelist starts
        // nothing either.
        app.getSharedPreferences("prefCallRecorder", Context.MODE_PRIVATE).edit().putBoolean("isEnabled", false).apply();
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK, "03331234567");
        phone(TelephonyManager.EXTRA_STATE_IDLE, "03331234567");
        assertNull(nextRecorderCommand());
    }

    @Test
    public void fromAndroidPTheScreenedCallIsRecordedThroughTheScreeningService() throws Exception {
        // At 28 the screening service is bound and handed an incoming call before any broadcast
        // arrives.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        Robolectric.buildService(MyCallScreeningService_khapal.class, new Intent(CallScreeningService.SERVICE_INTERFACE))
                .create().bind().get().onScreenCall(Call.Details.createFromParcelableCall(CallServicesTest.incomingCall("03001234567")));

        // These broadcasts carry no number, yet the commands name 03001234567, so the receiver
        // must take the number from the screened call.
        phone(TelephonyManager.EXTRA_STATE_RINGING, null);
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        assertEquals("startRec in 03001234567", nextRecorderCommand());
        phone(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals("stopRec 03001234567", nextRecorderCommand());
    }
}
