/*
 * Lists whitelisted contacts with a tick icon per row and supports a multi-select mode. Selection
 * and tick visibility are both stored on each CallLog2 item, so they survive view recycling.
 * showCheckboxes and hideCheckboxes change visibility for all items and redraw, while checkAll and
 * uncheckAll change selection without redrawing. Clicking a row toggles its selection, updates its
 * tick at once and reports the whole list to the OnSelectionChangedListener.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.rallato.callerid.mobile.location.tracker.numberlocator.R;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.model.CallLog2;
import com.rallato.callerid.mobile.location.tracker.numberlocator.roomDB.CallRecordingRepository;

import java.util.List;

public class WhitelistAdapter extends RecyclerView.Adapter<WhitelistAdapter.WhitelistViewHolder> {

    Context context;
    List<CallLog2> contacts;
    public OnSelectionChangedListener listener;
    /**
     * Closed by dismissDialog when it is non-null and showing.
     */
    AlertDialog dialog;

    public WhitelistAdapter(Context context) {
        this.context = context;
        new CallRecordingRepository(context);
    }

    public void setContacts(List<CallLog2> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    public void setSelectionListener(OnSelectionChangedListener listener) {
        this.listener = listener;

    }

    /**
     * Requires setContacts to have been called first; there is no null check on the list.
     */
    public void showCheckboxes() {
        for (int i = 0; i < contacts.size(); i++) {
            contacts.get(i).setCheckboxVisible(true);
        }
        notifyDataSetChanged();

    }

    public void hideCheckboxes() {

        for (int i = 0; i < contacts.size(); i++) {
            contacts.get(i).setCheckboxVisible(false);
        }
        notifyDataSetChanged();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }



    @Override
    public WhitelistViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.design_whitelist, parent, false);
        return new WhitelistViewHolder(view);

    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onBindViewHolder(@NonNull WhitelistViewHolder holder, @SuppressLint("RecyclerView") int position) {
        CallLog2 contact = contacts.get(position);
        // first letter of the name, or # for unknown contacts
        if (contact.getName().equals("Unknown")) {
            holder.titleText.setText("#");
        } else {
            holder.titleText.setText(String.valueOf(contact.getName().charAt(0)));
        }

        // INVISIBLE rather than GONE keeps the tick's space, so row layout does not shift when the
        // mode changes.
        if (contacts.get(position).isCheckboxVisible()) {
            holder.tickIcon.setVisibility(View.VISIBLE);
        } else {
            holder.tickIcon.setVisibility(View.INVISIBLE);

        }
        // The tick image follows the stored selected flag, so recycled views show the right state.
        if(contacts.get(position).isSelected()){

            holder.tickIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_tick_checked_blue));
        }else{
            holder.tickIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_tick_unchecked));

        }

        holder.nameText.setText(contact.getName());
        holder.numberText.setText(contact.getNumber());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // setSelectionListener must be called before any row is clicked. modeChange is
                // always true, and the last argument carries the item's new selected state.
                if (!contacts.get(position).isSelected()) {
                    contacts.get(position).setSelected(true);
                    listener.onSelectionChanged(contacts, true, position, true);
                    holder.tickIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_tick_checked_blue));
                    holder.tickIcon.setVisibility(View.VISIBLE);
                } else {

                    contacts.get(position).setSelected(false);
                    listener.onSelectionChanged(contacts, true, position, false);
                    holder.tickIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_tick_unchecked));
                    // After deselection, the tick stays visible only while checkbox mode is on.
                    holder.tickIcon.setVisibility(contacts.get(position).isCheckboxVisible() ? View.VISIBLE : View.INVISIBLE);

                }
            }

        });
    }

    @Override
    public int getItemCount() {
        if (contacts != null) {
            return contacts.size();
        } else {
            return 0;
        }
    }

    /**
     * Does not call notifyDataSetChanged, so visible ticks keep their old images until the caller
     * refreshes the adapter.
     */
    public void checkAll() {

        for (int i = 0; i < contacts.size(); i++) {
            contacts.get(i).setSelected(true);
        }


    }

    public void uncheckAll() {

        for (int i = 0; i < contacts.size(); i++) {
            contacts.get(i).setSelected(false);
        }


    }

    public static class WhitelistViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        TextView nameText;
        TextView numberText;
        ImageView tickIcon;
        View rootView;

        public WhitelistViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.txt_title);
            nameText = itemView.findViewById(R.id.txt_name);
            numberText = itemView.findViewById(R.id.txt_number);
            tickIcon = itemView.findViewById(R.id.img_tick);
            rootView = itemView;

        }
    }

    /**
     * Receives the live list, a mode flag, the clicked position and that item's new selection
     * state.
     */
    public interface OnSelectionChangedListener {
        void onSelectionChanged(List<CallLog2> updatedList, boolean modeChange, int position, boolean selected);
    }

}
