/*
 * Reads every phone entry from the contacts provider into CallRecord objects and shows them
 * through WhitelistAdapter2. The adapter works on the same list, so the add button's loop reads
 * the ticks straight from contacts. On add, each ticked entry is written to the whitelist through
 * the view model, and the screen closes.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallato.callerid.mobile.location.tracker.numberlocator.R;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.adapter.WhitelistAdapter2;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.model.CallLog2;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.model.CallRecord;
import com.rallato.callerid.mobile.location.tracker.numberlocator.roomDB.CallerIdViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Lists the phone's contacts; the ticked ones are added to the whitelist.
 */
public class ActivityAddContact_khapal extends AppCompatActivity {

    ArrayList<CallRecord> contacts = new ArrayList<>();
    WhitelistAdapter2 adapter;
    CallerIdViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contact_khapal);
        // The view model is scoped to this activity.
        viewModel = ViewModelProviders.of(this).get(CallerIdViewModel.class);
        RecyclerView contactsList = findViewById(R.id.recycleview_contacts);
        Button addButton = findViewById(R.id.btn_add);

        // The normalized number is the "+" form the whitelist stores; rows without one are skipped.
        Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY + " ASC");
        // A null cursor leaves the list empty, and the screen still opens with no rows.
        if (phones != null) {
            while (phones.moveToNext()) {
                // Each cursor row is one phone entry, so a contact with several numbers appears
                // once per number.
                String number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER));
                if (number != null) {
                    CallRecord contact = new CallRecord();
                    contact.setName(phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));
                    contact.setNumber(number);
                    contacts.add(contact);
                }
            }
            phones.close();
        }

        adapter = new WhitelistAdapter2(this, contacts);
        adapter.setListener(new WhitelistAdapter2.WhitelistListener() {
            @Override
            public void onItemChecked(List<CallRecord> records, boolean itemViewVisible, int position, boolean check) {
                // The adapter keeps the tick on the record itself.
            }
        });
        contactsList.setLayoutManager(new LinearLayoutManager(this));
        contactsList.setAdapter(adapter);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An index into contacts matches the adapter's row, because both use the same
                // list.
                for (int i = 0; i < contacts.size(); i++) {
                    if (contacts.get(i).isChecked()) {
                        // Each insert gets a fresh random UUID as its id. Adding a number already
                        // on the whitelist therefore creates a second row rather than failing the
                        // insert.
                        viewModel.insertWhitelistNumber(new CallLog2(UUID.randomUUID().toString(), contacts.get(i).getName(), contacts.get(i).getNumber()));
                    }
                }
                // The screen closes even when nothing is ticked.
                finish();
            }
        });
    }
}
