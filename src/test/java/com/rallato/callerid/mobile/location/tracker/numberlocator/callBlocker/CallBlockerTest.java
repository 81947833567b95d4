/*
 * Starts the call blocker screens as Android starts them and uses them as a user would. Blocked
 * numbers are stored and read through each activity's viewModel field. settle() advances the main
 * looper so list updates and dialogs take effect. Rows are found by the name they show, and the
 * Contacts provider supplies three contacts for KhapalContactBlocker. Across the tests, numbers
 * typed as "0300 1234567" or "+92 333 1234567" are expected back in the form "+923001234567". The
 * switch writes its flag both to the "khapalCallerID" preferences and through PrefsUtils.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator.callBlocker;

import static com.rallato.callerid.mobile.location.tracker.numberlocator.roomDB.CallerIdViewModelTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.rallato.callerid.mobile.location.tracker.numberlocator.KhapalUtils.PrefsUtils;
import com.rallato.callerid.mobile.location.tracker.numberlocator.R;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callBlocker.model.BlockedNumber;
import com.rallato.callerid.mobile.location.tracker.numberlocator.roomDB.CallerIdViewModelTest;
import com.suke.widget.SwitchButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** The call blocker screens started as Android starts them, used as a user would. */
@RunWith(RobolectricTestRunner.class)
public class CallBlockerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The phone's contacts as Android's provider answers a Phone.CONTENT_URI query. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Any other URI gets null, so only the Phone query has data. The numbers mix spaced
            // local and +92 forms to test how they are stored.
            if (!uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) return null;
            MatrixCursor cursor = new MatrixCursor(new String[]{"display_name", "data1"});
            cursor.addRow(new Object[]{"Ali", "0300 1234567"});
            cursor.addRow(new Object[]{"Bilal", "+92 333 1234567"});
            cursor.addRow(new Object[]{"Sara", "0321 7654321"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @After
    public void tearDown() {
        CallerIdViewModelTest.closeDatabase();
    }

    private static void settle() {
        // Advances the clock by 100 ms instead of only idling, so work posted with a short delay
        // also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private CallBlocker_khapal openBlocker(BlockedNumber... stored) throws Exception {
        CallBlocker_khapal activity = Robolectric.buildActivity(CallBlocker_khapal.class).setup().get();
        for (BlockedNumber number : stored) {
            activity.viewModel.insertBlocked(number);
        }
        // Waits until all given rows are stored; with none given it waits for an empty list.
        await(activity.viewModel.getBlockedNumbers(), l -> l.size() == stored.length);
        settle();
        return activity;
    }

    /** The row of the list that shows this name. */
    private static View row(CallBlocker_khapal activity, String name) {
        ViewGroup list = activity.findViewById(R.id.recycleView);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = list.getChildAt(i).findViewById(R.id.name);
            if (shown.getText().toString().equals(name)) return list.getChildAt(i);
        }
        // Only rows currently laid out are searched, so a missing name fails here with a clear
        // message.
        throw new AssertionError("no row for " + name);
    }

    private static void confirmUnblock(CallBlocker_khapal activity) {
        activity.findViewById(R.id.deletebtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("Removed Successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blockingByHandRejectsEmptyAndInvalidInputAndListsAGoodNumber() throws Exception {
        CallBlocker_khapal activity = openBlocker();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyText).getVisibility());

        activity.findViewById(R.id.fb_a).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.edtname);
        EditText number = dialog.findViewById(R.id.edtnumber);
        View save = dialog.findViewById(R.id.btnsave);
        name.setText("Ali");
        save.performClick();
        // A name with no number gives the fill-in message.
        assertEquals("Please fill the box.", ShadowToast.getTextOfLatestToast());
        number.setText("12345");
        save.performClick();
        // "12345" is refused as invalid, and the dialog stays open after both errors.
        assertEquals("Invalid Number", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        number.setText("0300 1234567");
        save.performClick();
        // A valid number closes the dialog and is stored in its +92 form, here +923001234567.
        assertFalse(dialog.isShowing());
        List<BlockedNumber> stored = await(activity.viewModel.getBlockedNumbers(), l -> !l.isEmpty());
        assertEquals(1, stored.size());
        assertEquals("+923001234567", stored.get(0).getNumber());
        settle();
        assertEquals(View.GONE, activity.findViewById(R.id.emptyText).getVisibility());
        assertEquals("+923001234567", ((TextView) row(activity, "Ali").findViewById(R.id.phone_no)).getText().toString());

        activity.findViewById(R.id.fb_a).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtname)).setText("Ali");
        ((EditText) dialog.findViewById(R.id.edtnumber)).setText("+923001234567");
        dialog.findViewById(R.id.btnsave).performClick();
        // The same number typed in +92 form counts as a duplicate of the stored row; the dialog
        // stays open.
        assertEquals("Number already blocked.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void theSwitchWritesTheBlockerFlagAndAsksForMissingPermissions() throws Exception {
        CallBlocker_khapal activity = openBlocker();
        SwitchButton blockerSwitch = activity.findViewById(R.id.callblockerSwitch);
        SharedPreferences prefs = app.getSharedPreferences("khapalCallerID", Context.MODE_PRIVATE);

        blockerSwitch.performClick();
        // One click sets blockerEnabled in "khapalCallerID" and "callblock" through PrefsUtils. It
        // also requests CALL_PHONE, READ_CONTACTS and READ_PHONE_STATE in that order.
        assertTrue(prefs.getBoolean("blockerEnabled", false));
        assertTrue(PrefsUtils.getPrefBoolean(app, "callblock"));
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_PHONE_STATE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // A freshly opened screen shows the switch checked, so it reads the stored flag.
        assertTrue(((SwitchButton) openBlocker().findViewById(R.id.callblockerSwitch)).isChecked());

        blockerSwitch.performClick();
        // A second click clears both flags.
        assertFalse(prefs.getBoolean("blockerEnabled", true));
        assertFalse(PrefsUtils.getPrefBoolean(app, "callblock"));
    }

    @Test
    public void unblockingASelectedRowRemovesOnlyThatRow() throws Exception {
        // A row ticked on a screen the user then left is not counted on the reopened screen.
        row(openBlocker(new BlockedNumber("b1", "Ali", "+923001234567"), new BlockedNumber("b2", "Sara", "+923331234567"),
                new BlockedNumber("b3", "", "+923211234567")), "Ali").performClick();
        CallBlocker_khapal activity = Robolectric.buildActivity(CallBlocker_khapal.class).setup().get();
        await(activity.viewModel.getBlockedNumbers(), l -> l.size() == 3);
        settle();
        // A row with an empty name shows "#" in its circle.
        assertEquals("#", ((TextView) row(activity, "").findViewById(R.id.circleView)).getText().toString());

        row(activity, "Ali").performClick();
        TextView unblock = activity.findViewById(R.id.deletebtn);
        assertEquals(View.VISIBLE, unblock.getVisibility());
        // The count covers only this screen's selection: one row, not the two ticked across both
        // screens.
        assertEquals("Unblock (1)", unblock.getText().toString());
        confirmUnblock(activity);

        List<BlockedNumber> left = await(activity.viewModel.getBlockedNumbers(), l -> l.size() == 2);
        // Ali is gone and the other two remain, with Sara listed first.
        assertEquals("Sara", left.get(0).getName());
    }

    @Test
    public void selectAllThenUnblockEmptiesTheList() throws Exception {
        CallBlocker_khapal activity = openBlocker(new BlockedNumber("b1", "Ali", "+923001234567"),
                new BlockedNumber("b2", "Sara", "+923331234567"), new BlockedNumber("b3", "Zara", "+923211234567"));
        // offMainThread[0] is checked to stay false through the selection changes below.
        boolean[] offMainThread = CallerIdViewModelTest.watchNotifyThread(activity.adapter);
        TextView selectAll = activity.findViewById(R.id.select_all);

        row(activity, "Ali").performClick();
        settle();
        selectAll.performClick();
        settle();
        assertEquals("Unselect All", selectAll.getText().toString());
        // Select All with one row already ticked selects all three and flips its label to Unselect
        // All.
        assertEquals("Unblock (3)", ((TextView) activity.findViewById(R.id.deletebtn)).getText().toString());
        selectAll.performClick();
        settle();
        // Clicking again clears every selection and hides the unblock button.
        assertEquals(View.GONE, activity.findViewById(R.id.deletebtn).getVisibility());
        assertFalse(offMainThread[0]);

        row(activity, "Ali").performClick();
        selectAll.performClick();
        settle();
        // Selecting all after ticking one row, then confirming, removes all three, and the empty
        // text returns.
        confirmUnblock(activity);

        await(activity.viewModel.getBlockedNumbers(), List::isEmpty);
        settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyText).getVisibility());
    }

    @Test
    public void blockingFromContactsStoresTheSelectedContactsNumbersUnderTheirNames() throws Exception {
        // The screen's contact query now reaches the three rows of Contacts.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        KhapalContactBlocker activity = Robolectric.buildActivity(KhapalContactBlocker.class,
                new Intent(app, KhapalContactBlocker.class).putExtra("key", "contact")).setup().get();
        // Before the contacts permission is granted, search and select-all have nothing to act on.
        EditText search = activity.findViewById(R.id.search);
        search.setText("bil");
        activity.findViewById(R.id.select_all).performClick();
        activity.findViewById(R.id.unselect_all).performClick();
        search.setText("");
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Called directly after granting, as the system would after the permission dialog, to load
        // the contacts.
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        settle();
        ViewGroup list = activity.findViewById(R.id.phone_no_listt);
        assertEquals(3, list.getChildCount());

        search.setText("bil");
        settle();
        // The search "bil" keeps only Bilal, so the match ignores case.
        assertEquals(1, list.getChildCount());
        assertEquals("Bilal", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        list.getChildAt(0).findViewById(R.id.checkbox).performClick();
        search.setText("");
        settle();
        assertEquals(3, list.getChildCount());
        // Bilal's tick survives clearing the search, so ticking Ali now makes two selected.
        list.getChildAt(0).findViewById(R.id.checkbox).performClick();
        // With a selection, the add button is fully opaque.
        assertEquals(1.0f, activity.findViewById(R.id.add_image).getAlpha(), 0f);

        activity.findViewById(R.id.add_image).performClick();
        // Adding closes the screen and stores the ticked contacts in list order, each number in
        // +92 form.
        assertTrue(activity.isFinishing());
        List<BlockedNumber> stored = await(activity.viewModel.getBlockedNumbers(), l -> l.size() == 2);
        assertEquals("Ali", stored.get(0).getName());
        assertEquals("+923001234567", stored.get(0).getNumber());
        assertEquals("Bilal", stored.get(1).getName());
        assertEquals("+923331234567", stored.get(1).getNumber());
    }
}
