/*
 * Starts ServiceRecorder_khapal with the intents the receiver and screening service send. "REC" is
 * startRec or stopRec, and "number" and "incoming" describe the call. The tests check the
 * foreground notification, the MediaRecorder held in the private field mediaRecorder, the output
 * file, toasts, the RecordingItem row stored on stop, and the notification with id 1005. The
 * service reads its settings from the "recorderSettings" preferences: recorderPath,
 * isEnabledInCalls, recorderDelay and notification_outgoing. Starting is posted to the main
 * looper, so each test idles or advances that looper to let it happen. A fake PhoneLookup provider
 * supplies contact names, and a shadow recorder can be made to fail on start and stop.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator.Service;

import static com.rallato.callerid.mobile.location.tracker.numberlocator.roomDB.CallerIdViewModelTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rallato.callerid.mobile.location.tracker.numberlocator.R;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.ActivityHomeRecording_khapal;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.ActivityHomeRecordingTest;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.model.RecordingItem;
import com.rallato.callerid.mobile.location.tracker.numberlocator.roomDB.CallerIdViewModel;
import com.rallato.callerid.mobile.location.tracker.numberlocator.roomDB.CallerIdViewModelTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/** The recorder service, started with the commands the receiver and the screening service send. */
@RunWith(RobolectricTestRunner.class)
public class ServiceRecorderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The phone's contacts as PhoneLookup answers them: Ali is +923001234567. */
    public static class PhoneLookupProvider extends ActivityHomeRecordingTest.ContactsProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME});
            if (uri.getLastPathSegment().equals("+923001234567")) {
                cursor.addRow(new Object[]{"Ali"});
            }
            return cursor;
        }
    }

    /** A recorder whose start and stop fail while failing is set, as when the microphone is taken or no audio arrived. */
    @Implements(MediaRecorder.class)
    public static class ShadowFailingMediaRecorder extends ShadowMediaRecorder {
        /**
         * Static, so it applies to every recorder the service creates. The test that sets it
         * resets it to false before it ends.
         */
        static boolean failing;

        @Implementation
        protected void start() {
            if (failing) {
                // Thrown before the shadow's start runs, so the shadow never reaches the recording
                // state.
                throw new RuntimeException("start failed");
            }
            super.start();
        }

        @Implementation
        protected void stop() {
            if (failing) {
                throw new RuntimeException("stop failed");
            }
            super.stop();
        }
    }

    @Before
    public void setUp() {
        // Registered before each test so every contact lookup the service makes reaches
        // PhoneLookupProvider.
        Robolectric.setupContentProvider(PhoneLookupProvider.class, ContactsContract.AUTHORITY);
    }

    @After
    public void tearDown() {
        CallerIdViewModelTest.closeDatabase();
    }

    private static Intent command(String rec, String number, boolean incoming) {
        return new Intent().putExtra("REC", rec).putExtra("number", number).putExtra("incoming", incoming);
    }

    /**
     * contentView is a RemoteViews, so it is inflated into a throwaway FrameLayout to read the
     * TextView with the given id.
     */
    private static String text(Notification notification, int id) {
        return ((TextView) notification.contentView.apply(RuntimeEnvironment.getApplication(),
                new FrameLayout(RuntimeEnvironment.getApplication())).findViewById(id)).getText().toString();
    }

    @Test
    public void incomingCallIsRecordedAndStored() throws Exception {
        // The files are expected under MyCalls on external storage, in a subfolder named for the
        // direction.
        app.getSharedPreferences("recorderSettings", Context.MODE_PRIVATE).edit().putString("recorderPath", "MyCalls").apply();
        ServiceController<ServiceRecorder_khapal> controller = Robolectric.buildService(ServiceRecorder_khapal.class,
                command("startRec", "03001234567", true)).create().startCommand(0, 1);
        ServiceRecorder_khapal service = controller.get();
        // The service goes foreground with notification id 346 on the first command. Tapping that
        // notification opens ActivityHomeRecording_khapal.
        assertEquals(346, shadowOf(service).getLastForegroundNotificationId());
        Intent opens = shadowOf(shadowOf(service).getLastForegroundNotification().contentIntent).getSavedIntent();
        assertEquals(ActivityHomeRecording_khapal.class.getName(), opens.getComponent().getClassName());

        // Recording starts in work posted to the main looper; with no delay set, one idle is
        // enough.
        shadowOf(Looper.getMainLooper()).idle();
        MediaRecorder recorder = ReflectionHelpers.getField(service, "mediaRecorder");
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
        String file = shadowOf(recorder).getOutputPath();
        File folder = new File(Environment.getExternalStorageDirectory(), "MyCalls/incoming");
        assertTrue(folder.isDirectory());
        // The name is "Recording_" followed by 14 digits and ".amr", inside the incoming folder,
        // which the service must have created.
        assertTrue(file, file.matches(Pattern.quote(folder.getAbsolutePath()) + "/Recording_\\d{14}\\.amr"));
        assertEquals("Recording Started", ShadowToast.getTextOfLatestToast());

        // Taken just before the stop command; the row's time must fall within 10 s of it.
        long stoppedAt = System.currentTimeMillis();
        controller.withIntent(command("stopRec", "03001234567", false)).startCommand(0, 2);
        assertEquals("Recording Stopped", ShadowToast.getTextOfLatestToast());
        RecordingItem row = await(new CallerIdViewModel(app).getRecordings(), l -> l.size() == 1).get(0);
        // The row keeps the path and title without the ".amr" extension.
        assertEquals(file, row.getPath() + ".amr");
        assertEquals(new File(file).getName(), row.getTitle() + ".amr");
        assertEquals("Ali", row.getName());
        // The number given as 03001234567 is stored as +923001234567, the form under which the
        // contact lookup found Ali.
        assertEquals("+923001234567", row.getNumber());
        assertEquals("incoming", row.getCallType());
        SimpleDateFormat day = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        Calendar expiry = Calendar.getInstance();
        // The expiry is 30 days after the recording day, in dd/MM/yyyy format like the date.
        expiry.add(Calendar.DATE, 30);
        assertEquals(day.format(new Date()), row.getDate());
        assertEquals(day.format(expiry.getTime()), row.getExpiryDate());
        assertTrue(Math.abs(Long.parseLong(row.getTime()) - stoppedAt) < 10000);
        // The recording lasts well under 10 s, so the duration reads 00:00 through 00:09.
        assertTrue(row.getDuration(), row.getDuration().matches("00:0\\d"));
        assertFalse(row.isFavourite());

        // On stop, notification 1005 shows the contact name and the stored number.
        Notification recorded = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1005);
        assertEquals("Ali", text(recorded, R.id.txt_noti_name));
        assertEquals("+923001234567", text(recorded, R.id.txt_noti_add));
    }

    @Test
    public void directionSwitchesDelayAndNotificationSettingAreHonoured() throws Exception {
        // Incoming recording is off, the delay setting is 2 and the notification after outgoing
        // calls is off.
        app.getSharedPreferences("recorderSettings", Context.MODE_PRIVATE).edit().putBoolean("isEnabledInCalls", false)
                .putInt("recorderDelay", 2).putBoolean("notification_outgoing", false).apply();
        ServiceController<ServiceRecorder_khapal> controller = Robolectric.buildService(ServiceRecorder_khapal.class,
                command("startRec", "03001234567", true)).create().startCommand(0, 1);
        // Even after 10 s the incoming call shows no start toast, so it was never recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(0, ShadowToast.shownToastCount());

        controller.withIntent(command("startRec", "03331234567", false)).startCommand(0, 2);
        // With recorderDelay 2 the start fires exactly 5500 ms after the command. There is still
        // no toast at 5499 ms, and it appears once the last millisecond passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5499));
        assertEquals(0, ShadowToast.shownToastCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("Recording Started", ShadowToast.getTextOfLatestToast());

        controller.withIntent(command("stopRec", "03331234567", false)).startCommand(0, 3);
        RecordingItem row = await(new CallerIdViewModel(app).getRecordings(), l -> l.size() == 1).get(0);
        assertEquals("outgoing", row.getCallType());
        assertEquals("+923331234567", row.getNumber());
        // With notification_outgoing false, no 1005 notification is posted after an outgoing call.
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1005));
    }

    @Test
    public void callEndingBeforeTheDelayedStartRecordsNothing() throws Exception {
        // A delay of 3 holds the start well past the 1 s each call lasts below.
        app.getSharedPreferences("recorderSettings", Context.MODE_PRIVATE).edit().putInt("recorderDelay", 3).apply();
        ServiceController<ServiceRecorder_khapal> controller = Robolectric.buildService(ServiceRecorder_khapal.class,
                command("startRec", "03001234567", true)).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Each stop arrives while its delayed start is pending. Even 20 s later neither start has
        // fired, so a stop cancels the pending start.
        controller.withIntent(command("stopRec", "03001234567", false)).startCommand(0, 2);
        controller.withIntent(command("startRec", "03331234567", false)).startCommand(0, 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.withIntent(command("stopRec", "03331234567", false)).startCommand(0, 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    @Config(shadows = ShadowFailingMediaRecorder.class)
    public void failedStartOrStopLeavesTheNextCallRecorded() throws Exception {
        ShadowFailingMediaRecorder.failing = true;
        ServiceController<ServiceRecorder_khapal> controller = Robolectric.buildService(ServiceRecorder_khapal.class,
                command("startRec", "03001234567", true)).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // A start that throws leaves mediaRecorder null, and the following stop must then cope
        // with no recorder.
        assertNull(ReflectionHelpers.getField(controller.get(), "mediaRecorder"));
        controller.withIntent(command("stopRec", "03001234567", false)).startCommand(0, 2);

        ShadowFailingMediaRecorder.failing = false;
        controller.withIntent(command("startRec", "03001234567", true)).startCommand(0, 3);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowFailingMediaRecorder.failing = true;
        // This time start succeeds and stop throws; no row may be stored for this call.
        controller.withIntent(command("stopRec", "03001234567", false)).startCommand(0, 4);

        ShadowFailingMediaRecorder.failing = false;
        controller.withIntent(command("startRec", "12345", true)).startCommand(0, 5);
        shadowOf(Looper.getMainLooper()).idle();
        // The two toasts are the start toasts of the second and third calls; the failed start and
        // the failed stop showed none.
        assertEquals(2, ShadowToast.shownToastCount());
        controller.withIntent(command("stopRec", "12345", false)).startCommand(0, 6);
        // Exactly one row, from the third call, shows that the failures left the service able to
        // record.
        RecordingItem row = await(new CallerIdViewModel(app).getRecordings(), l -> l.size() == 1).get(0);
        assertEquals("12345", row.getNumber());
        // 12345 is stored unchanged, and the empty lookup gives the name Unknown.
        assertEquals("Unknown", row.getName());
    }
}
