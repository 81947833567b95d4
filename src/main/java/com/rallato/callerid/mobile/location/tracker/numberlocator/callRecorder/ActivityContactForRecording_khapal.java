/*
 * Lets the user pick a phone contact and attach that contact's name and number to a recording
 * whose id comes from the launching intent's "id" extra. onCreate finds the views, calls
 * loadContacts to start the background ContactLoadTask, and then sets the adapter's action
 * listener. The task reads phone rows from the contacts provider, keeps the first row for each
 * normalized number, and hands name/number maps back on the main thread, where they become
 * CallRecord items in contacts. The search field and the finished load both go through
 * filterContacts, which gives the adapter a filtered copy while contacts keeps the full list. A
 * picked number is parsed with region "PK", rebuilt as "+" plus country code plus national number,
 * and written through the view model; one updated row closes the screen.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallato.callerid.mobile.location.tracker.numberlocator.R;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.adapter.ContactDialogAdapter;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.model.CallRecord;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class ActivityContactForRecording_khapal extends AppCompatActivity {

    /**
     * Raw rows from the load task, each with the keys "Name" and "Number"; onPostExecute replaces
     * the whole list rather than adding to it.
     */
    ArrayList<HashMap<String, String>> contactMaps = new ArrayList<>();
    /**
     * Full, unfiltered contact list. onPostExecute assigns a new list here instead of filling the
     * one the adapter was built with, so loaded contacts reach the adapter only through setRecords
     * in filterContacts.
     */
    ArrayList<CallRecord> contacts;
    ContactDialogAdapter adapter;
    ContactLoadTask contactTask;
    public com.rallato.callerid.mobile.location.tracker.numberlocator.roomDB.CallerIdViewModel viewModel;

    ProgressBar progressBar;
    PhoneNumberUtil phoneNumberUtil;
    EditText searchField;
    /**
     * Id of the recording to update; taken once from the intent in onCreate and passed unchanged
     * to every update.
     */
    String recordingId;
    ImageView backButton;
    RecyclerView contactsList;
    /**
     * countryCode, nationalNumber and fullNumber are set only in onAddContact and keep the last
     * picked number's values between picks.
     */
    String countryCode;
    String nationalNumber;

    String fullNumber;
    /**
     * Row count returned by the last update; only the value 1 is treated as success.
     */
    int updatedRows = 0;

    /**
     * Builds a new list in the original order, matching the query anywhere in the name without
     * regard to case, so "ali" matches "Khalid". An empty query matches every name, so clearing
     * the search shows the full list again.
     */
    private void filterContacts(String query) {
        ArrayList<CallRecord> filteredList = new ArrayList<>();
        for (int i = 0; i < contacts.size(); i++) {
            if (contacts.get(i).getName().toLowerCase().contains(query.toLowerCase())) {
                filteredList.add(contacts.get(i));
            }
        }
        adapter.setRecords(filteredList);
    }

    /**
     * The task runs in the background; the adapter starts empty here, so it exists before onCreate
     * goes on to attach the action listener, and the task's onPostExecute fills it.
     */
    private void loadContacts() {
        contacts.clear();
        contactTask = new ContactLoadTask(ActivityContactForRecording_khapal.this);
        // execute() runs onPreExecute on this thread before it returns, so the clear and the
        // spinner happen before the adapter below is created; that method touches only contacts
        // and progressBar.
        contactTask.execute();
        adapter = new ContactDialogAdapter(ActivityContactForRecording_khapal.this, contacts, false);
        contactsList.setLayoutManager(new LinearLayoutManager(ActivityContactForRecording_khapal.this));

        contactsList.setAdapter(adapter);
    }

    /**
     * Turns each map into a CallRecord with its name and number, keeping the sorted order the
     * query produced.
     */
    private ArrayList<CallRecord> buildContactList() {
        ArrayList<CallRecord> contactList = new ArrayList<>();
        for (int i = 0; i < contactMaps.size(); i++) {
            CallRecord contactModel = new CallRecord();
            contactModel.setName(contactMaps.get(i).get("Name"));
            contactModel.setNumber(contactMaps.get(i).get("Number"));
            contactList.add(contactModel);
        }
        return contactList;
    }

    /**
     * Static nested class, so it holds no implicit reference to the activity; it reaches the
     * activity only through the weak reference, which lets a finished activity be collected while
     * the query runs.
     */
    public static class ContactLoadTask extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {
        private final WeakReference<ActivityContactForRecording_khapal> activityRef;

        public ContactLoadTask(ActivityContactForRecording_khapal activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            ActivityContactForRecording_khapal activity = activityRef.get();
            activity.contacts.clear();
            activity.progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(Void... voids) {
            ActivityContactForRecording_khapal activity = activityRef.get();
            ArrayList<HashMap<String, String>> temp = new ArrayList<>();
            temp.clear();
            ContentResolver contentResolver = activity.getContentResolver();
            try {
                // A null projection asks for all columns; rows are sorted by the primary sort key
                // so the list comes back alphabetical by contact.
                Cursor phones = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY + " ASC");
                if (phones != null) {
                    // Keyed by the raw normalized number, before spaces are removed. A number
                    // whose first row fails to parse is still marked as seen, so later rows with
                    // that number are skipped as well.
                    Set<String> uniqueNumbers = new HashSet<>();
                    while (phones.moveToNext()) {
                        HashMap<String, String> NamePhoneType = new HashMap<>();
                        String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER));

                        NamePhoneType.put("Name", name);
                        // Only the displayed "Number" loses its spaces; the duplicate check and
                        // the "+" test below use the unstripped value.
                        if (phoneNumber != null && phoneNumber.contains(" ")) {
                            NamePhoneType.put("Number", phoneNumber.replace(" ", ""));
                        } else {
                            NamePhoneType.put("Number", phoneNumber);
                        }
                        if (uniqueNumbers.add(phoneNumber) == true) {
                            if (phoneNumber != null) {
                                // Numbers starting with "+" are parsed with an empty region, which
                                // works because the "+" carries the country code. For example
                                // "+923001234567" gives 92, and its "Number" becomes
                                // "03001234567"; numbers from other countries keep their "+" form.
                                if (phoneNumber.startsWith("+")) {
                                    int temp_country_code = 0;
                                    try {
                                        // If this call throws NumberParseException, the contact is dropped entirely
                                        // rather than added unconverted.
                                        temp_country_code = PhoneNumberUtil.getInstance().parse(phoneNumber, "").getCountryCode();
                                        Log.i("checkUserNumber", "onBindViewHolder: " + temp_country_code);
                                        String finalTemp_country_code = "+" + temp_country_code;
                                        // Show Pakistani numbers in local form with a leading 0;
                                        // the pick parses that form as a Pakistani number again.
                                        if (temp_country_code == 92 && phoneNumber.startsWith(finalTemp_country_code)) {
                                            Objects.requireNonNull(NamePhoneType.get("Number"));
                                            NamePhoneType.put("Number", NamePhoneType.get("Number").replace(finalTemp_country_code, "0"));
                                        }
                                        temp.add(NamePhoneType);
                                    } catch (NumberParseException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // A number without "+" is listed as stored, with no parsing.
                                    temp.add(NamePhoneType);
                                }
                            }
                        }

                    }
                }
                if (phones != null) {
                    phones.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return temp;
        }

        /**
         * Runs on the main thread after onCreate has returned, so adapter is already set. It hides
         * the spinner that onCreate showed and lists the contacts through the search typed so far.
         */
        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> hashMaps) {
            super.onPostExecute(hashMaps);
            ActivityContactForRecording_khapal activity = activityRef.get();
            // Hashmaps is the list built in doInBackground; an empty list gives an empty screen,
            // with the spinner still hidden below.
            activity.contactMaps = hashMaps;
            activity.contacts = activity.buildContactList();
            activity.progressBar.setVisibility(View.GONE);
            activity.filterContacts(activity.searchField.getText().toString());
        }
    }

    /**
     * Ends the screen without calling super, so no recording is changed.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_for_recording_khapal);
        // setNavigationBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        contacts = new ArrayList<>();
        contacts.clear();
        phoneNumberUtil = PhoneNumberUtil.getInstance();
        // A missing extra becomes the literal string "null", which is then passed to
        // updateRecordingContact as the recording id.
        recordingId = getIntent().getStringExtra("id") != null ? getIntent().getStringExtra("id") : "null";
        progressBar = findViewById(R.id.progress_circular);
        searchField = findViewById(R.id.et_search);
        backButton = findViewById(R.id.img_back);
        contactsList = findViewById(R.id.recycleview_contacts);
        // Shown until onPostExecute hides it.
        progressBar.setVisibility(View.VISIBLE);

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void afterTextChanged(Editable s) {
                // Filters on every edit. Before the contacts are loaded this filters an empty
                // list, and the loaded list is filtered by the same text.
                filterContacts(s.toString());
            }
        });


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Must come before adapter.setListener below, because loadContacts is what creates the
        // adapter.
        loadContacts();
        // The view model is scoped to this activity and supplies updateRecordingContact for the
        // pick handler.
        viewModel = ViewModelProviders.of(ActivityContactForRecording_khapal.this).get(com.rallato.callerid.mobile.location.tracker.numberlocator.roomDB.CallerIdViewModel.class);
        adapter.setListener(new ContactDialogAdapter.ContactActionListener() {
            @Override
            public void onWhitelist(String Name, String phoneNumber) {

            }

            @Override
            public void onAddContact(String Name, String phoneNumber) {
                try {
                    // With "PK" as the default region, a local number like "03001234567" parses as
                    // country 92 with national number 3001234567, so fullNumber below becomes
                    // "+923001234567"; a number that already has "+" keeps its own country code.
                    Phonenumber.PhoneNumber numberProto = phoneNumberUtil.parse(phoneNumber, "PK");
                    // Nothing is written and no toast is shown unless isValidNumber is true for the parsed
                    // number.
                    if (phoneNumberUtil.isValidNumber(numberProto)) {
                        countryCode = String.valueOf(numberProto.getCountryCode());
                        nationalNumber = String.valueOf(numberProto.getNationalNumber());
                        fullNumber = "+" + countryCode + nationalNumber;
                        updatedRows = viewModel.updateRecordingContact(recordingId, Name, fullNumber);
                        Log.d("updateTesting", recordingId);
                        Log.d("updateTesting", Name);
                        Log.d("updateTesting", fullNumber);
                        // Any other count, including 0 when no recording matched recordingId,
                        // keeps the screen open after the failure toast.
                        if (updatedRows == 1) {
                            Toast.makeText(ActivityContactForRecording_khapal.this, "Sucessfully Added", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(ActivityContactForRecording_khapal.this, "Failed to Add", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (NumberParseException e) {
                    // A number that cannot be parsed is only logged; the screen stays open and no
                    // toast appears.
                    Log.i(getClass().getName(), e.getMessage());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (contactTask != null) {
            // Cancelling makes AsyncTask call onCancelled instead of onPostExecute, so the
            // finished task does not write into this destroyed activity.
            contactTask.cancel(true);
        }
        adapter.dismissDialog();
        super.onDestroy();
    }
}
