/*
 * Shows the recordings that CallerIdViewModel.loadRecordings(true) returns, through a
 * CallRecordAdapter built with true. The observer replaces the adapter's content on every change
 * and switches between the list and the empty text, showing the search box only at four or more
 * recordings. No text listener is attached to the search box in this class, so typing does not
 * filter the list here. onDestroy closes any dialog the adapter opened.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.fragment;

import android.os.Bundle;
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

public class FavouriteCallsFragment extends Fragment {
    /**
     * Set by the observer to the latest list; nothing in this class reads it.
     */
    List<RecordingItem> records;
    EditText searchBox;
    RecyclerView recyclerView;
    CallRecordAdapter adapter;
    TextView emptyText;
    CallerIdViewModel viewModel;

    public FavouriteCallsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favourite_khapal, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View view = getView();
        // Both are required: the activity builds the adapter and the view owns the observer.
        if (getActivity() == null || view == null) {
            return;
        }
        new ArrayList<>();
        // Built with true, unlike the all and incoming lists, which pass false.
        adapter = new CallRecordAdapter(getActivity(), true);
        searchBox = view.findViewById(R.id.etSearch);
        recyclerView = view.findViewById(R.id.recycleviewCallrecorder);
        emptyText = view.findViewById(R.id.txtnorecord);

        viewModel = ViewModelProviders.of(this).get(CallerIdViewModel.class);
        // The observer is bound to this fragment's view, so it goes when the view goes.
        viewModel.loadRecordings(true).observe(getViewLifecycleOwner(), new Observer<List<RecordingItem>>() {
            @Override
            public void onChanged(List<RecordingItem> recordings) {
                // For example, 2 favourites show the list with no search box, and 0 favourites
                // show only the empty text.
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

                // The adapter receives the full list every time, since this screen has no filter
                // to apply to it.
                adapter.updateRecordings(recordings);
                records = recordings;
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    /**
     * The adapter is null until onActivityCreated has built it, hence the check before redrawing.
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
    public void onDestroy() {
        // The dialog is closed before the fragment goes, so it does not stay on screen.
        adapter.dismissDialog();
        super.onDestroy();
    }
}
