/*
 * Shows and edits the call recorder's settings, all kept in the "recorderSettings" shared
 * preferences: five switch states, a save folder name and a delay in seconds. onCreate reads each
 * stored value into its view and attaches a listener that writes each change straight back with
 * apply(). The folder and delay rows open input dialogs built by showPathDialog and
 * showDelayDialog; both store their dialog in the single dialog field, which the row listeners
 * check so a second dialog is not opened over the first. A native ad is requested at start, and
 * its load and failure callbacks switch between the ad template and a placeholder text. onDestroy
 * dismisses any open dialog and releases the held ad.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.rallato.callerid.mobile.location.tracker.numberlocator.R;
import com.suke.widget.SwitchButton;

import java.util.List;

public class ActivityRecorderSettings_khapal extends AppCompatActivity {

    /**
     * The "recorderSettings" preferences, read and written by all switches and both dialogs, under
     * the keys isEnabledOutCalls, isEnabledInCalls, Delete, notification_incoming,
     * notification_outgoing, recorderPath and recorderDelay.
     */
    SharedPreferences prefs;
    SwitchButton outCallsSwitch;
    SwitchButton inCallsSwitch;
    SwitchButton deleteSwitch;
    SwitchButton incomingNotificationSwitch;
    SwitchButton outgoingNotificationSwitch;
    CardView pathCard;
    LinearLayout delayLayout;
    ImageView backButton;
    /**
     * Holds whichever of the path or delay dialogs was built last; the row listeners and onDestroy
     * read it to know whether one is open.
     */
    AlertDialog dialog;
    TextView pathText;
    /**
     * The ad currently shown in the template, held until a newer one arrives or the activity is
     * destroyed.
     */
    NativeAd nativeAd;
    TemplateView adTemplate;
    TextView adPlaceholder;

    /**
     * Requests one native ad for the ad unit id in the native_advance string resource and wires
     * the template and placeholder views to the result.
     */
    private void loadAds() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_advance));

        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                // The previously held ad gets destroy() before the field is overwritten, the same call
                // onDestroy makes, so only the newest ad is kept.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }

                ColorDrawable colorDrawable = new ColorDrawable(Color.WHITE);
                nativeAd = unifiedNativeAd;
                adTemplate = findViewById(R.id.my_template);
                adPlaceholder = findViewById(R.id.adPlaceText);
                // The template's main background is plain white.
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().withMainBackgroundColor(colorDrawable).build();
                adTemplate.setStyles(styles);
                adTemplate.setNativeAd(nativeAd);
            }

        });
        builder.build();
        builder.withNativeAdOptions(new NativeAdOptions.Builder().build());
        builder.withAdListener(new AdListener() {
            // Failure hides the template and shows the placeholder. onAdLoaded() below does the reverse.
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the failure by logging and altering the UI.
                Log.d("adTest", "failed : " + loadAdError.getMessage());
                // A failure can come before any ad loaded, so the views are looked up here too.
                adTemplate = findViewById(R.id.my_template);
                adPlaceholder = findViewById(R.id.adPlaceText);
                adTemplate.setVisibility(View.GONE);
                adPlaceholder.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdLoaded() {
                Log.d("adTest", "loaded");
                adTemplate.setVisibility(View.VISIBLE);
                adPlaceholder.setVisibility(View.GONE);
            }
        });

        // The loader built here carries the native-ad callback, the options and the ad listener
        // registered above, and sends one default ad request.
        builder.build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Builds and opens the delay dialog from layout_delay; it shows the stored delay and lets the
     * user set or remove it.
     */
    private void showDelayDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        @SuppressLint("InflateParams")
        View view = getLayoutInflater().inflate(R.layout.layout_delay, null);
        builder.setView(view);
        ImageView exitButton = view.findViewById(R.id.permission_exit);
        EditText editText = view.findViewById(R.id.et_delay);
        Button setDelay = view.findViewById(R.id.btnSet);
        TextView removeDelay = view.findViewById(R.id.txt_remove);
        TextView lastDelay = view.findViewById(R.id.txt_lastset);

        try {
            dialog = builder.create();
            if (dialog.getWindow() != null) {
                ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
                // A transparent background inset by 20 pixels on each side, so the window draws
                // nothing of its own around the inflated layout.
                InsetDrawable inset = new InsetDrawable(back, 20);
                dialog.getWindow().setBackgroundDrawable(inset);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // A dialog just returned by create() is not yet showing, so in practice this branch shows
        // it.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        else if (dialog != null)
            dialog.show();

        // With nothing stored, getInt falls back to 0, so the label reads "0 sec".
        lastDelay.setText(prefs.getInt("recorderDelay", 0) + " sec");

        removeDelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing the key, rather than writing 0, makes later reads use their own
                // default; the label is refreshed at once to show it.
                prefs.edit().remove("recorderDelay").apply();
                lastDelay.setText(prefs.getInt("recorderDelay", 0) + " sec");
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        setDelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String value = editText.getText().toString();
                if (value.isEmpty()) {
                    Toast.makeText(ActivityRecorderSettings_khapal.this, "Enter Delay", Toast.LENGTH_SHORT).show();
                } else {
                    // The number is stored as seconds, matching the " sec" label shown in the
                    // dialog. One too large for an int is refused like an empty one.
                    try {
                        // Integer.parseInt also accepts a leading sign, so "-3" is stored as -3
                        // and "+5" as 5.
                        prefs.edit().putInt("recorderDelay", Integer.parseInt(value)).apply();
                    } catch (NumberFormatException e) {
                        Toast.makeText(ActivityRecorderSettings_khapal.this, "Enter Delay", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Toast.makeText(ActivityRecorderSettings_khapal.this, "Delay Set Sucessfully", Toast.LENGTH_SHORT).show();
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                }
            }
        });


    }

    /**
     * Builds and opens the folder dialog from layout_path; a saved folder name updates both the
     * preference and the path label on the settings screen.
     */
    private void showPathDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        @SuppressLint("InflateParams")
        View view = getLayoutInflater().inflate(R.layout.layout_path, null);
        builder.setView(view);
        ImageView exitButton = view.findViewById(R.id.permission_exit);
        EditText path = view.findViewById(R.id.et_path);
        Button setPath = view.findViewById(R.id.btnSet);

        // The hint shows the currently stored folder name, or "CallerID" if none is stored, while
        // the field itself starts empty.
        path.setHint(prefs.getString("recorderPath", "CallerID"));

        try {
            dialog = builder.create();
            if (dialog.getWindow() != null) {
                ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
                InsetDrawable inset = new InsetDrawable(back, 20);
                dialog.getWindow().setBackgroundDrawable(inset);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        else if (dialog != null)
            dialog.show();

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        setPath.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String value = path.getText().toString();
                if (value.isEmpty()) {
                    Toast.makeText(ActivityRecorderSettings_khapal.this, "Enter Path", Toast.LENGTH_SHORT).show();
                } else {
                    // Any non-empty text is stored as typed, with no trimming, so a value made
                    // only of spaces is accepted.
                    prefs.edit().putString("recorderPath", value).apply();
                    Toast.makeText(ActivityRecorderSettings_khapal.this, "Path Set Sucessfully", Toast.LENGTH_SHORT).show();
                    // Uses the same prefix rule as onCreate, so saving "Calls" shows
                    // "/Music/Calls" on Android 10 (Q) and above and "/storage/emulated/0/Calls"
                    // below it.
                    pathText.setText((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? "/Music/" : "/storage/emulated/0/") + value);
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                }
            }
        });


    }



    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recorder_settings);
        loadAds();
        getSharedPreferences("alwaysCheck", Context.MODE_PRIVATE);
        // The only preferences file this screen reads from or writes to.
        prefs = getSharedPreferences("recorderSettings", Context.MODE_PRIVATE);
        getSharedPreferences("callscreening", Context.MODE_PRIVATE);
        outCallsSwitch = findViewById(R.id.switchbtn_outCalls);
        inCallsSwitch = findViewById(R.id.switchbtn_inCalls);
        deleteSwitch = findViewById(R.id.switchbtn_delete);
        incomingNotificationSwitch = findViewById(R.id.switchbtn_showNotification_Incoming);
        outgoingNotificationSwitch = findViewById(R.id.switchbtn_showNotification_Outgoing);
        pathCard = findViewById(R.id.pathLayout);
        delayLayout = findViewById(R.id.delayLayout);
        backButton = findViewById(R.id.img_back);
        pathText = findViewById(R.id.txtPath);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, null);
                dialIntent.addCategory(Intent.CATEGORY_DEFAULT);
                List<ResolveInfo> intentActivities = getPackageManager().queryIntentActivities(dialIntent, 0);
                if (intentActivities != null && intentActivities.size() > 0) {
                    for (int i = 0; i < intentActivities.size(); i++) {
                        ActivityInfo res_info = intentActivities.get(i).activityInfo;
                        String package_Name = "";
                        if (res_info.packageName.contains("android")) {
                            package_Name = res_info.packageName;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each switch defaults to on when its key is missing. The listener is attached after
        // setChecked, so restoring the stored state cannot reach it and write it back.
        outCallsSwitch.setChecked(prefs.getBoolean("isEnabledOutCalls", true));
        outCallsSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Both branches amount to storing isChecked under the switch's key; the other
                // switches follow the same pattern.
                if (isChecked) {
                    prefs.edit().putBoolean("isEnabledOutCalls", true).apply();
                    Log.d("TestingSettings", "isEnabled");
                } else {
                    prefs.edit().putBoolean("isEnabledOutCalls", false).apply();
                    Log.d("TestingSettings", "isDisabled");
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Incoming-call switch, stored under "isEnabledInCalls" and on by default.
        inCallsSwitch.setChecked(prefs.getBoolean("isEnabledInCalls", true));
        inCallsSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    prefs.edit().putBoolean("isEnabledInCalls", true).apply();
                    Log.d("TestingSettings", "isEnabled");
                } else {
                    prefs.edit().putBoolean("isEnabledInCalls", false).apply();
                    Log.d("TestingSettings", "isDisabled");
                }
            }
        });

        // Stored under the key "Delete" and on by default.
        deleteSwitch.setChecked(prefs.getBoolean("Delete", true));
        deleteSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    prefs.edit().putBoolean("Delete", true).apply();
                    Log.d("TestingSettings", "isEnabled");
                } else {
                    prefs.edit().putBoolean("Delete", false).apply();
                    Log.d("TestingSettings", "isDisabled");
                }
            }
        });

        // Incoming notification switch, stored under "notification_incoming" and on by default.
        incomingNotificationSwitch.setChecked(prefs.getBoolean("notification_incoming", true));
        incomingNotificationSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    prefs.edit().putBoolean("notification_incoming", true).apply();
                    Log.d("TestingSettings", "isEnabled");
                } else {
                    prefs.edit().putBoolean("notification_incoming", false).apply();
                    Log.d("TestingSettings", "isDisabled");
                }
            }
        });

        outgoingNotificationSwitch.setChecked(prefs.getBoolean("notification_outgoing", true));
        outgoingNotificationSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    prefs.edit().putBoolean("notification_outgoing", true).apply();
                    Log.d("TestingSettings", "isEnabled");
                } else {
                    prefs.edit().putBoolean("notification_outgoing", false).apply();
                    Log.d("TestingSettings", "isDisabled");
                }
            }
        });

        outgoingNotificationSwitch.setChecked(prefs.getBoolean("notification_outgoing", true));
        outgoingNotificationSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    prefs.edit().putBoolean("notification_outgoing", true).apply();
                    Log.d("TestingSettings", "isEnabled");
                } else {
                    prefs.edit().putBoolean("notification_outgoing", false).apply();
                    Log.d("TestingSettings", "isDisabled");
                }
            }
        });

        pathCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the delay row, a tap while a dialog is open is ignored.
                if (dialog == null || !dialog.isShowing())
                    showPathDialog();
            }
        });
        // The label is built from the stored folder name, or "CallerID", behind a prefix chosen by
        // SDK level, the same rule showPathDialog uses when a name is saved.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            pathText.setText("/Music/" + prefs.getString("recorderPath", "CallerID"));
        } else {
            pathText.setText("/storage/emulated/0/" + prefs.getString("recorderPath", "CallerID"));
        }

        delayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one of the two dialogs can be open at a time, since both share the dialog
                // field checked here.
                if (dialog == null || !dialog.isShowing())
                    showDelayDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // An open dialog is dismissed here so that its window does not outlive the activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // Any ad still held gets the same destroy() call used when an ad is replaced.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }
}
