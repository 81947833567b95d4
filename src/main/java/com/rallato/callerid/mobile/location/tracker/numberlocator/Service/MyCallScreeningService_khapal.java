/*
 * Screens each call Telecom hands it. When the call has a number, it loads the number util, the
 * repository and the preferences. It rejects the call if the "blockerEnabled" preference is on and
 * the normalized number is in the blocked list, and otherwise allows it. It also registers itself
 * as IncomingCallReceiver_khapal's static listener on creation, on binding and on every screened
 * call, so the receiver's answered and idle events reach startRecording and stopRecording with the
 * last screened number. Those two methods start ServiceRecorder_khapal only below API 29, and the
 * receiver forwards events only from API 28 on, so this service drives the recorder only on API
 * 28.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator.Service;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.telecom.Call;
import android.telecom.CallScreeningService;
import android.util.Log;

import com.rallato.callerid.mobile.location.tracker.numberlocator.KhapalUtils.DataLoader;
import com.rallato.callerid.mobile.location.tracker.numberlocator.Recievers.IncomingCallReceiver_khapal;
import com.rallato.callerid.mobile.location.tracker.numberlocator.roomDB.CallRecordingRepository;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

public class MyCallScreeningService_khapal extends CallScreeningService implements IncomingCallReceiver_khapal.CallStateListener {

    PhoneNumberUtil phoneNumberUtil;
    String countryCode;
    String nationalNumber;
    CallRecordingRepository repository;
    SharedPreferences callerIdPrefs;
    /**
     * Set from the blocked-number lookup and cleared after a rejection.
     */
    boolean isBlocked = false;
    String formattedNumber;
    String TAG = "PhoneListener";
    /**
     * Number of the most recent screened call; the listener callbacks act on this number, because
     * the receiver passes none.
     */
    String screenedNumber;
    SharedPreferences recorderPrefs;
    boolean isWhitelisted = false;

    /**
     * Disallows and rejects the call while keeping its notification and its call-log entry.
     */
    private CallScreeningService.CallResponse buildRejectResponse() {
        return new CallScreeningService.CallResponse.Builder()
                .setDisallowCall(true)
                .setRejectCall(true)
                .setSkipNotification(false)
                .setSkipCallLog(false)
                .build();
    }

    public MyCallScreeningService_khapal(){

    }

    @Override
    public void onCallIdle(boolean isRecording) {
        if(isRecording){
            Log.d(TAG, "Interface Extra Idle");
            stopRecording(screenedNumber);
        }
    }

    @Override
    public void onCallOffHook(boolean isRecording, boolean handleUsual) {
        if(isRecording){
            //Call Started Here
            Log.d(TAG, "Interface Extra Off Hook");
            Log.d(TAG, "Number : " + screenedNumber);

            // Recording starts only after a call with a non-empty number has been screened.
            if (screenedNumber != null && screenedNumber.length() > 0) {
                startRecording(screenedNumber, handleUsual);
            }
        }
    }

    /**
     * Normalizes the number the same way formatNumber does and looks it up in the blocked list.
     * With "blockerEnabled" set and a match, it rejects the call and returns. Every other outcome
     * falls through to an allow response, so each path that does not throw answers the call.
     */
    public  void blockIncomingCall(String number, Call.Details details) {

        if(number != null){
            try {
                // A number that fails validation matches no blocked entry, not the previous call's.
                formattedNumber = null;
                // Uses the same "PK" default region as the receiver, so local numbers without "+"
                // resolve to that country.
                Phonenumber.PhoneNumber phoneNumber = phoneNumberUtil.parse(number, "PK");

                if (phoneNumberUtil.isValidNumber(phoneNumber)) {
                    countryCode = String.valueOf(phoneNumber.getCountryCode());
                    nationalNumber = String.valueOf(phoneNumber.getNationalNumber());

                    formattedNumber = "+" + countryCode + nationalNumber;
                }

                Log.d("BLOCKSTATUS", "myNumber : " + formattedNumber);

                // An invalid number leaves formattedNumber null, and null is what the blocked
                // lookup then receives.
                isBlocked = repository.isNumberBlocked(formattedNumber);

                Log.d("BLOCKSTATUS", "FLAG : " + isBlocked);

                if (callerIdPrefs.getBoolean("blockerEnabled", false)) {

                    if(isBlocked) {
                        Log.i("ABCDEFG", "Matched_BLOCK" + formattedNumber);
                        respondToCall(details, buildRejectResponse());

                        isBlocked = false;
                        return;
                    }
                }

            } catch (NumberParseException e) {
                e.printStackTrace();
                Log.i("PHONESTATES",e.getMessage());
            }
        }
        // Every call that is not rejected is allowed at once, so Telecom does not wait for the
        // screening timeout.
        respondToCall(details, new CallScreeningService.CallResponse.Builder().build());
    }

    /**
     * Returns "+", the country code and the national number for a valid parse. It returns null for
     * an invalid number or a NumberParseException, and it overwrites countryCode and
     * nationalNumber.
     */
    public String formatNumber(String number){
        String myNumber = null;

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

        return myNumber;
    }

    public void startRecording(String incomingNumber, boolean isIncoming){
        // Replaces the util loaded from assets in onScreenCall with the library's default
        // instance, so formatNumber has a non-null util even if asset loading failed.
        phoneNumberUtil = PhoneNumberUtil.getInstance();

        isWhitelisted = repository.isWhitelisted(formatNumber(incomingNumber));

        recorderPrefs = getSharedPreferences("prefCallRecorder", MODE_PRIVATE);
        boolean flag = recorderPrefs.getBoolean("isEnabled", false);

        if (flag && !isWhitelisted) {

            // The recorder service is started only below API 29; on later versions this method
            // does nothing after the whitelist and preference lookups.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
                Intent intentRecService = new Intent(this, ServiceRecorder_khapal.class);

                intentRecService.putExtra("incoming", isIncoming);
                intentRecService.putExtra("REC", "startRec");
                intentRecService.putExtra("number", incomingNumber);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    startForegroundService(intentRecService);
                } else {
                    startService(intentRecService);
                }
            }
        }
    }

    public void stopRecording(String incomingNumber){
        phoneNumberUtil = PhoneNumberUtil.getInstance();

        isWhitelisted = repository.isWhitelisted(formatNumber(incomingNumber));

        recorderPrefs = getSharedPreferences("prefCallRecorder", MODE_PRIVATE);
        boolean flag = recorderPrefs.getBoolean("isEnabled", false);

        if (flag && !isWhitelisted) {

            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
                Log.d("CallRecorderService", "Android 9");

                Intent intentRecService = new Intent(this, ServiceRecorder_khapal.class);
                intentRecService.putExtra("REC", "stopRec");
                intentRecService.putExtra("number", incomingNumber);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    startForegroundService(intentRecService);
                } else {
                    startService(intentRecService);
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d("GSMSTATUS", "bind");
        // Registering on bind, on create and on each screened call keeps this instance as the
        // receiver's listener, even if another instance set itself in between.
        IncomingCallReceiver_khapal.setListener(this);
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IncomingCallReceiver_khapal.setListener(this);
    }

    @Override
    public void onRebind(Intent intent) {
        Log.d("GSMSTATUS", "Rebind");
        super.onRebind(intent);
    }

    @Override
    public void onScreenCall(Call.Details details) {
        //This is Running before call Screened
        if(details.getHandle() != null && details.getHandle().getSchemeSpecificPart() != null){
            String number = details.getHandle().getSchemeSpecificPart();
            Log.d("GSMSTATUS", "nUMBER : " + number);

            recorderPrefs = getSharedPreferences("prefCallRecorder", MODE_PRIVATE);
            // Kept in a field because the receiver's callbacks later arrive without a number.
            screenedNumber = details.getHandle().getSchemeSpecificPart();
            try {
                // If loading fails, the exception is only printed and phoneNumberUtil keeps its
                // previous value, which is null in a new instance.
                phoneNumberUtil = DataLoader.loadDataFromAssets(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            repository = new CallRecordingRepository(this);
            callerIdPrefs = getSharedPreferences("khapalCallerID", MODE_PRIVATE);

            blockIncomingCall(number, details);

            IncomingCallReceiver_khapal.setListener(this);
        } else {
            // Calls without a usable handle are allowed at once, so such a call still gets a
            // response.
            respondToCall(details, new CallScreeningService.CallResponse.Builder().build());
        }

    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d("GSMSTATUS", "Unbind");
        return super.onUnbind(intent);
    }

}
