/*
 * Holds one recording as an immutable record: all twelve fields are set in one constructor and
 * only read back. Changing the favourite flag or the caller details therefore takes a DAO update
 * and a fresh read, not a setter.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.model;

/**
 * A row of tbl_recordings: the recording's file name (title), the caller, the file's path, the call
 * type ("incoming" or "outgoing"), the dates and the duration.
 */
public class RecordingItem {
    private String id;
    private String title;
    private String name;
    private String number;
    private String path;
    private String callType;
    private String date;
    /**
     * The DAO's expiry delete compares this text for exact equality. It must be written in the
     * same format as the date that delete is given.
     */
    private String expiryDate;
    private String time;
    private String duration;
    private boolean favourite;
    private boolean whiteListed;

    /**
     * The argument order matches both the DAO's cursor mapping and its insert binding. The two
     * booleans are stored as 1 or 0.
     */
    public RecordingItem(String id, String title, String name, String number, String path, String callType, String date, String expiryDate, String time, String duration, boolean favourite, boolean whiteListed) {
        this.id = id;
        this.title = title;
        this.name = name;
        this.number = number;
        this.path = path;
        this.callType = callType;
        this.date = date;
        this.expiryDate = expiryDate;
        this.time = time;
        this.duration = duration;
        this.favourite = favourite;
        this.whiteListed = whiteListed;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getPath() {
        return path;
    }

    public String getCallType() {
        return callType;
    }

    public String getDate() {
        return date;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getTime() {
        return time;
    }

    public String getDuration() {
        return duration;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public boolean isWhiteListed() {
        return whiteListed;
    }
}
