/*
 * Shows stored blocked numbers in a RecyclerView, each row with a number, a name, an initial in a
 * circle and a tick icon. setItems keeps the given list rather than a copy. The select and mark
 * methods change flags on its BlockedNumber entries: selection mode shows or hides the ticks,
 * while the checked flag picks the tick image. A row tap flips its entry's checked flag, updates
 * the tick at once and reports through SelectionListener. setItems must come before the select and
 * mark methods, which read the list's size, and setSelectionListener must come before any tap.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator.callBlocker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.rallato.callerid.mobile.location.tracker.numberlocator.R;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callBlocker.model.BlockedNumber;

import java.util.List;

public class BlockListAdapter extends RecyclerView.Adapter<BlockListAdapter.ItemViewHolder> {


    Context context;
    public SelectionListener listener;
    /**
     * Null until setItems; getItemCount reports 0 then, so nothing binds.
     */
    private List<BlockedNumber> items;




    public BlockListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        holder.numberView.setText(items.get(position).getNumber());
        holder.nameView.setText(items.get(position).getName());

        // A null name would throw at isEmpty, so each stored entry needs a name, even an empty
        // one.
        String name = items.get(position).getName();
        // An empty name shows "#", as a name starting with "0" or "+" does.
        if (name.isEmpty() || name.substring(0, 1).equals("0") || items.get(position).getName().substring(0, 1).equals("+")) {
            holder.circleView.setText("#");
        } else {
            holder.circleView.setText(items.get(position).getName().substring(0, 1));
        }


        int visibility;
        // Selection mode controls only visibility; the image chosen next follows the checked flag,
        // so an entry can be checked while its tick is hidden.
        if (items.get(position).isSelectionMode()) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.INVISIBLE;
        }
        holder.tickView.setVisibility(visibility);
        if (items.get(position).isChecked()) {
            holder.tickView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_tick_checked_blue));
        } else {
            holder.tickView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_tick_unchecked));

        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int visibility;
                if (items.get(position).isChecked()) {
                    items.get(position).setChecked(false);
                    // Both branches pass true as modeChange; the last argument is the entry's new
                    // checked state.
                    listener.onSelectionChanged(items, true, position, false);
                    holder.tickView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_tick_unchecked));
                    // The unchecked tick stays shown while selection mode is on, as a bind shows it.
                    visibility = items.get(position).isSelectionMode() ? View.VISIBLE : View.INVISIBLE;

                } else {
                    items.get(position).setChecked(true);
                    listener.onSelectionChanged(items, true, position, true);
                    holder.tickView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_tick_checked_blue));
                    // Checking shows the tick even when selection mode is off.
                    visibility = View.VISIBLE;
                }
                holder.tickView.setVisibility(visibility);
            }
        });


    }



    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.block_lst_khapal, parent, false);
        return new ItemViewHolder(view);
    }


    /**
     * Sets every checked flag without notifying, so the caller must refresh for ticks to change;
     * markAllUnselected below works the same way.
     */
    public void markAllSelected() {
        for (int i = 0; i < this.items.size(); i++) {
            this.items.get(i).setChecked(true);
        }

    }

    /**
     * Turns off selection mode for all entries and redraws, which hides every tick but leaves the
     * checked flags as they were.
     */
    public void deselectAll() {
        for (int i = 0; i < this.items.size(); i++) {
            this.items.get(i).setSelectionMode(false);
        }
        notifyDataSetChanged();

    }

    /**
     * Turns on selection mode and redraws, showing every tick with the image its checked flag
     * picks; no entry becomes checked.
     */
    public void selectAll() {
        for (int i = 0; i < this.items.size(); i++) {
            this.items.get(i).setSelectionMode(true);
        }
        notifyDataSetChanged();

    }

    public int getItemCount() {
        if (this.items != null) {
            return this.items.size();
        }
        return 0;
    }

    public void markAllUnselected() {
        for (int i = 0; i < this.items.size(); i++) {
            this.items.get(i).setChecked(false);
        }

    }


    /**
     * Keeps the given list itself, so later changes to it show after the next notify.
     */
    public void setItems(List<BlockedNumber> list) {
        this.items = list;
        notifyDataSetChanged();
    }

    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    public interface SelectionListener {


        /**
         * items is the whole bound list, position is the tapped row, and checked is that row's new
         * state.
         */
        void onSelectionChanged(List<BlockedNumber> items, boolean modeChange, int position, boolean checked);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView numberView;
        public TextView nameView;
        ImageView tickView;
        public TextView circleView;

        /**
         * Finds each child view once per created holder.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            numberView =  itemView.findViewById(R.id.phone_no);
            nameView = itemView.findViewById(R.id.name);
            circleView =itemView.findViewById(R.id.circleView);
            TextView textView = itemView.findViewById(R.id.menu);
            tickView = itemView.findViewById(R.id.img_tick);
        }
    }
}
