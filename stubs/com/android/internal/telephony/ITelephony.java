// Stand-in for the hidden com.android.internal.telephony.ITelephony: SDK 35's copy in android-all
// lacks endCall and silenceRinger, which the phone-state receiver calls below Android P.
package com.android.internal.telephony;

/**
 * Declares only these two methods and does not extend IInterface, unlike the platform's AIDL
 * interface.
 */
public interface ITelephony {

    boolean endCall();

    void silenceRinger();
}
