package com.rallato.callerid.mobile.location.tracker.numberlocator.roomDB;

import android.content.Context;
import android.os.AsyncTask;

import com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.model.CallLog2;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.model.RecordingItem;

import java.lang.ref.WeakReference;

/**
 * Synchronous facade over the DAO. Each query runs on an AsyncTask while the caller waits on
 * get(), so every returning method blocks its calling thread until the query completes.
 */
public class CallRecordingRepository {
    Context context;
    CallerDao dao;
    CallerIDRoomDatabase_khapal database;

    /**
     * The Context is kept for this object's lifetime. If an Activity is passed, it stays reachable
     * as long as the repository does.
     */
    public CallRecordingRepository(Context context){
        this.context = context;
        database =CallerIDRoomDatabase_khapal.getInstance(context);
        dao = database.getCallerDao();
    }

    /**
     * Returns false both when the number is absent and when the wait or query fails.
     */
    public boolean containsNumber(String data){
        boolean contains = false;
        WeakReference<CallRecordingRepository> repositoryWeakReference = new WeakReference<>(this);
        WeakReference<CallerDao> daoRef = new WeakReference<>(dao);
        try{
            // Runs the query in the background and blocks until its result is available.
            contains = new ContainsNumberTask(daoRef,repositoryWeakReference).execute(data).get();

        }catch (Exception e){
            e.printStackTrace();
        }
        return contains;
    }

    /**
     * Same shape as containsNumber but backed by isWhitelisted; false also covers failures.
     */
    public boolean isNumberPresent(String data){
        boolean present = false;
        WeakReference<CallRecordingRepository> repositoryWeakReference = new WeakReference<>(this);
        WeakReference<CallerDao> daoRef = new WeakReference<>(dao);
        try{
            present = new IsPresentTask(daoRef,repositoryWeakReference).execute(data).get();

        }catch (Exception e){
            e.printStackTrace();
        }
        return present;
    }

