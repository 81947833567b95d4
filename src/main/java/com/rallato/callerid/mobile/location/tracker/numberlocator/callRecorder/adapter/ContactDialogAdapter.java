/*
 * Shows call records as rows of initial, name and number, and turns a tap on a row into a
 * confirmation dialog whose title, message and positive button depend on the whitelistMode flag
 * fixed at construction. Confirming passes that row's name and number to the registered
 * ContactActionListener: onWhitelist in whitelist mode, onAddContact otherwise, and then closes
 * the dialog. Only the most recently built dialog is kept in a field, so the host can close it
 * with dismissDialog when its screen goes away. setRecords swaps in a new list and redraws every
 * row.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.rallato.callerid.mobile.location.tracker.numberlocator.R;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.model.CallRecord;

import java.util.ArrayList;

public class ContactDialogAdapter extends RecyclerView.Adapter<ContactDialogAdapter.RecordViewHolder> {
    /**
     * Read only when a dialog's positive button is pressed, so setListener must have been called
     * before the user can confirm.
     */
    public ContactActionListener listener;

    /**
     * Receives the name and number of the row the user confirmed; which method is called is
     * decided by whitelistMode.
     */
    public interface ContactActionListener {
        void onWhitelist(String name, String number);

        void onAddContact(String name, String number);
    }

    /**
     * Picks which of the two dialogs buildDialog makes for every row; it cannot change after
     * construction.
     */
    boolean whitelistMode;
    Context context;
    ArrayList<CallRecord> records;
    /**
     * Overwritten on every row tap, so it holds only the latest dialog; earlier ones are no longer
     * reachable through it.
     */
    AlertDialog dialog;

    public ContactDialogAdapter(Context context, ArrayList<CallRecord> records, boolean whitelistMode) {
        this.context = context;
        this.records = records;
        this.whitelistMode = whitelistMode;
        context.getSharedPreferences("selection", Context.MODE_PRIVATE);
    }

    /**
     * The list is held by reference, not copied, and notifyDataSetChanged rebinds every visible
     * row.
     */
    public void setRecords(ArrayList<CallRecord> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ContactDialogAdapter.RecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.design_contacts, parent, false);
        return new ContactDialogAdapter.RecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ContactDialogAdapter.RecordViewHolder holder, int position) {
        // The record is captured here, so the click handler below uses this bind's name and number
        // even if the row is later reused.
        final CallRecord record = records.get(position);
        holder.titleText.setText(record.getInitial());
        holder.nameText.setText(record.getName());
        holder.numberText.setText(record.getNumber());
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh dialog is built on each tap rather than reused, and it is stored before
                // it is shown so dismissDialog can reach it.
                dialog = buildDialog(record.getName(), record.getNumber(), whitelistMode);
                dialog.show();
            }
        });

    }

    /**
     * Safe to call before any row was tapped: it does nothing when no dialog exists or when the
     * dialog is already closed.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    public void setListener(ContactActionListener listener) {
        this.listener = listener;
    }

    /**
     * The parameter shadows the field of the same name; onBindViewHolder passes the field, so the
     * result matches the mode fixed at construction.
     */
    private AlertDialog buildDialog(String name, String number, boolean whitelistMode) {
        AlertDialog.Builder builder;
        if (whitelistMode) {
            builder = new AlertDialog.Builder(context)
                    .setTitle("Whitelist Contact")
                    .setMessage("Are you sure you want to Whitelist Contact ?")
                    .setPositiveButton("Whitelist", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            listener.onWhitelist(name, number);
                            dialogInterface.dismiss();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
        } else {
            builder = new AlertDialog.Builder(context)
                    .setTitle("Add contact name for this recording")
                    .setMessage("Are you sure you want to Add contact for this Recording ?")
                    .setPositiveButton("Add Contact", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            listener.onAddContact(name, number);
                            dialogInterface.dismiss();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
        }
        // create builds the dialog without showing it; the caller shows it.
        return builder.create();
    }

    /**
     * Looks up the three text views and the clickable row layout once, when the holder is created,
     * so binding only sets text and a listener.
     */
    static class RecordViewHolder extends RecyclerView.ViewHolder {
        TextView titleText, nameText, numberText;
        LinearLayout layout;

        public RecordViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.txt_title);
            nameText = itemView.findViewById(R.id.txt_name);
            numberText = itemView.findViewById(R.id.txt_number);
            CardView cardView = itemView.findViewById(R.id.layout_card);
            layout = itemView.findViewById(R.id.layout_main);
        }
    }

}
