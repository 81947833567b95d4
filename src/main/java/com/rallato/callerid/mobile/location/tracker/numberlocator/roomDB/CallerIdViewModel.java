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

/**
 * Room-backed ViewModel. Every DAO call runs on an AsyncTask. Write methods return at once, while
 * the count methods block until their query finishes.
 */
public class CallerIdViewModel extends AndroidViewModel {
    private final String TAG =  getClass().getSimpleName();
    CallerDao dao;
    CallerIDRoomDatabase_khapal database;

    /**
     * These four streams are created once in the constructor and shared by all observers. The two
     * search fields below are reassigned on every call instead.
     */
    LiveData<List<CallLog2>> callLogs;
    LiveData<List<RecordingItem>> recordings;
    LiveData<List<BlockedNumber>> blockedNumbers;
    LiveData<List<TrackerHistory>> trackedNumbers;
    LiveData<List<BlockedNumber>> blockedSearch;
    LiveData<List<RecordingItem>> recordingSearch;

    public CallerIdViewModel(Application application) {
        super(application);
        // The Application is passed rather than an Activity, so the database lookup holds no
        // screen-scoped context.
        database = CallerIDRoomDatabase_khapal.getInstance(application);
        this.dao = database.getCallerDao();
        // LiveData returned by a Room DAO re-emits whenever its tables change, so nothing has to
        // be refreshed after the write tasks below complete.
        callLogs = dao.observeWhitelistNumbers();
        recordings = dao.observeAllRecordings();
        blockedNumbers = dao.observeAllBlockedCalls();
        trackedNumbers = dao.observeTrackerHistory();
    }

    public LiveData<List<BlockedNumber>> getBlockedNumbers(){
        return blockedNumbers;
    }

    public LiveData<List<TrackerHistory>> getTrackedNumbers(){
        return trackedNumbers;
    }

    /**
     * Each call returns a fresh LiveData and overwrites blockedSearch. Observers of an earlier
     * result keep receiving that old query's rows until they are removed.
     */
    public LiveData<List<BlockedNumber>> searchBlocked (String query){
        blockedSearch = dao.observeBlockedCallsByNumber(query);
        return blockedSearch;
    }

    public LiveData<List<RecordingItem>> getRecordings(){
        return recordings;
    }

    /**
     * Shares recordingSearch with loadRecordings, so the field holds whichever of the two was
     * called last.
     */
    public LiveData<List<RecordingItem>> searchRecordings(String query){
        recordingSearch = dao.observeRecordingsByType(query);
        return recordingSearch;
    }

    public LiveData<List<RecordingItem>> loadRecordings(boolean flag){
        recordingSearch = dao.observeRecordingsByFavourite(flag);
        return recordingSearch;
    }

    public LiveData<List<CallLog2>> getCallLogs(){
        return callLogs;
    }