    public void deleteRecording(RecordingItem recordingItem){
        WeakReference<CallerDao> daoWeakReference = new WeakReference<>(dao);
        WeakReference<CallRecordingRepository> repositoryWeakReference = new WeakReference<>(this);
        try{
            new DeleteRecordingTask(daoWeakReference,repositoryWeakReference).execute(recordingItem);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void insertCallLog(CallLog2 recordingItem){
        WeakReference<CallerDao> daoWeakReference = new WeakReference<>(dao);
        WeakReference<CallRecordingRepository> repositoryWeakReference = new WeakReference<>(this);
        try{
            new InsertCallLogTask(daoWeakReference,repositoryWeakReference).execute(recordingItem);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Blocks until the background call completes, even though nothing is returned to the caller.
     */
    public void countRecording(RecordingItem recordingItem){
        int count = 0;
        WeakReference<CallRecordingRepository> repositoryWeakReference = new WeakReference<>(this);
        WeakReference<CallerDao> daoRef = new WeakReference<>(dao);
        try{
           count = new CountRecordingTask(daoRef,repositoryWeakReference).execute(recordingItem).get();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 0 covers both no matching rows and any failure while waiting.
     */
    public int countNumber(String data){
        int count = 0;
        WeakReference<CallRecordingRepository> repositoryWeakReference = new WeakReference<>(this);
        WeakReference<CallerDao> daoRef = new WeakReference<>(dao);
        try{
            count = new CountByPhoneTask(daoRef,repositoryWeakReference,data).execute().get();

        }catch (Exception e){
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Returns the task's integer result, or 0 if the task fails. As a result, 0 cannot distinguish
     * "nothing matched" from an error.
     */
    public int updateNumberFlag(String data, boolean enabled){
        int count = 0;
        WeakReference<CallRecordingRepository> repositoryWeakReference = new WeakReference<>(this);
        WeakReference<CallerDao> daoRef = new WeakReference<>(dao);
        try{
            count = new UpdateFlagTask(daoRef,repositoryWeakReference,data, enabled).execute().get();

        }catch (Exception e){
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Static so the task does not capture the repository. The repository reference passed in is
     * accepted but not stored.
     */
    public static class ContainsNumberTask extends AsyncTask<String, Void, Boolean>{
        private final WeakReference<CallerDao> daoRef;

        public ContainsNumberTask(WeakReference<CallerDao> daoWeakReference, WeakReference<CallRecordingRepository> repositoryWeakReferenc) {
            this.daoRef = daoWeakReference;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            return daoRef.get().isNumberBlocked(strings[0]);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
        }
    }

    public static class UpdateFlagTask extends AsyncTask<Void, Void, Integer>{
        private final WeakReference<CallerDao> daoRef;
       /**
        * Held in fields because the task executes with Void parameters.
        */
       String number;
       Boolean flag;

        public UpdateFlagTask(WeakReference<CallerDao> daoWeakReference, WeakReference<CallRecordingRepository> repositoryWeakReferenc, String data, boolean enabled) {
            this.daoRef = daoWeakReference;
            this.number = data;
            this.flag = enabled;
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            return daoRef.get().updateRecordingFavourite(number,flag);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
        }
    }

    public static class IsPresentTask extends AsyncTask<String, Void, Boolean>{
        private final WeakReference<CallerDao> daoRef;

        public IsPresentTask(WeakReference<CallerDao> daoWeakReference, WeakReference<CallRecordingRepository> repositoryWeakReferenc) {
            this.daoRef = daoWeakReference;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
           return daoRef.get().isWhitelisted(strings[0]);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
        }
    }

    /**
     * Unlike CallerIdViewModel.CountByPhoneTask, this one takes the number through its constructor
     * rather than through execute().
     */
    public static class CountByPhoneTask extends AsyncTask<Void, Void, Integer>{
        private final WeakReference<CallerDao> daoRef;
        String number;
        public CountByPhoneTask(WeakReference<CallerDao> daoWeakReference, WeakReference<CallRecordingRepository> repositoryWeakReference,String number) {
            this.daoRef = daoWeakReference;
            this.number = number;
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            return daoRef.get().deleteWhitelistByNumber(number);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
        }
    }

    public static class InsertCallLogTask extends AsyncTask<CallLog2, Void, Void>{
        private final WeakReference<CallerDao> daoRef;

        public InsertCallLogTask(WeakReference<CallerDao> daoWeakReference, WeakReference<CallRecordingRepository> repositoryWeakReference) {
            this.daoRef = daoWeakReference;
        }

        @Override
        protected Void doInBackground(CallLog2... whitelistedCalls) {
            daoRef.get().insertWhitelistNumber(whitelistedCalls[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }
    }

    /**
     * Keeps a weak repository reference only for onPostExecute, which runs on the main thread
     * after the delete call returns.
     */
    public static class DeleteRecordingTask extends AsyncTask<RecordingItem, Void, Void>{
        private final WeakReference<CallerDao> daoRef;
        private final WeakReference<CallRecordingRepository> repositoryWeakReference;

        public DeleteRecordingTask(WeakReference<CallerDao> daoWeakReference, WeakReference<CallRecordingRepository> callerIdViewModelWeakReference) {
            this.daoRef = daoWeakReference;
            this.repositoryWeakReference = callerIdViewModelWeakReference;
        }

        @Override
        protected Void doInBackground(RecordingItem... recordingItems) {
            daoRef.get().insertRecording(recordingItems[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            final CallRecordingRepository recordingRepository = repositoryWeakReference.get();
        }
    }

    /**
     * get() in countRecording yields whatever deleteRecording returns.
     */
    public static class CountRecordingTask extends AsyncTask<RecordingItem, Void, Integer>{
        private final WeakReference<CallerDao> daoRef;

        public CountRecordingTask(WeakReference<CallerDao> daoWeakReference, WeakReference<CallRecordingRepository> repositoryWeakReferenc) {
            this.daoRef = daoWeakReference;
        }

        @Override
        protected Integer doInBackground(RecordingItem... recordingItems) {
            return daoRef.get().deleteRecording(recordingItems[0]);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
        }
    }

}
