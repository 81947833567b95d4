/*
 * Drives the home activity under Robolectric, with the test playing both the user and Android.
 * Permissions are granted or denied on the shadow application, the call-screening role is added on
 * the shadow RoleManager, and the answers to system screens are delivered through the shadow
 * activity. Each test calls open() first, because every helper reads the home and controller
 * fields it sets. After that a test taps tiles, drawer items or dialog buttons and checks which
 * permission request, dialog, toast or started screen followed. Dialogs and toasts are read from
 * Robolectric's latest-shown records, so each check sees only the most recent one.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.ACCESS_NETWORK_STATE;
import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.role.RoleManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.telecom.TelecomManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.navigation.NavigationView;
import com.rallato.callerid.mobile.location.tracker.numberlocator.KhapalActivity.KhapalSettings_khapal;
import com.rallato.callerid.mobile.location.tracker.numberlocator.KhapalActivity.NearByActKhapal_khapal;
import com.rallato.callerid.mobile.location.tracker.numberlocator.Tracker_khapal.ActivityTracker_khapal;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callBlocker.CallBlocker_khapal;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.ActivityHomeRecording_khapal;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.ActivityRecorderSettings_khapal;
import com.rallato.callerid.mobile.location.tracker.numberlocator.roomDB.CallerIdViewModelTest;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/** The home screen as Android starts it, with permissions and the call-screening role given or not. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * The Robolectric application; the permission, role, package and connectivity state set on its
     * shadows is what the activity reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open() and used by every helper; a helper called before open() gets a
     * NullPointerException.
     */
    private HomeActivity_khapal home;
    /**
     * Kept so the Android 9 recording test can pause and stop the activity, then restart and
     * resume it.
     */
    private ActivityController<HomeActivity_khapal> controller;

    /**
     * Holds the document directory written by the exit-dialog test; JUnit deletes the folder after
     * each test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @After
    public void tearDown() {
        // Cleared so a document directory set by one test does not reach the next one in the same
        // JVM.
        System.clearProperty("firestore.dir");
        // SDK_INT is a static field that outlives a test, and the recording test lowers it to 27
        // and then 28; resetting it keeps later tests at a fixed level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
    }

    private void open() {
        // setup() runs create, start, post-create, resume and makes the activity visible, so
        // start-up permission requests and dialogs already exist when it returns.
        controller = Robolectric.buildActivity(HomeActivity_khapal.class).setup();
        home = controller.get();
        // Runs whatever start-up posted to the main looper before the test inspects it.
        idle();
    }

    private static void idle() {
        // Robolectric's main looper is paused, so posted callbacks run only when drained here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void holdRole() {
        // With the role held, RoleManager reports it, and the activity skips its screening dialog
        // and role request.
        shadowOf(app.getSystemService(RoleManager.class)).addHeldRole(RoleManager.ROLE_CALL_SCREENING);
    }

    /** The user answers the system's permission screen; Android records the answer and hands it back. */
    private void answer(boolean allow) {
        // The last permission request supplies the names; the permission screen is the activity
        // started for result, and both must be popped for the answer to be built.
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        ShadowActivity.IntentForResult screen = shadowOf(home).getNextStartedActivityForResult();
        // Checked so that a different screen, started for result, is never answered as if it were
        // the permission screen.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, screen.intent.getAction());
        // One result per requested name; for example, two names with allow=false give {DENIED,
        // DENIED}.
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            // Granted before the result arrives, so a checkSelfPermission made in the callback
            // agrees with the answer; on a denial the application's state is left unchanged.
            shadowOf(app).grantPermissions(asked.requestedPermissions);
        }
        // Delivering the result through the activity's result dispatch makes Android call
        // onRequestPermissionsResult with the request code and these arrays.
        shadowOf(home).receiveResult(screen.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        idle();
    }

    /** The next screen the home started, past the system's permission and role screens. */
    private Intent next() {
        Intent started = shadowOf(home).getNextStartedActivity();
        // Permission requests also show up in the started-activity queue, addressed to the
        // permission controller package; they are skipped so the caller sees the next screen the
        // app itself opened, or null when it opened none.
        while (started != null && app.getPackageManager().getPermissionControllerPackageName().equals(started.getPackage())) {
            started = shadowOf(home).getNextStartedActivity();
        }
        return started;
    }

    /**
     * Only the latest request is compared, and in order, so the code and the permission list must
     * match what the activity sent for its callback to take the expected branch.
     */
    private void assertAsked(int code, String... permissions) {
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(code, request.requestCode);
        assertArrayEquals(permissions, request.requestedPermissions);
    }

    private Intent assertStarted(Class<?> screen) {
        Intent started = next();
        // Only explicit intents carry a component; if no screen was started, next() returns null
        // and this line throws instead of failing the assertion.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    private void assertViewed(String uri) {
        // Used for implicit VIEW intents such as store and web links, where the full data string
        // is what identifies the target.
        Intent started = next();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(uri, started.getDataString());
    }

    private void click(int id) {
        // performClick runs the listener synchronously; the idle that follows runs anything it
        // posted, such as ad callbacks or permission requests.
        home.findViewById(id).performClick();
        idle();
    }

    /** Taps the home's view that shows this text (the views bound by android:onClick have no id). */
    private void tap(String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the string, ignoring case, and
        // collects them in tree order.
        home.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Takes the first match, so the text must put the wanted view first; if nothing matches,
        // get(0) throws.
        found.get(0).performClick();
        idle();
    }

    private static String text(Dialog dialog, int id) {
        // The id must name a TextView inside the dialog's own content.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void startUpAsksForPhoneThenContactsThenOffersTheScreeningRole() {
        open();
        assertAsked(421, READ_PHONE_STATE);
        answer(true);
        assertAsked(422, READ_CONTACTS);
        answer(true);

        Dialog screening = ShadowDialog.getLatestDialog();
        assertTrue(screening.isShowing());
        assertEquals("Call Screening Service", text(screening, R.id.txtTitle));
        screening.findViewById(R.id.btnAllow).performClick();
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(RoleManager.ACTION_REQUEST_ROLE, request.intent.getAction());
        // Allowing in the screening dialog starts the system role request with code 232, which is
        // the code the result must carry.
        assertEquals(232, request.requestCode);

        // The role is added before the result is delivered, so any role check in the result
        // handler already sees it.
        holdRole();
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(app.getSharedPreferences("khapalCallerID", Context.MODE_PRIVATE).getBoolean("blockerEnabled", false));
        assertFalse(screening.isShowing());
    }

    @Test
    public void withEverythingHeldEachTileOpensItsScreen() {
        shadowOf(app).grantPermissions(READ_PHONE_STATE, READ_CONTACTS, ACCESS_FINE_LOCATION);
        holdRole();
        open();
        assertNull(shadowOf(home).getLastRequestedPermission());
        assertNull(ShadowDialog.getLatestDialog());

        // Each assertStarted pops one started intent, so tiles are checked in the order they were
        // clicked.
        click(R.id.searchCall);
        assertStarted(KhapalSNActivity.class);
        tap("Search a number");
        assertStarted(KhapalSNActivity.class);
        click(R.id.callBlocker);
        assertStarted(CallBlocker_khapal.class);
        tap("Location Tracker");
        // A default of -1 separates a missing extra from the 0 the tracker tile sends.
        assertEquals(0, assertStarted(ActivityTracker_khapal.class).getIntExtra("key", -1));
        click(R.id.btnISD);
        assertStarted(KhapalIsdAct_khapal.class);
        click(R.id.btnSTD);
        assertStarted(KhapalStdAct.class);

        // At this SDK level the recording tile is hidden, but its button still takes clicks; it
        // only shows a toast, and the null from next() shows that nothing was started.
        assertEquals(View.GONE, home.findViewById(R.id.layoutCallRecording).getVisibility());
        click(R.id.callRec);
        assertEquals("Call Recording is not available for your device...", ShadowToast.getTextOfLatestToast());
        assertNull(next());
    }

    @Test
    public void anInterstitialThatFailsToShowStillOpensTheScreenAndIsDropped() {
        shadowOf(app).grantPermissions(READ_PHONE_STATE, READ_CONTACTS);
        holdRole();
        open();
        // Reads, by reflection, the full-screen callback the activity attached to its loaded ad;
        // it is final so the fake ad below can capture it.
        final FullScreenContentCallback callback = ReflectionHelpers.getField(home.interstitialAd, "callback");
        // The replacement ad fails at once through that same callback, so each tap tests only the
        // activity's failure branch.
        home.interstitialAd = new InterstitialAd() {
            @Override
            public void show(Activity activity) {
                callback.onAdFailedToShowFullScreenContent(new AdError("The ad is not ready."));
            }
        };
        click(R.id.searchCall);
        assertStarted(KhapalSNActivity.class);
        // A second tile still opens after the failure, showing the failure path does not block
        // later taps.
        click(R.id.callBlocker);
        assertStarted(CallBlocker_khapal.class);
    }

    @Test
    public void searchAndBlockerTilesAskForPhoneThenContactsAndThenOpen() {
        holdRole();
        open();
        answer(false);
        click(R.id.searchCall);
        // Tapping search uses its own codes: phone state (211), then contacts (221) once phone is
        // granted.
        assertAsked(211, READ_PHONE_STATE);
        answer(true);
        assertAsked(221, READ_CONTACTS);
        answer(true);
        assertStarted(KhapalSNActivity.class);

        // Only contacts is withdrawn, so the blocker asks for contacts alone (228), since phone
        // state is still held.
        shadowOf(app).denyPermissions(READ_CONTACTS);
        click(R.id.callBlocker);
        assertAsked(228, READ_CONTACTS);
        answer(true);
        assertStarted(CallBlocker_khapal.class);
        // Granting contacts through the blocker also stores blockerEnabled.
        assertTrue(app.getSharedPreferences("khapalCallerID", Context.MODE_PRIVATE).getBoolean("blockerEnabled", false));
    }

    @Test
    public void locationTilesAskForLocationThroughTheirDialogAndThenOpen() {
        open();
        // Neither role nor permissions are held; denying the start-up phone request leaves
        // location as the only request under test.
        answer(false);
        tap("Location Tracker");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Location first shows the app's own explanation dialog; only its Allow button sends the
        // system request.
        assertEquals(app.getString(R.string.permission_location), text(dialog, R.id.permission_txt));
        dialog.findViewById(R.id.permission_allow).performClick();
        // The tracker asks for fine location plus network state with code 101, and after the grant
        // it closes the dialog and opens.
        assertAsked(101, ACCESS_FINE_LOCATION, ACCESS_NETWORK_STATE);
        answer(true);
        assertFalse(dialog.isShowing());
        assertEquals(0, assertStarted(ActivityTracker_khapal.class).getIntExtra("key", -1));

        int[] tiles = {R.id.btnISD, R.id.btnSTD};
        int[] codes = {104, 105};
        Class<?>[] screens = {KhapalIsdAct_khapal.class, KhapalStdAct.class};
        for (int i = 0; i < tiles.length; i++) {
            // Location was granted in the round before, so it is denied again; otherwise no dialog
            // would appear.
            shadowOf(app).denyPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
            click(tiles[i]);
            dialog = ShadowDialog.getLatestDialog();
            assertEquals("Location Permission", text(dialog, R.id.permission_title));
            dialog.findViewById(R.id.permission_allow).performClick();
            // ISD and STD ask for fine and coarse location, with codes 104 and 105.
            assertAsked(codes[i], ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
            answer(true);
            assertStarted(screens[i]);
        }
    }

    @Test
    public void theNearbyTileOpensTheNearbyPlacesScreen() {
        open();
        tap("Nearby Places");
        Intent started = assertStarted(NearByActKhapal_khapal.class);
        // The started intent is used to build the real nearby activity, so the check also covers
        // that it sets up, shows its buttons and does not finish itself.
        NearByActKhapal_khapal nearby = Robolectric.buildActivity(NearByActKhapal_khapal.class, started).setup().get();
        assertTrue(nearby.findViewById(R.id.Imgbtnpharmacy).isShown());
        assertFalse(nearby.isFinishing());
    }

    @Test
    public void withoutTheRoleSearchAndBlockerOfferItAndOpenOnceItIsGiven() {
        // Both permissions are held but the role is not, so each tile offers the role instead of
        // opening.
        shadowOf(app).grantPermissions(READ_PHONE_STATE, READ_CONTACTS);
        open();
        int[] tiles = {R.id.searchCall, R.id.callBlocker};
        int[] codes = {237, 235};
        Class<?>[] screens = {KhapalSNActivity.class, CallBlocker_khapal.class};
        for (int i = 0; i < tiles.length; i++) {
            Dialog before = ShadowDialog.getLatestDialog();
            click(tiles[i]);
            Dialog screening = ShadowDialog.getLatestDialog();
            // A new dialog for each tile shows it is not the one still left from the tile before.
            assertNotSame(before, screening);
            assertTrue(screening.isShowing());
            assertEquals("Call Screening Service", text(screening, R.id.txtTitle));
            assertNull(next());

            screening.findViewById(R.id.btnAllow).performClick();
            ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
            assertEquals(RoleManager.ACTION_REQUEST_ROLE, request.intent.getAction());
            // Search requests the role with 237 and the blocker with 235.
            assertEquals(codes[i], request.requestCode);
            // The role is never added here, so RESULT_OK alone is enough for the screen to open.
            shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, null);
            idle();
            assertStarted(screens[i]);
        }
    }

    @Test
    public void aDeniedLocationShowsTheToastTheRetryDialogOrTheSettingsDialog() {
        open();
        answer(false);
        tap("Location Tracker");
        ShadowDialog.getLatestDialog().findViewById(R.id.permission_allow).performClick();
        // With the rationale flag at its default of false, the first denial shows only a toast and
        // starts nothing.
        answer(false);
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        assertNull(next());

        click(R.id.btnISD);
        ShadowDialog.getLatestDialog().findViewById(R.id.permission_allow).performClick();
        // Set before the answer, because the activity's callback reads it; true leads to the retry
        // dialog.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, true);
        answer(false);
        AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please allow location permission so that app can work properly.", text(retry, android.R.id.message));
        retry.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        // The retry re-requests fine location alone, under the same code 104.
        assertAsked(104, ACCESS_FINE_LOCATION);

        // With the rationale now false, a second denial shows the settings dialog instead.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, false);
        answer(false);
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(retry, settings);
        settings.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent started = next();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        // The settings dialog opens this app's details page, addressed by a package: URI.
        assertEquals("package:" + app.getPackageName(), started.getDataString());
    }

    @Test
    public void drawerItemsAndMoreAppsOpenTheirPages() {
        open();
        NavigationView drawer = home.findViewById(R.id.nav_view);
        // The recorder-settings item is hidden, yet performIdentifierAction still runs its
        // handler, as the later check shows.
        assertFalse(drawer.getMenu().findItem(R.id.nav_rec_settings).isVisible());

        drawer.getMenu().performIdentifierAction(R.id.nav_camera, 0);
        assertStarted(KhapalSettings_khapal.class);
        drawer.getMenu().performIdentifierAction(R.id.nav_slideshow, 0);
        assertViewed("market://details?id=" + app.getPackageName());
        drawer.getMenu().performIdentifierAction(R.id.privacy_policy, 0);
        assertViewed("https://privacy.example/privacypolicy.html");
        drawer.getMenu().performIdentifierAction(R.id.nav_manage, 0);
        assertViewed("market://developer?id=Sample+Developer");
        drawer.getMenu().performIdentifierAction(R.id.nav_promoted_apps, 0);
        assertViewed("market://details?id=com.example.alwaysondisplay.amoled.screen");
        drawer.getMenu().performIdentifierAction(R.id.nav_rec_settings, 0);
        assertStarted(ActivityRecorderSettings_khapal.class);
        tap("More Apps");
        assertViewed("market://developer?id=Sample+Developer");

        // With no active network, the privacy item shows a toast and starts nothing, so
        // connectivity is checked before the link opens.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        drawer.getMenu().performIdentifierAction(R.id.privacy_policy, 0);
        assertEquals("No interent availabe !", ShadowToast.getTextOfLatestToast());
        assertNull(next());
    }

    private String[] exitNames(Dialog exit) {
        // The four promoted names in the order the dialog lays them out.
        return new String[]{text(exit, R.id.firstAdName), text(exit, R.id.secAdName),
                text(exit, R.id.thirdAdName), text(exit, R.id.fourthAdName)};
    }

    @Test
    public void backShowsTheExitDialogWithThePromotedAppsReadFromFirestore() throws Exception {
        // The document is written at <root>/gpsAdsArea/gpsAdsList.json and the property points at
        // root; both are in place before open() so they exist when the activity loads the list.
        File collection = new File(temp.getRoot(), "gpsAdsArea");
        collection.mkdirs();
        Files.write(new File(collection, "gpsAdsList.json").toPath(), ("{\"firstAdName\":\"Dialer\",\"secAdName\":\"Notes\","
                + "\"thirdAdName\":\"Weather\",\"forthAdName\":\"Compass\",\"secAdLink\":\"https://apps.example/notes\"}")
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty("firestore.dir", temp.getRoot().getPath());
        open();

        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertArrayEquals(new String[]{"Dialer", "Notes", "Weather", "Compass"}, exitNames(exit));
        // The second card opens the link stored for the second app.
        exit.findViewById(R.id.btnCallerID).performClick();
        assertViewed("https://apps.example/notes");

        // No only dismisses the dialog; Yes, on a fresh back press, finishes the activity.
        exit.findViewById(R.id.txtNo).performClick();
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtYes).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void withoutADocumentTheExitDialogShowsItsOwnPromotedApps() {
        // With no directory property set, the dialog keeps the names the app supplies itself.
        open();
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertArrayEquals(new String[]{"Call Announcer", "Caller ID", "Caller App", "Call Announcer"}, exitNames(exit));
    }


    @Test
    public void belowAndroid10TheRecordingTileAsksForRecordAudioAndOnAndroid9ForNotificationAccess() {
        // API 27 is below Android 10, so the recording tile is shown; write storage is already
        // held, so its button reads Allowed.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
        shadowOf(app).grantPermissions(READ_PHONE_STATE, READ_CONTACTS, WRITE_EXTERNAL_STORAGE);
        open();
        assertEquals(View.VISIBLE, home.findViewById(R.id.layoutCallRecording).getVisibility());

        click(R.id.callRec);
        Dialog recorder = ShadowDialog.getLatestDialog();
        assertTrue(recorder.isShowing());
        // The notification-access row stays hidden below API 28.
        assertEquals(View.GONE, recorder.findViewById(R.id.layoutNotification).getVisibility());
        assertEquals("Allowed", text(recorder, R.id.btnAllowWrite));
        recorder.findViewById(R.id.btnAllowRecord).performClick();
        // The record-audio button asks for RECORD_AUDIO alone, with code 33.
        assertAsked(33, RECORD_AUDIO);
        // Robolectric's own result path needs its real SDK level, so the answer is handed over
        // directly, as Android 8.1 would.
        shadowOf(app).grantPermissions(RECORD_AUDIO);
        home.onRequestPermissionsResult(33, new String[]{RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();

        // After the grant the dialog marks record-audio as Allowed, closes, opens the recorder
        // home and stores isEnabled.
        assertEquals("Allowed", text(recorder, R.id.btnAllowRecord));
        assertFalse(recorder.isShowing());
        assertStarted(ActivityHomeRecording_khapal.class);
        assertTrue(app.getSharedPreferences("prefCallRecorder", Context.MODE_PRIVATE).getBoolean("isEnabled", false));

        // Android 9 also asks for notification access, which the user gives on the system screen
        // that lists the app's notification listener.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        // API 28, with the app as default dialer, brings in the notification-access row.
        shadowOf(app.getSystemService(TelecomManager.class)).setDefaultDialerPackage(app.getPackageName());
        click(R.id.callRec);
        recorder = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.layoutNotification).getVisibility());
        recorder.findViewById(R.id.btnAllowNotification).performClick();
        // Allowing opens notification-listener settings for result with code 101; that intent also
        // sits in the started queue, and since it is not addressed to the permission controller,
        // next() returns it.
        assertEquals(101, shadowOf(home).getNextStartedActivityForResult().requestCode);
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, next().getAction());

        ComponentName listener = null;
        // The app's listener is found from its manifest through the listener service action; if
        // none is declared, listener stays null and the next statement throws.
        for (ResolveInfo service : app.getPackageManager().queryIntentServices(
                new Intent(NotificationListenerService.SERVICE_INTERFACE), 0)) {
            if (service.serviceInfo.packageName.equals(app.getPackageName())) {
                listener = new ComponentName(service.serviceInfo.packageName, service.serviceInfo.name);
            }
        }
        // Writing the listener into the secure setting is how Android records notification access
        // as given.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", listener.flattenToString());
        // Set here as well; the final assertion checks that the return path leaves it true.
        app.getSharedPreferences("prefDialer", Context.MODE_PRIVATE).edit().putBoolean("isEnabled", true).apply();
        // Android delivers a result before onResume, so the result is sent between stop and
        // restart, the order a real return from settings takes.
        controller.pause().stop();
        // The settings screen sets no result, so it comes back as cancelled.
        home.onActivityResult(101, Activity.RESULT_CANCELED, null);
        controller.restart().resume();
        idle();
        assertStarted(ActivityHomeRecording_khapal.class);
        assertTrue(app.getSharedPreferences("prefDialer", Context.MODE_PRIVATE).getBoolean("isEnabled", false));
    }
    @Test
    public void privacyTileShowsThePolicyFromTheAssets() throws Exception {
        open();
        click(R.id.privacy_policy);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView policy = dialog.findViewById(R.id.privacyData);
        // The policy is loaded from the assets off the main thread, so the test polls until the
        // view has text.
        CallerIdViewModelTest.waitUntil(() -> policy.getText().length() > 0);
        assertTrue(policy.getText().toString(), policy.getText().toString().startsWith("Privacy Policy"));
        assertTrue(policy.getText().toString().contains("Contacts and phone state: used to show the name of a number you search"));

        // The dialog's own button closes it.
        dialog.findViewById(R.id.privacyButton).performClick();
        assertFalse(dialog.isShowing());
    }
}
