package com.rallato.callerid.mobile.location.tracker.numberlocator.Service;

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
        Log.d("GSMSTATUS", "In Call Service Number : " + call.getDetails().getHandle().getSchemeSpecificPart());
    }
}
