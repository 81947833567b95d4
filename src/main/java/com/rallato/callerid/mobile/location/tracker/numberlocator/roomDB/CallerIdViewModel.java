/*
 * Exposes the caller-ID tables to the UI as LiveData and runs writes, deletes and counts on
 * background AsyncTasks. The constructor gets the Room database through getInstance, keeps its DAO
 * and opens four observed queries once, so their getters return the same LiveData object on every
 * call. The search and load methods run a fresh query on each call and overwrite a shared field.
 * Write methods start a task and return at once; the methods that produce a count call get() and
 * make the caller wait. Each task holds the DAO through a WeakReference and takes its input from
 * execute() arguments or from constructor fields.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator.roomDB;

import android.app.Application;
import android.os.AsyncTask;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.rallato.callerid.mobile.location.tracker.numberlocator.Tracker_khapal.model.TrackerHistory;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callBlocker.model.BlockedNumber;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.model.CallLog2;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.model.RecordingItem;

import java.lang.ref.WeakReference;
import java.util.List;

public class CallerIdViewModel extends AndroidViewModel {
    /**
     * Tag comes from the runtime class, so a subclass would log under its own simple name.
     */
    private final String TAG =  getClass().getSimpleName();
    CallerDao dao;
    CallerIDRoomDatabase_khapal database;

    /**
     * These four fields are set once in the constructor and handed out unchanged by their getters,
     * so every observer of a given stream shares one query.
     */
    LiveData<List<CallLog2>> whitelistNumbers;
    LiveData<List<RecordingItem>> recordings;
    LiveData<List<BlockedNumber>> blockedNumbers;
    LiveData<List<TrackerHistory>> trackerHistory;
    /**
     * Reassigned by each searchBlocked call; callers must observe the LiveData returned by that
     * call, because a later call replaces the field but not the source an earlier observer already
     * holds.
     */
    LiveData<List<BlockedNumber>> blockedSearch;
    /**
     * Shared by searchRecordings and loadRecordings, so whichever of the two ran last owns this
     * field.
     */
    LiveData<List<RecordingItem>> recordingSearch;

    /**
     * The four observed queries are opened here, before any getter can run, so getBlockedNumbers,
     * getRecordings, getTrackerHistory and getWhitelistNumbers hand out whatever the DAO returned.
     */
    public CallerIdViewModel(Application application) {
        super(application);
        database = CallerIDRoomDatabase_khapal.getInstance(application);
        this.dao = database.getCallerDao();
        whitelistNumbers = dao.observeWhitelistNumbers();
        recordings = dao.observeAllRecordings();
        blockedNumbers = dao.observeAllBlockedCalls();
        trackerHistory = dao.observeTrackerHistory();
    }

    public LiveData<List<BlockedNumber>> getBlockedNumbers(){
        return blockedNumbers;
    }

    public LiveData<List<TrackerHistory>> getTrackerHistory(){
        return trackerHistory;
    }

    /**
     * Each call builds a new LiveData from observeBlockedCallsByNumber(number); an observer
     * attached to an earlier result keeps following the earlier number.
     */
    public LiveData<List<BlockedNumber>> searchBlocked (String number){
        blockedSearch = dao.observeBlockedCallsByNumber(number);
        return blockedSearch;
    }

    public LiveData<List<RecordingItem>> getRecordings(){
        return recordings;
    }

    /**
     * Returns a new LiveData for this type on every call, so callers should observe the returned
     * value, not read recordingSearch later.
     */
    public LiveData<List<RecordingItem>> searchRecordings(String type){
        recordingSearch = dao.observeRecordingsByType(type);
        return recordingSearch;
    }

    /**
     * Filters on the favourite flag: loadRecordings(true) passes true to
     * observeRecordingsByFavourite, and the result replaces whatever searchRecordings last stored
     * in recordingSearch.
     */
    public LiveData<List<RecordingItem>> loadRecordings(boolean favourite){
        recordingSearch = dao.observeRecordingsByFavourite(favourite);
        return recordingSearch;
    }

    public LiveData<List<CallLog2>> getWhitelistNumbers(){
        return whitelistNumbers;
    }

    /**
     * Returns before the insert runs; the model reference passed to the task is read back in its
     * onPostExecute on the main thread.
     */
    public void insertBlocked(BlockedNumber number){
        WeakReference<CallerDao> dbRef = new WeakReference<>(dao);
        WeakReference<CallerIdViewModel> modelRef = new WeakReference<>(this);
        try {
            new InsertBlockedTask(dbRef,modelRef).execute(number);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as insertBlocked, but the task receives only the DAO reference.
     */
    public void deleteBlocked(BlockedNumber number){
        WeakReference<CallerDao> dbRef = new WeakReference<>(dao);
        try {
            new DeleteBlockedTask(dbRef).execute(number);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Queues insertTrackerHistory on a background task and returns immediately.
     */
    public void insertTracked(TrackerHistory history){
        WeakReference<CallerDao> dbRef = new WeakReference<>(dao);
        try {
            new InsertTrackedTask(dbRef).execute(history);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Queues deleteTrackerHistory for this entry without waiting for it to finish.
     */
    public void deleteTracked(TrackerHistory history){
        WeakReference<CallerDao> dbRef = new WeakReference<>(dao);
        try {
            new DeleteTrackedTask(dbRef).execute(history);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Nothing here waits for the insert, so a countWhitelistNumbers call made straight after may
     * still count the rows as they were before.
     */
    public void insertWhitelistNumber(CallLog2 callLog){
        WeakReference<CallerDao> dbRef = new WeakReference<>(dao);
        WeakReference<CallerIdViewModel> modelRef= new WeakReference<>(this);
        try {
            new InsertWhitelistNumberTask(dbRef,modelRef).execute(callLog);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * name and id travel through the task's constructor because execute() is called with no
     * arguments. The task's TrackerHistory varargs are never read.
     */
    public void updateTrackerName(String name, int id){
        WeakReference<CallerDao> dbRef = new WeakReference<>(dao);
        try {
            new UpdateTrackerNameTask(dbRef,name,id).execute();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * date is the single execute() argument that DeleteByDateTask forwards to
     * deleteRecordingsByExpiry; the call returns before the delete runs.
     */
    public void deleteByDate(String date){
        WeakReference<CallerDao> dbRef = new WeakReference<>(dao);
        try {
            new DeleteByDateTask(dbRef).execute(date);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Queues deleteWhitelistNumber for callLog2 and returns without waiting.
     */
    public void deleteWhitelistNumber(CallLog2 callLog2){
        WeakReference<CallerDao> dbRef = new WeakReference<>(dao);
        try {
            new DeleteWhitelistNumberTask(dbRef).execute(callLog2);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns what the DAO's deleteBlockedCallsByNumber reports for number, or 0 if the task
     * throws or the wait is interrupted.
     */
    public int deleteBlockedCallsByNumber(String number){
        int count = 0;
        WeakReference<CallerIdViewModel> modelRef = new WeakReference<>(this);
        WeakReference<CallerDao> dbRef = new WeakReference<>(dao);
        try {
            // Runs the query in the background and blocks until its result is available.
            count = new DeleteBlockedCallsByNumberTask(dbRef,modelRef).execute(number).get();
        }catch (Exception e){
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Blocks the caller just like deleteBlockedCallsByNumber. CountByNumberTask already turns DAO
     * exceptions into 0.
     */
    public void countByNumber(String number){
        int count = 0;
        WeakReference<CallerIdViewModel> modelRef = new WeakReference<>(this);
        WeakReference<CallerDao> dbRef = new WeakReference<>(dao);
        try {
            count = new CountByNumberTask(dbRef,modelRef).execute(number).get();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * id, name and number reach the task through its constructor; the method blocks on get() and
     * returns the DAO's updateRecordingContact result, or 0 on any caught exception.
     */
    public int updateRecordingContact(String id, String name, String number){
        int count = 0;
        WeakReference<CallerIdViewModel> modelRef = new WeakReference<>(this);
        WeakReference<CallerDao> dbRef = new WeakReference<>(dao);
        try {
            count = new UpdateRecordingContactTask(dbRef,id,name,number).execute().get();
        }catch (Exception e){
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Blocks until the count is read; a result of 0 can mean an empty table or a failed query,
     * because CountWhitelistNumbersTask maps DAO exceptions to 0 before get() sees them.
     */
    public int countWhitelistNumbers(){
        int count = 0;
        WeakReference<CallerIdViewModel> modelRef = new WeakReference<>(this);
        WeakReference<CallerDao> dbRef = new WeakReference<>(dao);
        try {
            count = new CountWhitelistNumbersTask(dbRef,modelRef).execute().get();
        }catch (Exception e){
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Blocks until deleteAllRecordings has finished; as with countWhitelistNumbers, a DAO
     * exception comes back as 0 rather than as an exception.
     */
    public int deleteAllRecordings(){
        int count = 0;
        WeakReference<CallerIdViewModel> modelRef = new WeakReference<>(this);
        WeakReference<CallerDao> dbRef = new WeakReference<>(dao);
        try {
            count = new DeleteAllRecordingsTask(dbRef,modelRef).execute().get();
        }catch (Exception e){
            e.printStackTrace();
        }
        return count;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        Log.i(TAG,"View Model Destroyed");
    }

    /**
     * Holds the model reference as well as the DAO one; the model is read back only in
     * onPostExecute, on the main thread, after the insert.
     */
    public static class InsertBlockedTask extends AsyncTask<BlockedNumber, Void, Void>{
        private final WeakReference<CallerDao> daoRef;
        private final WeakReference<CallerIdViewModel> viewModelRef;
        public InsertBlockedTask(WeakReference<CallerDao> daoWeakReference, WeakReference<CallerIdViewModel> callerIdViewModelWeakReference) {
            this.daoRef = daoWeakReference;
            this.viewModelRef = callerIdViewModelWeakReference;
        }

        @Override
        protected Void doInBackground(BlockedNumber... blockedNumbers) {
            // blockedNumbers[0] is the number insertBlocked passed; if the DAO reference were
            // cleared, the NullPointerException would be thrown inside the task, where no caller
            // is waiting on get().
            daoRef.get().insertBlockedCall(blockedNumbers[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            final CallerIdViewModel idViewModel = viewModelRef.get();
        }
    }

    /**
     * Started by deleteBlocked, which does not wait, so nothing reads its null result.
     */
    public static class DeleteBlockedTask extends AsyncTask<BlockedNumber, Void, Void>{
        private final WeakReference<CallerDao> daoRef;
        public DeleteBlockedTask(WeakReference<CallerDao> daoWeakReference) {
            this.daoRef = daoWeakReference;
        }

        @Override
        protected Void doInBackground(BlockedNumber... numbers) {
            daoRef.get().deleteBlockedCall(numbers[0]);
            return null;
        }
    }

    /**
     * Writes one TrackerHistory, the first execute() argument, through insertTrackerHistory.
     */
    public static class InsertTrackedTask extends AsyncTask<TrackerHistory, Void, Void>{
        private final WeakReference<CallerDao> daoRef;
        public InsertTrackedTask(WeakReference<CallerDao> daoWeakReference) {
            this.daoRef = daoWeakReference;
        }

        @Override
        protected Void doInBackground(TrackerHistory... trackerHistory) {
            daoRef.get().insertTrackerHistory(trackerHistory[0]);
            return null;
        }
    }
    /**
     * Removes the TrackerHistory passed by deleteTracked through deleteTrackerHistory.
     */
    public static class DeleteTrackedTask extends AsyncTask<TrackerHistory, Void, Void>{
        private final WeakReference<CallerDao> daoRef;
        public DeleteTrackedTask(WeakReference<CallerDao> daoWeakReference) {
            this.daoRef = daoWeakReference;
        }

        @Override
        protected Void doInBackground(TrackerHistory... trackerHistory) {
            daoRef.get().deleteTrackerHistory(trackerHistory[0]);
            return null;
        }

    }

    /**
     * Same shape as InsertBlockedTask, writing the CallLog2 through insertWhitelistNumber and
     * reading the model back in onPostExecute.
     */
    public static class InsertWhitelistNumberTask extends AsyncTask<CallLog2, Void, Void>{
        private final WeakReference<CallerDao> daoRef;
        private final WeakReference<CallerIdViewModel> viewModelRef;
        public InsertWhitelistNumberTask(WeakReference<CallerDao> daoWeakReference,WeakReference<CallerIdViewModel> callerIdViewModelWeakReference) {
            this.daoRef = daoWeakReference;
            this.viewModelRef = callerIdViewModelWeakReference;
        }

        @Override
        protected Void doInBackground(CallLog2... whitelistNumbers) {
            daoRef.get().insertWhitelistNumber(whitelistNumbers[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            final CallerIdViewModel idViewModel = viewModelRef.get();
        }
    }

    /**
     * Removes the CallLog2 passed by deleteWhitelistNumber; no caller waits on it.
     */
    public static class DeleteWhitelistNumberTask extends AsyncTask<CallLog2, Void, Void>{
        private final WeakReference<CallerDao> daoRef;

        public DeleteWhitelistNumberTask(WeakReference<CallerDao> daoWeakReference) {
            this.daoRef = daoWeakReference;
        }

        @Override
        protected Void doInBackground(CallLog2... whitelistNumbers) {
            daoRef.get().deleteWhitelistNumber(whitelistNumbers[0]);
            return null;
        }

    }

    public static class DeleteByDateTask extends AsyncTask<String, Void, Void>{
        private final WeakReference<CallerDao> daoRef;

        public DeleteByDateTask(WeakReference<CallerDao> daoWeakReference) {
            this.daoRef = daoWeakReference;
        }

        @Override
        protected Void doInBackground(String... dates) {
            // dates[0] is the string from deleteByDate, handed to deleteRecordingsByExpiry
            // unchanged.
            daoRef.get().deleteRecordingsByExpiry(dates[0]);
            return null;
        }

    }

    public static class DeleteBlockedCallsByNumberTask extends AsyncTask<String, Void, Integer>{
        private final WeakReference<CallerDao> daoRef;

        public DeleteBlockedCallsByNumberTask(WeakReference<CallerDao> daoWeakReference, WeakReference<CallerIdViewModel> callerIdViewModelWeakReference) {
            this.daoRef = daoWeakReference;
        }
        @Override
        protected Integer doInBackground(String... numbers) {
            // The returned Integer reaches deleteBlockedCallsByNumber through get(); an exception
            // thrown here arrives there as an ExecutionException and becomes 0.
            return daoRef.get().deleteBlockedCallsByNumber(numbers[0]);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
        }
    }

    public static class CountByNumberTask extends AsyncTask<String, Void, Integer>{
        private final WeakReference<CallerDao> daoRef;

        public CountByNumberTask(WeakReference<CallerDao> daoWeakReference, WeakReference<CallerIdViewModel> callerIdViewModelWeakReference) {
            this.daoRef = daoWeakReference;
        }
        @Override
        protected Integer doInBackground(String... numbers) {
            int count = 0;
            // Catching inside the task means a failed query, or a NullPointerException from a
            // cleared DAO reference, yields 0 instead of an ExecutionException from get().
            try{
                count = daoRef.get().countCallsByNumber(numbers[0]);
            }catch (Exception e){
                Log.d("DAOEXCEPTION", e.getMessage());
            }
            return count;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
        }
    }

    public static class UpdateTrackerNameTask extends AsyncTask<TrackerHistory, Void, Void>{
        private final WeakReference<CallerDao> daoRef;
        private String name;
        private int id;
        public UpdateTrackerNameTask(WeakReference<CallerDao> daoWeakReference, String name, int id) {
            this.daoRef = daoWeakReference;
            this.name=name;
            this.id=id;
        }

        @Override
        protected Void doInBackground(TrackerHistory... trackerHistory) {
            daoRef.get().updateTrackerName(name, id);
            return null;
        }

    }

    /**
     * The three fields carry the update's inputs because this task is started with execute() and
     * no arguments; its Integer result is what updateRecordingContact returns.
     */
    public static class UpdateRecordingContactTask extends AsyncTask<Void, Void, Integer>{
        private final WeakReference<CallerDao> daoRef;
        String id;
        String name;
        String number;
        public UpdateRecordingContactTask(WeakReference<CallerDao> daoWeakReference, String id, String name, String number) {
            this.daoRef = daoWeakReference;
            this.id=id;
            this.name=name;
            this.number=number;
        }

        @Override
        protected Integer doInBackground(Void... voids) {
           return daoRef.get().updateRecordingContact(id,name,number);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);

        }
    }

    public static class CountWhitelistNumbersTask extends AsyncTask<Void, Void, Integer>{
        private final WeakReference<CallerDao> daoRef;

        public CountWhitelistNumbersTask(WeakReference<CallerDao> daoWeakReference, WeakReference<CallerIdViewModel> callerIdViewModelWeakReference) {
            this.daoRef = daoWeakReference;
        }
        @Override
        protected Integer doInBackground(Void... voids) {
            int count = 0;
            // A thrown query is logged and count stays 0, so for the caller a failure looks the
            // same as an empty whitelist.
            try{
                count = daoRef.get().countWhitelistNumbers();
            }catch (Exception e){
                Log.d("DAOEXCEPTION", e.getMessage());
            }
            return count;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
        }
    }

    public static class DeleteAllRecordingsTask extends AsyncTask<Void, Void, Integer>{
        private final WeakReference<CallerDao> daoRef;

        public DeleteAllRecordingsTask(WeakReference<CallerDao> daoWeakReference, WeakReference<CallerIdViewModel> callerIdViewModelWeakReference) {
            this.daoRef = daoWeakReference;
        }
        @Override
        protected Integer doInBackground(Void... voids) {
            int count = 0;
            // A failed delete is logged and reported as 0, the same value a table with no
            // recordings would give.
            try{
                count = daoRef.get().deleteAllRecordings();
            }catch (Exception e){
                Log.d("DAOEXCEPTION", e.getMessage());
            }
            return count;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
        }
    }
}
