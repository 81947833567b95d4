/*
 * Declares the data-access contract the app uses for blocked numbers, whitelisted numbers, call
 * recordings and tracker history. Methods that return LiveData give observable lists. The others
 * are one-off reads or writes, and their int results come from the implementing class.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator.roomDB;

import androidx.lifecycle.LiveData;

import com.rallato.callerid.mobile.location.tracker.numberlocator.Tracker_khapal.model.TrackerHistory;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callBlocker.model.BlockedNumber;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.model.CallLog2;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.model.RecordingItem;

import java.util.List;

public interface CallerDao {

    void insertBlockedCall(BlockedNumber blockedNumber);

    void deleteBlockedCall(BlockedNumber blockedNumber);

    /**
     * Gives a yes/no answer for one caller number; how a match is made is decided by the
     * implementing class.
     */
    boolean isNumberBlocked(String callerNumber);

    LiveData<List<BlockedNumber>> observeAllBlockedCalls();

    LiveData<List<BlockedNumber>> observeBlockedCallsByNumber(String number);

    int countCallsByNumber(String callerNumber);

    int deleteBlockedCallsByNumber(String callerNumber);

    /**
     * Returns an int rather than a boolean, so callers interpret the value themselves.
     */
    int isEnabled();

    void updateTrackerName(String name, int id);

    int deleteRecording(RecordingItem recordingItem);

    void insertWhitelistNumber(CallLog2 callLog2);

    LiveData<List<CallLog2>> observeWhitelistNumbers();

    void deleteWhitelistNumber(CallLog2 callLog2);

    void insertRecording(RecordingItem recordingItem);

    int updateRecordingFavourite(String id, boolean favourite);

    int countWhitelistNumbers();

    LiveData<List<RecordingItem>> observeAllRecordings();

    LiveData<List<RecordingItem>> observeRecordingsByFavourite(boolean favourite);

    boolean isWhitelisted(String number);

    int deleteWhitelistByNumber(String number);

    LiveData<List<RecordingItem>> observeRecordingsByType(String type);

    int updateRecordingContact(String id,String name, String number);

    int deleteAllRecordings();

    /**
     * Takes the expiry cutoff as a String, and the recordings table stores Expiry_Date as TEXT, so
     * any comparison depends on both using one text format.
     */
    void deleteRecordingsByExpiry(String date);

    /**
     * The public modifier is redundant here, because interface methods are public anyway.
     */
    public LiveData<List<TrackerHistory>> observeTrackerHistory();

    void insertTrackerHistory(TrackerHistory trackerHistory);

    void deleteTrackerHistory(TrackerHistory trackerHistory);

}
