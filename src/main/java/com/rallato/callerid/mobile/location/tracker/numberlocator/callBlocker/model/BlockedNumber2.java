/*
 * Holds a fixed name and number plus one selected flag. The flag starts false and changes only
 * through setSelected.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator.callBlocker.model;

/**
 * A row of the contact picker: a contact's display name and phone number.
 */
public class BlockedNumber2 {
    private String name;
    private String number;
    private boolean selected;

    public BlockedNumber2(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
