/*
 * Adapts a list of BlockedNumber2 entries to checkable rows and filters them by a search string.
 * The constructor keeps the caller's list itself as visibleItems and copies its current entries
 * into allItems. filter clears visibleItems and refills it from allItems, so the caller's list
 * changes with each search. getView binds a row through a cached view holder, and each checkbox
 * change writes the selection into the entry shown and calls updateAddButton on the context, which
 * must therefore be a KhapalContactBlocker. Both lists hold the same objects, so selections
 * survive a search.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator.callBlocker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallato.callerid.mobile.location.tracker.numberlocator.R;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callBlocker.KhapalContactBlocker;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callBlocker.model.BlockedNumber2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class BlockContactAdapter extends ArrayAdapter<BlockedNumber2> {

    /**
     * Entries added to the caller's list after construction are not in here, so the next filter
     * drops them.
     */
    private ArrayList<BlockedNumber2> allItems;
    Context context;

    private List<BlockedNumber2> visibleItems = null;

    public BlockContactAdapter(Context context, ArrayList<BlockedNumber2> contacts) {
        // The superclass gets no list; getCount and getView below read visibleItems rather than
        // ArrayAdapter's own storage, which stays empty.
        super(context, R.layout.phone_items);
        this.context = context;
        this.visibleItems = contacts;
        this.allItems = new ArrayList();
        this.allItems.addAll(this.visibleItems);
    }

    public void filter(String query) {
        // Names are compared case-insensitively and numbers as typed. With entries "Sara, 0321..."
        // and "Ali, 0300...", the query "SA" keeps Sara and "030" keeps Ali.
        String lowerCase = query.toLowerCase(Locale.getDefault());
        this.visibleItems.clear();
        // An empty query restores every snapshot entry.
        if (lowerCase.length() == 0) {
            this.visibleItems.addAll(this.allItems);
        } else {
            Iterator<BlockedNumber2> it = this.allItems.iterator();
            while (it.hasNext()) {
                BlockedNumber2 contact = it.next();
                if (contact.getName().toLowerCase(Locale.getDefault()).contains(lowerCase) || contact.getNumber().contains(lowerCase)) {
                    this.visibleItems.add(contact);
                }
            }
        }
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.visibleItems.size();
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup viewGroup) {

        ContactViewHolder contactViewHolder;
        BlockedNumber2 item = visibleItems.get(position);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        if (view == null) {
            contactViewHolder = new ContactViewHolder();
            view = layoutInflater.inflate(R.layout.phone_items, viewGroup, false);
            contactViewHolder.nameView = view.findViewById(R.id.name);
            contactViewHolder.numberView = view.findViewById(R.id.phone_no);
            contactViewHolder.checkBox = view.findViewById(R.id.checkbox);
            contactViewHolder.circleView = view.findViewById(R.id.circleView);
            ImageView imageView = view.findViewById(R.id.img_TestContact);

            // Added once per inflated row. It finds its entry through the checkbox tag, which each
            // bind resets, so a recycled row updates the entry it currently shows.
            contactViewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    visibleItems.get(((Integer) compoundButton.getTag()).intValue()).setSelected(compoundButton.isChecked());
                    ((KhapalContactBlocker) context).updateAddButton();
                }
            });
            view.setTag(contactViewHolder);
            view.setTag(R.id.checkbox, contactViewHolder.checkBox);
        } else {
            contactViewHolder = (ContactViewHolder) view.getTag();
        }
        contactViewHolder.nameView.setText(item.getName());
        contactViewHolder.numberView.setText(item.getNumber());
        // The tag must be set before setChecked below, because that call fires the listener when
        // the state flips, and the listener must then write to this position's entry, not the
        // row's previous one.
        contactViewHolder.checkBox.setTag(Integer.valueOf(position));
        if(visibleItems.get(position).getSelected()){
            contactViewHolder.checkBox.setChecked(true);
        }
        else{
            contactViewHolder.checkBox.setChecked(false);
        }

        try {
            // A name starting with "0" or "+" shows "#" in the circle. An empty name throws
            // here and is caught, and the circle shows "#" rather than a recycled row's letter.
            String substring = item.getName().substring(0, 1);
            if (substring.equals("0") || substring.equals("+")) {
                contactViewHolder.circleView.setText("#");
            } else {
                contactViewHolder.circleView.setText(item.getName().substring(0, 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
            contactViewHolder.circleView.setText("#");
        }
        return view;
    }

    /**
     * Holds a row's child views, found once at inflation and reused for each later bind of that
     * row.
     */
    static class ContactViewHolder {
        private CheckBox checkBox;
        private TextView circleView;
        private TextView nameView;
        private TextView numberView;

        ContactViewHolder() {
        }
    }
}
