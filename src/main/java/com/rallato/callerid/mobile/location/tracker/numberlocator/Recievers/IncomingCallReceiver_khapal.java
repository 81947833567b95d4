/*
 * Reacts to phone-state broadcasts by switching first on the extra call state (ringing, idle, off
 * hook) and then on the Android version. From API 28 (Android 9) on, it records whether an off
 * hook followed a ring, forwards answered and ended incoming calls to the static listener, and
 * posts local "recordEvents" broadcasts for calls that never rang. Below API 28 it ends blocked
 * incoming calls through the hidden telephony interface and starts or stops ServiceRecorder_khapal
 * itself. State that must outlive one broadcast is kept in static fields, while the instance
 * fields are reassigned at the top of each onReceive. Numbers are normalized against the "PK"
 * default region before the blocked and whitelisted lookups.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator.Recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.internal.telephony.ITelephony;
import com.rallato.callerid.mobile.location.tracker.numberlocator.Service.ServiceRecorder_khapal;
import com.rallato.callerid.mobile.location.tracker.numberlocator.roomDB.CallRecordingRepository;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.lang.reflect.Method;

public class IncomingCallReceiver_khapal extends BroadcastReceiver {
    /**
     * These flags are static, so they survive between separate broadcasts. On API 28 and later,
     * offHookReceived marks a ring that was answered. Below API 28, callInProgress is set on off
     * hook and keeps the ringing branch from checking a second call for blocking while a call is
     * active.
     */
    static boolean offHookReceived, callInProgress;
    String ringingNumber;
    ITelephony telephony;
    SharedPreferences callerIdPrefs;
    boolean isWhitelisted = false;
    boolean isBlockedCall = false;
    String formattedNumber;
    SharedPreferences recorderPrefs;
    PhoneNumberUtil phoneNumberUtil;
    String countryCode;
    String nationalNumber;
    CallRecordingRepository repository;
    TelephonyManager telephonyManager;
    Handler handler;
    /**
     * Counts off-hook broadcasts below API 28 within one call, so that only the first one sets
     * callStartTime; idle resets it to zero.
     */
    static int offHookCount;
    static boolean recordingPending;

    /**
     * Wall-clock milliseconds when the call first went off hook, or 0 when no call is being timed;
     * idle only measures a duration when it is positive.
     */
    static long callStartTime;
    /**
     * Set on the first ringing broadcast and cleared on idle, so repeated ringing broadcasts for
     * one call are handled once. It also separates the two kinds of off hook: true means an
     * answered incoming call, false means an outgoing call that went off hook without ringing.
     */
    private static boolean isRinging = false;
    /**
     * A single static slot: the screening service registers itself here, and each setListener call
     * replaces the previous listener.
     */
    public static IncomingCallReceiver_khapal.CallStateListener listener;

    public interface CallStateListener {
        public void onCallIdle(boolean isRecording);
        public void onCallOffHook(boolean isRecording, boolean handleUsual);
    }

    /**
     * Splits milliseconds into hours, minutes and seconds and pads each to two digits. For
     * 3,725,000 ms, hours is 1, minutes is 62 % 60 = 2 and seconds is 3725 % 60 = 5, giving
     * "01:02:05". Hours above 99 keep all their digits.
     */
    private String formatDuration(long millis) {
        String hours = String.valueOf((int) (millis / (1000 * 60 * 60)));
        String minutes = String.valueOf((int) (millis / (1000 * 60) % 60));
        String seconds = String.valueOf((int) (millis / 1000 % 60));

        if (hours.length() == 1) hours = "0" + hours;

        if (minutes.length() == 1) minutes = "0" + minutes;

        if (seconds.length() == 1) seconds = "0" + seconds;

        return hours + ":" + minutes + ":" + seconds;
    }

    public static void setListener(IncomingCallReceiver_khapal.CallStateListener listener){
        IncomingCallReceiver_khapal.listener = listener;
    }

    /**
     * Returns "+" followed by the country code and national number when isValidNumber() accepts the
     * parsed number. Otherwise it returns null, as it also does when phoneNumberUtil is null or
     * parsing throws NumberParseException. As a side effect it overwrites countryCode and
     * nationalNumber.
     */
    public String formatNumber(String number){
        String myNumber = null;

        if(phoneNumberUtil != null){
            try {
                Phonenumber.PhoneNumber phoneNumber = phoneNumberUtil.parse(number, "PK");

                if (phoneNumberUtil.isValidNumber(phoneNumber)) {
                    countryCode = String.valueOf(phoneNumber.getCountryCode());
                    nationalNumber = String.valueOf(phoneNumber.getNationalNumber());

                    myNumber = "+" + countryCode + nationalNumber;

                }
            } catch (NumberParseException e) {
                e.printStackTrace();
            }
        }
        return myNumber;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Null when the intent carries no state extra; then none of the three branches matches and
        // only the setup below runs.
        String ring_state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

        // These fields are reassigned on every broadcast before any branch reads them.
        recorderPrefs = context.getSharedPreferences("prefCallRecorder", Context.MODE_PRIVATE);
        repository = new CallRecordingRepository(context);
        phoneNumberUtil = PhoneNumberUtil.getInstance();
        context.getSharedPreferences("Call_Recording", Context.MODE_PRIVATE);
        this.callerIdPrefs = context.getSharedPreferences("khapalCallerID", Context.MODE_PRIVATE);
        handler = new Handler();

        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if(ring_state != null && ring_state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) {
            if(!isRinging) {
                isRinging = true;

                Log.i("MYSTATES", "Ringing : " + ringingNumber);
                Log.i("MYSTATES", "Ringing");

                //We fount out incoming call Ringing Event Here
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                    // On API 28 and later, the ringing branch does nothing beyond setting
                    // isRinging.
                    if (IncomingCallReceiver_khapal.listener != null) {
                    }
                }
                else{
                    try {
                        // getITelephony is a hidden TelephonyManager method, so it is looked up by
                        // reflection and made accessible. Any failure here or in the calls below
                        // lands in the outer catch, and the call keeps ringing.
                        Method mtd = telephonyManager.getClass().getDeclaredMethod("getITelephony");
                        mtd.setAccessible(true);

                        // Skips blocking while another call is off hook, so a waiting call is not
                        // ended by this path.
                        if(!callInProgress){
                            Log.d("PHONESTATES" ,"NO ALREADY CALL");

                            telephony = (ITelephony) mtd.invoke(telephonyManager);
                            String incomingNumberBlock = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);

                            // Parsing uses "PK" as the default region, so a number without a
                            // leading "+" is read as a national number of that region.
                            // formattedNumber is set to "+", the country code and the national
                            // number only when the parsed number is valid.
                            if(phoneNumberUtil != null && incomingNumberBlock != null){
                                try {
                                    Phonenumber.PhoneNumber phoneNumber = phoneNumberUtil.parse(incomingNumberBlock, "PK");

                                    if (phoneNumberUtil.isValidNumber(phoneNumber)) {
                                        countryCode = String.valueOf(phoneNumber.getCountryCode());
                                        nationalNumber = String.valueOf(phoneNumber.getNationalNumber());

                                        formattedNumber = "+" + countryCode + nationalNumber;
                                    }

                                    // The blocked list is always consulted, but the call is only
                                    // ended when the "blockerEnabled" preference is true; the
                                    // ringer is silenced first, then the call is ended.
                                    isBlockedCall = repository.isNumberBlocked(formattedNumber);

                                    if (callerIdPrefs.getBoolean("blockerEnabled", false)) {

                                        if (isBlockedCall) {
                                            telephony.silenceRinger();
                                            telephony.endCall();

                                            isBlockedCall = false;
                                        }
                                    }

                                } catch (NumberParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("PHONESTATES","Exceptiion" + e.getMessage());
                    }
                }
            }
        }
        else if(ring_state != null && ring_state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE)) {

            // On API 28 and later, an idle that follows an answered ring tells the listener to
            // stop recording. An idle with no ring before it is posted as a local "recordEvents"
            // broadcast with isStarted false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (isRinging) {
                    //We fount out incoming call Ringing Event Here

                    if (offHookReceived) {
                        if (IncomingCallReceiver_khapal.listener != null) {
                            IncomingCallReceiver_khapal.listener.onCallIdle(true);
                        }
                    }
                }
                else{
                    Log.d("testingRecorder", "Broadcasting message idle");

                    Intent intentH = new Intent("recordEvents");
                    intentH.putExtra("isStarted",false);

                    LocalBroadcastManager.getInstance(context).sendBroadcast(intentH);
                }

                // The ring state is cleared here and again after the version branch, so the next
                // call starts fresh on either path.
                isRinging = false;
                offHookReceived = false;

            } else {
                if (recordingPending) {
                    recordingPending = false;
                }

                String incomingNumberStop = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);

                // Below API 28, every idle sends a global "avengers" broadcast with flashAven set
                // to "finish".
                Intent avengers = new Intent("avengers");
                avengers.putExtra("flashAven", "finish");

                context.sendBroadcast(avengers);

                // The duration is only computed when a start time was recorded, so an idle without
                // an earlier off hook skips it.
                if (callStartTime > 0) {
                    long durationCall = System.currentTimeMillis() - callStartTime;

                    formatDuration(durationCall);
                }

                // Clears the per-call counters, so the next off hook counts as the first and
                // restarts the timer.
                offHookCount = 0;
                callStartTime = 0;
                callInProgress = false;

                // The whitelist lookup uses the normalized number, which is null when the intent
                // has no number or the number fails validation.
                isWhitelisted = repository.isWhitelisted(formatNumber(incomingNumberStop));

                boolean flag = recorderPrefs.getBoolean("isEnabled", false);

                Log.d("MyRecorder", String.valueOf(flag));
                // A stop request goes to the recorder service only when recording is enabled in
                // "prefCallRecorder" and the number is not whitelisted, the same condition the
                // off-hook branch uses to start recording. On API 26 and later the service must be
                // started as a foreground service.
                if (flag && !isWhitelisted) {
                    Intent intentRecService = new Intent(context, ServiceRecorder_khapal.class);
                    intentRecService.putExtra("REC", "stopRec");
                    intentRecService.putExtra("number", incomingNumberStop);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        context.startForegroundService(intentRecService);
                    } else {
                        context.startService(intentRecService);
                    }
                }
            }

            isRinging = false;
            offHookReceived = false;

            Log.i("MYSTATES","IDLE 2");

        } else if (ring_state != null && ring_state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
            Log.i("MYSTATES", "EXTRA OFF HOOK");

            // On API 28 and later, an off hook after a ring marks the call as answered and asks
            // the listener to start recording it as incoming. An off hook without a ring is posted
            // locally as "recordEvents" with isStarted true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (isRinging) {
                    offHookReceived = true;

                    if (IncomingCallReceiver_khapal.listener != null) {
                        IncomingCallReceiver_khapal.listener.onCallOffHook(true, true);
                    }
                }
                else{
                    Log.d("testingRecorder", "Broadcasting message offHook");

                    Intent intentH = new Intent("recordEvents");
                    intentH.putExtra("isStarted",true);

                    LocalBroadcastManager.getInstance(context).sendBroadcast(intentH);
                }

            } else {
                String incomingNumberStart = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);

                // Marks a call as active, which keeps the ringing branch from ending any further
                // incoming call until idle.
                callInProgress = true;
                offHookCount++;

                // This Handler was created at the top of the same broadcast; its queued callbacks
                // and messages are removed and the field is dropped.
                if (handler != null) {
                    Log.i("checkHook", "onCallStateChanged: shkrrrrr ");
                    handler.removeCallbacks(null);
                    handler.removeCallbacksAndMessages(null);
                    handler = null;
                }

                Log.i("checkHook", "onCallStateChanged: extra off hook  andarr " + offHookCount);

                // Only the first off hook of a call sets the start time, so a repeated off-hook
                // broadcast does not restart the timing.
                if (offHookCount == 1) {
                    callStartTime = 0;
                    callStartTime = System.currentTimeMillis();
                }

                boolean flag = recorderPrefs.getBoolean("isEnabled", false);

                Log.d("Whitelist", String.valueOf(flag));

                isWhitelisted = repository.isWhitelisted(formatNumber(incomingNumberStart));

                Log.d("Whitelist", String.valueOf(isWhitelisted));
                Log.d("Whitelist", incomingNumberStart + "");
                if (flag && !isWhitelisted) {

                    Intent intentRecService = new Intent(context, ServiceRecorder_khapal.class);

                    // If isRinging is still true, this off hook answered an incoming call, so the
                    // service is told the call is incoming; an outgoing call leaves this extra
                    // unset.
                    if (isRinging) {
                        intentRecService.putExtra("incoming", true);
                    }

                    intentRecService.putExtra("REC", "startRec");
                    intentRecService.putExtra("number", incomingNumberStart);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        context.startForegroundService(intentRecService);
                    } else {
                        context.startService(intentRecService);
                    }
                }
            }
        }
    }
}
