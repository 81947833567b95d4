/*
 * Shows the stored blocked numbers, lets the user add one by hand or open a second activity, and
 * lets them pick entries to unblock. A LiveData list from the view model feeds both the adapter
 * and the blockedNumbers field. The adapter's selection callback and the select-all and
 * unselect-all tasks keep selectedCount, selectedNumbers and allSelected in step, and the delete
 * button reads all three. A switch saves the blocker's on/off state to two preference stores and
 * asks for call, contact and phone-state permissions when turned on. Typed numbers are parsed with
 * libphonenumber and stored in international form under a random UUID.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator.callBlocker;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.rallato.callerid.mobile.location.tracker.numberlocator.KhapalUtils.PrefsUtils;
import com.rallato.callerid.mobile.location.tracker.numberlocator.R;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callBlocker.adapter.BlockListAdapter;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callBlocker.model.BlockedNumber;
import com.rallato.callerid.mobile.location.tracker.numberlocator.roomDB.CallRecordingRepository;
import com.rallato.callerid.mobile.location.tracker.numberlocator.roomDB.CallerIdViewModel;
import com.suke.widget.SwitchButton;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

public class CallBlocker_khapal extends AppCompatActivity {

    SwitchButton blockerSwitch;
    TextView emptyText;
    RecyclerView recyclerView;
    PhoneNumberUtil phoneUtil;
    FloatingActionButton addButton, contactBlockerButton;
    FloatingActionsMenu actionsMenu;

    /**
     * Written by blockNumber for each valid entry: fullPhoneNumber is "+" followed by countryCode
     * and then nationalNumber.
     */
    String fullPhoneNumber;
    public CallerIdViewModel viewModel;
    public CallRecordingRepository repository;
    BlockListAdapter adapter;
    /**
     * The private "khapalCallerID" store; its "blockerEnabled" key sets the switch at start and
     * again on every resume.
     */
    SharedPreferences prefs;
    String nationalNumber;
    String countryCode;
    /**
     * Held in a field so the cancel button and blockNumber can close the dialog that
     * showAddNumberDialog opened. It is replaced each time the dialog is shown.
     */
    Dialog addNumberDialog;
    /**
     * The latest list from the LiveData observer, which the select-all text hands to its tasks. It
     * is null until the first delivery.
     */
    List<BlockedNumber> blockedNumbers;
    Button deleteButton;
    TextView selectAllText;
    /**
     * Decides what the next tap on the select-all text does: true means that tap unselects
     * everything.
     */
    boolean allSelected = false;

    /**
     * The list the delete confirmation walks. The selection listener sets it to the adapter's
     * items, and the select-all text sets it to a task's result.
     */
    List<BlockedNumber> selectedNumbers;
    // number of items currently checked in selection mode
    int selectedCount;
    RecyclerView.AdapterDataObserver adapterDataObserver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_blocker);

        blockerSwitch = findViewById(R.id.callblockerSwitch);
        // The switch is set again from "blockerEnabled" further down, before its listener is
        // attached, so that flag decides the state first shown.
        blockerSwitch.setChecked(PrefsUtils.getPrefBoolean(this,"callblock"));
        emptyText = findViewById(R.id.emptyText);
        recyclerView = findViewById(R.id.recycleView);
        addButton = findViewById(R.id.fb_a);
        contactBlockerButton = findViewById(R.id.fb_b);
        actionsMenu = findViewById(R.id.multiple_actions);
        deleteButton = findViewById(R.id.deletebtn);
        selectAllText = findViewById(R.id.select_all);

        // Separate from the store PrefsUtils uses; the switch writes to both.
        prefs = getSharedPreferences("khapalCallerID", MODE_PRIVATE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The divider follows the layout manager's vertical orientation and draws the app's own
        // divider drawable.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                recyclerView.getContext(),
                layoutManager.getOrientation()
        );
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(
                this,
                R.drawable.dividere_khapal
        ));

        recyclerView.addItemDecoration(dividerItemDecoration);
        // The adapter starts empty; items reach it only through setItems in the observer below.
        adapter = new BlockListAdapter(this);
        phoneUtil = PhoneNumberUtil.getInstance();
        // ViewModelProviders keeps one view model per activity scope, so it survives rotation. The
        // repository made beside it is used here only for the duplicate check in the add dialog.
        viewModel = ViewModelProviders.of(this).get(CallerIdViewModel.class);
        repository = new CallRecordingRepository(this);

        // Each delivery replaces the adapter's items and switches between the list and the empty
        // message. It also stores the list for the select-all tasks. An empty list shows only
        // emptyText.
        viewModel.getBlockedNumbers().observe(this, new Observer<List<BlockedNumber>>() {
            @Override
            public void onChanged(List<BlockedNumber> blockedNumbers) {
                adapter.setItems(blockedNumbers);

                if (blockedNumbers.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                }
                CallBlocker_khapal.this.blockedNumbers = blockedNumbers;
            }
        });


        recyclerView.setAdapter(adapter);
        // Only mode-change events are handled; others are ignored. A true checked flag counts one
        // more checked item and a false one counts one fewer. The decrement is guarded, so the
        // count never goes below 0.
        adapter.setSelectionListener(new BlockListAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged(List<BlockedNumber> items, boolean modeChange, int position, boolean checked) {
                if (modeChange) {
                    selectedNumbers = items;
                    Log.d("flagTesting", "flag :" + selectedCount);
                    if (checked) {
                        // The increment is capped at the list size, so repeated checked events
                        // cannot count past the number of items.
                        if (selectedCount < selectedNumbers.size()) {
                            selectedCount = selectedCount + 1;
                            deleteButton.setText("Unblock (" + selectedCount + ")");
                        }

                    }
                    if (!checked) {
                        if (selectedCount > 0) {
                            selectedCount = selectedCount - 1;
                            deleteButton.setText("Unblock (" + selectedCount + ")");
                        }

                    }

                    // Example: with 3 items and a count of 2, checking a third raises the count to
                    // 3. The text then reads "Unselect All", the button reads "Unblock (3)" and
                    // allSelected becomes true. Unchecking one drops the count to 2 and restores
                    // "Select All".
                    if (selectedCount == items.size()) {
                        selectAllText.setText("Unselect All");
                        deleteButton.setText("Unblock (" + items.size() + ")");
                        allSelected = true;
                    } else {
                        selectAllText.setText("Select All");
                        allSelected = false;
                    }

                    // A positive count keeps the unblock button and select-all text visible and
                    // hides the floating menu. Reaching zero calls deselectAll, resets the label
                    // to plain "Unblock" and shows the menu again.
                    if (selectedCount > 0) {
                        adapter.selectAll();
                        deleteButton.setVisibility(View.VISIBLE);
                        selectAllText.setVisibility(View.VISIBLE);
                        actionsMenu.setVisibility(View.GONE);
                    } else {
                        adapter.deselectAll();
                        deleteButton.setText("Unblock");
                        deleteButton.setVisibility(View.GONE);
                        selectAllText.setVisibility(View.GONE);
                        actionsMenu.setVisibility(View.VISIBLE);
                    }

                }


            }
        });

        findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Runs before the listener below is attached, so restoring the saved state writes no prefs
        // and requests no permissions.
        blockerSwitch.setChecked(prefs.getBoolean("blockerEnabled", false));
        // Every change writes "blockerEnabled" to the private store and "callblock" through
        // PrefsUtils.
        blockerSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    if (!hasPermissions()) {
                        // The request does not wait for the user's answer, so the flag below is
                        // written as enabled before permissions are known; a denial turns the
                        // switch off again in onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(CallBlocker_khapal.this, new String[]{Manifest.permission.CALL_PHONE,
                                Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE}, 1);
                    }
                    prefs.edit().putBoolean("blockerEnabled", true).apply();
                } else {
                    prefs.edit().putBoolean("blockerEnabled", false).apply();
                }
                PrefsUtils.setPrefBoolean(CallBlocker_khapal.this,"callblock",isChecked);
                Log.i("onCheckedChanged", "onCheckedChanged: " + PrefsUtils.getPrefBoolean(CallBlocker_khapal.this,"callblock"));

            }
        });




        // Opens the manual entry dialog and folds the floating menu so it does not stay expanded
        // behind the dialog.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddNumberDialog();
                actionsMenu.collapse();
            }
        });

        contactBlockerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The started activity receives the extra "key" with the value "contact".
                Intent intent = new Intent(CallBlocker_khapal.this, KhapalContactBlocker.class);
                intent.putExtra("key", "contact");
                startActivity(intent);
            }
        });


        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With a count of zero the user gets a toast instead of the confirmation dialog.
                if (selectedCount > 0) {

                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int button) {
                            switch (button) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    //Yes button clicked
                                    for (int i = 0; i < selectedNumbers.size(); i++) {
                                        if (selectedNumbers.get(i).isSelected()) {
                                            viewModel.deleteBlocked(selectedNumbers.get(i));
                                        }
                                    }
                                    // After the deletes, every piece of selection state is reset:
                                    // flags, count, label and visibility. The screen therefore
                                    // leaves selection mode whatever list arrives next.
                                    allSelected = false;
                                    Toast.makeText(CallBlocker_khapal.this, "Removed Successfully", Toast.LENGTH_SHORT).show();

                                    adapter.deselectAll();
                                    deleteButton.setVisibility(View.GONE);
                                    actionsMenu.setVisibility(View.VISIBLE);
                                    selectAllText.setText("Select All");
                                    selectAllText.setVisibility(View.GONE);
                                    adapter.markAllUnselected();
                                    selectedCount = 0;
                                    adapter.notifyDataSetChanged();
                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:
                                    //No button clicked
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    };

                    AlertDialog.Builder builder = new AlertDialog.Builder(CallBlocker_khapal.this);
                    builder.setMessage("Are you sure you want to delete ?");
                    builder.setTitle("Delete Items");
                    builder.setIcon(android.R.drawable.ic_dialog_alert);
                    builder.setPositiveButton("Yes", dialogClickListener);
                    builder.setNegativeButton("No", dialogClickListener);
                    builder.show();

                } else {
                    Toast.makeText(CallBlocker_khapal.this, "Select atleast one Item", Toast.LENGTH_SHORT).show();
                }


            }
        });


        selectAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each branch starts a task and then blocks on get(), so selectedNumbers and
                // selectedCount are set before this click returns. The task's onPostExecute still
                // runs afterwards on the main thread, once this handler has finished.
                if (!allSelected) {
                    allSelected = true;
                    selectAllText.setText("Unselect All");
                    WeakReference<CallBlocker_khapal> blocker_khapalWeakReference = new WeakReference<>(CallBlocker_khapal.this);
                    WeakReference<Button> deleteButtonWeakReference = new WeakReference<>(deleteButton);
                    WeakReference<TextView> selectAllTextWeakReference = new WeakReference<>(selectAllText);
                    WeakReference<FloatingActionsMenu> actionsMenuWeakReference = new WeakReference<>(actionsMenu);
                    SelectAllTask selectAllTask = new SelectAllTask(blocker_khapalWeakReference, deleteButtonWeakReference,
                            selectAllTextWeakReference, actionsMenuWeakReference);
                    selectAllTask.execute(blockedNumbers);
                    try {
                        selectedNumbers = selectAllTask.get();
                        // The count becomes the number of items the task found selected; if the
                        // adapter marked all 4 items of a 4-item list, the count is 4.
                        selectedCount = selectedNumbers.size();
                    } catch (ExecutionException | InterruptedException e) {
                        e.printStackTrace();
                    }

                } else {
                    allSelected = false;
                    selectAllText.setText("Select All");
                    WeakReference<CallBlocker_khapal> blocker_khapalWeakReference = new WeakReference<>(CallBlocker_khapal.this);
                    WeakReference<Button> deleteButtonWeakReference = new WeakReference<>(deleteButton);
                    WeakReference<TextView> selectAllTextWeakReference = new WeakReference<>(selectAllText);
                    WeakReference<FloatingActionsMenu> actionsMenuWeakReference = new WeakReference<>(actionsMenu);
                    UnselectAllTask unselectAllTask = new UnselectAllTask(blocker_khapalWeakReference, deleteButtonWeakReference
                            , selectAllTextWeakReference, actionsMenuWeakReference);
                    unselectAllTask.execute(blockedNumbers);
                    try {
                        selectedNumbers = unselectAllTask.get();
                        // The count is zeroed here directly rather than taken from the result; the
                        // task's onPostExecute zeroes it again later.
                        selectedCount = 0;
                    } catch (ExecutionException | InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The try block keeps an exception during unregistering from stopping super.onDestroy from
        // running.
        try {
            if (adapter != null) {
                adapter.unregisterAdapterDataObserver(adapterDataObserver);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    private void showAddNumberDialog() {
        // The dialog stays open after a failed check. Only the cancel button or a successful
        // insert in blockNumber closes it.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.CustomDialog);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.khapal_add_contats_man, null);
        dialog.setView(dialogView);

        EditText edtPhone = dialogView.findViewById(R.id.edtnumber);
        EditText edtName = dialogView.findViewById(R.id.edtname);
        Button cancelBtn = dialogView.findViewById(R.id.btncancel);
        Button doneBtn = dialogView.findViewById(R.id.btnsave);

        addNumberDialog = dialog.show();
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNumberDialog.dismiss();
            }
        });

        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Both fields must be non-empty; lengths come from the raw text, so a single space
                // passes.
                if ((edtName.getText().toString().length() > 0 && edtPhone.getText().toString().length() > 0)) {
                    // The repository is asked about the number as typed; blockNumber puts it into
                    // "+<country><national>" form only after this check.
                    if (!repository.isNumberBlocked(edtPhone.getText().toString())) {
                        blockNumber(edtName.getText().toString(), edtPhone.getText().toString());
                    } else {
                        Toast.makeText(getApplicationContext()
                                , "Number already blocked.", Toast.LENGTH_SHORT).show();

                    }

                } else {

                    Toast.makeText(getApplicationContext()
                            , "Please fill the box.", Toast.LENGTH_SHORT).show();

                }


            }
        });
    }

    private void blockNumber(String name, String number) {
        try {
            // parse with Pakistan as the default region and store in "+<country><national>" form
            PhoneNumber parsedNumber = phoneUtil.parse(number, "PK");
            // Parsing can succeed for a number that is still not valid for its region, so this
            // check chooses between inserting and the "Invalid Number" toast. In that case the
            // dialog stays open.
            if (phoneUtil.isValidNumber(parsedNumber)) {
                countryCode = String.valueOf(parsedNumber.getCountryCode());
                // Parsing strips the national prefix, so a Pakistani entry starting with 0 becomes
                // "+92" followed by the remaining digits. An entry typed with "+" and another code
                // keeps that code.
                nationalNumber = String.valueOf(parsedNumber.getNationalNumber());
                fullPhoneNumber = "+" + countryCode + nationalNumber;
                // Each insert gets a fresh random id, even when the same number is added under a
                // different name.
                String uuId = UUID.randomUUID().toString();
                BlockedNumber newBlockedNumber = new BlockedNumber(uuId, name, fullPhoneNumber);
                viewModel.insertBlocked(newBlockedNumber);
                if (addNumberDialog != null && addNumberDialog.isShowing()) {
                    addNumberDialog.dismiss();
                }
            } else {
                Toast.makeText(this, "Invalid Number", Toast.LENGTH_SHORT).show();
            }

        } catch (NumberParseException e) {
            Log.i(getClass().getName(), e.getMessage());
            Toast.makeText(this, "Unable to block number", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true only when all three permissions the switch requests are granted; one missing
     * grant makes it false.
     */
    private boolean hasPermissions() {
        boolean phone = ContextCompat.checkSelfPermission(CallBlocker_khapal.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
        boolean contact = ContextCompat.checkSelfPermission(CallBlocker_khapal.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
        boolean phoneState = ContextCompat.checkSelfPermission(CallBlocker_khapal.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        return phone && contact && phoneState;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 is the one the switch uses. If any of the three permissions is still
        // missing after the user answers, the switch is turned back off.
        if (requestCode == 1 && !hasPermissions()) {
            blockerSwitch.setChecked(false);
        }
    }

    // marks every item as selected and returns the selected ones
    static class SelectAllTask extends AsyncTask<List<BlockedNumber>, Void, List<BlockedNumber>> {

        /**
         * Weak references let the activity and its views be collected if the task outlives them.
         */
        private final WeakReference<CallBlocker_khapal> activityRef;
        private final WeakReference<Button> buttonRef;
        private final WeakReference<FloatingActionsMenu> menuRef;

        public SelectAllTask(WeakReference<CallBlocker_khapal> activityRef, WeakReference<Button> buttonRef
                , WeakReference<TextView> selectAllText, WeakReference<FloatingActionsMenu> actionsMenuRef) {

            this.activityRef = activityRef;
            this.buttonRef = buttonRef;
            this.menuRef = actionsMenuRef;
        }

        @SafeVarargs
        @Override
        protected final List<BlockedNumber> doInBackground(List<BlockedNumber>... lists) {

            CallBlocker_khapal activity = activityRef.get();

            List<BlockedNumber> selectedList = new ArrayList<>();

            // Returns the items of the passed list that report selected once onPreExecute has run.
            for (int i = 0; i < lists[0].size(); i++) {
                if (lists[0].get(i).isSelected()) {
                    selectedList.add(lists[0].get(i));
                }
            }


            return selectedList;
        }

        @Override
        protected void onPreExecute() {
            // AsyncTask calls this on the calling thread inside execute(), before doInBackground
            // starts.
            CallBlocker_khapal activity = activityRef.get();
            super.onPreExecute();
            // The adapter and its views belong to the main thread, so the flags change here.
            activity.adapter.selectAll();
            activity.adapter.markAllSelected();
            activity.adapter.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(List<BlockedNumber> selectedList) {
            CallBlocker_khapal activity = activityRef.get();
            Button button = buttonRef.get();
            FloatingActionsMenu menu = menuRef.get();

            // An empty result, such as from an empty list, leaves the button and menu as they
            // were.
            if (selectedList.size() > 0) {
                button.setText("Unblock (" + selectedList.size() + ")");
                button.setVisibility(View.VISIBLE);
                menu.setVisibility(View.GONE);

            }
        }
    }

    // clears the selection of every item and leaves selection mode
    static class UnselectAllTask extends AsyncTask<List<BlockedNumber>, Void, List<BlockedNumber>> {


        private final WeakReference<Button> buttonRef;
        private final WeakReference<TextView> textRef;
        private final WeakReference<FloatingActionsMenu> menuRef;
        private WeakReference<CallBlocker_khapal> activityRef;

        public UnselectAllTask(WeakReference<CallBlocker_khapal> activityRef, WeakReference<Button> buttonRef
                , WeakReference<TextView> selectAllText, WeakReference<FloatingActionsMenu> actionsMenuRef) {
            this.activityRef = activityRef;
            this.buttonRef = buttonRef;
            this.textRef = selectAllText;
            this.menuRef = actionsMenuRef;
        }

        @SafeVarargs
        @Override
        protected final List<BlockedNumber> doInBackground(List<BlockedNumber>... lists) {
            CallBlocker_khapal activity = activityRef.get();

            List<BlockedNumber> selectedList = new ArrayList<>();


            // Returns the items still reporting selected after onPreExecute cleared the flags; the
            // click handler stores this result as selectedNumbers.
            for (int i = 0; i < lists[0].size(); i++) {
                if (lists[0].get(i).isSelected()) {
                    selectedList.add(lists[0].get(i));
                }
            }

            return selectedList;
        }

        @Override
        protected void onPreExecute() {
            CallBlocker_khapal activity = activityRef.get();
            super.onPreExecute();
            // The adapter and its views belong to the main thread, so the flags change here.
            activity.adapter.deselectAll();
            activity.adapter.markAllUnselected();
            activity.adapter.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(List<BlockedNumber> selectedList) {
            CallBlocker_khapal activity = activityRef.get();
            Button button = buttonRef.get();
            TextView text = textRef.get();
            FloatingActionsMenu menu = menuRef.get();


            // Puts the screen back in its idle layout: the unblock button and select-all text are
            // hidden and the floating menu is shown.
            button.setVisibility(View.GONE);
            text.setVisibility(View.GONE);
            menu.setVisibility(View.VISIBLE);
            // Resets the count the activity's listeners share.
            activity.selectedCount = 0;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On each return to the screen, the floating menu is folded and the switch is set again
        // from "blockerEnabled". That flag may have changed through the switch itself or after a
        // permission denial.
        if (actionsMenu != null) actionsMenu.collapse();
        if (blockerSwitch != null && prefs != null) {
            blockerSwitch.setChecked(prefs.getBoolean("blockerEnabled", false));
        }
    }


}
