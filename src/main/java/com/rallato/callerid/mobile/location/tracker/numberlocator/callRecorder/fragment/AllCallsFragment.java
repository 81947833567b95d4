/*
 * Shows every recording from CallerIdViewModel.getRecordings in a RecyclerView through a
 * CallRecordAdapter built with false, with a search box that filters the list by name. Each list
 * the observer receives replaces the adapter's content and the records field, and it also switches
 * between the list and the empty-state text, showing the search box only at four or more
 * recordings. Typing filters records, the last list received, case-insensitively into the adapter
 * without changing records, so clearing the box brings back the full list. onDestroy closes any
 * dialog the adapter opened.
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

import androidx.annotation.NonNull;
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

public class AllCallsFragment extends Fragment {
    /**
     * The last list the observer delivered; it is the source that filterRecords searches, never
     * the filtered result.
     */
    List<RecordingItem> records;
    EditText searchBox;
    RecyclerView recyclerView;
    CallRecordAdapter adapter;
    TextView emptyText;
    CallerIdViewModel viewModel;

    public AllCallsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_all_calls_khapal, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Everything below needs the inflated view; without it the fragment is left with no
        // adapter and no observer.
        View view = getView();
        if (view == null) {
            return;
        }

        records = new ArrayList<>();
        // Built with false, like the incoming list; the favourites list passes true.
        adapter = new CallRecordAdapter(getActivity(), false);

        viewModel = ViewModelProviders.of(this).get(CallerIdViewModel.class);

        searchBox = view.findViewById(R.id.etSearch);
        recyclerView = view.findViewById(R.id.recycleviewCallrecorder);
        emptyText = view.findViewById(R.id.txtnorecord);
        // Filters on every edit, after the text has changed, so the query is always the box's full
        // current text.
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                filterRecords(s.toString());
            }
        });

        // The observer is bound to this fragment's view, so it goes when the view goes.
        viewModel.getRecordings().observe(getViewLifecycleOwner(), new Observer<List<RecordingItem>>() {
            @Override
            public void onChanged(List<RecordingItem> recordings) {
                // For example, 3 recordings show the list but hide the search box, 4 show both,
                // and 0 hide the list and show the empty text.
                int size = recordings.size();
                if (size > 0) {
                    if (size >= 4) {
                        searchBox.setVisibility(View.VISIBLE);
                    } else {
                        searchBox.setVisibility(View.GONE);
                    }
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                }

                // The adapter gets the new list before records does; any filter that was typed is
                // dropped until the next edit.
                adapter.updateRecordings(recordings);
                records = recordings;
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    /**
     * An empty query matches every name, because every string contains the empty string; for
     * example "ann" matches both "Ann" and "JoAnna".
     */
    private void filterRecords(String text) {
        ArrayList<RecordingItem> filteredRecords = new ArrayList<>();
        for (int i = 0; i < records.size(); i++) {
            if (records.get(i).getName().toLowerCase().contains(text.toLowerCase())) {
                filteredRecords.add(records.get(i));
            }
        }
        adapter.setRecordings(filteredRecords);
    }

    /**
     * The adapter is null until onActivityCreated runs, hence the check before redrawing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Redraws whatever the adapter already holds when the fragment comes back; no data is
        // reloaded here.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The dialog is closed before the fragment goes, so it does not stay on screen over
        // whatever comes next.
        adapter.dismissDialog();
        super.onDestroy();
    }
}
