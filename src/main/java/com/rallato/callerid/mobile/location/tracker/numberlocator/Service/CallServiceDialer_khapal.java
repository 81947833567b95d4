package com.rallato.callerid.mobile.location.tracker.numberlocator.Service;

import android.net.Uri;
import android.telecom.Call;
import android.telecom.InCallService;
import android.util.Log;

/**
 * Only logs each added call's number. It takes no action on the call.
 */
public class CallServiceDialer_khapal extends InCallService {

    @Override
    public void onCallAdded(Call call) {
        super.onCallAdded(call);
        // A conference call has no handle, and then the number is logged as null.
        Uri handle = call.getDetails().getHandle();
        Log.d("GSMSTATUS", "In Call Service Number : " + (handle != null ? handle.getSchemeSpecificPart() : null));
    }
}
