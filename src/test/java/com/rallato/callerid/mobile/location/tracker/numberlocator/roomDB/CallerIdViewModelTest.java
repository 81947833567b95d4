/*
 * Exercises the view model and the repository against the Room database they share, both running
 * on the test's Application under Robolectric. Writes go in through either object. They are read
 * back either through LiveData with await, or through synchronous repository and DAO calls. await
 * keeps the LiveData observed and idles the main looper until the value matches. tearDown must
 * close the database singleton after each test so that the next test opens fresh files. The
 * helpers are public and static, so other tests can call them too.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator.roomDB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.rallato.callerid.mobile.location.tracker.numberlocator.Tracker_khapal.model.TrackerHistory;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callBlocker.model.BlockedNumber;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.model.CallLog2;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.model.RecordingItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** The data layer as the screens and services call it: the view model and the repository. */
@RunWith(RobolectricTestRunner.class)
public class CallerIdViewModelTest {
    /**
     * Both are built on the same Application, and a row written through one is read back through
     * the other, so they reach the same database.
     */
    private CallerIdViewModel viewModel;
    private CallRecordingRepository repository;

    @Before
    public void setUp() {
        viewModel = new CallerIdViewModel(RuntimeEnvironment.getApplication());
        repository = new CallRecordingRepository(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        closeDatabase();
    }

    /**
     * Closes the database singleton and drops the view-model factory that ViewModelProviders keeps
     * in a static field with the first test's Application, so the next test opens its own files.
     */
    public static void closeDatabase() {
        // Reflection clears the cached factory so that the next lookup builds one on the current
        // Application; the private field name has to match the lifecycle library's, or
        // ReflectionHelpers fails.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        // The null check lets tests that never opened the database tear down; clearing instance
        // makes the next caller open a new database.
        if (CallerIDRoomDatabase_khapal.instance != null) {
            CallerIDRoomDatabase_khapal.instance.close();
            CallerIDRoomDatabase_khapal.instance = null;
        }
    }

    /** Runs the main looper, with short sleeps for background work, until the check holds. */
    public static void waitUntil(BooleanSupplier check) throws InterruptedException {
        // 1000 tries with 10 ms sleeps give roughly ten seconds, plus the looper runs, before the
        // condition counts as failed.
        for (int i = 0; i < 1000; i++) {
            // Idling before each check delivers LiveData values and any other results that
            // background threads posted to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            if (check.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("condition never held");
    }

    /** Observes the LiveData and runs the main looper until its value passes the check. */
    public static <T> T await(LiveData<T> live, Predicate<T> check) throws InterruptedException {
        // The observer does nothing; it only keeps the LiveData active, since a Room LiveData runs
        // its query only while it has an active observer.
        Observer<T> observer = value -> { };
        live.observeForever(observer);
        try {
            // Null is the value before the first result arrives, so it is rejected before the
            // check runs.
            waitUntil(() -> live.getValue() != null && check.test(live.getValue()));
            return live.getValue();
        } finally {
            // The observer is removed even when waitUntil throws, so a failed wait leaves no
            // observer behind.
            live.removeObserver(observer);
        }
    }

    /** Watches the adapter; the returned flag turns true if it is ever notified off the main thread. */
    public static boolean[] watchNotifyThread(RecyclerView.Adapter<?> adapter) {
        // A one-element array lets the anonymous observer change the flag that the caller holds.
        boolean[] offMainThread = {false};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Or-assigning keeps the flag true once any off-main notification is seen; only
                // onChanged is overridden, so range notifications are not watched.
                offMainThread[0] |= Looper.myLooper() != Looper.getMainLooper();
            }
        });
        return offMainThread;
    }

    /**
     * Only the id, number, type and expiry vary. The title is built from the id, so "r1" gives
     * "Recording_r1.amr", which the recordings test asserts.
     */
    static RecordingItem recording(String id, String number, String type, String expiry) {
        return new RecordingItem(id, "Recording_" + id + ".amr", "Ali", number, "/rec/" + id + ".amr", type,
                "01/12/2026", expiry, "1764547200000", "00:42", false, false);
    }

    @Test
    public void blockedNumbersAreStoredFoundAndRemoved() throws Exception {
        BlockedNumber ali = new BlockedNumber("b1", "Ali", "+923001234567");
        viewModel.insertBlocked(ali);
        viewModel.insertBlocked(new BlockedNumber("b2", "Sara", "+923331234567"));

        // The insert calls return nothing to wait on, so the test waits until both rows appear;
        // Ali must come first in the list.
        List<BlockedNumber> all = await(viewModel.getBlockedNumbers(), l -> l.size() == 2);
        assertEquals("Ali", all.get(0).getName());
        assertTrue(repository.isNumberBlocked("+923001234567"));
        assertFalse(repository.isNumberBlocked("+920000000000"));
        // A number that fails validation reaches the DAO as null, on a background thread as the repository runs it.
        assertFalse(Executors.newSingleThreadExecutor().submit(() -> repository.dao.isNumberBlocked(null)).get());
        List<BlockedNumber> found = await(viewModel.searchBlocked("+923331234567"), l -> l.size() == 1);
        assertEquals("Sara", found.get(0).getName());

        viewModel.deleteBlocked(ali);
        await(viewModel.getBlockedNumbers(), l -> l.size() == 1);
        // The first delete reports one row and the repeat reports zero, which shows the row was
        // really removed.
        assertEquals(1, viewModel.deleteBlockedCallsByNumber("+923331234567"));
        assertEquals(0, viewModel.deleteBlockedCallsByNumber("+923331234567"));
        assertFalse(repository.isNumberBlocked("+923331234567"));
    }

    @Test
    public void recordingsAreSavedSearchedMarkedAndDeleted() throws Exception {
        repository.insertRecording(recording("r1", "+923001234567", "incoming", "31/12/2026"));
        repository.insertRecording(recording("r2", "+923331234567", "outgoing", "01/01/2027"));

        List<RecordingItem> all = await(viewModel.getRecordings(), l -> l.size() == 2);
        assertEquals("Recording_r1.amr", all.get(0).getTitle());
        assertEquals("31/12/2026", all.get(0).getExpiryDate());
        // Searching for "incoming" matches only r1, the recording with that type.
        List<RecordingItem> incoming = await(viewModel.searchRecordings("incoming"), l -> l.size() == 1);
        assertEquals("r1", incoming.get(0).getId());

        // Returns the number of rows updated, which is one for an existing id.
        assertEquals(1, repository.updateRecordingFavourite("r2", true));
        List<RecordingItem> favourites = await(viewModel.loadRecordings(true), l -> l.size() == 1);
        assertEquals("r2", favourites.get(0).getId());

        assertEquals(1, viewModel.updateRecordingContact("r1", "Bilal", "+923210000000"));
        RecordingItem named = await(viewModel.searchRecordings("incoming"), l -> l.get(0).getName().equals("Bilal")).get(0);
        assertEquals("+923210000000", named.getNumber());

        // Deleting by r1's expiry date leaves only r2.
        viewModel.deleteByDate("31/12/2026");
        await(viewModel.getRecordings(), l -> l.size() == 1 && l.get(0).getId().equals("r2"));
        // The other fields are blank, yet the row is still removed, so this delete matches on the
        // id.
        repository.deleteRecording(recording("r2", "", "", ""));
        await(viewModel.getRecordings(), List::isEmpty);

        repository.insertRecording(recording("r3", "+923001234567", "incoming", "01/01/2027"));
        // The count is one and then zero, as with blocked numbers.
        assertEquals(1, viewModel.deleteAllRecordings());
        assertEquals(0, viewModel.deleteAllRecordings());
    }

    @Test
    public void whitelistNumbersAreAddedCheckedAndRemoved() throws Exception {
        CallLog2 ali = new CallLog2("w1", "Ali", "+923001234567");
        viewModel.insertWhitelistNumber(ali);
        repository.insertWhitelistNumber(new CallLog2("w2", "Sara", "+923331234567"));

        await(viewModel.getWhitelistNumbers(), l -> l.size() == 2);
        // Counted synchronously on the test thread, after the LiveData already shows two rows.
        assertEquals(2, viewModel.countWhitelistNumbers());
        assertTrue(repository.isWhitelisted("+923331234567"));
        assertFalse(repository.isWhitelisted("+920000000000"));

        // Deleting by number reports one row removed.
        assertEquals(1, repository.deleteWhitelistByNumber("+923331234567"));
        viewModel.deleteWhitelistNumber(ali);
        await(viewModel.getWhitelistNumbers(), List::isEmpty);
        assertEquals(0, viewModel.countWhitelistNumbers());
    }

    @Test
    public void trackerHistoryKeepsItsPointsAndIsRenamedAndDeleted() throws Exception {
        // The list of points must come back equal after storage, so it is converted on the way in
        // and out; LatLng compares by its coordinates.
        List<LatLng> points = Arrays.asList(new LatLng(33.6844, 73.0479), new LatLng(33.7, 73.06));
        viewModel.insertTracked(new TrackerHistory("km", "1.85", "Walk", "01/12/2026", points,
                "33.6844", "73.0479", "33.7", "73.06", "10:00", 0));

        TrackerHistory stored = await(viewModel.getTrackerHistory(), l -> l.size() == 1).get(0);
        assertEquals(points, stored.getLocationList());
        // A positive id shows that the database assigned one on insert.
        assertTrue(stored.getHistoryId() > 0);

        // The rename looks up the row by the id the database assigned.
        viewModel.updateTrackerName("Evening walk", stored.getHistoryId());
        stored = await(viewModel.getTrackerHistory(), l -> l.get(0).getName().equals("Evening walk")).get(0);

        viewModel.deleteTracked(stored);
        await(viewModel.getTrackerHistory(), List::isEmpty);
    }
}
