/*
 * Holds a contact's name and number together with two UI flags, checked and visible, which both
 * start false and are set by the list adapters.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.model;

public class CallRecord {
    String name,number,initial;
    boolean checked=false,visible=false;

    public CallRecord(){}

    public String getName(){
        return name;
    }

    public String getNumber(){
        return number;
    }

    /**
     * Recomputed from the name on every call, so the name must be set and non-empty first; for
     * example "Maria" gives "M".
     */
    public String getInitial(){
        initial=String.valueOf(name.charAt(0));
        return initial;
    }

    public boolean isVisible(){
        return visible;
    }

    public boolean isChecked(){
        return checked;
    }

    public void setVisible(boolean visible){
        this.visible=visible;
    }

    public void setName(String name){
        this.name=name;
    }

    public void setNumber(String number){
        this.number=number;
    }

    public void setChecked(boolean checked){
        this.checked=checked;
    }
}
