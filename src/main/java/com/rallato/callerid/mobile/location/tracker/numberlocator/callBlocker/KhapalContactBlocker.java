/*
 * Shows the device's contacts, or call-log numbers once that permission result arrives, as a
 * checkable list, and stores each checked, valid number as a blocked entry through the view model
 * before closing. onCreate sets up the view model and the phone-number parser, bindViews finds the
 * views and reads the mode from the intent, and setupListeners loads data and wires search,
 * select-all, unselect-all and add. The contacts list is shared with BlockContactAdapter, which
 * uses that same list as its visible rows. A search therefore rewrites the list in place, and
 * select-all and add then act only on the matching entries. Permission answers come back through
 * onRequestPermissionsResult, which clears the list and reloads it.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator.callBlocker;

import android.Manifest;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.rallato.callerid.mobile.location.tracker.numberlocator.R;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callBlocker.adapter.BlockContactAdapter;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callBlocker.model.BlockedNumber;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callBlocker.model.BlockedNumber2;
import com.rallato.callerid.mobile.location.tracker.numberlocator.roomDB.CallRecordingRepository;
import com.rallato.callerid.mobile.location.tracker.numberlocator.roomDB.CallerIdViewModel;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Locale;
import java.util.UUID;

public class KhapalContactBlocker extends AppCompatActivity {

    BlockContactAdapter adapter;
    public CallerIdViewModel viewModel;
    /**
     * Shared by reference with the current adapter as its visible rows; BlockContactAdapter.filter
     * clears and refills it, so its contents follow the last search.
     */
    ArrayList<BlockedNumber2> contacts = new ArrayList<>();
    ListView contactList;
    LinearLayout selectAllButton;
    LinearLayout unselectAllButton;
    LinearLayout addButton;
    EditText searchField;
    /**
     * Read from the intent's "key" extra. setupListeners calls equals on it, so the extra must be
     * present, and only "contact" makes setupListeners load anything.
     */
    String mode;

    /**
     * Scratch fields written by blockNumber for each number it stores; no other method here reads
     * them.
     */
    String countryCode;
    String nationalNumber;
    String fullNumber;
    PhoneNumberUtil phoneNumberUtil;


    /**
     * Only the "contact" mode loads anything here. Without the permission, the load waits for
     * onRequestPermissionsResult with request code 0, and search and select-all work on the
     * empty list until then.
     */
    private void setupListeners() {

        // This adapter wraps the still-empty list and is not attached to the ListView;
        // loadContacts replaces it with one built after loading. If the permission is missing,
        // this one stays the adapter the search field filters.
        this.adapter = new BlockContactAdapter(this, this.contacts);
        if (this.mode.equals("contact")) {
            this.contacts.clear();
            if (this.hasContactsPermission()) {
                this.loadContacts(this.getContentResolver());
            }
        }


        this.searchField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                // Reads the adapter field at each edit, so it filters whichever adapter was built
                // last. filter lowercases the query again itself.
                adapter.filter(KhapalContactBlocker.this.searchField.getText().toString().toLowerCase(Locale.getDefault()));
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

        });
        this.selectAllButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Marks only what contacts holds now, which after a search is just the matching
                // entries. The flag lives on each BlockedNumber2, so the adapter's full copy,
                // which holds the same objects, sees it too.
                for (int i = 0; i < KhapalContactBlocker.this.contacts.size(); i++) {
                    KhapalContactBlocker.this.contacts.get(i).setSelected(true);
                }
                KhapalContactBlocker.this.adapter.notifyDataSetChanged();
                KhapalContactBlocker.this.selectAllButton.setVisibility(View.GONE);
                KhapalContactBlocker.this.unselectAllButton.setVisibility(View.VISIBLE);
                // Alpha is only a visual cue: the add handler runs at any alpha and, with nothing
                // selected, just closes the screen.
                KhapalContactBlocker.this.addButton.setAlpha(Float.valueOf("1.0"));
            }
        });
        this.unselectAllButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                for (int i = 0; i < KhapalContactBlocker.this.contacts.size(); i++) {
                    KhapalContactBlocker.this.contacts.get(i).setSelected(false);
                }
                KhapalContactBlocker.this.adapter.notifyDataSetChanged();
                KhapalContactBlocker.this.selectAllButton.setVisibility(View.VISIBLE);
                KhapalContactBlocker.this.unselectAllButton.setVisibility(View.GONE);
                KhapalContactBlocker.this.addButton.setAlpha(Float.valueOf("0.4"));
            }
        });

        this.addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                for (int i = 0; i < KhapalContactBlocker.this.contacts.size(); i++) {
                    if (KhapalContactBlocker.this.contacts.get(i).getSelected()) {
                        // Each selected entry is parsed and stored on its own; one that fails
                        // parsing or validation shows a toast, and the loop goes on with the rest.
                        blockNumber(KhapalContactBlocker.this.contacts.get(i).getName(), KhapalContactBlocker.this.contacts.get(i).getNumber());
                    }

                }

                // Closes the screen after the loop whether or not any number was stored.
                KhapalContactBlocker.this.finish();
            }
        });
    }

    /**
     * Parses the number argument with default region "PK", so a string without a leading + is read
     * as a number of that region. The stored value is "+" plus country code plus national number,
     * e.g. 92 and 3001234567 give "+923001234567". A random UUID is the row id, so blocking the
     * same number twice stores two rows.
     */
    private void blockNumber(String name, String number){

        try {


            PhoneNumber phoneNumber = phoneNumberUtil.parse(number, "PK");
            if (phoneNumberUtil.isValidNumber(phoneNumber)) {
                countryCode = String.valueOf(phoneNumber.getCountryCode());
                nationalNumber = String.valueOf(phoneNumber.getNationalNumber());
                fullNumber = "+" + countryCode + nationalNumber;
                String uuid = UUID.randomUUID().toString();
                BlockedNumber blockedNumber = new BlockedNumber(uuid,name,fullNumber);
                // Numbers are stored in one format, so "0300 1234567" and "+92 300 1234567" both
                // become "+923001234567".
                viewModel.insertBlocked(blockedNumber);
            } else {
                Toast.makeText(this, "Invalid Number", Toast.LENGTH_SHORT).show();

            }
        } catch (NumberParseException e) {
            Log.i(getClass().getName(), e.getMessage());
            Toast.makeText(this, "Unable to block number", Toast.LENGTH_SHORT).show();
        }
    }

    private void bindViews() {
        this.contactList = findViewById(R.id.phone_no_listt);


        this.selectAllButton = findViewById(R.id.select_all);
        this.unselectAllButton = findViewById(R.id.unselect_all);
        this.addButton = findViewById(R.id.add_image);
        this.searchField = findViewById(R.id.search);
        this.mode = getIntent().getStringExtra("key");
    }

    /**
     * Stops at the first selected entry; an empty list gives false.
     */
    private boolean hasSelection() {
        for (int i = 0; i < this.contacts.size(); i++) {
            if (this.contacts.get(i).getSelected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called by BlockContactAdapter's checkbox listener after each toggle. The button dims to 0.4
     * once the last selection is cleared and goes to 1.0 while any entry is selected.
     */
    public void updateAddButton() {

            String alpha;
            if (hasSelection()) {
                alpha = "1.0";
            } else {
                alpha = "0.4";

        }
        this.addButton.setAlpha(Float.valueOf(alpha));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_sel_activity);
        // The view model is scoped to this activity; blockNumber inserts through it.
        viewModel = ViewModelProviders.of(this).get(CallerIdViewModel.class);
        CallRecordingRepository repository = new CallRecordingRepository(this);
        phoneNumberUtil = PhoneNumberUtil.getInstance();

        // bindViews must run first, since setupListeners reads mode and the views it assigns.
        bindViews();
        setupListeners();

    }

    public void loadCallLog() {
        // Without READ_CALL_LOG nothing is loaded and no request is made here; the list and
        // adapter stay as they were.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
            Cursor cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, CallLog.Calls.DATE + " DESC");
            // Comma-framed set of numbers already added. After "111" and "222" it is ",111,222,",
            // so a later "111" finds ",111," and is skipped. Matching is on the exact string, so
            // "0300..." and "+92300..." both stay. Rows come newest first, so the kept row is the
            // latest call to that number.
            String strNumbers = ",";
            while (cursor.moveToNext()) {
                String phoneNo = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
                String name = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
                // Callers without a cached name get their number as the name, so name search and
                // the row's circle letter still have text.
                if (name == null) {
                    name = phoneNo;
                }
                if (!strNumbers.contains("," + cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER)) + ",")) {
                    strNumbers = strNumbers + cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER)) + ",";
                    this.contacts.add(new BlockedNumber2(name, phoneNo));
                }
            }
            cursor.close();
            // A fresh adapter snapshots the loaded list as its full set, which later searches
            // filter from.
            this.adapter = new BlockContactAdapter(this, this.contacts);
            this.contactList.setAdapter(this.adapter);
        }
    }

    public void loadContacts(ContentResolver contentResolver) {
        // One cursor row per phone entry, ordered by display name. A contact with two numbers
        // yields two rows, and the check below drops only exact repeats of a number string.
        Cursor cursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        String strNumbers = ",";
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String phoneNo = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            if (!strNumbers.contains("," + cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)) + ",")) {
                strNumbers = strNumbers + cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)) + ",";
                this.contacts.add(new BlockedNumber2(name, phoneNo));
            }
        }
        cursor.close();
        this.adapter = new BlockContactAdapter(this, this.contacts);

        this.adapter.sort(new Comparator<BlockedNumber2>() {

            // The "0" prefix keeps a number with no digits from failing to parse: "+92 (300) 123"
            // becomes "092300123", i.e. 92300123, and "ext." alone becomes 0. BigInteger also
            // takes digit strings too long for a long.
            public int compare(BlockedNumber2 first, BlockedNumber2 second) {

                // only the phone number's digits count, larger numbers first
                BigInteger firstNumber = new BigInteger("0" + first.getNumber().replaceAll("[^0-9]", ""));
                BigInteger secondNumber = new BigInteger("0" + second.getNumber().replaceAll("[^0-9]", ""));
                if (firstNumber.compareTo(secondNumber) > 0) {
                    return -1;
                }

                return firstNumber.equals(secondNumber) ? 0 : 1;
            }
        });
        this.contactList.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * When READ_CONTACTS is missing, this also starts the permission dialog with request code 0
     * and returns false at once; the answer arrives later in onRequestPermissionsResult. Below API
     * 23 permissions are granted at install, so it returns true.
     */
    public boolean hasContactsPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 0);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 0 is contacts and 1 is call log. The list is cleared before reloading so
        // entries are not added twice.
        if (requestCode != 0) {
            if (requestCode == 1) {
                // An empty grantResults, as when the request is interrupted, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.contacts.clear();
                    loadCallLog();
                } else {
                    Toast.makeText(getApplicationContext(), "Some Features may not work properly", Toast.LENGTH_LONG).show();
                }
            }
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            this.contacts.clear();
            loadContacts(getContentResolver());
        } else {
            Toast.makeText(getApplicationContext(), "Some Features may not work properly", Toast.LENGTH_LONG).show();
        }

    }
}
