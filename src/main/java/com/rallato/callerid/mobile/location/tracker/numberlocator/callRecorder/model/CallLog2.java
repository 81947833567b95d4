/*
 * Holds a whitelist entry with a fixed id, name and number and two mutable flags. Only the
 * selected flag is written to the table; checkboxVisible stays in memory.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.model;

/**
 * A row of tbl_whitelistNumber. The selected flag is the isSelected column.
 */
public class CallLog2 {
    private String id;
    private String name;
    private String number;
    private boolean selected;
    private boolean checkboxVisible;

    public CallLog2(String id, String name, String number) {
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
     * The DAO fills this flag from the isSelected column when reading rows.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isCheckboxVisible() {
        return checkboxVisible;
    }

    public void setCheckboxVisible(boolean checkboxVisible) {
        this.checkboxVisible = checkboxVisible;
    }
}
