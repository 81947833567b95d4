/*
 * Opens ActivityTracker_khapal as the home screen does, with an int "key" extra that selects the
 * ViewPager page: 0 for the map, 1 for the history. GPS fixes are fed through
 * ShadowLocationManager and delivered by idling the main looper. The map's content is read as text
 * from the first child of R.id.map, with lines such as "Camera:", "Marker:" and "Path:". Stored
 * walks are read through the activity's own CallerIdViewModel. Tracking state is the shared flag
 * ActivityTracker_khapal.Companion.isTracking, which the tests check after each start and stop.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator.Tracker_khapal;

import static com.rallato.callerid.mobile.location.tracker.numberlocator.roomDB.CallerIdViewModelTest.await;
import static com.rallato.callerid.mobile.location.tracker.numberlocator.roomDB.CallerIdViewModelTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.model.LatLng;
import com.rallato.callerid.mobile.location.tracker.numberlocator.R;
import com.rallato.callerid.mobile.location.tracker.numberlocator.Tracker_khapal.map.TrackerHistoryFragment;
import com.rallato.callerid.mobile.location.tracker.numberlocator.Tracker_khapal.model.TrackerHistory;
import com.rallato.callerid.mobile.location.tracker.numberlocator.roomDB.CallerIdViewModel;
import com.rallato.callerid.mobile.location.tracker.numberlocator.roomDB.CallerIdViewModelTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.Arrays;
import java.util.List;

/** The tracker as HomeActivity_khapal opens it: record, list, show, rename and delete a walk. */
@RunWith(RobolectricTestRunner.class)
public class ActivityTrackerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        CallerIdViewModelTest.closeDatabase();
    }

    private ActivityController<ActivityTracker_khapal> open(int key) {
        Intent intent = new Intent(app, ActivityTracker_khapal.class).putExtra("key", key);
        ActivityController<ActivityTracker_khapal> controller = Robolectric.buildActivity(ActivityTracker_khapal.class, intent).setup();
        // Work the activity posts during setup must run before the tests look at its pages.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private ShadowLocationManager gps() {
        // Grants fine location and enables the GPS provider. Without this, Start only asks for the
        // permission, as the permission test shows.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return gps;
    }

    private static void fix(ShadowLocationManager gps, double lat, double lng, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(time);
        // The fix's millisecond time is also given as elapsed-realtime nanoseconds; for example,
        // 5000 ms becomes 5,000,000,000 ns.
        location.setElapsedRealtimeNanos(time * 1000000);
        gps.simulateLocation(location);
        // Idling delivers the simulated fix to the registered listener before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String mapText(ActivityTracker_khapal activity) {
        return ((TextView) ((ViewGroup) activity.findViewById(R.id.map)).getChildAt(0)).getText().toString();
    }

    private static View firstRow(ActivityTracker_khapal activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.m_recycleview);
        // The list fills from the database asynchronously, so this polls until a row appears.
        waitUntil(() -> list.getChildCount() > 0);
        return list.getChildAt(0);
    }

    private static String firstRowText(ActivityTracker_khapal activity, int id) {
        RecyclerView list = activity.findViewById(R.id.m_recycleview);
        // Returns an empty string while the list has no rows, so waitUntil can poll it without
        // throwing.
        return list.getChildCount() == 0 ? "" : ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }

    private static CallerIdViewModel viewModel(ActivityTracker_khapal activity) {
        // ViewModelProviders.of with the activity returns the instance the activity and its
        // fragments share, so inserts here reach their observers.
        return ViewModelProviders.of(activity).get(CallerIdViewModel.class);
    }

    private static TrackerHistory walk() {
        List<LatLng> points = Arrays.asList(new LatLng(33.6844, 73.0479), new LatLng(33.69, 73.05));
        // Two points; the start and end coordinate strings repeat the first and last point. The
        // map test expects them back as the Start and End markers.
        return new TrackerHistory("km", "0.70", "Walk", "01/12/2026", points, "33.6844", "73.0479", "33.69", "73.05", "10:00", 0);
    }

    @Test
    public void keyZeroOpensTheMapAndKeyOneTheEmptyHistory() {
        try (ActivityController<ActivityTracker_khapal> c = open(0)) {
            assertEquals(0, ((ViewPager) c.get().findViewById(R.id.viewPager)).getCurrentItem());
            assertEquals(View.VISIBLE, c.get().findViewById(R.id.btnStart).getVisibility());
        }
        try (ActivityController<ActivityTracker_khapal> c = open(1)) {
            assertEquals(1, ((ViewPager) c.get().findViewById(R.id.viewPager)).getCurrentItem());
            // With key 1 and nothing stored, the history page shows the empty view.
            assertEquals(View.VISIBLE, c.get().findViewById(R.id.empty).getVisibility());

            // The history's view goes, and its list observer with it.
            FragmentManager fragments = c.get().getSupportFragmentManager();
            for (Fragment page : fragments.getFragments()) {
                if (page instanceof TrackerHistoryFragment) {
                    // Detaching destroys the fragment's view. The check below expects no observers
                    // left on the history LiveData, so the list must observe with the view's
                    // lifecycle.
                    fragments.beginTransaction().detach(page).commitNow();
                }
            }
            assertFalse(viewModel(c.get()).getTrackerHistory().hasObservers());
        }
    }

    @Test
    public void aRecordedWalkIsStoredAndListedWithItsDistance() throws Exception {
        ShadowLocationManager gps = gps();
        try (ActivityController<ActivityTracker_khapal> c = open(0)) {
            ActivityTracker_khapal activity = c.get();
            activity.findViewById(R.id.btnStart).performClick();
            assertTrue(ActivityTracker_khapal.Companion.isTracking());

            fix(gps, 33.6844, 73.0479, 0);
            // 0.009 degrees of latitude is about 1.00 km. The next step, 0.0108 degrees of
            // longitude at latitude 33.69, is about 0.0108 × 111.32 × cos 33.69 ≈ 1.00 km. The
            // walk therefore totals the "2.00 km" the list shows.
            fix(gps, 33.6934, 73.0479, 5000);
            fix(gps, 33.6934, 73.0587, 10000);
            assertTrue(mapText(activity), mapText(activity).contains("Path: (33.6844, 73.0479) (33.6934, 73.0479) (33.6934, 73.0587)"));

            activity.findViewById(R.id.btnStop).performClick();
            assertFalse(ActivityTracker_khapal.Companion.isTracking());
            // Stop removes the location listener as well as clearing the tracking flag.
            assertTrue(gps.getLocationUpdateListeners().isEmpty());

            TrackerHistory stored = await(viewModel(activity).getTrackerHistory(), l -> l.size() == 1).get(0);
            // One stored row holds all three fixes. Its start latitude comes from the first fix
            // and its end longitude from the last.
            assertEquals(3, stored.getLocationList().size());
            assertEquals("33.6844", stored.getStartLat());
            assertEquals("73.0587", stored.getEndLong());

            ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
            // The distance is shown with two decimals and the unit, once the history page has
            // rebound.
            waitUntil(() -> firstRowText(activity, R.id.txtDistance).equals("2.00 km"));
            assertEquals(stored.getName(), firstRowText(activity, R.id.txtName));
        }
    }

    @Test
    public void startWithoutPermissionAsksForItAndStopBeforeAFixEndsTheUpdates() {
        try (ActivityController<ActivityTracker_khapal> c = open(0)) {
            c.get().findViewById(R.id.btnStart).performClick();
            assertFalse(ActivityTracker_khapal.Companion.isTracking());
            // Without the permission, Start does not track; it requests fine location.
            assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(c.get()).getLastRequestedPermission().requestedPermissions[0]);

            ShadowLocationManager gps = gps();
            c.get().findViewById(R.id.btnStart).performClick();
            // After the grant, Start registers exactly one listener, and Stop before any fix must
            // still remove it.
            assertEquals(1, gps.getLocationUpdateListeners().size());
            c.get().findViewById(R.id.btnStop).performClick();
            assertTrue(gps.getLocationUpdateListeners().isEmpty());
            assertFalse(ActivityTracker_khapal.Companion.isTracking());
        }
    }

    @Test
    public void aTappedCardShowsItsTrackOnTheMapButWhileRecordingShowsTheProgressDialog() throws Exception {
        gps();
        try (ActivityController<ActivityTracker_khapal> c = open(1)) {
            ActivityTracker_khapal activity = c.get();
            ViewPager pager = activity.findViewById(R.id.viewPager);
            viewModel(activity).insertTracked(walk());

            // Tapping a card switches to the map page, centres the camera on the start point and
            // draws both markers and the path.
            firstRow(activity).performClick();
            assertEquals(0, pager.getCurrentItem());
            String map = mapText(activity);
            assertTrue(map, map.contains("Camera: 33.6844, 73.0479"));
            assertTrue(map, map.contains("Marker: Start at 33.6844, 73.0479"));
            assertTrue(map, map.contains("Marker: End at 33.69, 73.05"));
            assertTrue(map, map.contains("Path: (33.6844, 73.0479) (33.69, 73.05)"));

            // While a walk is recording, tapping a card opens a dialog and leaves the pager on the
            // history page.
            activity.findViewById(R.id.btnStart).performClick();
            pager.setCurrentItem(1);
            firstRow(activity).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(1, pager.getCurrentItem());
            // The dialog's btn_setting button moves to the map page and dismisses the dialog.
            dialog.findViewById(R.id.btn_setting).performClick();
            assertEquals(0, pager.getCurrentItem());
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void thePopupRenamesAndDeletesATrack() throws Exception {
        try (ActivityController<ActivityTracker_khapal> c = open(1)) {
            ActivityTracker_khapal activity = c.get();
            CallerIdViewModel viewModel = viewModel(activity);
            viewModel.insertTracked(walk());

            firstRow(activity).findViewById(R.id.txtMenu).performClick();
            PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
            // The menu item with id view opens the rename dialog, whose OK button stores the typed
            // name.
            shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.view));
            android.app.AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) rename.findViewById(R.id.mEditTextFileName)).setText("Evening walk");
            rename.findViewById(R.id.mTxtOk).performClick();
            await(viewModel.getTrackerHistory(), l -> l.get(0).getName().equals("Evening walk"));
            // The database update alone is not enough; the visible row must also rebind with the
            // new name.
            waitUntil(() -> firstRowText(activity, R.id.txtName).equals("Evening walk"));

            firstRow(activity).findViewById(R.id.txtMenu).performClick();
            popup = ShadowPopupMenu.getLatestPopupMenu();
            shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.delete));
            // The delete item removes the only walk, so the empty view must return.
            await(viewModel.getTrackerHistory(), List::isEmpty);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
        }
    }
}