    /**
     * Static tasks receive only weak references, so a queued task keeps neither the DAO nor this
     * ViewModel reachable. The catch sees only scheduling errors; exceptions thrown inside
     * doInBackground do not reach it.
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

    public void deleteBlocked(BlockedNumber number){
        WeakReference<CallerDao> dbRef = new WeakReference<>(dao);
        try {
            new DeleteBlockedTask(dbRef).execute(number);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void insertTracked(TrackerHistory number){
        WeakReference<CallerDao> dbRef = new WeakReference<>(dao);
        try {
            new InsertTrackedTask(dbRef).execute(number);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void deleteTracked(TrackerHistory number){
        WeakReference<CallerDao> dbRef = new WeakReference<>(dao);
        try {
            new DeleteTrackedTask(dbRef).execute(number);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void insertCallLog(CallLog2 callLog){
        WeakReference<CallerDao> dbRef = new WeakReference<>(dao);
        WeakReference<CallerIdViewModel> modelRef= new WeakReference<>(this);
        try {
            new InsertCallLogTask(dbRef,modelRef).execute(callLog);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * number and category travel through the task's constructor because execute() is called with
     * no arguments. The task's TrackerHistory varargs are never read.
     */
    public void updateCategory(String number, int category){
        WeakReference<CallerDao> dbRef = new WeakReference<>(dao);
        try {
            new UpdateCategoryTask(dbRef,number,category).execute();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void deleteByDate(String date){
        WeakReference<CallerDao> dbRef = new WeakReference<>(dao);
        try {
            new DeleteByDateTask(dbRef).execute(date);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void deleteCallLog(CallLog2 callLog2){
        WeakReference<CallerDao> dbRef = new WeakReference<>(dao);
        try {
            new DeleteCallLogTask(dbRef).execute(callLog2);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * AsyncTask's default executor is serial, so this waits behind any write tasks queued earlier
     * and counts their effects. It returns 0 if the wait is interrupted or the query throws.
     */
    public int findNumberCount(String number){
        int count = 0;
        WeakReference<CallerIdViewModel> modelRef = new WeakReference<>(this);
        WeakReference<CallerDao> dbRef = new WeakReference<>(dao);
        try {
            // Runs the query in the background and blocks until its result is available.
            count = new CountByPhoneTask(dbRef,modelRef).execute(number).get();
        }catch (Exception e){
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Blocks the caller just like findNumberCount. CountByNumberTask already turns DAO exceptions
     * into 0.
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
     * The three strings are passed to the DAO positionally, so their order here must match that
     * method's parameter order.
     */
    public int countMatching(String manufacturer, String model, String androidVersion){
        int count = 0;
        WeakReference<CallerIdViewModel> modelRef = new WeakReference<>(this);
        WeakReference<CallerDao> dbRef = new WeakReference<>(dao);
        try {
            count = new CountMatchingTask(dbRef,manufacturer,model,androidVersion).execute().get();
        }catch (Exception e){
            e.printStackTrace();
        }
        return count;
    }

    /**
     * 0 means either an empty result or a failure; callers cannot tell which.
     */
    public int countRecorded(){
        int count = 0;
        WeakReference<CallerIdViewModel> modelRef = new WeakReference<>(this);
        WeakReference<CallerDao> dbRef = new WeakReference<>(dao);
        try {
            count = new CountRecordedTask(dbRef,modelRef).execute().get();
        }catch (Exception e){
            e.printStackTrace();
        }
        return count;
    }

    public int countBlocked(){
        int count = 0;
        WeakReference<CallerIdViewModel> modelRef = new WeakReference<>(this);
        WeakReference<CallerDao> dbRef = new WeakReference<>(dao);
        try {
            count = new CountBlockedTask(dbRef,modelRef).execute().get();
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
     * Nested and static so it captures no implicit reference to the enclosing ViewModel.
     */
    public static class InsertBlockedTask extends AsyncTask<BlockedNumber, Void, Void>{
        private final WeakReference<CallerDao> daoRef;
        private final WeakReference<CallerIdViewModel> viewModelRef;
        public InsertBlockedTask(WeakReference<CallerDao> daoWeakReference, WeakReference<CallerIdViewModel> callerIdViewModelWeakReference) {
            this.daoRef = daoWeakReference;
            this.viewModelRef = callerIdViewModelWeakReference;
        }

        @Override
        protected Void doInBackground(BlockedNumber... whitelistedCalls) {
            daoRef.get().insertBlockedCall(whitelistedCalls[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            final CallerIdViewModel idViewModel = viewModelRef.get();
        }
    }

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

    public static class InsertTrackedTask extends AsyncTask<TrackerHistory, Void, Void>{
        private final WeakReference<CallerDao> daoRef;
        public InsertTrackedTask(WeakReference<CallerDao> daoWeakReference) {
            this.daoRef = daoWeakReference;
        }

        @Override
        protected Void doInBackground(TrackerHistory... trackedNumbers) {
            daoRef.get().insertTrackerHistory(trackedNumbers[0]);
            return null;
        }
    }
    public static class DeleteTrackedTask extends AsyncTask<TrackerHistory, Void, Void>{
        private final WeakReference<CallerDao> daoRef;
        public DeleteTrackedTask(WeakReference<CallerDao> daoWeakReference) {
            this.daoRef = daoWeakReference;
        }

        @Override
        protected Void doInBackground(TrackerHistory... trackedNumbers) {
            daoRef.get().deleteTrackerHistory(trackedNumbers[0]);
            return null;
        }

    }

    public static class InsertCallLogTask extends AsyncTask<CallLog2, Void, Void>{
        private final WeakReference<CallerDao> daoRef;
        private final WeakReference<CallerIdViewModel> viewModelRef;
        public InsertCallLogTask(WeakReference<CallerDao> daoWeakReference,WeakReference<CallerIdViewModel> callerIdViewModelWeakReference) {
            this.daoRef = daoWeakReference;
            this.viewModelRef = callerIdViewModelWeakReference;
        }

        @Override
        protected Void doInBackground(CallLog2... callLogs) {
            daoRef.get().insertWhitelistNumber(callLogs[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            final CallerIdViewModel idViewModel = viewModelRef.get();
        }
    }

    public static class DeleteCallLogTask extends AsyncTask<CallLog2, Void, Void>{
        private final WeakReference<CallerDao> daoRef;

        public DeleteCallLogTask(WeakReference<CallerDao> daoWeakReference) {
            this.daoRef = daoWeakReference;
        }

        @Override
        protected Void doInBackground(CallLog2... callLogs) {
            daoRef.get().deleteWhitelistNumber(callLogs[0]);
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
            daoRef.get().deleteRecordingsByExpiry(dates[0]);
            return null;
        }

    }

    public static class CountByPhoneTask extends AsyncTask<String, Void, Integer>{
        private final WeakReference<CallerDao> daoRef;

        public CountByPhoneTask(WeakReference<CallerDao> daoWeakReference, WeakReference<CallerIdViewModel> callerIdViewModelWeakReference) {
            this.daoRef = daoWeakReference;
        }
        @Override
        protected Integer doInBackground(String... numbers) {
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
            // Any DAO exception is logged and reported as a count of 0, so get() in the caller
            // still returns normally.
            int count = 0;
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

    /**
     * The declared TrackerHistory parameter type is unused; all input comes from the constructor.
     */
    public static class UpdateCategoryTask extends AsyncTask<TrackerHistory, Void, Void>{
        private final WeakReference<CallerDao> daoRef;
        private String number;
        private int category;
        public UpdateCategoryTask(WeakReference<CallerDao> daoWeakReference, String number, int category) {
            this.daoRef = daoWeakReference;
            this.number=number;
            this.category=category;
        }

        @Override
        protected Void doInBackground(TrackerHistory... trackedNumbers) {
            daoRef.get().updateTrackerName(number, category);
            return null;
        }

    }

    /**
     * Its inputs are fields because the task runs with Void parameters, and the DAO's integer
     * result becomes get()'s return value.
     */
    public static class CountMatchingTask extends AsyncTask<Void, Void, Integer>{
        private final WeakReference<CallerDao> daoRef;
        String firstValue;
        String secondValue;
        String thirdValue;
        public CountMatchingTask(WeakReference<CallerDao> daoWeakReference, String first, String second, String third) {
            this.daoRef = daoWeakReference;
            this.firstValue=first;
            this.secondValue=second;
            this.thirdValue=third;
        }

        @Override
        protected Integer doInBackground(Void... voids) {
           return daoRef.get().updateRecordingContact(firstValue,secondValue,thirdValue);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);

        }
    }

    public static class CountRecordedTask extends AsyncTask<Void, Void, Integer>{
        private final WeakReference<CallerDao> daoRef;

        public CountRecordedTask(WeakReference<CallerDao> daoWeakReference, WeakReference<CallerIdViewModel> callerIdViewModelWeakReference) {
            this.daoRef = daoWeakReference;
        }
        @Override
        protected Integer doInBackground(Void... voids) {
            int count = 0;
            try{
                // Errors become 0 here, the same value as an empty table.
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

    public static class CountBlockedTask extends AsyncTask<Void, Void, Integer>{
        private final WeakReference<CallerDao> daoRef;

        public CountBlockedTask(WeakReference<CallerDao> daoWeakReference, WeakReference<CallerIdViewModel> callerIdViewModelWeakReference) {
            this.daoRef = daoWeakReference;
        }
        @Override
        protected Integer doInBackground(Void... voids) {
            int count = 0;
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
