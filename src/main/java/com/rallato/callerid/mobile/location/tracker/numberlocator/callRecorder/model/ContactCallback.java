/*
 * Two callbacks for a name and a number, both empty, for subclasses to override.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.model;

public class ContactCallback {

    public void onNameSet(String name) {
    }

    public void onNumberSet(String number) {
    }
}
