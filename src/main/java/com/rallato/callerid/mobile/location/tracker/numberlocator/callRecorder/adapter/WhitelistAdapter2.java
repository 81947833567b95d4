/*
 * Lists call records as rows with a tick image, where each record's checked flag chooses the
 * checked or unchecked tick and its visible flag chooses whether the tick is shown. Tapping a row
 * flips its checked flag and passes the whole list, the position and the new state to
 * WhitelistListener. selectAll and deselectAll change only the flags; hideCheckboxes and
 * showCheckboxes set every visible flag and redraw. The flags live in the CallRecord objects, so
 * they carry over when rows are recycled or rebound.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.rallato.callerid.mobile.location.tracker.numberlocator.R;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.model.CallRecord;

import java.util.ArrayList;
import java.util.List;

public class WhitelistAdapter2 extends RecyclerView.Adapter<WhitelistAdapter2.WhitelistViewHolder> {
    public WhitelistListener listener;

    public interface WhitelistListener {
        /**
         * In the shown code itemViewVisible is passed as true on both branches, and records is the
         * adapter's own list, so the listener sees every flag as it stands right after the change.
         */
        void onItemChecked(List<CallRecord> records, boolean itemViewVisible, int position, boolean check);
    }

    Context context;
    ArrayList<CallRecord> records;

    public WhitelistAdapter2(Context context, ArrayList<CallRecord> records) {
        this.context = context;
        this.records = records;
        context.getSharedPreferences("selection", Context.MODE_PRIVATE);
    }

    public void setRecords(ArrayList<CallRecord> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    @Override
    public WhitelistViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.design_contacts_whitelist, parent, false);
        return new WhitelistViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WhitelistViewHolder holder, int position) {
        final CallRecord record = records.get(position);
        holder.titleText.setText(record.getInitial());
        holder.nameText.setText(record.getName());
        holder.numberText.setText(record.getNumber());

        // The visible flag decides the tick's visibility alone; a checked record whose visible
        // flag is false is bound with no tick.
        holder.tickView.setVisibility(records.get(position).isVisible() ? View.VISIBLE : View.INVISIBLE);

        holder.tickView.setImageDrawable(
                records.get(position).isChecked() ? ContextCompat.getDrawable(context, R.drawable.ic_tick_checked_blue) :
                        ContextCompat.getDrawable(context, R.drawable.ic_tick_unchecked));
        // Uses the position from this bind and not getAdapterPosition, so the record that is
        // flipped is whichever sits at that index in records when the click arrives.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the record's flag, notifies the listener, then updates this holder's views
                // directly without a rebind. Checking always makes the tick visible, whatever the
                // visible flag says; unchecking leaves it as the visible flag has it, as bind does.
                if (!records.get(position).isChecked()) {
                    records.get(position).setChecked(true);
                    listener.onItemChecked(records, true, position, true);
                    holder.tickView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_tick_checked_blue));
                    holder.tickView.setVisibility(View.VISIBLE);
                } else {
                    records.get(position).setChecked(false);
                    listener.onItemChecked(records, true, position, false);
                    holder.tickView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_tick_unchecked));
                    holder.tickView.setVisibility(records.get(position).isVisible() ? View.VISIBLE : View.INVISIBLE);
                }
            }
        });
    }

    /**
     * The flags are changed without notifying the adapter, so rows already on screen keep their
     * old ticks until the caller redraws the list.
     */
    public void selectAll() {
        for (int i = 0; i < records.size(); i++) {
            records.get(i).setChecked(true);
        }
    }

    /**
     * As with selectAll, no redraw happens here, so the caller must refresh the list to show the
     * unchecked ticks.
     */
    public void deselectAll() {
        for (int i = 0; i < records.size(); i++) {
            records.get(i).setChecked(false);
        }
    }

    /**
     * Checked flags are kept, so after a later showCheckboxes the previously checked rows show the
     * checked tick again.
     */
    public void hideCheckboxes() {
        for (int i = 0; i < records.size(); i++) {
            records.get(i).setVisible(false);
        }
        notifyDataSetChanged();
    }

    /**
     * For example, a list of three records where one is checked shows one blue tick and two
     * unchecked ticks after this redraw.
     */
    public void showCheckboxes() {
        for (int i = 0; i < records.size(); i++) {
            records.get(i).setVisible(true);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    public void setListener(WhitelistListener listener) {
        this.listener = listener;
    }

    /**
     * The CardView is looked up but never stored, so only the three texts and the tick are
     * reachable from a holder.
     */
    static class WhitelistViewHolder extends RecyclerView.ViewHolder {
        TextView titleText, nameText, numberText;
        ImageView tickView;

        public WhitelistViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.txt_title);
            nameText = itemView.findViewById(R.id.txt_name);
            numberText = itemView.findViewById(R.id.txt_number);
            CardView cardView = itemView.findViewById(R.id.layout_card);
            tickView = itemView.findViewById(R.id.img_tick);
        }
    }
}
