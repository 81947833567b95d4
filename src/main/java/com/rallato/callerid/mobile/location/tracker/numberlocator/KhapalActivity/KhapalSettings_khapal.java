/*
 * Shows two switches, each tied to a boolean preference in its own preference file. On create it
 * reads both flags into the switches, with false when a key is unset. It then attaches listeners
 * that write each change straight back, so the stored value follows the switch without a separate
 * save step.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator.KhapalActivity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.rallato.callerid.mobile.location.tracker.numberlocator.R;

/**
 * The on/off flags the call screening service and the phone-state receiver read: the call blocker
 * ("khapalCallerID"/"blockerEnabled") and call recording ("prefCallRecorder"/"isEnabled").
 */
public class KhapalSettings_khapal extends AppCompatActivity {
    SharedPreferences callerIdPrefs, recorderPrefs;
    Switch blockerSwitch, recorderSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.khapal_settings);

        callerIdPrefs = getSharedPreferences("khapalCallerID", MODE_PRIVATE);
        recorderPrefs = getSharedPreferences("prefCallRecorder", MODE_PRIVATE);
        blockerSwitch = findViewById(R.id.switchBlocker);
        recorderSwitch = findViewById(R.id.switchRecorder);

        // The saved state is applied before the listeners are attached, so restoring it does not
        // trigger a write back.
        blockerSwitch.setChecked(callerIdPrefs.getBoolean("blockerEnabled", false));
        recorderSwitch.setChecked(recorderPrefs.getBoolean("isEnabled", false));

        blockerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // apply() writes to disk in the background, but other readers of the same file see
                // the new value in memory at once.
                callerIdPrefs.edit().putBoolean("blockerEnabled", isChecked).apply();
            }
        });
        recorderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                recorderPrefs.edit().putBoolean("isEnabled", isChecked).apply();
            }
        });
    }
}
