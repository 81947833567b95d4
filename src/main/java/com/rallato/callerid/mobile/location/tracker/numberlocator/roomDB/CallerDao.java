package com.rallato.callerid.mobile.location.tracker.numberlocator.roomDB;

import androidx.lifecycle.LiveData;

import com.rallato.callerid.mobile.location.tracker.numberlocator.Tracker_khapal.model.TrackerHistory;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callBlocker.model.BlockedNumber;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.model.CallLog2;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.model.RecordingItem;

import java.util.List;

/**
 * The builder does not call allowMainThreadQueries, so Room throws if the non-LiveData methods run
 * on the main thread; call them from a background thread.
 */
public interface CallerDao {

    void insertBlockedCall(BlockedNumber blockedNumber);

    void deleteBlockedCall(BlockedNumber blockedNumber);

    boolean isNumberBlocked(String callerNumber);

    /**
     * LiveData results refresh when the invalidation tracker reports a change to one of the four
     * tracked tables.
     */
    LiveData<List<BlockedNumber>> observeAllBlockedCalls();

    LiveData<List<BlockedNumber>> observeBlockedCallsByName(String name);

    int countCallsByNumber(String callerNumber);

    int countBlockedCallsByNumber(String callerNumber);

    int isEnabled();

    void updateBlockedCallStatus(String number, int status);

    int insertWhitelistNumber(RecordingItem whitelistNumber);

    void insertRecording(CallLog2 callLog2);

    LiveData<List<CallLog2>> observeRecordings();

    void deleteRecording(CallLog2 callLog2);

    void deleteWhitelistNumber(RecordingItem whitelistNumber);

    int updateWhitelistedFlag(String number, boolean whitelisted);

    int countRecordings();

    LiveData<List<RecordingItem>> observeAllWhitelistNumbers();

    LiveData<List<RecordingItem>> observeWhitelistByEnabled(boolean isEnabled);

    boolean isWhitelisted(String number);

    int countWhitelistByNumber(String number);

    LiveData<List<RecordingItem>> observeWhitelistByNumber(String number);

    int updateWhitelistNumber(String id,String name, String number);

    public LiveData<List<TrackerHistory>> observeTrackerHistory();

    void insertTrackerHistory(TrackerHistory trackerHistory);

    void deleteTrackerHistory(TrackerHistory trackerHistory);

}
