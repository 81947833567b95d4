/*
 * Manages a whitelist of numbers with add, multi-select and bulk-remove flows. The whitelist
 * observer keeps whiteList current and feeds the adapter. Adapter selection callbacks update the
 * shared selectedCount and selectedItems. They also swap the floating action menu for the Remove
 * button and the Select All label. The delete button asks for confirmation and then removes every
 * item in selectedItems whose isSelected is true. The Select All label runs SelectAllTask or
 * DeselectAllTask with the current whiteList. Each task changes the adapter on the main thread,
 * collects the checked items in the background and resets the controls afterwards. Numbers typed
 * by hand are parsed and validated with libphonenumber and stored as "+", country code and
 * national number under a random UUID.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.rallato.callerid.mobile.location.tracker.numberlocator.R;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.ActivityAddContact_khapal;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.adapter.WhitelistAdapter;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.model.CallLog2;
import com.rallato.callerid.mobile.location.tracker.numberlocator.roomDB.CallerIdViewModel;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

/**
 * Shows the whitelist from getWhitelistNumbers. Numbers are added by hand or through
 * ActivityAddContact_khapal, and items are removed in a multi-select mode.
 */
public class WhiteListFragment extends Fragment {

    FloatingActionButton addNumberFab;
    FloatingActionButton addContactFab;
    RecyclerView whiteListRecyclerView;
    TextView noRecordText;
    CallerIdViewModel viewModel;
    WhitelistAdapter adapter;
    FloatingActionsMenu actionsMenu;
    Dialog dialog;
    List<CallLog2> whiteList;
    Button deleteButton;
    TextView selectAllText;
    /**
     * True while the label reads "Unselect All"; it decides which of the two tasks the next tap on
     * the label runs.
     */
    boolean allSelected = false;
    /**
     * Static, so it is shared by every instance of this fragment and also written by the static
     * nested tasks. It counts the checked rows shown in the Remove label.
     */
    static int selectedCount;
    /**
     * Last list handed over by the adapter callback or returned by a task; the delete confirmation
     * scans it and deletes only entries whose isSelected is true.
     */
    List<CallLog2> selectedItems;
    PhoneNumberUtil phoneUtil;
    /**
     * Parts of the last valid number parsed in addNumber, kept in fields rather than locals.
     */
    String fullNumber, countryCode, nationalNumber;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View rootView = getView();
        if (getActivity() != null && rootView != null) {
            phoneUtil = PhoneNumberUtil.getInstance();
            viewModel = ViewModelProviders.of(this).get(CallerIdViewModel.class);
            adapter = new WhitelistAdapter(getActivity());
            whiteList = new ArrayList<>();
            // fb_a opens the manual-entry dialog and fb_b opens the contact picker activity, as
            // wired below.
            addNumberFab = rootView.findViewById(R.id.fb_a);
            addContactFab = rootView.findViewById(R.id.fb_b);
            whiteListRecyclerView = rootView.findViewById(R.id.recycleviewWhiteListNumbers);
            noRecordText = rootView.findViewById(R.id.txtnorecord);
            deleteButton = rootView.findViewById(R.id.deletebtn);
            selectAllText = rootView.findViewById(R.id.select_all);
            actionsMenu = rootView.findViewById(R.id.multiple_actions);

            addNumberFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAddContactDialog();
                }
            });

            addContactFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().startActivity(new Intent(getActivity(), ActivityAddContact_khapal.class));
                    // Collapses the floating menu so it is closed when the user returns from the
                    // picker.
                    actionsMenu.collapse();
                }
            });

            // Each emission replaces whiteList, which the Select All tasks scan later, and shows
            // either the list or the empty-state text.
            viewModel.getWhitelistNumbers().observe(getViewLifecycleOwner(), new Observer<List<CallLog2>>() {
                @Override
                public void onChanged(@Nullable List<CallLog2> callLog2s) {

                    if (callLog2s.size() > 0) {
                        whiteListRecyclerView.setVisibility(View.VISIBLE);
                        noRecordText.setVisibility(View.GONE);
                    } else {
                        whiteListRecyclerView.setVisibility(View.GONE);
                        noRecordText.setVisibility(View.VISIBLE);
                    }
                    adapter.setContacts(callLog2s);
                    whiteList = callLog2s;
                }
            });

            adapter.setSelectionListener(new WhitelistAdapter.OnSelectionChangedListener() {
                @Override
                public void onSelectionChanged(List<CallLog2> list, boolean multiSelect, int position, boolean selected) {
                    // Only callbacks in multi-select mode change the count; any other callback is
                    // ignored here.
                    if (multiSelect) {
                        selectedItems = list;
                        Log.d("flagTesting","flag :"+selectedCount);
                        // Selecting a row raises the count: with 2 selected out of 5, one more
                        // selection gives 3 and the label "Remove (3)".
                        if(selected && selectedCount<=selectedItems.size()) {
                            selectedCount++;
                            deleteButton.setText("Remove (" + selectedCount + ")");
                        }
                        // Deselecting lowers the count, but only while it is positive, so it
                        // cannot drop below zero.
                        if(!selected && selectedCount>0) {
                            selectedCount--;
                            deleteButton.setText("Remove (" + selectedCount + ")");
                        }

                        // When every row is selected (5 of 5), the label flips to "Unselect All"
                        // and allSelected becomes true, so the next tap on the label deselects
                        // all.
                        if(selectedCount==list.size()){
                            selectAllText.setText("Unselect All");
                            deleteButton.setText("Remove ("+list.size()+")");
                            allSelected = true;
                        }
                        else{
                            selectAllText.setText("Select All");
                            allSelected = false;
                        }

                        // A positive count keeps selection mode on: checkboxes, Remove and Select
                        // All are shown and the floating menu is hidden. A count of zero leaves
                        // selection mode and resets the label to plain "Remove".
                        if (selectedCount > 0) {
                            adapter.showCheckboxes();
                            deleteButton.setVisibility(View.VISIBLE);
                            selectAllText.setVisibility(View.VISIBLE);
                            actionsMenu.setVisibility(View.GONE);
                        } else{
                            adapter.hideCheckboxes();
                            deleteButton.setText("Remove");
                            deleteButton.setVisibility(View.GONE);
                            selectAllText.setVisibility(View.GONE);
                            actionsMenu.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With nothing selected, a toast is shown instead of the confirmation dialog.
                    if (selectedCount > 0) {
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int choice) {
                                // One listener serves both dialog buttons; the button that was
                                // pressed is picked by its constant.
                                switch (choice) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // Each checked item is deleted through the view model one
                                        // at a time; unchecked entries in selectedItems are
                                        // skipped.
                                        for (int i = 0; i < selectedItems.size(); i++) {
                                            if (selectedItems.get(i).isSelected()) {
                                                viewModel.deleteWhitelistNumber(selectedItems.get(i));
                                            }

                                        }
                                        // After deleting, all selection state is reset together:
                                        // the flag, the checkboxes, the visible controls, the
                                        // adapter checks and the static count. The next selection
                                        // then starts from zero.
                                        allSelected = false;
                                        Toast.makeText(getActivity(),"Removed Successfully",Toast.LENGTH_SHORT).show();
                                        adapter.hideCheckboxes();
                                        deleteButton.setVisibility(View.GONE);
                                        actionsMenu.setVisibility(View.VISIBLE);
                                        selectAllText.setText("Select All");
                                        selectAllText.setVisibility(View.GONE);
                                        adapter.uncheckAll();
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

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("Are you sure you want to delete ?").setTitle("Delete Items").setIcon(android.R.drawable.ic_dialog_alert)
                                .setPositiveButton("Yes", dialogClickListener)
                                .setNegativeButton("No", dialogClickListener).show();
                    } else
                        Toast.makeText(getActivity(), "Select atleast one Item", Toast.LENGTH_SHORT).show();
                }
            });

            selectAllText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When not every row is selected, the tap selects all; otherwise it deselects
                    // all.
                    if (!allSelected) {
                        allSelected = true;
                        selectAllText.setText("Unselect All");
                        // The static task gets weak references, so it does not keep the adapter or
                        // the views strongly reachable.
                        WeakReference<WhitelistAdapter> reference = new WeakReference<>(adapter);
                        WeakReference<Button> deleteBtnReference = new WeakReference<>(deleteButton);
                        WeakReference<TextView> textViewWeakReference = new WeakReference<>(selectAllText);
                        WeakReference<FloatingActionsMenu> fabMenuReference = new WeakReference<>(actionsMenu);

                        SelectAllTask selectAllTask = new SelectAllTask(reference, deleteBtnReference, textViewWeakReference, fabMenuReference);
                        // Scans whiteList, the list from the latest observer emission.
                        selectAllTask.execute(whiteList);
                        try{
                            // get() waits for the task's result, so selectedItems and
                            // selectedCount are set before this click handler returns. The count
                            // becomes the number of items found checked after checkAll.
                            selectedItems = selectAllTask.get();
                            selectedCount = selectedItems.size();
                        }catch (ExecutionException | InterruptedException e){
                            e.printStackTrace();
                        }
                    } else {
                        allSelected = false;
                        selectAllText.setText("Select All");
                        WeakReference<WhiteListFragment> fragmentWeakReference = new WeakReference<>(new WhiteListFragment());
                        WeakReference<WhitelistAdapter> reference = new WeakReference<>(adapter);
                        WeakReference<Button> deleteBtnReference = new WeakReference<>(deleteButton);
                        WeakReference<TextView> textViewWeakReference = new WeakReference<>(selectAllText);
                        WeakReference<FloatingActionsMenu> fabMenuReference = new WeakReference<>(actionsMenu);

                        DeselectAllTask deselectAllTask = new DeselectAllTask(fragmentWeakReference, reference, deleteBtnReference, textViewWeakReference, fabMenuReference);
                        deselectAllTask.execute(whiteList);
                        try{
                            selectedItems = deselectAllTask.get();
                            // The count is set to zero whatever list the task returns.
                            selectedCount = 0;
                        }catch (ExecutionException | InterruptedException e){
                            e.printStackTrace();
                        }
                    }
                }
            });

            whiteListRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            whiteListRecyclerView.setAdapter(adapter);
        }
    }

    /**
     * Clears every selection. onPreExecute hides and unchecks the rows on the main thread.
     * doInBackground collects the items still marked selected. onPostExecute hides Remove and
     * Select All, shows the floating menu again and zeroes the shared count.
     */
    static class DeselectAllTask extends AsyncTask<List<CallLog2>, Void, List<CallLog2>> {

        private WeakReference<WhitelistAdapter> adapterRef;
        private WeakReference<WhiteListFragment> whiteListFragmentRef;
        private final WeakReference<Button> deleteButtonRef;
        private final WeakReference<TextView> selectAllTextRef;
        private final WeakReference<FloatingActionsMenu> actionsMenuRef;

        public DeselectAllTask(WeakReference<WhiteListFragment> whiteListFragmentRef, WeakReference<WhitelistAdapter> adapterRef, WeakReference<Button> deleteButtonRef, WeakReference<TextView> selectAllTextRef, WeakReference<FloatingActionsMenu> actionsMenuRef) {
            this.whiteListFragmentRef = whiteListFragmentRef;
            this.adapterRef = adapterRef;
            this.deleteButtonRef = deleteButtonRef;
            this.selectAllTextRef = selectAllTextRef;
            this.actionsMenuRef = actionsMenuRef;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The adapter and its list view are changed here, on the main thread.
            WhitelistAdapter adapter = adapterRef.get();
            // The checkboxes are hidden and cleared first, and notifyDataSetChanged then redraws
            // the rows in their new state.
            adapter.hideCheckboxes();
            adapter.uncheckAll();
            adapter.notifyDataSetChanged();
        }

        @SafeVarargs
        @Override
        protected final List<CallLog2> doInBackground(List<CallLog2>... lists) {
            // Only lists[0] is read; each execute call here passes exactly one list.
            List<CallLog2> selectedItems = new ArrayList<>();

            for (int i = 0; i < lists[0].size(); i++) {
                if (lists[0].get(i).isSelected()) {
                    selectedItems.add(lists[0].get(i));
                }
            }
            return selectedItems;
        }

        @Override
        protected void onPostExecute(List<CallLog2> callLog2s) {
            WhiteListFragment fragment = whiteListFragmentRef.get();
            Button deleteButton = deleteButtonRef.get();
            TextView selectAllText = selectAllTextRef.get();
            FloatingActionsMenu actionsMenu = actionsMenuRef.get();
            deleteButton.setVisibility(View.GONE);
            selectAllText.setVisibility(View.GONE);
            actionsMenu.setVisibility(View.VISIBLE);
            // A static nested class can write the outer class's static counter directly.
            selectedCount = 0;
        }

    }

    /**
     * Marks every row selected. onPreExecute shows the checkboxes and checks all rows on the main
     * thread. doInBackground collects the items marked selected. onPostExecute shows the Remove
     * count and hides the floating menu.
     */
    static class SelectAllTask extends AsyncTask<List<CallLog2>, Void, List<CallLog2>> {

        private final WeakReference<WhitelistAdapter> adapterRef;
        private final WeakReference<Button> deleteButtonRef;
        private final WeakReference<FloatingActionsMenu> actionsMenuRef;

        public SelectAllTask(WeakReference<WhitelistAdapter> adapterWeakReference, WeakReference<Button>deleteButtonRef, WeakReference<TextView> selectAllTextRef, WeakReference<FloatingActionsMenu> actionsMenuRef){
            this.adapterRef = adapterWeakReference;
            this.deleteButtonRef = deleteButtonRef;
            this.actionsMenuRef = actionsMenuRef;
        }

        @Override
        protected void onPreExecute() {
            // The adapter and its list view are changed here, on the main thread.
            WhitelistAdapter adapter = adapterRef.get();
            adapter.showCheckboxes();
            // onPreExecute finishes before doInBackground starts, so the background scan runs
            // after checkAll.
            adapter.checkAll();
            adapter.notifyDataSetChanged();
        }

        @SafeVarargs
        @Override
        protected final List<CallLog2> doInBackground(List<CallLog2>... lists) {
            List<CallLog2> selectedItems = new ArrayList<>();

            for (int i = 0; i < lists[0].size(); i++) {
                if (lists[0].get(i).isSelected()) {
                    selectedItems.add(lists[0].get(i));
                }
            }
            return selectedItems;
        }

        @Override
        protected void onPostExecute(List<CallLog2> callLog2s){
            Button button = deleteButtonRef.get();
            FloatingActionsMenu fabMenu = actionsMenuRef.get();
            // The controls change only if at least one item was found: 4 items give "Remove (4)".
            // An empty whitelist leaves the controls unchanged.
            if (callLog2s.size() > 0) {
                button.setText("Remove ("+callLog2s.size()+")");
                button.setVisibility(View.VISIBLE);
                fabMenu.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The shown dialog is kept in the dialog field, so addNumber and onDestroy can close it later.
     */
    void showAddContactDialog() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity(), R.style.CustomDialog);
        View mView = getActivity().getLayoutInflater().inflate(R.layout.add_contatcs_manually, null);
        mBuilder.setView(mView);
        EditText numberEditText = mView.findViewById(R.id.edtnumber);
        EditText nameEditText = mView.findViewById(R.id.edtname);
        Button cancelBtn = mView.findViewById(R.id.btncancel);
        Button saveBtn = mView.findViewById(R.id.btnsave);
        dialog = mBuilder.show();


        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = nameEditText.getText().toString();
                String number = numberEditText.getText().toString();

                // The name is checked before the number, so with both fields empty only "Enter
                // Name" is shown.
                if (!name.isEmpty()) {
                    if (!number.isEmpty()) {
                        addNumber(name, number);
                    } else
                        Toast.makeText(getActivity(), "Enter Number", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(getActivity(), "Enter Name", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void addNumber(String name, String number) {
        try {
            // parse with "PK" as the default region and accept only valid numbers
            Phonenumber.PhoneNumber numberProto = phoneUtil.parse(number, "PK");
            // A number that parses but is not valid is rejected with a toast, and the dialog stays
            // open for correction.
            boolean isValid = phoneUtil.isValidNumber(numberProto);
            if (isValid) {
                countryCode = String.valueOf(numberProto.getCountryCode());
                nationalNumber = String.valueOf(numberProto.getNationalNumber());
                // Builds the stored form from the parsed parts: country code 44 and national
                // number 2071234567 give "+442071234567".
                fullNumber = "+" + countryCode + nationalNumber;

                // Each insert gets a new random id as its key.
                String id = UUID.randomUUID().toString();
                CallLog2 contact = new CallLog2(id, name, fullNumber);
                viewModel.insertWhitelistNumber(contact);

                // The dialog is closed and the floating menu collapsed only after a valid number
                // has been inserted.
                dialog.dismiss();
                actionsMenu.collapse();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            } else
                Toast.makeText(getActivity(), "Invalid Number", Toast.LENGTH_SHORT).show();
        } catch (NumberParseException e) {
            // If parsing throws NumberParseException, nothing is saved and the user is told the add failed.
            Log.i(getClass().getName(), e.getMessage());
            Toast.makeText(getActivity(), "Unable to Add to Whitelist", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 3 with a granted first result opens the contact picker; a denial does
        // nothing.
        if (requestCode == 3 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getActivity().startActivity(new Intent(getActivity(), ActivityAddContact_khapal.class));
        }
    }

    @Override
    public void onDestroy() {
        // Closes the adapter's dialog and then this fragment's add dialog, if it is showing,
        // before the fragment is destroyed.
        adapter.dismissDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_white_list_khapal, container, false);
    }
}
