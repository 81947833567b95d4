/*
 * Records phone calls to AMR files and saves one entry per finished recording through
 * CallRecordingRepository, driven by intents whose "REC" extra is "startRec" or "stopRec". A start
 * command flows through startRecordingIfEnabled, which applies the user's incoming/outgoing
 * settings, then startRecording, which picks the output path, and startDelayedRecording, which
 * posts the runnable that builds the MediaRecorder on timerHandler. A stop command cancels pending
 * starts and, if the "isStarted" flag in the "mediarecorder" preferences is set, calls
 * stopRecording. stopRecording finishes the file, stores the item, may post a notification and
 * schedules stopSelf five seconds later. Fields such as outputFilePath, recordingFileName,
 * callType and callStartTime are written at start and read at stop, so the two commands must reach
 * the same service instance.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator.Service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.util.Log;
import android.widget.Chronometer;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.rallato.callerid.mobile.location.tracker.numberlocator.KhapalUtils.DataLoader;
import com.rallato.callerid.mobile.location.tracker.numberlocator.R;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.ActivityHomeRecording_khapal;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.model.RecordingItem;
import com.rallato.callerid.mobile.location.tracker.numberlocator.roomDB.CallRecordingRepository;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class ServiceRecorder_khapal extends Service {

    /**
     * Held in static fields and replaced on every showRecordingNotification call; notification id
     * 1005 means each new one replaces the one before.
     */
    private static Notification recordNotification;
    private static RemoteViews customNotificationViews;
    /**
     * Foreground notification built by startForegroundNotification and passed to startForeground
     * under id 346.
     */
    Notification serviceNotification;
    private static NotificationManager sharedNotificationManager;
    NotificationCompat.Builder serviceNotificationBuilder;
    NotificationManager notificationManager;
    private static NotificationCompat.Builder recordNotificationBuilder;
    PhoneNumberUtil phoneNumberUtil;
    CallRecordingRepository recordingRepository;
    /**
     * Created inside the delayed start runnable, then released and set to null either by
     * stopRecording or by a failed start, so stopRecording uses a null check to tell whether
     * anything is recording.
     */
    private MediaRecorder mediaRecorder;
    private AudioManager audioManager;
    /**
     * "Recording_" plus a timestamp, set by startRecording and stored by stopRecording as the
     * item's file name.
     */
    String recordingFileName;
    /**
     * The direction given to startRecording; stopRecording reads it to pick the notification
     * setting and stores it in the item.
     */
    String callType = "";


    /**
     * phoneNumber is either the parsed international form, the raw number, or "Unknown"; the other
     * two are only set when parsing yields a valid number.
     */
    String phoneNumber, countryCode, nationalNumber;

    /**
     * timerHandler carries every pending recording start, so a stop can cancel them all at once;
     * stopHandler carries only the delayed stopSelf.
     */
    Handler timerHandler, stopHandler;
    Runnable recordingStartRunnable, stopRunnable;
    /**
     * "prefServiceStarter" file, holding "isAlreadyStarted", which decides whether onCreate or
     * onStartCommand calls startForegroundNotification.
     */
    SharedPreferences serviceStarterPrefs;

    /**
     * recorderSettingsPrefs holds user settings (path, delay, speaker, enabled directions,
     * notifications, delete); recorderStatePrefs holds "isRunning"; mediaRecorderPrefs holds
     * "isStarted".
     */
    SharedPreferences recorderSettingsPrefs;
    SharedPreferences recorderStatePrefs;
    SharedPreferences mediaRecorderPrefs;

    /**
     * Started and stopped around a call but never shown; the saved duration is computed from
     * callStartTime, a wall-clock value.
     */
    Chronometer callTimer;
    long callStartTime;
    long callDuration = 0;

    /**
     * Static, so it is shared by every instance of the service; it guards against two
     * MediaRecorders being opened at once.
     */
    private static boolean isRecordingActive = false;

    /**
     * Full path without extension; the recorder writes to this path plus ".amr", and this value is
     * what gets stored in the RecordingItem.
     */
    String outputFilePath;


    public ServiceRecorder_khapal() {
    }

    /**
     * Returning null allows only started use of the service, never binding.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Marks "isRunning" true for other components, creates both handlers on the service's looper,
     * and creates the base folder before any recording needs it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        recorderStatePrefs = getSharedPreferences("prefRecorder", Context.MODE_PRIVATE);
        recorderSettingsPrefs = getSharedPreferences("recorderSettings", Context.MODE_PRIVATE);
        recorderStatePrefs.edit().putBoolean("isRunning", true).apply();
        timerHandler = new Handler(Looper.myLooper());
        stopHandler = new Handler(Looper.myLooper());

        String recorderPath = recorderSettingsPrefs.getString("recorderPath", "CallerID");
        serviceStarterPrefs = getSharedPreferences("prefServiceStarter", Context.MODE_PRIVATE);

        // The folder is named by the "recorderPath" setting, default "CallerID", directly under
        // external storage; startRecording later adds a per-direction subfolder.
        File file = new File(Environment.getExternalStorageDirectory(), recorderPath);
        if (!file.exists()) {
            file.mkdirs();
            Log.d("CallRecorderService", "Directory NOT EXIST");
        } else {
            Log.d("CallRecorderService", "Directory EXIST");

        }
        // On API 26 and up the first startForegroundNotification call sets "isAlreadyStarted" to
        // true, so every later onStartCommand calls it again; below API 26 that method does
        // nothing and the flag stays false.
        if (!serviceStarterPrefs.getBoolean("isAlreadyStarted", false)) {
            startForegroundNotification();
        }

    }

    @Override
    public void onDestroy() {
        // Clears "isRunning" and drops a pending stopSelf so it cannot fire after destruction.
        recorderStatePrefs.edit().putBoolean("isRunning", false).apply();
        if (stopHandler != null) {
            stopHandler.removeCallbacks(stopRunnable);
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
      serviceStarterPrefs= getSharedPreferences("prefServiceStarter", Context.MODE_PRIVATE);
        // Fetched on each command; both the start runnable and the speaker thread in
        // startRecording depend on it being set.
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (serviceStarterPrefs != null) {
            if (serviceStarterPrefs.getBoolean("isAlreadyStarted", false)) {
                startForegroundNotification();
            }
        }
        if (recorderSettingsPrefs == null) {
            recorderSettingsPrefs = getSharedPreferences("recorderSettings", Context.MODE_PRIVATE);
        }
        mediaRecorderPrefs = getSharedPreferences("mediarecorder", Context.MODE_PRIVATE);

        try {

            // If loading fails the util stays null and parsePhoneNumber then keeps numbers exactly
            // as given.
            phoneNumberUtil = DataLoader.loadDataFromAssets(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // A new Chronometer is made on every command, so the one stopped at stop time is not the
        // one started; this is why the duration comes from callStartTime instead.
        recordingRepository = new CallRecordingRepository(this);
        callTimer = new Chronometer(this);
        // A sticky restart delivers a null intent, and intents without extras only refresh the
        // setup above without starting or stopping anything.
        if (intent != null && intent.getExtras() != null) {
            String number = intent.getStringExtra("number");
            // A missing number and the literal "Unknown" both end up as "Unknown", which
            // getContactName and the notification treat specially.
            if (number != null && !number.equals("Unknown")) {
                parsePhoneNumber(number);
            } else {
                phoneNumber = "Unknown";
            }
            Log.d("CallRecorderService", "Service Started");

            if (intent.getStringExtra("REC").equals("startRec")) {
                Log.d("CallRecorderService", "REC STARTED");
                // A new call arriving within five seconds of the previous stop cancels the pending
                // stopSelf, so the service stays alive for it.
                if (stopHandler != null && stopRunnable != null) {
                    stopHandler.removeCallbacks(stopRunnable);
                    Log.d("CallRecorderService", "Stop handler removed");
                }

                // Incoming calls go straight to the settings check, so only the user's
                // "recorderDelay" applies before recording begins.
                if (intent.getBooleanExtra("incoming", false)) {
                    Log.d("CallRecorderService", "Incoming Recorder Started");
                    Log.d("CallRecorderService", phoneNumber);
                    startRecordingIfEnabled("incoming");
                } else {
                    Log.d("CallRecorderService", "Outgoing Recorder Started");
                    // Outgoing recording starts 3500 ms later through timerHandler, and
                    // startRecording then adds the user's own "recorderDelay". A stop command
                    // cancels it with the rest of timerHandler's pending starts.
                    timerHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startRecordingIfEnabled("outgoing");
                        }
                    },3500);

                }
            }

            // Checked as a separate if, so the stop path works the same whether or not a start was
            // handled in the same command.
            if (intent.getStringExtra("REC").equals("stopRec")) {
                Log.d("CallRecorderService", "REC STOPPED");
                // Cancels a start still waiting in timerHandler, so it cannot begin recording
                // after this stop, even when no recording has started yet.
                timerHandler.removeCallbacksAndMessages(null);
                Log.d("CallRecorderService", "isStarted :  " + mediaRecorderPrefs.getBoolean("isStarted", false));
                // "isStarted" is set by the start runnable before the recorder is even created, so
                // a stop can reach stopRecording after a failed start; there the null recorder is
                // logged and only the delayed stopSelf is scheduled.
                if (mediaRecorderPrefs.getBoolean("isStarted", false)) {
                    if (intent.getExtras() != null) {
                        // The number is parsed again from the stop intent, so the stored number is
                        // the one carried by the stop command.
                        String numberStop = intent.getStringExtra("number");
                        if (numberStop != null && !numberStop.equals("Unknown")) {
                            parsePhoneNumber(numberStop);
                        } else {
                            phoneNumber = "Unknown";
                        }
                        Log.d("CallRecorderService", "" + phoneNumber);
                        stopRecording(phoneNumber);
                    }
                }

            }

        }
        // START_STICKY asks the system to recreate the service after it is killed, and the restart
        // arrives with a null intent, which the extras check above ignores.
        return START_STICKY;
    }

    /**
     * Only runs on API 26 and up, where a notification channel must exist before the notification
     * is posted; below that no flag is written and the service stays in the background.
     */
    private void startForegroundNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            serviceStarterPrefs.edit().putBoolean("isAlreadyStarted", true).apply();
            RemoteViews rv = new RemoteViews(getPackageName(), R.layout.layout_service_recorder);
            serviceNotificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "CHANNEL_ID");
            notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel whose id already exists only updates it, so calling this on every
            // command does not add duplicate channels.
            NotificationChannel channel = new NotificationChannel("CHANNEL_ID", "Notification",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
            serviceNotificationBuilder.setOngoing(true);
            serviceNotificationBuilder.setPriority(Notification.PRIORITY_LOW);

            serviceNotificationBuilder.setSmallIcon(R.drawable.icon);

            serviceNotificationBuilder.setContentTitle("Caller ID");
            serviceNotificationBuilder.setAutoCancel(false);
            //create intent for notification open
            Intent notificationIntent = new Intent(this, ActivityHomeRecording_khapal.class);
            notificationIntent = notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            //create pending intent for notification open
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
            //attach intent to Notification
            serviceNotificationBuilder.setContentIntent(pendingIntent);
            //show time in notification
            serviceNotificationBuilder.setShowWhen(true);


            serviceNotificationBuilder.setContent(rv);

            // The result of this build is discarded; the notification handed to startForeground
            // comes from the second build below.
            serviceNotificationBuilder.build();
            //fire notification
            startForeground(346, serviceNotification = serviceNotificationBuilder.build());

        }

    }

    /**
     * Posts a dismissable notification naming the contact after each saved recording; contactName
     * and number come from the same stop call.
     */
    private void showRecordingNotification(String contactName, String number, long duration) {
        sharedNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        recordNotificationBuilder = new NotificationCompat.Builder(this, "notify_001");

        Intent notificationIntent = new Intent(this, ActivityHomeRecording_khapal.class);

        // Request code 0 with the same activity as the foreground notification;
        // FLAG_UPDATE_CURRENT refreshes any matching PendingIntent and FLAG_IMMUTABLE satisfies
        // API 31 and up.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        customNotificationViews = new RemoteViews(getPackageName(), R.layout.my_notification_layout2);

        // Set content for the custom notification layout
        customNotificationViews.setTextViewText(R.id.txt_noti_name, contactName); // Set content title
        // For an unknown caller the second line shows a prompt instead of the number.
        if (number.equals("Unknown")) {
            customNotificationViews.setTextViewText(R.id.txt_noti_add, "Set Caller for Recording"); // Set content text
        } else {
            customNotificationViews.setTextViewText(R.id.txt_noti_add, number); // Set content text
        }


        recordNotificationBuilder.setSmallIcon(R.drawable.app_small_icon);

        recordNotificationBuilder.setContentTitle("Caller ID");
        recordNotificationBuilder.setOngoing(false);
        recordNotificationBuilder.setAutoCancel(true);
        recordNotificationBuilder.setDefaults(Notification.DEFAULT_ALL);
        recordNotificationBuilder.setPriority(Notification.PRIORITY_DEFAULT);
        recordNotificationBuilder.setContentIntent(pendingIntent);
        recordNotificationBuilder.setShowWhen(true);
        recordNotificationBuilder.setCustomContentView(customNotificationViews);

        // The channel has to exist before notify on API 26 and up; the builder then gets its
        // channel id, since it was constructed with "notify_001".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("channel_id", "channel name", NotificationManager.IMPORTANCE_HIGH);
            sharedNotificationManager.createNotificationChannel(notificationChannel);
            recordNotificationBuilder.setChannelId("channel_id");
        }
        recordNotification = recordNotificationBuilder.build();
        sharedNotificationManager.notify(1005, recordNotification);
    }


    // Function to get contact name from phone number
    public String getContactName(Context context, String phoneNumber) {

        if (phoneNumber.equals("Unknown")) {
            return phoneNumber;
        } else {
            // Build the URI for the contacts provider
            Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(phoneNumber));

            // Query the contacts provider
            String[] projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME};
            Cursor cursor = context.getContentResolver().query(contactUri, projection, null, null, null);

            // No result from the provider: fall back to the number
            if (cursor == null) {
                return phoneNumber;
            }

            // If there is a matching contact, take the display name
            String contactName = null;
            if (cursor.moveToFirst()) {
                // DISPLAY_NAME is the only column in the projection, so getColumnIndex finds it.
                contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            }

            // Close the cursor
            if (!cursor.isClosed()) {
                cursor.close();
            }

            if (contactName != null) {
                return contactName;
            } else {
                return "Unknown";
            }
        }

    }


    /**
     * phoneNumber is set to the raw input first so it holds something sensible when parsing fails.
     * For example, "03001234567" parsed with region "PK" gives country code 92 and national number
     * 3001234567, so if it is valid it becomes "+923001234567".
     */
    public void parsePhoneNumber(String number) {
        phoneNumber = number;
        if (phoneNumberUtil != null) {
            try {
                // Numbers without a leading + are read as if dialled in region "PK". A valid number
                // replaces phoneNumber in "+" country code plus national number form. An invalid or
                // unparsable number stays as given, never the previous call's value.
                Phonenumber.PhoneNumber parsedNumber = phoneNumberUtil.parse(number, "PK");
                if (phoneNumberUtil.isValidNumber(parsedNumber)) {
                    countryCode = String.valueOf(parsedNumber.getCountryCode());
                    nationalNumber = String.valueOf(parsedNumber.getNationalNumber());
                    phoneNumber = "+" + countryCode + nationalNumber;
                }
            } catch (NumberParseException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Posts the recorder start on timerHandler after the "recorderDelay" setting in seconds; for
     * an outgoing call with a delay of 2 the recorder starts 3500 + 2000 = 5500 ms after the
     * command. Each call overwrites recordingStartRunnable, but a stop cancels every pending start
     * through timerHandler.
     */
    public void startDelayedRecording() {

        int recorderDelay = recorderSettingsPrefs.getInt("recorderDelay", 0);

        Log.d("TimerTesting", "Delay : " + recorderDelay);

        recordingStartRunnable = new Runnable() {
            @Override
            public void run() {
                // The static flag stops a second runnable from opening another MediaRecorder while
                // one is active, and a stop or a failed start clears it. When the flag is already
                // set, this run clears it and records nothing, so the next start attempt goes ahead.
                if (!isRecordingActive) {
                    isRecordingActive = true;
                    Log.d("TimerTesting", "Running");
                    try {

                        // Set before the recorder exists, so a stop after a failed start still
                        // goes down the stop path.
                        mediaRecorderPrefs.edit().putBoolean("isStarted", true).apply();
                        Log.d("CallRecorderService", "isStarted :  " + mediaRecorderPrefs.getBoolean("isStarted", false));
                        mediaRecorder = new MediaRecorder();
                        // On API 28 and up the microphone source is used in normal mode; older
                        // versions use the voice communication source with the audio mode set to
                        // in-call.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            audioManager.setMode(AudioManager.MODE_NORMAL);
                            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                        } else {
                            audioManager.setMode(AudioManager.MODE_IN_CALL);
                            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
                        }
                        // MediaRecorder requires this order, source then format then encoder then
                        // output file, then prepare and start; calling them out of order throws
                        // IllegalStateException, which the catch below handles.
                        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                        // The extension is added only here, so outputFilePath as stored has no
                        // ".amr".
                        mediaRecorder.setOutputFile(outputFilePath + ".amr");

                        mediaRecorder.prepare();
                        mediaRecorder.start();
                        Toast.makeText(ServiceRecorder_khapal.this, "Recording Started", Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {
                        Log.d("CallRecorderService", "Media Recorder Start Error :" + e.getMessage());
                        e.printStackTrace();
                        // A recorder that failed to start is released and dropped, and the flag
                        // cleared, so the stop finds no recorder and the next call starts afresh.
                        isRecordingActive = false;
                        if (mediaRecorder != null) {
                            mediaRecorder.release();
                        }
                        mediaRecorder = null;
                    }
                } else {
                    isRecordingActive = false;
                    Log.d("TimerTesting", "Not Running");
                }
            }
        };

        timerHandler.postDelayed(recordingStartRunnable, recorderDelay*1000);
    }

    /**
     * Sets callType, starts timing, builds the output path under the "recorderPath" setting plus
     * the direction, and hands off to startDelayedRecording. callStartTime is set before the user
     * delay, so the saved duration includes that delay.
     */
    public void startRecording(final String direction) {
        Log.d("CallRecorderService", "Started with : " + direction);
        callType = direction;

        // Runs on a separate thread so the one-second sleep does not block the main thread; after
        // it, the audio mode is set to in-call and the speakerphone switched on if it is not
        // already.
        if (recorderSettingsPrefs.getBoolean("speakerOn", false)) {
            Log.d("RecorderSettings", "speakerOn");
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                        audioManager.setMode(AudioManager.MODE_IN_CALL);
                        if (!audioManager.isSpeakerphoneOn())
                            audioManager.setSpeakerphoneOn(true);

                        // Toasts need a looper, so show it on the main thread
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ServiceRecorder_khapal.this, "Speaker Enabled", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };
            thread.start();
        }

        callTimer.setBase(SystemClock.elapsedRealtime());
        callStartTime = System.currentTimeMillis(); // Record the start time
        callTimer.start(); // Start the timer


        try {

            String recorderPath = recorderSettingsPrefs.getString("recorderPath", "CallerID");

            // Each direction gets its own subfolder, for example "CallerID/incoming" with the
            // default path.
            File file = new File(Environment.getExternalStorageDirectory(), recorderPath + "/" + direction);
            if (!file.exists()) {
                file.mkdirs();
                Log.d("CallRecorderService", "NOT EXIST");
            } else Log.d("CallRecorderService", "EXIST");


            // The pattern is month, day, four-digit year, then 24-hour hour, minute and second
            // with no separators, so two starts within the same second get the same name.
            recordingFileName = "Recording_" + new SimpleDateFormat("MMddyyyyHHmmss").format(new Date());

            outputFilePath = file.getAbsolutePath() + File.separator + recordingFileName;

            Log.d("CallRecorderService", "PATH : " + outputFilePath);

            // Only reached when the path was built; if anything above throws, no recording is
            // scheduled, though callType and the timer have already been set.
            startDelayedRecording();
        } catch (Exception e) {
            Log.d("CallRecorderService", "Error : " + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Turns the two settings into one of "both", "outgoing", "incoming" or "n.a" and starts
     * recording only when the call's direction is allowed. For example, incoming disabled and
     * outgoing enabled gives "outgoing", so an incoming call records nothing; both settings
     * default to true.
     */
    public void startRecordingIfEnabled(String direction) {
        boolean isOutCallsEnabled = recorderSettingsPrefs.getBoolean("isEnabledOutCalls", true);
        boolean isInCallsEnabled = recorderSettingsPrefs.getBoolean("isEnabledInCalls", true);
        String type;

        Log.d("CallRecorderService", "Original : " + isInCallsEnabled + " & " + isOutCallsEnabled);
        if (isInCallsEnabled && isOutCallsEnabled) {
            type = "both";
        } else if (!isInCallsEnabled && isOutCallsEnabled) {
            type = "outgoing";
        } else if (isInCallsEnabled && !isOutCallsEnabled) {
            type = "incoming";
        } else {
            type = "n.a";
        }


        Log.d("CallRecorderService", "TYPE : " + direction + " & " + type);
        if (!type.equals("n.a")) {
            if (type.equals("both")) {
                startRecording(direction);
            } else {
                if (direction.equals(type))
                    startRecording(type);
            }

        }
    }

    /**
     * Computes the duration, finishes and stores the recording if a recorder exists, optionally
     * notifies, and in every case schedules stopSelf five seconds later.
     */
    public void stopRecording(String number) {
        try {
            Log.d("CallRecorderService", "Inside Stop Recording : " + number);

            // Wall-clock difference from startRecording; 65,000 ms, for example, is saved as
            // "01:05" by formatDuration.
            callDuration = System.currentTimeMillis() - callStartTime;
            callTimer.stop();


            if (mediaRecorder != null) {
                try {
                    mediaRecorder.stop();
                    Log.d("MediaRecorder", "Stopped");
                    Log.d("CallRecorderService", "Media Recorder not null");
                    // A random UUID gives each stored item its own id, independent of the file
                    // name.
                    String id = UUID.randomUUID().toString();

                    // Date and time are formatted in the device's default locale, so stored text
                    // follows that locale.
                    SimpleDateFormat dateFormat_date = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                    String string_date = dateFormat_date.format(new Date());

                    SimpleDateFormat dateFormat_time = new SimpleDateFormat("h:mm a", Locale.getDefault());
                    String string_time = dateFormat_time.format(new Date());

                    Date today = new Date();
                    Calendar c = Calendar.getInstance();
                    c.setTime(today);
                    // The delete date is 30 days from now; with the "Delete" setting off (it
                    // defaults to on) the item stores "n.a" instead.
                    c.add(Calendar.DATE, 30);
                    Date futureDate = c.getTime();


                    SimpleDateFormat dateFormat_futureDate = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                    String futureDate_string = "n.a";
                    boolean scheduleDelete = recorderSettingsPrefs.getBoolean("Delete", true);
                    if (scheduleDelete) {

                        futureDate_string = dateFormat_futureDate.format(futureDate);
                    }


                    // With a null number no item is stored.
                    if (number != null) {

                        Log.d("CallRecorderValues", id);
                        Log.d("CallRecorderValues", getContactName(this, number));
                        Log.d("CallRecorderValues", number);
                        Log.d("CallRecorderValues", outputFilePath);
                        Log.d("CallRecorderValues", callType);
                        Log.d("CallRecorderValues", string_date);
                        Log.d("CallRecorderValues", futureDate_string);
                        Log.d("CallRecorderValues", string_time);
                        Log.d("CallRecorderValues", formatDuration(callDuration));
                        // Stores the file name, contact name, number, extension-less path,
                        // direction, record date, delete date, epoch millis as text and the
                        // formatted duration, plus two false flags.
                        RecordingItem recordingItem = new RecordingItem(id, String.valueOf(recordingFileName), getContactName(this, number), number, outputFilePath, callType, string_date, futureDate_string, String.valueOf(today.getTime()), formatDuration(callDuration), false, false);
                        recordingRepository.insertRecording(recordingItem);
                    }

                    // Any callType other than "incoming" uses the outgoing notification setting;
                    // both settings default to true.
                    if (callType.equals("incoming")) {
                        if (recorderSettingsPrefs.getBoolean("notification_incoming", true)) {
                            showRecordingNotification(getContactName(this, number), number, callDuration);
                            Log.d("RecorderSettings", "notification_incoming");
                        }
                    } else {
                        if (recorderSettingsPrefs.getBoolean("notification_outgoing", true)) {
                            showRecordingNotification(getContactName(this, number), number, callDuration);
                            Log.d("RecorderSettings", "notification_outgoing");
                        }
                    }
                    Toast.makeText(this, "Recording Stopped", Toast.LENGTH_SHORT).show();
                    Log.d("CallRecorderService", "Recorder Stopped");


                } catch (RuntimeException e) {
                    Log.d("CallRecorderService", "Finish Error : " + e.getMessage());
                    e.printStackTrace();
                } finally {
                    // The recorder is released and cleared, and the flag reset, even when stop()
                    // throws, so the next start builds a fresh recorder and records.
                    isRecordingActive = false;
                    mediaRecorder.release();
                    mediaRecorder = null;
                }
            } else {
                Log.d("CallRecorderService", "Media Recorder is null");
            }

            // The five-second wait gives a new call time to cancel this in onStartCommand before
            // the service stops itself.
            stopRunnable = new Runnable() {
                @Override
                public void run() {
                    stopSelf();
                }
            };
            stopHandler.postDelayed(stopRunnable, 5000);
        } catch (Throwable th) {
            throw th;
        }
    }

    /**
     * Splits milliseconds into hours, minutes and seconds, leaving out hours when there are none.
     * For example, 3,725,000 ms gives 1 hour, 62 % 60 = 2 minutes and 5,000 / 1000 = 5 seconds, so
     * "01:02:05". The int cast keeps results correct only below about 24.8 days.
     */
    public String formatDuration(long duration) {
        int durationInMilliseconds = (int) duration;
        int hours = (durationInMilliseconds / (1000 * 60 * 60));
        int minutes = (durationInMilliseconds / (1000 * 60)) % 60;
        int seconds = (durationInMilliseconds % (1000 * 60)) / 1000;
        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format("%02d:%02d", minutes, seconds);
        }
    }
}
