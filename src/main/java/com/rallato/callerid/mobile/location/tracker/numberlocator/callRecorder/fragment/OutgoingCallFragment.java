/*
 * Lists outgoing call recordings in a RecyclerView, with a search box that narrows the list by
 * phone number. The view model's searchRecordings("outgoing") live data drives the display. Each
 * emission switches between the list and the empty-state text, shows the search box only for
 * longer lists, and replaces the adapter data and the calls field. filterCalls always filters the
 * full calls list and passes the result to the adapter, so filtering never stacks on an earlier
 * filter. All views are looked up in onActivityCreated, which must run before the watcher or the
 * observer can fire.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallato.callerid.mobile.location.tracker.numberlocator.R;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.adapter.CallRecordAdapter;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.model.RecordingItem;
import com.rallato.callerid.mobile.location.tracker.numberlocator.roomDB.CallerIdViewModel;

import java.util.ArrayList;
import java.util.List;

public class OutgoingCallFragment extends Fragment {

    RecyclerView callsRecyclerView;
    CallRecordAdapter adapter;
    /**
     * Latest unfiltered list from the observer; it starts empty, so typing before the first
     * emission filters nothing.
     */
    List<RecordingItem> calls;

    CallerIdViewModel viewModel;
    EditText searchField;
    TextView noRecordText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_outgoingcall_khapal, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View rootView = getView();
        // Without an activity or a view there is nothing to bind, and every field below stays
        // null.
        if (getActivity() != null && rootView != null) {
            calls = new ArrayList<>();
            adapter = new CallRecordAdapter(getActivity(), false);
            searchField = rootView.findViewById(R.id.etSearch);
            callsRecyclerView = rootView.findViewById(R.id.recycleviewCallrecorder);
            noRecordText = rootView.findViewById(R.id.txtnorecord);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs after every edit. An empty query matches every number because
                    // contains("") is true, so clearing the box shows the full list again.
                    filterCalls(s.toString());
                }
            });
            viewModel = ViewModelProviders.of(this).get(CallerIdViewModel.class);
            // Observed with the view lifecycle owner, so updates stop once this fragment's view is
            // destroyed.
            viewModel.searchRecordings("outgoing").observe(getViewLifecycleOwner(), new Observer<List<RecordingItem>>() {
                @Override
                public void onChanged(@Nullable List<RecordingItem> recordingItems) {
                    int entriesSize = recordingItems.size();

                    if (entriesSize > 0) {
                        // The search box shows only from four recordings up: with 3 it is hidden,
                        // with 4 it is visible. With zero recordings its visibility is left as it
                        // was.
                        if (entriesSize >= 4) {
                            searchField.setVisibility(View.VISIBLE);
                        } else {
                            searchField.setVisibility(View.GONE);
                        }

                        callsRecyclerView.setVisibility(View.VISIBLE);
                        noRecordText.setVisibility(View.GONE);
                    } else {
                        callsRecyclerView.setVisibility(View.GONE);
                        noRecordText.setVisibility(View.VISIBLE);
                    }


                    adapter.updateRecordings(recordingItems);
                    // A new emission sends the full list to the adapter, dropping any active
                    // filter even though the search text stays in the box.
                    calls = recordingItems;
                }
            });
            callsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            callsRecyclerView.setAdapter(adapter);
        }
    }

    private void filterCalls(String query) {
        ArrayList<RecordingItem> filteredList = new ArrayList<>();

        for (int i = 0; i < calls.size(); i++) {
            // Both the number and the query are lower-cased, so the match is a case-insensitive
            // substring: a query of "300" matches "+923001234567".
            String number = calls.get(i).getNumber().toLowerCase();

            if (number.contains(query.toLowerCase())) {
                filteredList.add(calls.get(i));
            }
        }

        adapter.setRecordings(filteredList);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Refreshes the rows when the page becomes visible; adapter is still null before
        // onActivityCreated has run.
        if (isVisibleToUser) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }


    @Override
    public void onDestroy() {
        // Closes any dialog the adapter has open before the fragment is destroyed.
        adapter.dismissDialog();
        super.onDestroy();
    }
}
