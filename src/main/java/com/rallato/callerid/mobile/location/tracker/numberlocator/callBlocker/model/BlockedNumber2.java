package com.rallato.callerid.mobile.location.tracker.numberlocator.callBlocker.model;

/**
 * A row of the contact picker. Its callers read getNumber() as the contact's display name (the
 * first argument) and getName() as the phone number (the second).
 */
public class BlockedNumber2 {
    private String number;
    private String name;
    private boolean selected;

    public BlockedNumber2(String number, String name) {
        this.number = number;
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
