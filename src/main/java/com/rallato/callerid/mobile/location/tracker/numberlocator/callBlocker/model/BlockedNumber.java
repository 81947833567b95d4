/*
 * Holds one blocked entry. Id, name and number are fixed at construction, and two boolean flags
 * can change afterwards.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator.callBlocker.model;

/**
 * A row of tbl_call_blocker. The selected flag is the isSelected column; selectionMode (the tick
 * shown on the row) is kept only in memory.
 */
public class BlockedNumber {
    private String id;
    private String name;
    private String number;
    private boolean selected;
    private boolean selectionMode;

    public BlockedNumber(String id, String name, String number) {
        this.id = id;
        this.name = name;
        this.number = number;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * isSelected and isChecked read the same field, and setChecked is the only way to change it.
     * The DAO fills it from the isSelected column through setChecked.
     */
    public boolean isChecked() {
        return selected;
    }

    public void setChecked(boolean checked) {
        this.selected = checked;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }
}
