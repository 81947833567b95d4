/*
 * Runs the caller database's recording and whitelist operations through AsyncTask subclasses so
 * each DAO call happens on a background thread. Each public method wraps the DAO and the
 * repository in WeakReferences, builds one task and starts it with execute(). The lookup, delete
 * and update methods then call get(), which makes the caller wait for doInBackground's result. The
 * two insert methods return as soon as the task is started. The constructor must run first,
 * because it fetches the database through getInstance and stores the DAO that every task reads
 * back through its WeakReference. An exception from starting or waiting on a task is printed, and
 * the method falls back to false or 0.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator.roomDB;

import android.content.Context;
import android.os.AsyncTask;

import com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.model.CallLog2;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.model.RecordingItem;

import java.lang.ref.WeakReference;

public class CallRecordingRepository {
    Context context;
    /**
     * Strong reference to the DAO shared by all tasks started here; the tasks hold it only weakly,
     * so this field keeps it reachable for as long as the repository is.
     */
    CallerDao dao;
    CallerIDRoomDatabase_khapal database;

    public CallRecordingRepository(Context context){
        this.context = context;
        // The DAO is taken from the database returned for this context, so both fields are set
        // before any public method can start a task.
        database =CallerIDRoomDatabase_khapal.getInstance(context);
        dao = database.getCallerDao();
    }

    /**
     * Returns the DAO's isNumberBlocked answer for number, or false when the task throws, the wait
     * is interrupted or the DAO reference has been cleared, since every exception from get() is
     * caught and contains keeps its initial value.
     */
    public boolean isNumberBlocked(String number){
        boolean contains = false;
        WeakReference<CallRecordingRepository> repositoryWeakReference = new WeakReference<>(this);
        WeakReference<CallerDao> daoRef = new WeakReference<>(dao);
        try{
            // Runs the query in the background and blocks until its result is available.
            contains = new IsNumberBlockedTask(daoRef,repositoryWeakReference).execute(number).get();

        }catch (Exception e){
            e.printStackTrace();
        }
        return contains;
    }

    /**
     * Same shape as isNumberBlocked but backed by isWhitelisted; false also covers failures.
     */
    public boolean isWhitelisted(String number){
        boolean present = false;
        WeakReference<CallRecordingRepository> repositoryWeakReference = new WeakReference<>(this);
        WeakReference<CallerDao> daoRef = new WeakReference<>(dao);
        try{
            present = new IsWhitelistedTask(daoRef,repositoryWeakReference).execute(number).get();

        }catch (Exception e){
            e.printStackTrace();
        }
        return present;
    }

    /**
     * Starts the insert and returns without waiting, so a lookup made right after may not see the
     * new recording yet; the catch covers starting the task, not a failure inside doInBackground.
     */
    public void insertRecording(RecordingItem recordingItem){
        WeakReference<CallerDao> daoWeakReference = new WeakReference<>(dao);
        WeakReference<CallRecordingRepository> repositoryWeakReference = new WeakReference<>(this);
        try{
            new InsertRecordingTask(daoWeakReference,repositoryWeakReference).execute(recordingItem);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as insertRecording: the CallLog2 goes to InsertWhitelistNumberTask as its
     * single execute() argument and nothing waits for the write.
     */
    public void insertWhitelistNumber(CallLog2 whitelistNumber){
        WeakReference<CallerDao> daoWeakReference = new WeakReference<>(dao);
        WeakReference<CallRecordingRepository> repositoryWeakReference = new WeakReference<>(this);
        try{
            new InsertWhitelistNumberTask(daoWeakReference,repositoryWeakReference).execute(whitelistNumber);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Unlike the insert methods this waits on get(), so the delete has finished, or failed and
     * been printed, by the time the method returns.
     */
    public void deleteRecording(RecordingItem recordingItem){
        int count = 0;
        WeakReference<CallRecordingRepository> repositoryWeakReference = new WeakReference<>(this);
        WeakReference<CallerDao> daoRef = new WeakReference<>(dao);
        try{
           count = new DeleteRecordingTask(daoRef,repositoryWeakReference).execute(recordingItem).get();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Blocks until the DAO's deleteWhitelistByNumber returns for number and hands back its int, or
     * 0 if starting the task, the wait or the DAO call throws.
     */
    public int deleteWhitelistByNumber(String number){
        int count = 0;
        WeakReference<CallRecordingRepository> repositoryWeakReference = new WeakReference<>(this);
        WeakReference<CallerDao> daoRef = new WeakReference<>(dao);
        try{
            count = new DeleteWhitelistByNumberTask(daoRef,repositoryWeakReference,number).execute().get();

        }catch (Exception e){
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Blocks on get() for the DAO's updateRecordingFavourite(id, favourite) result; favourite is
     * boxed into the task's Boolean field, and 0 comes back on any caught exception.
     */
    public int updateRecordingFavourite(String id, boolean favourite){
        int count = 0;
        WeakReference<CallRecordingRepository> repositoryWeakReference = new WeakReference<>(this);
        WeakReference<CallerDao> daoRef = new WeakReference<>(dao);
        try{
            count = new UpdateRecordingFavouriteTask(daoRef,repositoryWeakReference,id, favourite).execute().get();

        }catch (Exception e){
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Reads the number from the first execute() argument, so strings[0] relies on execute being
     * given at least one value, as isNumberBlocked does.
     */
    public static class IsNumberBlockedTask extends AsyncTask<String, Void, Boolean>{
        private final WeakReference<CallerDao> daoRef;

        public IsNumberBlockedTask(WeakReference<CallerDao> daoWeakReference, WeakReference<CallRecordingRepository> repositoryWeakReferenc) {
            this.daoRef = daoWeakReference;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // If the DAO reference has been cleared, get() yields null and the
            // NullPointerException reaches the caller's get() as an ExecutionException, which
            // isNumberBlocked catches.
            return daoRef.get().isNumberBlocked(strings[0]);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
        }
    }

    /**
     * id and favourite travel in fields because this task is started with execute() and no
     * arguments.
     */
    public static class UpdateRecordingFavouriteTask extends AsyncTask<Void, Void, Integer>{
        private final WeakReference<CallerDao> daoRef;
       String id;
       Boolean favourite;

        public UpdateRecordingFavouriteTask(WeakReference<CallerDao> daoWeakReference, WeakReference<CallRecordingRepository> repositoryWeakReferenc, String id, boolean favourite) {
            this.daoRef = daoWeakReference;
            this.id = id;
            this.favourite = favourite;
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            return daoRef.get().updateRecordingFavourite(id,favourite);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
        }
    }

    /**
     * Mirrors IsNumberBlockedTask but asks the DAO's isWhitelisted about strings[0].
     */
    public static class IsWhitelistedTask extends AsyncTask<String, Void, Boolean>{
        private final WeakReference<CallerDao> daoRef;

        public IsWhitelistedTask(WeakReference<CallerDao> daoWeakReference, WeakReference<CallRecordingRepository> repositoryWeakReferenc) {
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
     * Unlike CallerIdViewModel.DeleteBlockedCallsByNumberTask, this one takes the number through its
     * constructor rather than through execute().
     */
    public static class DeleteWhitelistByNumberTask extends AsyncTask<Void, Void, Integer>{
        private final WeakReference<CallerDao> daoRef;
        String number;
        public DeleteWhitelistByNumberTask(WeakReference<CallerDao> daoWeakReference, WeakReference<CallRecordingRepository> repositoryWeakReference,String number) {
            this.daoRef = daoWeakReference;
            this.number = number;
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            // number was fixed at construction, so the empty Void varargs passed by execute() are
            // not read.
            return daoRef.get().deleteWhitelistByNumber(number);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
        }
    }

    /**
     * Started from insertWhitelistNumber without get(), so nothing waits on its null result and
     * onPostExecute ends the task.
     */
    public static class InsertWhitelistNumberTask extends AsyncTask<CallLog2, Void, Void>{
        private final WeakReference<CallerDao> daoRef;

        public InsertWhitelistNumberTask(WeakReference<CallerDao> daoWeakReference, WeakReference<CallRecordingRepository> repositoryWeakReference) {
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
     * Keeps the repository reference as well as the DAO one; onPostExecute, which runs on the main
     * thread after the insert, reads the repository back.
     */
    public static class InsertRecordingTask extends AsyncTask<RecordingItem, Void, Void>{
        private final WeakReference<CallerDao> daoRef;
        private final WeakReference<CallRecordingRepository> repositoryWeakReference;

        public InsertRecordingTask(WeakReference<CallerDao> daoWeakReference, WeakReference<CallRecordingRepository> repositoryWeakReference) {
            this.daoRef = daoWeakReference;
            this.repositoryWeakReference = repositoryWeakReference;
        }

        @Override
        protected Void doInBackground(RecordingItem... recordingItems) {
            daoRef.get().insertRecording(recordingItems[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // get() returns null if the repository has been collected since the task started, so
            // any use of recordingRepository here needs a null check.
            final CallRecordingRepository recordingRepository = repositoryWeakReference.get();
        }
    }

    /**
     * get() in deleteRecording yields whatever the DAO's deleteRecording returns.
     */
    public static class DeleteRecordingTask extends AsyncTask<RecordingItem, Void, Integer>{
        private final WeakReference<CallerDao> daoRef;

        public DeleteRecordingTask(WeakReference<CallerDao> daoWeakReference, WeakReference<CallRecordingRepository> repositoryWeakReferenc) {
            this.daoRef = daoWeakReference;
        }

        @Override
        protected Integer doInBackground(RecordingItem... recordingItems) {
            // recordingItems[0] is the item deleteRecording passed to execute().
            return daoRef.get().deleteRecording(recordingItems[0]);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
        }
    }

}
