/*
 * Shows each stored track as a row with its name, its start date and time, and its distance with
 * unit. Two taps are forwarded to the listener given at construction: one on the whole row and one
 * on its menu view. The list is held by reference, so the owner must notify the adapter after
 * changing it.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator.Tracker_khapal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rallato.callerid.mobile.location.tracker.numberlocator.R;
import com.rallato.callerid.mobile.location.tracker.numberlocator.Tracker_khapal.model.TrackerHistory;

import java.util.List;

public class TrackingItemAdapter extends RecyclerView.Adapter<TrackingItemAdapter.ItemViewHolder> {

    Context context;
    private List<TrackerHistory> items;
    private OnItemActionListener listener;

    public TrackingItemAdapter(Context context, List<TrackerHistory> items, OnItemActionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tracking, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        final TrackerHistory history = items.get(position);
        holder.nameView.setText(history.getName());
        // Date and time are joined with two spaces, and distance and unit with one, e.g. "1.25
        // km".
        holder.dateView.setText(history.getDate() + "  " + history.getTime());
        holder.distanceView.setText(history.getDistance() + " " + history.getUnit());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than bind time, so the callback gets
                // the row's current place after inserts or removals. It is NO_POSITION (-1) while
                // the row is being removed.
                listener.onCardClick(v, history, holder.getAdapterPosition());
            }
        });
        holder.menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onActionClick(v, history, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemActionListener {
        void onCardClick(@NonNull View view, @NonNull TrackerHistory history, int position);

        void onActionClick(@NonNull View view, @NonNull TrackerHistory history, int position);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * The child views are looked up once per holder, so binding a row does no view searches.
         */
        TextView nameView;
        TextView dateView;
        TextView distanceView;
        TextView menuView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.txtName);
            dateView = itemView.findViewById(R.id.txtDate);
            distanceView = itemView.findViewById(R.id.txtDistance);
            menuView = itemView.findViewById(R.id.txtMenu);
        }
    }
}
