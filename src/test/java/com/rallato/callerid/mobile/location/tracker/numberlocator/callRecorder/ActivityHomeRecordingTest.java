/*
 * Drives the recording home activity under Robolectric through its five pager tabs, row menus,
 * permission and guide dialogs, and the contact screens it starts, then checks lists, toasts,
 * preferences, started intents and stored rows. Each test seeds rows through the repository and
 * waits on its own view model's live lists before opening the activity, so the screen reads data
 * already present. Two content providers declared here answer the contacts and audio media queries
 * from static lists that setUp clears. Helpers find a tab's view by its pager fragment tag, read
 * the attached rows' texts, and open a row's popup menu and tap an entry by title, idling the main
 * looper after each tap so posted work runs.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder;

import static com.rallato.callerid.mobile.location.tracker.numberlocator.roomDB.CallerIdViewModelTest.await;
import static com.rallato.callerid.mobile.location.tracker.numberlocator.roomDB.CallerIdViewModelTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.rallato.callerid.mobile.location.tracker.numberlocator.R;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.model.CallLog2;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.model.RecordingItem;
import com.rallato.callerid.mobile.location.tracker.numberlocator.roomDB.CallRecordingRepository;
import com.rallato.callerid.mobile.location.tracker.numberlocator.roomDB.CallerIdViewModel;
import com.rallato.callerid.mobile.location.tracker.numberlocator.roomDB.CallerIdViewModelTest;
import com.suke.widget.SwitchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The recording home, its five tabs, the recording menu and the contact screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class ActivityHomeRecordingTest {
    /**
     * Granted before every test so the home screen opens without its permission dialog; the
     * permission tests deny these same five to bring the dialog back.
     */
    private static final String[] PERMISSIONS = {"android.permission.RECORD_AUDIO",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_CONTACTS",
            "android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE"};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Writes rows straight into the database, bypassing the screens, both to seed a test and to
     * change data while a screen is open.
     */
    private CallRecordingRepository repository;
    /**
     * The test's own view model, separate from the one the activity holds; its live lists are only
     * awaited, to learn when the database reached a state.
     */
    private CallerIdViewModel viewModel;

    /** The phone's contacts: a name and a normalized number a row. */
    public static class ContactsProvider extends ContentProvider {
        /**
         * Static because Robolectric builds the provider instance itself, so a test can only hand
         * it rows through the class; setUp clears the list since it outlives a single test.
         */
        static final List<String[]> rows = new ArrayList<>();
        /** A query waits for this, as a large contact list keeps the reader busy. */
        static CountDownLatch gate = new CountDownLatch(0);

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            try {
                // A latch of zero lets the query through at once; a test sets a latch of one to
                // hold the read until it counts down. The await result is ignored, so after five
                // seconds the query goes on anyway.
                gate.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // The projection the caller asks for is ignored: every cursor has exactly these two
            // columns, in this order, and each row array must match that order.
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER});
            // Only the phone content URI gets rows; any other URI gets an empty cursor with the
            // same two columns, never null.
            if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
                for (String[] row : rows) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        /**
         * Reads are all the screens need from these providers: getType gives null, insert gives no
         * URI, and delete and update report zero rows.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The media store's audio files: relative path, title and id; answers a "RELATIVE_PATH like ?" query. */
    public static class MediaProvider extends ContactsProvider {
        static final List<Object[]> files = new ArrayList<>();

        /**
         * Unlike the contacts query, this one never waits on the gate and builds its columns from
         * the caller's projection.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // addRow fills columns in projection order, so a file row lines up only when the query
            // lists its columns as relative path, title, then id.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] file : files) {
                if (uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)
                        && ((String) file[0]).matches(args[0].replace("%", ".*"))) {
                    cursor.addRow(file);
                }
            }
            return cursor;
        }
    }

    @Before
    public void setUp() {
        // Runs first so any activity a test opens sees all five permissions held; a test that
        // wants the dialog denies them afterwards.
        shadowOf(app).grantPermissions(PERMISSIONS);
        ContactsProvider.rows.clear();
        // A new open latch, since a test that left a closed latch of one would otherwise stall the
        // next contacts query for five seconds.
        ContactsProvider.gate = new CountDownLatch(0);
        MediaProvider.files.clear();
        repository = new CallRecordingRepository(app);
        viewModel = new CallerIdViewModel(app);
    }

    @After
    public void tearDown() {
        // Calls the helper shared with the view model tests once each test has finished.
        CallerIdViewModelTest.closeDatabase();
    }

    /** A row as the recorder service stores it: the path under external storage, without ".amr". */
    static RecordingItem recording(String id, String name, String number, String type, String expiry) {
        // For example, id r1 of type incoming gives <external
        // storage>/CallerID/incoming/Recording_r1; tests add ".amr" to get the audio file the
        // delete and share paths act on.
        String path = new File(Environment.getExternalStorageDirectory(), "CallerID/" + type + "/Recording_" + id).getPath();
        // The expiry argument sits eighth; the purge test passes today's date there, every other
        // test a far-future one.
        return new RecordingItem(id, "Recording_" + id, name, number, path, type, "01/12/2026", expiry,
                String.valueOf(System.currentTimeMillis()), "00:00:42", false, false);
    }

    void store(RecordingItem... items) throws InterruptedException {
        for (RecordingItem item : items) {
            repository.insertRecording(item);
        }
        // Waits until the live list's size equals this batch's size, so it assumes the table was
        // empty before; calling it a second time in one test would stop waiting too early.
        await(viewModel.getRecordings(), l -> l.size() == items.length);
    }

    static ActivityHomeRecording_khapal open() {
        // setup() runs create through resume, so the activity's onCreate work and its first
        // dialogs have already happened when this returns.
        return Robolectric.buildActivity(ActivityHomeRecording_khapal.class).setup().get();
    }

    static View page(ActivityHomeRecording_khapal home, int position) {
        // The tag is the one the pager's fragment adapter gives the page at this position: 0 all
        // calls, 1 incoming, 2 outgoing, 3 whitelist, 4 favourites, as the tests use them. A page
        // with no fragment yet makes this throw.
        return home.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position).getView();
    }

    static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        // Reads only the rows the list has laid out as children, not every adapter item, so an
        // empty list gives an empty result and a row scrolled out of view would be missed.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** Opens the row's menu as a tap would and returns its list. */
    static ListView menu(RecyclerView list, int row) {
        list.getChildAt(row).findViewById(R.id.MenuClick).performClick();
        // The popup is shown through posted work, so the looper must run before the latest popup
        // window is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup's content is a list whose adapter items are the menu entries; menuTitles and
        // choose rely on that cast.
        return (ListView) window.getContentView();
    }

    static List<String> menuTitles(RecyclerView list, int row) {
        ListView menu = menu(list, row);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            titles.add(((MenuItem) menu.getAdapter().getItem(i)).getTitle().toString());
        }
        // Closed again because waitUntil may call this helper many times, opening a fresh menu on
        // each poll.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        return titles;
    }

    static void choose(RecyclerView list, int row, String title) {
        ListView menu = menu(list, row);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getTitle().toString().equals(title)) {
                // Position and id are both the entry's index; the idle that follows runs whatever
                // the item handler posts before the test asserts on it.
                menu.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Fails loudly when the title is missing, instead of letting a later assertion fail for a
        // less obvious reason.
        throw new AssertionError(title + " is not in the menu");
    }

    /** Presses a dialog button; the dialog hands the click to its listener through the main looper. */
    static void press(Button button) {
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String today() {
        // Same day, month, year pattern as the stored expiry field, so a row built with this value
        // expires on the day the test runs.
        return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date());
    }

    @Test
    public void homeOpensOnAllCallsAndTheIncomingTabShowsIncomingOnly() throws Exception {
        store(recording("r1", "Ali", "+923001234567", "incoming", "31/12/2099"),
                recording("r2", "Sara", "+923331234567", "outgoing", "31/12/2099"));

        ActivityHomeRecording_khapal home = open();
        RecyclerView all = page(home, 0).findViewById(R.id.recycleviewCallrecorder);
        waitUntil(() -> texts(all, R.id.rec_name).equals(Arrays.asList("Ali", "Sara")));
        // The pager starts on position 0; the delete button shows because that tab has rows, and
        // no dialog appears because every permission was granted in setUp.
        assertEquals(0, home.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_delete).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());

        // Tapping the second tab-bar child moves the pager to position 1, whose list keeps only
        // the incoming row.
        home.tabBar.getChildAt(1).performClick();
        RecyclerView incoming = page(home, 1).findViewById(R.id.recycleviewCallrecorder);
        waitUntil(() -> texts(incoming, R.id.rec_name).equals(Arrays.asList("Ali")));
        assertEquals(1, home.viewPager.getCurrentItem());
    }

    @Test
    public void aTabsViewThatIsGoneIsNoLongerUpdatedAndItsNewViewIs() throws Exception {
        store(recording("r1", "Ali", "+923001234567", "incoming", "31/12/2099"));
        ActivityHomeRecording_khapal home = open();
        Fragment tab = home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        RecyclerView old = tab.getView().findViewById(R.id.recycleviewCallrecorder);
        waitUntil(() -> old.getAdapter().getItemCount() == 1);

        // what the pager does to a page it leaves: the fragment stays, its view goes
        home.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        repository.insertRecording(recording("r2", "Sara", "+923331234567", "outgoing", "31/12/2099"));
        // Waits on the fragment's own view model, so the new row is known to have reached the live
        // list while the view is gone.
        await(ViewModelProviders.of(tab).get(CallerIdViewModel.class).getRecordings(), l -> l.size() == 2);
        // The old list still shows one row: once its view is gone, the update no longer reaches
        // it.
        assertEquals(1, old.getAdapter().getItemCount());

        // Reattaching builds a new view, which must pick up both rows, including the one added
        // while the page had no view.
        home.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        RecyclerView again = tab.getView().findViewById(R.id.recycleviewCallrecorder);
        waitUntil(() -> texts(again, R.id.rec_name).equals(Arrays.asList("Ali", "Sara")));
    }

    @Test
    public void allCallsSearchByNameAndOutgoingByNumber() throws Exception {
        store(recording("r1", "Ali", "+923001111111", "outgoing", "31/12/2099"),
                recording("r2", "Sara", "+923332222222", "outgoing", "31/12/2099"),
                recording("r3", "Alina", "+923333333333", "outgoing", "31/12/2099"),
                recording("r4", "Bilal", "+923004444444", "outgoing", "31/12/2099"),
                recording("r5", "Zain", "+923335555555", "incoming", "31/12/2099"));
        ActivityHomeRecording_khapal home = open();

        View allPage = page(home, 0);
        RecyclerView all = allPage.findViewById(R.id.recycleviewCallrecorder);
        waitUntil(() -> all.getAdapter().getItemCount() == 5);
        EditText allSearch = allPage.findViewById(R.id.etSearch);
        assertEquals(View.VISIBLE, allSearch.getVisibility());
        // The query is upper case yet matches the mixed-case names, so case is ignored; the name
        // that only shares some letters is left out.
        allSearch.setText("ALI");
        waitUntil(() -> texts(all, R.id.rec_name).equals(Arrays.asList("Ali", "Alina")));

        home.tabBar.getChildAt(2).performClick();
        View outgoingPage = page(home, 2);
        RecyclerView outgoing = outgoingPage.findViewById(R.id.recycleviewCallrecorder);
        // Four of the five rows are outgoing, so the incoming one never reaches this tab.
        waitUntil(() -> outgoing.getAdapter().getItemCount() == 4);
        ((EditText) outgoingPage.findViewById(R.id.etSearch)).setText("+92333");
        waitUntil(() -> texts(outgoing, R.id.rec_name).equals(Arrays.asList("Sara", "Alina")));
    }

    @Test
    public void theSwitchWritesTheFlagWithItsToastAndIsRestoredSilently() throws Exception {
        ActivityHomeRecording_khapal home = open();
        View switchButton = home.findViewById(R.id.switch_button);

        switchButton.performClick();
        // Each tap flips the isEnabled flag in the prefCallRecorder preferences and shows a toast
        // naming the new state.
        assertTrue(app.getSharedPreferences("prefCallRecorder", Context.MODE_PRIVATE).getBoolean("isEnabled", false));
        assertEquals("Recorder Enabled", ShadowToast.getTextOfLatestToast());
        switchButton.performClick();
        assertFalse(app.getSharedPreferences("prefCallRecorder", Context.MODE_PRIVATE).getBoolean("isEnabled", true));
        assertEquals("Recorder Disabled", ShadowToast.getTextOfLatestToast());

        app.getSharedPreferences("prefCallRecorder", Context.MODE_PRIVATE).edit().putBoolean("isEnabled", true).commit();
        // Cleared so the following assertNull proves that restoring the stored state does not
        // toast.
        ShadowToast.reset();
        ActivityHomeRecording_khapal again = open();
        // The second activity reads the stored flag at start and sets the switch to match it.
        assertTrue(((SwitchButton) again.findViewById(R.id.switch_button)).isChecked());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNoPermissionTheDialogAsksAndTheLastGrantSwitchesTheRecorderOn() throws Exception {
        // With nothing granted, opening the home screen brings up the permission dialog instead of
        // going straight to the tabs.
        shadowOf(app).denyPermissions(PERMISSIONS);
        ActivityHomeRecording_khapal home = open();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Both the contacts row and the call row are shown, since neither permission is held.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layoutRead).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layoutCall).getVisibility());
        CheckBox record = dialog.findViewById(R.id.cb_record);
        record.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // Ticking the record box requests with code 0, and the first permission asked for is audio
        // recording.
        assertEquals(0, request.requestCode);
        assertEquals("android.permission.RECORD_AUDIO", request.requestedPermissions[0]);

        // Granted before the result is delivered, so the activity's own checks on the result also
        // see every permission held.
        shadowOf(app).grantPermissions(PERMISSIONS);
        // Three zeros, each the granted value, match the three permissions the request lists. Once
        // this last grant arrives the recorder is switched on, the flag stored, the box disabled
        // and the dialog closed.
        home.onRequestPermissionsResult(0, request.requestedPermissions, new int[]{0, 0, 0});
        assertTrue(((SwitchButton) home.findViewById(R.id.switch_button)).isChecked());
        assertTrue(app.getSharedPreferences("prefCallRecorder", Context.MODE_PRIVATE).getBoolean("isEnabled", false));
        assertFalse(record.isEnabled());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withOnlyStorageGrantedTheDialogAsksForContactsAndCallsToo() throws Exception {
        shadowOf(app).denyPermissions(PERMISSIONS);
        // Only storage is held, so its box starts ticked while contacts and calls still have to be
        // asked for.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        ActivityHomeRecording_khapal home = open();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((CheckBox) dialog.findViewById(R.id.cb_storage)).isChecked());
        dialog.findViewById(R.id.cb_contacts).performClick();
        // Each box requests under its own code: 3 for contacts, 2 for calls, with the phone-call
        // permission listed first.
        assertEquals(3, shadowOf(home).getLastRequestedPermission().requestCode);
        dialog.findViewById(R.id.cb_call).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertEquals("android.permission.CALL_PHONE", request.requestedPermissions[0]);
    }

    @Test
    public void theGuideShowsOnInfinixAndTheHelpButtonOnSamsung() throws Exception {
        // The first manufacturer string shows the help button but no guide dialog.
        ShadowBuild.setManufacturer("samsung");
        ActivityHomeRecording_khapal samsung = open();
        assertEquals(View.VISIBLE, samsung.findViewById(R.id.btnHelp).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());

        // The second manufacturer string shows the guide at once: four pages in its pager, with
        // isShownFirstTime stored in the dialog preferences.
        ShadowBuild.setManufacturer("INFINIX MOBILITY LIMITED");
        ActivityHomeRecording_khapal infinix = open();
        assertEquals(View.VISIBLE, infinix.findViewById(R.id.btnHelp).getVisibility());
        AlertDialog guide = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        assertEquals(4, ((ViewPager) guide.findViewById(R.id.pager)).getAdapter().getCount());
        assertTrue(app.getSharedPreferences("dialog", Context.MODE_PRIVATE).getBoolean("isShownFirstTime", false));
    }

    @Test
    public void openingPurgesTheRecordingsThatExpireTodayUnlessAutoDeleteIsOff() throws Exception {
        // The first row expires today, so opening the home screen removes it while the far-future
        // row stays.
        store(recording("r1", "Ali", "+923001234567", "incoming", today()),
                recording("r2", "Sara", "+923331234567", "outgoing", "31/12/2099"));
        open();
        await(viewModel.getRecordings(), l -> l.size() == 1 && l.get(0).getId().equals("r2"));

        // With Delete stored as false in recorderSettings, a row that expires today survives the
        // next open, so both rows remain.
        app.getSharedPreferences("recorderSettings", Context.MODE_PRIVATE).edit().putBoolean("Delete", false).commit();
        repository.insertRecording(recording("r3", "Ali", "+923001234567", "incoming", today()));
        open();
        viewModel.countWhitelistNumbers();
        await(viewModel.getRecordings(), l -> l.size() == 2);
    }

    @Test
    public void deleteRecordingsEmptiesItsTabAndOnAllCallsTheRecorderFolder() throws Exception {
        store(recording("r1", "Ali", "+923001234567", "incoming", "31/12/2099"),
                recording("r2", "Sara", "+923331234567", "outgoing", "31/12/2099"));
        // The audio file for a row is its stored path plus ".amr"; the name and number passed here
        // don't affect that path.
        File file = new File(recording("r1", "", "", "incoming", "").getPath() + ".amr");
        File outgoing = new File(recording("r2", "", "", "outgoing", "").getPath() + ".amr");
        // mkdirs returns false for a directory that already exists, so the assertion holds only on
        // fresh storage; the two files sit under different type folders, so each call creates its
        // own.
        assertTrue(file.getParentFile().mkdirs() && file.createNewFile());
        assertTrue(outgoing.getParentFile().mkdirs() && outgoing.createNewFile());
        ActivityHomeRecording_khapal home = open();
        waitUntil(() -> home.findViewById(R.id.btn_delete).getVisibility() == View.VISIBLE);

        // on the whitelist tab a new recording leaves the button hidden
        home.tabBar.getChildAt(3).performClick();
        repository.insertRecording(recording("r3", "Zain", "+923005555555", "outgoing", "31/12/2099"));
        // Awaits the activity's own view model, so the new row is known to have reached the screen
        // before the button is checked.
        await(home.viewModel.getRecordings(), l -> l.size() == 3);
        assertEquals(View.GONE, home.findViewById(R.id.btn_delete).getVisibility());

        home.tabBar.getChildAt(1).performClick();
        waitUntil(() -> home.findViewById(R.id.btn_delete).getVisibility() == View.VISIBLE);
        // On the incoming tab, delete asks for confirmation; pressing the positive button removes
        // only incoming rows and their files, so r2 and r3 remain and the outgoing file stays.
        home.findViewById(R.id.btn_delete).performClick();
        press(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Recordings are deleted", ShadowToast.getTextOfLatestToast());
        await(viewModel.getRecordings(), l -> l.size() == 2 && l.get(0).getId().equals("r2"));
        assertFalse(file.exists());
        assertTrue(outgoing.exists());

        home.tabBar.getChildAt(0).performClick();
        ShadowToast.reset();
        // On the all-calls tab the same button removes every row and the whole CallerID folder,
        // then hides because nothing is left.
        home.findViewById(R.id.btn_delete).performClick();
        press(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Recordings are deleted", ShadowToast.getTextOfLatestToast());
        await(viewModel.getRecordings(), List::isEmpty);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "CallerID").exists());
        waitUntil(() -> home.findViewById(R.id.btn_delete).getVisibility() == View.GONE);
    }

    @Test
    public void aFavouriteIsListedAndCannotBeDeletedUntilItIsRemoved() throws Exception {
        store(recording("r1", "Ali", "+923001234567", "outgoing", "31/12/2099"));
        File file = new File(recording("r1", "", "", "outgoing", "").getPath() + ".amr");
        assertTrue(file.getParentFile().mkdirs() && file.createNewFile());
        ActivityHomeRecording_khapal home = open();
        RecyclerView all = page(home, 0).findViewById(R.id.recycleviewCallrecorder);
        waitUntil(() -> all.getChildCount() == 1);

        // Adding a favourite puts the row on tab 4, and the row's menu then offers removal
        // instead.
        choose(all, 0, "Add to Favourite");
        assertEquals("Sucessfully Added to Favourites", ShadowToast.getTextOfLatestToast());
        RecyclerView favourites = page(home, 4).findViewById(R.id.recycleviewCallrecorder);
        waitUntil(() -> texts(favourites, R.id.rec_name).equals(Arrays.asList("Ali")));
        waitUntil(() -> menuTitles(all, 0).contains("Remove from Favourite"));

        // A favourite can't be deleted: the menu answers with a toast and leaves the audio file in
        // place.
        choose(all, 0, "Delete");
        assertEquals("Remove from Favourite before deleting", ShadowToast.getTextOfLatestToast());
        assertTrue(file.exists());

        choose(all, 0, "Remove from Favourite");
        assertEquals("Sucessfully Removed from Favourites", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> page(home, 4).findViewById(R.id.txtnorecord).getVisibility() == View.VISIBLE
                && menuTitles(all, 0).contains("Add to Favourite"));
        // No dialog button is pressed here, so Delete from the row menu removes the row and its
        // file once it is no longer a favourite.
        choose(all, 0, "Delete");
        await(viewModel.getRecordings(), List::isEmpty);
        assertFalse(file.exists());
    }

    @Test
    public void aRecordingsNumberIsWhitelistedAndRemovedFromItsMenu() throws Exception {
        store(recording("r1", "Ali", "+923001234567", "incoming", "31/12/2099"));
        ActivityHomeRecording_khapal home = open();
        RecyclerView all = page(home, 0).findViewById(R.id.recycleviewCallrecorder);
        waitUntil(() -> all.getChildCount() == 1);

        choose(all, 0, "Add to Whitelist");
        // Asked through the repository, so the whitelist is known to be stored and not only drawn
        // on screen.
        assertTrue(repository.isWhitelisted("+923001234567"));
        RecyclerView whitelist = page(home, 3).findViewById(R.id.recycleviewWhiteListNumbers);
        waitUntil(() -> texts(whitelist, R.id.txt_number).equals(Arrays.asList("+923001234567")));

        waitUntil(() -> menuTitles(all, 0).contains("Remove from Whitelist"));
        choose(all, 0, "Remove from Whitelist");
        // Removing from the whitelist asks for confirmation first; the number is gone only after
        // the positive button.
        press(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Sucessfully Removed from Whitelist", ShadowToast.getTextOfLatestToast());
        assertFalse(repository.isWhitelisted("+923001234567"));
    }

    @Test
    public void playCallAndShareSendTheirIntents() throws Exception {
        store(recording("r1", "Ali", "+923001234567", "incoming", "31/12/2099"));
        // The media provider is registered under the media store authority so the activity's audio
        // query reaches it.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // Both rows have the same title and differ only in folder and id. Play must choose by the
        // recording's type: incoming gives id 7, never the outgoing 8.
        MediaProvider.files.add(new Object[]{"Music/AutoCallRecorder/incoming/", "Recording_r1", 7L});
        MediaProvider.files.add(new Object[]{"Music/AutoCallRecorder/outgoing/", "Recording_r1", 8L});
        ActivityHomeRecording_khapal home = open();
        RecyclerView all = page(home, 0).findViewById(R.id.recycleviewCallrecorder);
        waitUntil(() -> all.getChildCount() == 1);

        choose(all, 0, "Play");
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.parse("content://media/external/audio/media/7"), play.getData());
        assertEquals("audio/*", play.getType());
        // Play starts exactly one activity, a view intent on that audio file.
        assertNull(shadowOf(home).getNextStartedActivity());

        choose(all, 0, "Call");
        assertEquals(Uri.parse("tel:+923001234567"), shadowOf(home).getNextStartedActivity().getData());

        File amr = new File(recording("r1", "", "", "incoming", "").getPath() + ".amr");
        amr.getParentFile().mkdirs();
        // The five ASCII characters "#!AMR" make a five-byte file, the size the provider must
        // report.
        Files.write(amr.toPath(), "#!AMR".getBytes(StandardCharsets.US_ASCII));
        choose(all, 0, "Share");
        // The started intent wraps the send intent in its EXTRA_INTENT extra, so the send is read
        // from there.
        Intent send = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The stream is a content URI under the package name plus ".provider", never a raw file
        // path.
        assertEquals(app.getPackageName() + ".provider", stream.getAuthority());
        // what the receiving app reads of the shared file through the provider
        try (Cursor file = app.getContentResolver().query(stream, null, null, null, null)) {
            // Querying through the resolver gives the file's name and its size of 5, which shows
            // the URI reaches the written file.
            assertTrue(file.moveToFirst());
            assertEquals(amr.getName(), file.getString(file.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            assertEquals(5, file.getLong(file.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void addContactNameStoresThePickedContactOnTheRecording() throws Exception {
        // With an unknown name and number the row shows "Add Contact Name" in the number field and
        // "#" as its letter.
        store(recording("r1", "Unknown", "Unknown", "outgoing", "31/12/2099"));
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        // Two rows share a number, one has none, and one is foreign, so the list must drop the
        // duplicate and the numberless row while keeping the foreign one.
        ContactsProvider.rows.add(new String[]{"Bilal", "+923001234567"});
        ContactsProvider.rows.add(new String[]{"Bilal Khan", "+923001234567"});
        ContactsProvider.rows.add(new String[]{"Sara", "+923331234567"});
        ContactsProvider.rows.add(new String[]{"Zain", null});
        ContactsProvider.rows.add(new String[]{"Ann", "+447911123456"});
        ActivityHomeRecording_khapal home = open();
        RecyclerView all = page(home, 0).findViewById(R.id.recycleviewCallrecorder);
        waitUntil(() -> texts(all, R.id.rec_number).equals(Arrays.asList("Add Contact Name")));
        assertEquals("#", texts(all, R.id.rec_img).get(0));

        choose(all, 0, "Add Contact Name");
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals("r1", pick.getStringExtra("id"));
        // Closed before the contacts screen opens, so the read is still blocked when the first
        // assertions run.
        ContactsProvider.gate = new CountDownLatch(1);
        ActivityContactForRecording_khapal contacts = Robolectric.buildActivity(ActivityContactForRecording_khapal.class, pick).setup().get();
        RecyclerView list = contacts.findViewById(R.id.recycleview_contacts);
        // the screen is up while the contacts are still being read
        assertEquals(View.VISIBLE, contacts.findViewById(R.id.progress_circular).getVisibility());
        assertEquals(0, list.getAdapter().getItemCount());
        ContactsProvider.gate.countDown();
        // Three rows are left: the first of the two sharing a number, the second local number, and
        // the foreign one. Numbers starting +92 show a leading 0 in its place, while the foreign
        // number is shown unchanged.
        waitUntil(() -> texts(list, R.id.txt_number).equals(Arrays.asList("03001234567", "03331234567", "+447911123456")));
        assertEquals(View.GONE, contacts.findViewById(R.id.progress_circular).getVisibility());
        ((EditText) contacts.findViewById(R.id.et_search)).setText("SA");
        waitUntil(() -> texts(list, R.id.txt_name).equals(Arrays.asList("Sara")));
        ((EditText) contacts.findViewById(R.id.et_search)).setText("");
        waitUntil(() -> list.getChildCount() == 3);

        list.getChildAt(0).findViewById(R.id.layout_main).performClick();
        press(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Sucessfully Added", ShadowToast.getTextOfLatestToast());
        assertTrue(contacts.isFinishing());
        // The chosen row's name and its +92 number are written onto the recording named by the
        // intent's id extra, and the screen finishes.
        RecordingItem named = await(viewModel.getRecordings(), l -> l.get(0).getName().equals("Bilal")).get(0);
        assertEquals("+923001234567", named.getNumber());

        // a contact from abroad keeps its own country code
        ActivityContactForRecording_khapal again = Robolectric.buildActivity(ActivityContactForRecording_khapal.class, pick).setup().get();
        RecyclerView list2 = again.findViewById(R.id.recycleview_contacts);
        waitUntil(() -> list2.getChildCount() == 3);
        // Row 2 is the foreign contact; its number is stored exactly as read, with its own country
        // code.
        list2.getChildAt(2).findViewById(R.id.layout_main).performClick();
        press(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("+447911123456", await(viewModel.getRecordings(), l -> l.get(0).getName().equals("Ann")).get(0).getNumber());
    }

    @Test
    public void theWhitelistTabAddsAValidNumberByHandAndRefusesAnInvalidOne() throws Exception {
        ActivityHomeRecording_khapal home = open();
        home.tabBar.getChildAt(3).performClick();
        View whitelistPage = page(home, 3);

        // fb_a opens a dialog for typing a name and number by hand.
        whitelistPage.findViewById(R.id.fb_a).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtname)).setText("Ali");
        ((EditText) dialog.findViewById(R.id.edtnumber)).setText("0300 1234567");
        dialog.findViewById(R.id.btnsave).performClick();
        assertFalse(dialog.isShowing());
        CallLog2 added = await(viewModel.getWhitelistNumbers(), l -> l.size() == 1).get(0);
        assertEquals("Ali", added.getName());
        // The typed number, with a space and a leading 0, is stored without the space and with +92
        // in place of the 0.
        assertEquals("+923001234567", added.getNumber());
        RecyclerView whitelist = whitelistPage.findViewById(R.id.recycleviewWhiteListNumbers);
        waitUntil(() -> texts(whitelist, R.id.txt_name).equals(Arrays.asList("Ali")));

        whitelistPage.findViewById(R.id.fb_a).performClick();
        AlertDialog second = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) second.findViewById(R.id.edtname)).setText("Sara");
        ((EditText) second.findViewById(R.id.edtnumber)).setText("12345");
        // A five-digit number is refused with a toast; the dialog stays open and nothing is
        // stored, so the count is still one.
        second.findViewById(R.id.btnsave).performClick();
        assertEquals("Invalid Number", ShadowToast.getTextOfLatestToast());
        assertTrue(second.isShowing());
        assertEquals(1, viewModel.countWhitelistNumbers());
    }

    @Test
    public void theWhitelistTabAddsFromContactsAndRemovesTheSelectedRows() throws Exception {
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        ContactsProvider.rows.add(new String[]{"Ali", "+923001234567"});
        ContactsProvider.rows.add(new String[]{"Bilal", null});
        ContactsProvider.rows.add(new String[]{"Sara", "+923331234567"});
        ActivityHomeRecording_khapal home = open();
        home.tabBar.getChildAt(3).performClick();
        View whitelistPage = page(home, 3);

        whitelistPage.findViewById(R.id.fb_b).performClick();
        Intent start = shadowOf(home).getNextStartedActivity();
        // fb_b starts the contact picker for the whitelist.
        assertEquals(ActivityAddContact_khapal.class.getName(), start.getComponent().getClassName());
        ActivityAddContact_khapal picker = Robolectric.buildActivity(ActivityAddContact_khapal.class, start).setup().get();
        RecyclerView contacts = picker.findViewById(R.id.recycleview_contacts);
        // The contact with no number is left out, so only two rows appear and the tap on row 1
        // picks the second of them.
        waitUntil(() -> texts(contacts, R.id.txt_name).equals(Arrays.asList("Ali", "Sara")));
        contacts.getChildAt(1).performClick();
        // Add stores the selected contacts on the whitelist and closes the picker.
        picker.findViewById(R.id.btn_add).performClick();
        assertTrue(picker.isFinishing());
        CallLog2 added = await(viewModel.getWhitelistNumbers(), l -> l.size() == 1).get(0);
        assertEquals("Sara", added.getName());
        assertEquals("+923331234567", added.getNumber());

        RecyclerView whitelist = whitelistPage.findViewById(R.id.recycleviewWhiteListNumbers);
        waitUntil(() -> texts(whitelist, R.id.txt_name).equals(Arrays.asList("Sara")));
        // Tapping a whitelist row selects it; the remove button appears and counts the selection.
        whitelist.getChildAt(0).performClick();
        TextView remove = whitelistPage.findViewById(R.id.deletebtn);
        assertEquals(View.VISIBLE, remove.getVisibility());
        assertEquals("Remove (1)", remove.getText().toString());
        // Unselect all and select all change the list on the main thread only.
        boolean[] offMainThread = CallerIdViewModelTest.watchNotifyThread(whitelist.getAdapter());
        // Two taps toggle the selection away and back, so the one row is still selected when
        // remove is pressed.
        for (int tap = 0; tap < 2; tap++) {
            whitelistPage.findViewById(R.id.select_all).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(offMainThread[0]);
        remove.performClick();
        // After the positive button the row is deleted, the empty-list text shows and the remove
        // button hides again.
        press(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Removed Successfully", ShadowToast.getTextOfLatestToast());
        await(viewModel.getWhitelistNumbers(), List::isEmpty);
        waitUntil(() -> whitelistPage.findViewById(R.id.txtnorecord).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, remove.getVisibility());
    }
}
