/*
 * Drives the call-screening and in-call services through the same entry points Telecom uses. Each
 * screening check builds a fresh or reused MyCallScreeningService_khapal, bound with the screening
 * intent. It passes Call.Details made from a ringing ParcelableCall to onScreenCall, then reads
 * the verdict from the shadow's last respondToCall input. The blocked list lives in the Room
 * database and the on/off flag in the "khapalCallerID" preferences, so both must be written before
 * screening. The in-call check binds CallServiceDialer_khapal as an IInCallService, gives it a
 * do-nothing adapter, adds calls and reads what it logged under "GSMSTATUS".
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator.Service;

import static com.rallato.callerid.mobile.location.tracker.numberlocator.roomDB.CallerIdViewModelTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telecom.Call;
import android.telecom.CallScreeningService;
import android.telecom.InCallService;
import android.telecom.ParcelableCall;

import com.android.internal.telecom.IInCallAdapter;
import com.android.internal.telecom.IInCallService;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callBlocker.model.BlockedNumber;
import com.rallato.callerid.mobile.location.tracker.numberlocator.roomDB.CallerIdViewModel;
import com.rallato.callerid.mobile.location.tracker.numberlocator.roomDB.CallerIdViewModelTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.List;

/** The call-screening and in-call services, bound and called as Telecom does. */
@RunWith(RobolectricTestRunner.class)
public class CallServicesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Every test here may insert rows through CallerIdViewModel, so the shared database helper
        // is closed after each one.
        CallerIdViewModelTest.closeDatabase();
    }

    /** A ringing incoming call from the number (null: no handle), as Telecom hands it to the services. */
    public static ParcelableCall incomingCall(String number) {
        // For "03001234567" this gives the id "TC@03001234567" and the handle tel:03001234567. For
        // null the id is "TC@null" and the handle stays null, which is how a call with a hidden
        // number arrives.
        return new ParcelableCall.ParcelableCallBuilder().setId("TC@" + number).setState(Call.STATE_RINGING)
                .setHandle(number == null ? null : Uri.fromParts("tel", number, null))
                .setCallDirection(Call.Details.DIRECTION_INCOMING)
                .setCannedSmsResponses(List.of()).setChildCallIds(List.of()).setConferenceableCallIds(List.of())
                .createParcelableCall();
    }

    private static MyCallScreeningService_khapal screeningService() {
        // Binding with CallScreeningService.SERVICE_INTERFACE goes through the service's screening
        // binder, as the system binds it, rather than only creating the object.
        return Robolectric.buildService(MyCallScreeningService_khapal.class,
                new Intent(CallScreeningService.SERVICE_INTERFACE)).create().bind().get();
    }

    /** Screens an incoming call; true when the service disallowed and rejected it, false when it allowed it. */
    private static boolean screen(MyCallScreeningService_khapal service, String number) {
        // The service is expected to answer within onScreenCall. If it never calls respondToCall,
        // orElseThrow fails the test with NoSuchElementException.
        service.onScreenCall(Call.Details.createFromParcelableCall(incomingCall(number)));
        // A call counts as rejected only when the response both disallows and rejects it. A
        // response that disallows but does not reject yields false.
        return shadowOf(service).getLastRespondToCallInput()
                .map(input -> input.getCallResponse().getDisallowCall() && input.getCallResponse().getRejectCall())
                .orElseThrow();
    }

    private static boolean screenIsRejected(String number) {
        // A new service per call, so no state from an earlier screening can affect the result.
        return screen(screeningService(), number);
    }

    @Test
    public void screeningRejectsAStoredNumberWhileTheBlockerIsOn() throws Exception {
        CallerIdViewModel viewModel = new CallerIdViewModel(app);
        // The number is stored only in its +92 form; the local-form check below relies on the
        // service matching across forms.
        viewModel.insertBlocked(new BlockedNumber("b1", "Spam", "+923001234567"));
        // Waits until the insert is visible in the list, so screening cannot run before the row
        // exists.
        await(viewModel.getBlockedNumbers(), l -> l.size() == 1);
        app.getSharedPreferences("khapalCallerID", Context.MODE_PRIVATE).edit().putBoolean("blockerEnabled", true).apply();

        // The local form 03001234567 must match the stored +923001234567, and the stored form
        // itself must match too.
        assertTrue(screenIsRejected("03001234567"));
        assertTrue(screenIsRejected("+923001234567"));
        assertFalse(screenIsRejected("03331234567"));
        // A call with no handle is allowed rather than failing the lookup.
        assertFalse(screenIsRejected(null));
        // One instance screens twice, so a rejection must not carry over to the next call on the
        // same service.
        MyCallScreeningService_khapal service = screeningService();
        assertTrue(screen(service, "03001234567"));
        assertFalse(screen(service, "12345"));

        // With the flag cleared, even a stored number is allowed, so the flag is read at screening
        // time.
        app.getSharedPreferences("khapalCallerID", Context.MODE_PRIVATE).edit().putBoolean("blockerEnabled", false).apply();
        assertFalse(screenIsRejected("03001234567"));
    }

    @Test
    public void inCallServiceLogsEachCallsNumber() throws Exception {
        CallServiceDialer_khapal service = Robolectric.buildService(CallServiceDialer_khapal.class).create().get();
        // onBind returns the binder, and Stub.asInterface turns it into the interface Telecom
        // calls. The calls below therefore take the same path as real ones.
        IInCallService telecom = IInCallService.Stub.asInterface(service.onBind(new Intent(InCallService.SERVICE_INTERFACE)));
        // Every adapter method returns null, so anything the service sends back to Telecom is
        // dropped.
        telecom.setInCallAdapter((IInCallAdapter) Proxy.newProxyInstance(IInCallAdapter.class.getClassLoader(),
                new Class<?>[]{IInCallAdapter.class}, (proxy, method, args) -> null));
        telecom.addCall(incomingCall("03001234567"));
        telecom.addCall(incomingCall(null));
        // The binder calls hand their work to the main looper, so it must run before the logs are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        // One log line per call, in the order added; the call with no handle logs the text "null".
        assertEquals("In Call Service Number : 03001234567", ShadowLog.getLogsForTag("GSMSTATUS").get(0).msg);
        assertEquals("In Call Service Number : null", ShadowLog.getLogsForTag("GSMSTATUS").get(1).msg);
    }
}
