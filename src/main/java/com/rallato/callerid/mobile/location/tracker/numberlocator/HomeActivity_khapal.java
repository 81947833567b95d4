/*
 * Drives a screen of feature tiles and a navigation drawer, and gates the tiles for number search,
 * call blocker, call recorder, ISD, STD and location tracker behind runtime permissions. From
 * Android 9 on, some tiles also need the app to be the default dialer (Android 9) or to hold the
 * call screening role (10 and later). A tap records its target in pendingFeature and pendingAction
 * and then walks a chain of checks. Each permission or role request answers through
 * onRequestPermissionsResult or onActivityResult, which either asks for the next missing item or
 * opens the screen. When an interstitial is loaded it is shown first, and its dismiss callback
 * opens the screen named by pendingAction. The screen also shows a native ad, reads promotion data
 * for the exit dialog from Firestore on resume, and stores feature switches in three
 * SharedPreferences files.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.role.RoleManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.Glide;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.rallato.callerid.mobile.location.tracker.numberlocator.KhapalActivity.KhapalSettings_khapal;
import com.rallato.callerid.mobile.location.tracker.numberlocator.KhapalActivity.NearByActKhapal_khapal;
import com.rallato.callerid.mobile.location.tracker.numberlocator.Tracker_khapal.ActivityTracker_khapal;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callBlocker.CallBlocker_khapal;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.ActivityHomeRecording_khapal;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.ActivityRecorderSettings_khapal;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.utils.RecorderPermissionHelper;

/**
 * The activity is also the drawer's NavigationView listener; onCreate registers it, so menu taps
 * arrive at onNavigationItemSelected.
 */
@SuppressLint({"ResourceAsColor", "CheckResult"})
public class HomeActivity_khapal extends Activity implements NavigationView.OnNavigationItemSelectedListener{
    // Carries a permission outcome back to the dialog that registered it. type is "contact",
    // "call", "record" or "write", as sent by onRequestPermissionsResult, and allowed says whether
    // the first requested permission was granted.
    public interface PermissionCallback {
        void onPermissionResult(boolean allowed, String type);
    }
    // Set when the recorder dialog sends the user to the notification-access settings screen.
    // onResume clears it and only then re-runs the recorder permission chain, so ordinary resumes
    // skip that chain.
    boolean returnedFromSettings = false;

    // Assigned in onCreate before the first onResume, which reads it through loadFirestoreAds.
    FirebaseFirestore firestore;
    // Looked up in the native ad callbacks rather than in onCreate, so it stays null until the
    // first load succeeds or fails.
    TemplateView templateView;
    // permissionDialog holds the tracker location prompt and locationDialog the ISD, STD or
    // tracker prompt from showLocationDialog. The 101/102 grant handlers dismiss permissionDialog,
    // the 104/105 handlers dismiss locationDialog, and onDestroy closes whichever is still
    // showing.
    AlertDialog permissionDialog, locationDialog;
    // Replaced on each showRecorderPermissionDialog call and null before the first one, which is
    // why onRequestPermissionsResult checks it before calling.
    public PermissionCallback callback;
    // Non-null means a loaded ad that has not been shown yet. onAdShowedFullScreenContent, a
    // failed show and a failed load set it back to null, so launch code tests it to choose between
    // showing the ad and opening the screen directly.
    InterstitialAd interstitialAd;
    TextView adPlaceholderText;
    // Screen to open once an interstitial is dismissed: 1 number search, 2 call blocker, 3
    // recording home, 4 location tracker. The value 0 opens nothing, and the dismiss callback
    // restores 0 after it acts.
    int pendingAction = 0;
    // Feature whose permission chain is in progress: 1 call blocker, 2 recorder, 3 number search,
    // 0 none. requestDefaultDialerChange and requestCallScreeningRole turn it into request code
    // 235, 234 or 237 (232 for anything else), and onActivityResult branches on that code to
    // resume the right feature.
    int pendingFeature = 0;
    // Opened in onCreate from the files "prefDialer", "khapalCallerID" and "prefCallRecorder".
    // This class writes "isEnabled" in dialerPrefs and recorderPrefs and "blockerEnabled" in
    // callerIdPrefs.
    SharedPreferences dialerPrefs,callerIdPrefs,recorderPrefs;

    // Framework dialogs, unlike the appcompat ones above. Both show methods dismiss a showing
    // instance before replacing the field, so only the newest instance is tracked.
    android.app.AlertDialog recorderDialog,screeningDialog;
    // Kept as fields so the permission callback and the 34 result handler can switch them to
    // "Allowed" after the dialog was built. They stay null until the recorder dialog has been
    // shown once.
    Button allowRecordButton;
    Button allowWriteButton;
    // exitDialog is the back-press dialog. permissionRetryDialog and locationSettingsDialog are
    // created after a denied ISD or STD location request.
    AlertDialog exitDialog, permissionRetryDialog, locationSettingsDialog;



    DrawerLayout drawerLayout;
    ImageView menuButton;
    NativeAd nativeAd;
    // Store links for the four promotion tiles in the exit dialog. loadFirestoreAds overwrites
    // them, together with the names and icon addresses, when the remote document exists.
    String firstAdLink = "https://play.google.com/store/apps/details?id=com.example.callername.sms.announcer.callerid.free";
    String secondAdLink = "https://play.google.com/store/apps/details?id=com.example.callerid.mobile.location.tracker.numberlocator&hl=en&gl=US";
    String thirdAdLink = "https://play.google.com/store/apps/details?id=com.example.allcallingapp.colorcalling.callerid.spamblocker";
    String fourthAdLink = "https://play.google.com/store/apps/details?id=com.example.callerid.name.sms.announcer.free";
    // Icon addresses for the four promotion tiles, filled in by loadFirestoreAds from the remote
    // document.
    String firstAdIconUrl = "", secondAdIconUrl = "", thirdAdIconUrl = "", fourthAdIconUrl = "";
    // Tile labels, overwritten by loadFirestoreAds in the same way as the links.
    String firstAdName = "Call Announcer", secondAdName = "Caller ID", thirdAdName = "Caller App", fourthAdName = "Call Announcer";


    ///////////////// CallScreening **************

    private void checkCallScreeningRole() {
        // Below Android 9 the features need neither a dialer nor a screening role, so nothing is
        // checked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return;

        // Android 10 and later check the call screening role. Android 9 falls to the else branch,
        // which checks for the default dialer instead. Either way, a missing role brings up the
        // same screening dialog, whose wording and request follow the version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            RoleManager ro = (RoleManager) getSystemService(Context.ROLE_SERVICE);
            if (ro.isRoleHeld(RoleManager.ROLE_CALL_SCREENING)) {
                // App is default
            } else {
                showCallScreeningDialog();
            }
        } else {
            if (isDefaultDialer()) {
                // App is default

            } else {
                showCallScreeningDialog();
            }
        }
    }
    ///////////////// CallScreening **************




    private void showPermissionRetryDialog(String type, String screen) {
        // The message is built from type, so "location" reads "Please allow location permission so
        // that app can work properly."
        permissionRetryDialog = buildPermissionRetryDialog(HomeActivity_khapal.this, type, screen, "Please allow " + type + " permission so that app can work properly.");
        permissionRetryDialog.show();
    }

    // When an ad is loaded, pendingAction 1 tells the ad's dismiss callback to open the number
    // search screen; the direct intent below is used only when no ad is ready.
    private void launchSearchNumber() {
        if (interstitialAd != null) {
            pendingAction = 1;
            interstitialAd.show(HomeActivity_khapal.this);
        } else {
            startActivity(new Intent(getBaseContext(), KhapalSNActivity.class));
        }
    }

    // Same pattern as launchSearchNumber, with pendingAction 2 and the call blocker screen.
    private void launchCallBlocker() {
        if (interstitialAd != null) {
            pendingAction = 2;
            interstitialAd.show(HomeActivity_khapal.this);
        } else {
            startActivity(new Intent(getBaseContext(), CallBlocker_khapal.class));
        }
    }

    // Same pattern, with pendingAction 3 and the recording home screen.
    private void launchRecording() {
        if (interstitialAd != null) {
            pendingAction = 3;
            interstitialAd.show(HomeActivity_khapal.this);
        } else {
            startActivity(new Intent(getBaseContext(), ActivityHomeRecording_khapal.class));
        }
    }

    // Builds the dialog but does not show it; the caller shows it. Retry maps screen to a location
    // request code ("location_tracker" 101, "location_std" 105, "location_isd" 104), so
    // onRequestPermissionsResult routes the new answer back to the same feature.
    private AlertDialog buildPermissionRetryDialog(Context context, String type, String screen, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Permission Request");
        builder.setMessage(message);
        builder.setPositiveButton("Re-try", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Any other type, or an unknown screen, just dismisses. The permission check skips
                // the prompt when the permission was granted in the meantime.
                if (type.equals("location")) {
                    switch (screen) {
                        case "location_tracker":
                            if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(HomeActivity_khapal.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 101);
                            }
                            break;
                        case "location_std":
                            if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(HomeActivity_khapal.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 105);
                            }
                            break;
                        case "location_isd":
                            if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(HomeActivity_khapal.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 104);
                            }
                            break;
                    }
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Handle cancel button click
                dialog.dismiss();
            }
        });
        return builder.create();
    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open drawer. With the drawer closed, back opens the exit
        // dialog instead of finishing, so leaving needs the dialog's yes button.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            showExitDialog();
        }

    }

    private void showExitDialog() {
        // Inflates the exit layout, fills its four promotion tiles from the fields that
        // loadFirestoreAds may have updated, wires the buttons and shows the dialog. An exception
        // during inflation or setup is printed and the dialog is not shown.
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.dialog_back, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // Not cancelable, so back and outside taps leave it open; the no button is the way
                // to close it without exiting.
                builder.setCancelable(false);
                if (dialogView != null) {
                    try {
                        builder.setView(dialogView);
                        exitDialog = builder.create();
                        // The transparent window background lets the layout's own shape form the
                        // visible edge of the dialog.
                        if (exitDialog.getWindow() != null)
                            exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        TextView noButton = dialogView.findViewById(R.id.txtNo);
                        TextView yesButton = dialogView.findViewById(R.id.txtYes);

                        LinearLayout adOneBtn = dialogView.findViewById(R.id.btnAnnouncer);
                        LinearLayout adOneSecBtn = dialogView.findViewById(R.id.btnCallerID);
                        LinearLayout adTwoBtn = dialogView.findViewById(R.id.btnCallerApp);
                        LinearLayout adTwoSecBtn = dialogView.findViewById(R.id.btnAnnouncer2);

                        TextView txtAdOne = dialogView.findViewById(R.id.firstAdName);
                        TextView txtAdOneSec = dialogView.findViewById(R.id.secAdName);
                        TextView txtAdTwo = dialogView.findViewById(R.id.thirdAdName);
                        TextView txtAdTwoSec = dialogView.findViewById(R.id.fourthAdName);

                        ImageView adOneIcon = dialogView.findViewById(R.id.adOneIcon);
                        ImageView adOneSecIcon = dialogView.findViewById(R.id.adTwoIcon);
                        ImageView adTwoIcon = dialogView.findViewById(R.id.adThirdIcon);
                        ImageView adTwoSecIcon = dialogView.findViewById(R.id.adFourthIcon);


                        // Names and icons are read when the dialog is built, so a Firestore result
                        // that arrives later shows up on the next back press.
                        txtAdOne.setText(firstAdName);
                        txtAdOneSec.setText(secondAdName);
                        txtAdTwo.setText(thirdAdName);
                        txtAdTwoSec.setText(fourthAdName);

                        // Glide loads the remote icon into the tile and shows the bundled drawable
                        // as its placeholder.
                        Glide.with(this).load(firstAdIconUrl).placeholder(R.drawable.icon_ad_announcer).into(adOneIcon);

                        Glide.with(this).load(secondAdIconUrl).placeholder(R.drawable.icon_ad_callerid).into(adOneSecIcon);

                        Glide.with(this).load(thirdAdIconUrl).placeholder(R.drawable.icon_ad_callerapp).into(adTwoIcon);

                        Glide.with(this).load(fourthAdIconUrl).placeholder(R.drawable.icon_ad_announcer2).into(adTwoSecIcon);


                        noButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (exitDialog != null && exitDialog.isShowing()) {
                                    exitDialog.dismiss();
                                }
                            }
                        });
                        yesButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // finishAffinity closes this activity and the activities below it
                                // in the same task, not only this screen.
                                finishAffinity();
                            }
                        });

                        // Each promotion tile opens its link with ACTION_VIEW. If no app can
                        // handle the link, startActivity throws, the catch prints the error, and
                        // the dialog stays open.
                        adOneBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Uri uri = Uri.parse(firstAdLink);
                                    Intent adOneI = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(adOneI);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        adOneSecBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Uri uri = Uri.parse(secondAdLink);
                                    Intent adOneSecI = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(adOneSecI);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        adTwoBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Uri uri = Uri.parse(thirdAdLink);
                                    Intent adTwoI = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(adTwoI);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        adTwoSecBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Uri uri = Uri.parse(fourthAdLink);
                                    Intent adTwoSecI = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(adTwoSecI);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        // Shown after the listeners are attached, so the first tap already reaches
                        // wired views.
                        exitDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ////**********DefaultDialer **/////////////

    private boolean isDefaultDialer() {
        // Compares this package with the system's default dialer package. Below Android 6 there is
        // no such query, so the result is false; a null TelecomManager also gives false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TelecomManager telecomManager = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
            return telecomManager != null && getPackageName().equals(telecomManager.getDefaultDialerPackage());
        }
        return false;
    }

    ////**********DefaultDialer **/////////////

    private void showRecorderPermissionDialog() {

        // Builds a new recorder permission dialog on each call after closing the previous one. The
        // notification row shows only on Android 9 and the storage row only below 10, and buttons
        // for permissions already held are disabled and read "Allowed".
        if (recorderDialog != null && recorderDialog.isShowing()) {
            recorderDialog.dismiss();
        }
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(HomeActivity_khapal.this);
        View dialogView = getLayoutInflater().inflate(R.layout.layout_recorder, null);
        builder.setView(dialogView);

        Button btnAllowNotification = dialogView.findViewById(R.id.btnAllowNotification);
        allowRecordButton = dialogView.findViewById(R.id.btnAllowRecord);
        allowWriteButton = dialogView.findViewById(R.id.btnAllowWrite);
        ImageView closeDialog = dialogView.findViewById(R.id.closeDialog);

        RelativeLayout layoutNotification = dialogView.findViewById(R.id.layoutNotification);
        RelativeLayout layoutStorage = dialogView.findViewById(R.id.layoutStorage);
        int currentApiVersion = Build.VERSION.SDK_INT;
        // RecorderPermissionHelper decides whether notification listener access is held; only its
        // boolean answer is used here.
        if (RecorderPermissionHelper.isNotificationAccessGranted(HomeActivity_khapal.this)) {
            btnAllowNotification.setBackground(ContextCompat.getDrawable(HomeActivity_khapal.this, R.drawable.bg_btn_disabled));
            btnAllowNotification.setText("Allowed");
            btnAllowNotification.setEnabled(false);
            btnAllowNotification.setClickable(false);
        }


        if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            allowRecordButton.setBackground(ContextCompat.getDrawable(HomeActivity_khapal.this, R.drawable.bg_btn_disabled));
            allowRecordButton.setText("Allowed");
            allowRecordButton.setEnabled(false);
            allowRecordButton.setClickable(false);
        }

        // Storage permission state is checked only on Android 9 and below, which matches the
        // storage row being hidden from 10 on.
        if (currentApiVersion <= Build.VERSION_CODES.P) {
            if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                allowWriteButton.setBackground(ContextCompat.getDrawable(HomeActivity_khapal.this, R.drawable.bg_btn_disabled));
                allowWriteButton.setText("Allowed");
                allowWriteButton.setEnabled(false);
                allowWriteButton.setClickable(false);
            }
        }

        if (currentApiVersion >= Build.VERSION_CODES.Q) {
            layoutStorage.setVisibility(View.GONE);
        } else {
            layoutStorage.setVisibility(View.VISIBLE);
        }

        // Example: API 28 shows both the notification and storage rows, API 27 shows storage only,
        // and API 29 shows neither.
        if (currentApiVersion == Build.VERSION_CODES.P) {
            layoutNotification.setVisibility(View.VISIBLE);
        } else {
            layoutNotification.setVisibility(View.GONE);
        }

        // Notification access is granted on a settings screen, not through a runtime prompt. The
        // dialog is closed and returnedFromSettings is set, so onResume re-runs the recorder
        // checks when the user comes back.
        btnAllowNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recorderDialog != null) {
                    if (recorderDialog.isShowing()) {
                        recorderDialog.dismiss();
                    }
                }
                returnedFromSettings = true; // Set flag indicating returning from settings
                Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                // Started with request code 101, for which onActivityResult does nothing.
                startActivityForResult(intent, 101);
            }
        });


        // Requests RECORD_AUDIO under 33. The result handler updates this button through the
        // callback and then continues the recorder chain.
        allowRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(HomeActivity_khapal.this, new String[]{Manifest.permission.RECORD_AUDIO}, 33);
                }
            }
        });

        // Requests WRITE_EXTERNAL_STORAGE under 34, which is handled like 33 but reports the
        // callback type "write".
        allowWriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(HomeActivity_khapal.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 34);
                }
            }
        });


        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recorderDialog != null && recorderDialog.isShowing()) {
                    recorderDialog.dismiss();
                }
            }
        });



        // Registers the callback that the 33 and 34 handlers call, so the buttons reflect the
        // answer while the dialog is open. The types "contact" and "call" match no case here and
        // change nothing.
        setCallback(new PermissionCallback() {
            @Override
            public void onPermissionResult(boolean allowed, String type) {
                switch (type) {

                    case "record":
                        if (allowed) {
                            allowRecordButton.setBackground(ContextCompat.getDrawable(HomeActivity_khapal.this, R.drawable.bg_btn_disabled));
                            allowRecordButton.setText("Allowed");
                            allowRecordButton.setEnabled(false);
                            allowRecordButton.setClickable(false);
                        } else {
                            allowRecordButton.setBackground(ContextCompat.getDrawable(HomeActivity_khapal.this, R.drawable.btn_blue));
                            allowRecordButton.setText("Allow");
                            allowRecordButton.setEnabled(true);
                            allowRecordButton.setClickable(true);
                        }
                        break;
                    case "write":
                        if (allowed) {
                            allowWriteButton.setBackground(ContextCompat.getDrawable(HomeActivity_khapal.this, R.drawable.bg_btn_disabled));
                            allowWriteButton.setText("Allowed");
                            allowWriteButton.setEnabled(false);
                            allowWriteButton.setClickable(false);
                        } else {
                            allowWriteButton.setBackground(ContextCompat.getDrawable(HomeActivity_khapal.this, R.drawable.btn_blue));
                            allowWriteButton.setText("Allow");
                            allowWriteButton.setEnabled(true);
                            allowWriteButton.setClickable(true);
                        }
                        break;
                }
            }
        });

        try {
            // A 20-pixel inset on a transparent background keeps the custom layout away from the
            // screen edges.
            recorderDialog = builder.create();
            if (recorderDialog.getWindow() != null) {
                ColorDrawable background = new ColorDrawable(Color.TRANSPARENT);
                InsetDrawable insetDrawable = new InsetDrawable(background, 20); // Adjust the inset as needed
                recorderDialog.getWindow().setBackgroundDrawable(insetDrawable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The dialog was just created and is not showing yet, so when creation succeeded the else
        // branch shows it.
        if (recorderDialog != null && recorderDialog.isShowing()) {
            recorderDialog.dismiss();
        } else {
            if (recorderDialog != null)
                recorderDialog.show();
        }
    }

        private void showCallScreeningDialog(){
        // Explains why the role is needed and, on Allow, asks the system for it: the default
        // dialer on Android 9, the call screening role on 10 and later. The request code derived
        // from pendingFeature lets onActivityResult resume the feature that led here.
        Log.d("screeningDialog","Called");
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(HomeActivity_khapal.this);
            View dialogView = getLayoutInflater().inflate(R.layout.layout_screening, null);
            builder.setView(dialogView);

            TextView txtTitle = dialogView.findViewById(R.id.txtTitle);
            TextView txtSub = dialogView.findViewById(R.id.txtSub);
            Button btnAllow = dialogView.findViewById(R.id.btnAllow);
            ImageView btnDeny = dialogView.findViewById(R.id.btnDeny);
            int currentApiVersion = Build.VERSION.SDK_INT;

            // Only API 28 gets the dialer wording; every other version gets the call screening
            // wording.
            if (currentApiVersion == Build.VERSION_CODES.P) {
                txtTitle.setText("Set Dialer");
                txtSub.setText("Your app must be default dialer app to fetch incoming number for caller id features. This permission will not be used for any other purpose.");
            } else {
                txtTitle.setText("Call Screening Service");
                txtSub.setText("Your app must be default call screening app to fetch incoming number for caller id features. This permission will not be used for any other purpose.");
            }

            btnAllow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (screeningDialog != null && screeningDialog.isShowing()){
                        screeningDialog.dismiss();
                    }

                    // On API 28 no request is made if the app is already the default dialer. Below
                    // Android 9 neither branch runs, and Allow only closes the dialog.
                    if (currentApiVersion == Build.VERSION_CODES.P) {
                        if (!isDefaultDialer()) {
                            requestDefaultDialerChange();
                        }
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // Request the call screening role on Android 10 and above
                        requestCallScreeningRole();
                    }
                }
            });

            btnDeny.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (screeningDialog != null && screeningDialog.isShowing()) {
                        screeningDialog.dismiss();
                    }
                }
            });

            // A dialog left open by an earlier call is closed before the field is replaced, so it
            // cannot stay on screen untracked.
            if (screeningDialog != null && screeningDialog.isShowing()){
                screeningDialog.dismiss();
            }

            try {
                screeningDialog = builder.create();
                if (screeningDialog.getWindow() != null) {
                    ColorDrawable background = new ColorDrawable(Color.TRANSPARENT);
                    InsetDrawable insetDrawable = new InsetDrawable(background, 20); // Adjust the inset as needed
                    screeningDialog.getWindow().setBackgroundDrawable(insetDrawable);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (screeningDialog != null && screeningDialog.isShowing()) {
                screeningDialog.dismiss();
            } else {
                if (screeningDialog != null)
                    screeningDialog.show();
            }
        }

        private void requestDefaultDialerChange() {
            // Picks the request code from pendingFeature: 1 gives 235, 2 gives 234, 3 gives 237,
            // and any other value keeps 232. For example, tapping the call blocker sets
            // pendingFeature 1, so a confirmed change returns as 235 and onActivityResult opens
            // the blocker. The intent is identical in all four branches; only the code differs.
            Intent intent;
            int reqCode = 232;
            if (pendingFeature ==  1){
                intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER).putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, getPackageName());
                reqCode = 235;
            } else if (pendingFeature ==  2){
                intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER).putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, getPackageName());
                reqCode = 234;
            } else if (pendingFeature ==  3){
                intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER).putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, getPackageName());
                reqCode = 237;
            } else {
                intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER).putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, getPackageName());
            }
            startActivityForResult(intent, reqCode);
        }

        private void requestCallScreeningRole() {
            // Uses the same code mapping as requestDefaultDialerChange, but the intent comes from
            // RoleManager for the call screening role. That class exists from Android 10, which
            // showCallScreeningDialog checks before calling here.
            Intent intent;
            int reqCode = 232;
            if (pendingFeature ==  1){

                RoleManager roleManager = (RoleManager) getSystemService(Context.ROLE_SERVICE);
                intent = roleManager.createRequestRoleIntent(RoleManager.ROLE_CALL_SCREENING);
                reqCode = 235;
            } else if (pendingFeature ==  2){
                RoleManager roleManager = (RoleManager) getSystemService(Context.ROLE_SERVICE);
                intent = roleManager.createRequestRoleIntent(RoleManager.ROLE_CALL_SCREENING);
                reqCode = 234;
            } else if (pendingFeature ==  3){
                RoleManager roleManager = (RoleManager) getSystemService(Context.ROLE_SERVICE);
                intent = roleManager.createRequestRoleIntent(RoleManager.ROLE_CALL_SCREENING);
                reqCode = 237;
            } else {
                RoleManager roleManager = (RoleManager) getSystemService(Context.ROLE_SERVICE);
                intent = roleManager.createRequestRoleIntent(RoleManager.ROLE_CALL_SCREENING);
            }
            startActivityForResult(intent, reqCode);
        }



    private boolean isNetworkConnected() {
        // Reports whether the active network is connected; a missing connectivity service or no
        // active network gives false. This skips the Firestore read and the privacy page when
        // offline.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }
        return activeNetwork != null && activeNetwork.isConnected();
    }

    @SuppressLint("SuspiciousIndentation")
    private void showFineLocationDialog(String text, boolean isTracker) {
        // Shows the tracker's location explanation. Allow asks for fine location and network state
        // under 101 when isTracker is true and under 102 otherwise, and both grant handlers go on
        // to open the tracker.
        AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity_khapal.this);
        LayoutInflater inflater = getLayoutInflater();
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.permission_layout, null);
        builder.setView(view);

        ImageView close = view.findViewById(R.id.permission_exit);
        ImageView image = view.findViewById(R.id.permission_img);
        TextView title = view.findViewById(R.id.permission_title);
        TextView txt = view.findViewById(R.id.permission_txt);
        Button allow = view.findViewById(R.id.permission_allow);
        try {
            permissionDialog = builder.create();
            if (permissionDialog != null && permissionDialog.getWindow() != null) {
                ColorDrawable background = new ColorDrawable(Color.TRANSPARENT);
                InsetDrawable insetDrawable = new InsetDrawable(background, 20); // Adjust the inset as needed
                permissionDialog.getWindow().setBackgroundDrawable(insetDrawable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The field now holds the new dialog, so this branch shows it. The views are filled in
        // after show, which still updates the visible dialog because they belong to its layout.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        } else {
            if (permissionDialog != null)
                permissionDialog.show();
        }
        image.setImageDrawable(ContextCompat.getDrawable(HomeActivity_khapal.this, R.drawable.ic_contact_permission));
        title.setText("Location Permission");
        txt.setText(text);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionDialog.dismiss();
            }
        });
        // The grant handlers for 101 and 102 dismiss permissionDialog once the permission arrives;
        // the prompt does not close itself on Allow.
        allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isTracker) {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE}, 101);
                } else {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE}, 102);
                }

            }
        });
    }

    @SuppressLint("SuspiciousIndentation")
    private void showLocationDialog(String text, String screen) {
        // Uses the same layout as the tracker prompt but with a location icon. screen decides the
        // request: "tracker" asks for fine location and network state under 101, and "isd" and
        // "std" ask for fine and coarse location under 104 and 105.
        AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity_khapal.this);
        LayoutInflater inflater = getLayoutInflater();
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.permission_layout, null);
        builder.setView(view);

        ImageView close = view.findViewById(R.id.permission_exit);
        ImageView image = view.findViewById(R.id.permission_img);
        TextView title = view.findViewById(R.id.permission_title);
        TextView txt = view.findViewById(R.id.permission_txt);
        Button allow = view.findViewById(R.id.permission_allow);
        try {
            locationDialog = builder.create();
            if (locationDialog != null && locationDialog.getWindow() != null) {
                ColorDrawable background = new ColorDrawable(Color.TRANSPARENT);
                InsetDrawable insetDrawable = new InsetDrawable(background, 20); // Adjust the inset as needed
                locationDialog.getWindow().setBackgroundDrawable(insetDrawable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (locationDialog != null && locationDialog.isShowing()) {
            locationDialog.dismiss();
        } else {
            if (locationDialog != null)
                locationDialog.show();
        }
        image.setImageDrawable(ContextCompat.getDrawable(HomeActivity_khapal.this, R.drawable.ic_baseline_location_on_24));
        title.setText("Location Permission");
        txt.setText(text);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locationDialog.dismiss();
            }
        });
        allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unrecognised screen value matches no case, so Allow does nothing.
                switch (screen) {
                    case "tracker":
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE}, 101);
                        break;
                    case "isd":
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 104);
                        break;
                    case "std":
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 105);
                        break;
                }
            }
        });
    }

    private void showPrivacyDialog() {
        // The dialog text is filled by a PrivacyTextLoader running on a new thread, which is
        // handed the dialog's text view and an empty StringBuilder, so the dialog can open without
        // waiting for the text.
        AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity_khapal.this);
        LayoutInflater infl = getLayoutInflater();
        View view = infl.inflate(R.layout.khapal_privacy_dialog, null);
        builder.setView(view);

        TextView privacyData = view.findViewById(R.id.privacyData);

        StringBuilder stringBuilder = new StringBuilder();

        Thread thread = new Thread(new PrivacyTextLoader(HomeActivity_khapal.this, stringBuilder, privacyData));
        thread.start();

        // Starts as null so that a failure inside the try leaves it null.
        AlertDialog dialog = null;
        try {
            dialog = builder.create();
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView txtPrivacy = view.findViewById(R.id.privacyButton);
        // A final copy that the button's anonymous listener can capture, because dialog is
        // reassigned above.
        AlertDialog finalDialog = dialog;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        } else {
            dialog.show();
        }

        txtPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalDialog.dismiss();
            }
        });
    }

    // Replaces any earlier callback, so only one dialog at a time receives permission results.
    public void setCallback(PermissionCallback callback) {
        this.callback = callback;
    }

    private void loadNativeAd() {
        // Requests a native ad with the unit id from resources. On load, the previous ad is
        // destroyed and the new one is bound to the template with a white background. The listener
        // then shows either the template or the placeholder text.
        String nativeId = getString(R.string.native_advance);
        AdLoader.Builder builder = new AdLoader.Builder(this, nativeId);
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd loadedAd) {
                // The previous ad is destroyed before the reference moves to the new one;
                // onDestroy does the same for the last ad.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                ColorDrawable backColor = new ColorDrawable(Color.WHITE);
                nativeAd = loadedAd;
                templateView = findViewById(R.id.my_template);
                adPlaceholderText = findViewById(R.id.adPlaceText);

                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().withMainBackgroundColor(backColor).build();
                templateView.setStyles(styles);
                templateView.setNativeAd(nativeAd);
            }
        });
        builder.build();
        NativeAdOptions nativeAdOptions = new NativeAdOptions.Builder().build();
        builder.withNativeAdOptions(nativeAdOptions);
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                Log.d("adTest", "failed : " + adError.getMessage());
                // The views are only looked up once an ad has loaded
                if (templateView == null) {
                    templateView = findViewById(R.id.my_template);
                }
                if (adPlaceholderText == null) {
                    adPlaceholderText = findViewById(R.id.adPlaceText);
                }
                templateView.setVisibility(View.GONE);
                adPlaceholderText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdLoaded() {
                // A successful load shows the template and hides the placeholder text, the reverse
                // of the failure case.
                Log.d("adTest", "loaded");
                templateView.setVisibility(View.VISIBLE);
                adPlaceholderText.setVisibility(View.GONE);
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    private void loadFirestoreAds() {
        // When online, reads the document "gpsAdsList" in collection "gpsAdsArea" and copies
        // twelve string fields (four links, four names, four icon addresses) into the exit dialog
        // fields. The read finishes asynchronously, and until it succeeds with an existing
        // document the earlier values stay.
        try {
            if (isNetworkConnected()) {
                DocumentReference doc = firestore.collection("gpsAdsArea").document("gpsAdsList");
                doc.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(Task<DocumentSnapshot> task) {
                        Log.d("valTest","check 1");
                        if (task.isSuccessful()) {
                            Log.d("valTest","check 2");
                            DocumentSnapshot responce = task.getResult();
                            if (responce.exists()) {
                                Log.d("valTest","check 3");
                                // The remote keys differ from the field names: "sec" stands for
                                // second and "forth" for fourth. A key missing from the document
                                // stores null here, replacing the default.
                                firstAdLink = responce.getString("firstAdLink");
                                secondAdLink = responce.getString("secAdLink");
                                thirdAdLink = responce.getString("thirdAdLink");
                                fourthAdLink = responce.getString("forthAdLink");

                                firstAdName = responce.getString("firstAdName");
                                secondAdName = responce.getString("secAdName");
                                thirdAdName = responce.getString("thirdAdName");
                                fourthAdName = responce.getString("forthAdName");


                                firstAdIconUrl = responce.getString("firstAdIconUrl");
                                secondAdIconUrl = responce.getString("secAdIconUrl");
                                thirdAdIconUrl = responce.getString("thirdAdIconUrl");
                                fourthAdIconUrl = responce.getString("forthAdIconUrl");


                            }else {
                                Log.i("firestoreDb", "onComplete: Successful Db NULL = ");
                            }
                            Log.i("firestoreDb", "onComplete: Successful Db Outer = ");
                        } else {
                            Log.i("firestoreDb", "onComplete: Not Successful = ");
                        }
                    }
                });
                // Logs the exception from a failed get() call. Unsuccessful tasks are also logged
                // by the completion listener above.
                doc.get().addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.d("valTest","Error : " + e.getMessage(), e);
                    }
                });
            }
        } catch (Exception e) {
            // An exception thrown while starting the read is printed, and the current values stay.
            e.printStackTrace();
        }
    }



    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Maps drawer items to screens or store pages. Store links try the market scheme first and
        // fall back to a web address when no app handles it. Whatever the item, the drawer is
        // closed afterwards and true marks the selection as handled.
        int id = item.getItemId();
        if (id == R.id.nav_camera) {
            startActivity(new Intent(this, KhapalSettings_khapal.class));
        } else if (id == R.id.nav_slideshow) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/details?id=" + getPackageName())));
            }

        } else if (id == R.id.privacy_policy) {

            // The privacy policy opens in a browser only when online; offline it shows a toast
            // instead.
            if (!isNetworkConnected()) {
                Toast.makeText(getApplicationContext(), "No interent availabe !", Toast.LENGTH_SHORT).show();
            } else {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy.example/privacypolicy.html"));
                startActivity(browserIntent);
            }
        } else if (id == R.id.nav_manage) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=Sample+Developer")));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Developer")));
            }

        } else if (id == R.id.nav_promoted_apps) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.example.alwaysondisplay.amoled.screen")));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/details?id=" + "com.example.alwaysondisplay.amoled.screen")));
            }
        } else if (id == R.id.nav_rec_settings) {
            // onCreate hides this item from Android 10 on, so in practice it is tapped only below
            // 10.
            startActivity(new Intent(getBaseContext(), ActivityRecorderSettings_khapal.class));
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    public void historyClicked(View view) {
        // Opens the tracker when either fine or coarse location is held. With neither, the tracker
        // prompt asks under 101, and that handler opens the tracker after a grant. With an ad
        // loaded, pendingAction 4 makes the ad's dismiss callback open the tracker with "key" 0.
        if ((ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) &&
                (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        ) {
            showFineLocationDialog(getString(R.string.permission_location), true);
        } else {
            if (interstitialAd != null) {
                pendingAction = 4;
                interstitialAd.show(HomeActivity_khapal.this);
            } else {
                startActivity(new Intent(getBaseContext(), ActivityTracker_khapal.class).putExtra("key", 0));
            }
        }
    }

    public void nearbyClicked(View view) {
        // Opens the nearby screen directly, with no permission or ad step.
        startActivity(new Intent(HomeActivity_khapal.this, NearByActKhapal_khapal.class));
    }

    public void moreAppsClicked(View view) {
        // Same market-then-web fallback as the drawer's developer page item.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=Sample+Developer")));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Developer")));
        }

    }

    @Override
    protected void onResume() {
        // Runs on each resume. It re-reads the promotion data and, when phone state and contacts
        // are both held on Android 9 or later, shows the screening dialog if the role or default
        // dialer is missing, so the dialog returns on each resume until granted. Then, only after
        // a visit to notification settings, it continues the recorder chain.
        super.onResume();
        loadFirestoreAds();

        if ((ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) &&
                ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        RoleManager ro = (RoleManager)
                                getSystemService(Context.ROLE_SERVICE);
                        if (ro.isRoleHeld(RoleManager.ROLE_CALL_SCREENING)) {
                          // App is default

                        } else {
                          showCallScreeningDialog();
                        }
                    }
                    else {
                        if (isDefaultDialer()) {
                            // App is default

                        } else {
                            showCallScreeningDialog();
                        }
                    }
                }
            }
        }

        // The flag is cleared first, so the chain runs once per settings visit even if it opens
        // another screen.
        if (returnedFromSettings) {
            returnedFromSettings = false; // Reset the flag
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        RoleManager ro = (RoleManager) getSystemService(Context.ROLE_SERVICE);
                        // Android 10 checks, in order, phone state (requested with answer calls
                        // under 31), contacts (32), the screening role and the microphone. The
                        // first missing item is requested and its result handler continues the
                        // chain. When everything is present, recording is enabled and the
                        // recording home opens.
                        if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ANSWER_PHONE_CALLS}, 31);
                        } else if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 32);
                        } else if (ro.isRoleHeld(RoleManager.ROLE_CALL_SCREENING)) {
                            // App is default
                            if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                                showRecorderPermissionDialog();
                            } else {
                                recorderPrefs.edit().putBoolean("isEnabled", true).apply();
                                startActivity(new Intent(HomeActivity_khapal.this, ActivityHomeRecording_khapal.class));
                                pendingFeature = 0;
                            }

                        } else {
                            showCallScreeningDialog();
                        }
                    } else {
                        // For Android Pie
                        if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                            // Android 9 uses the same order but checks for the default dialer
                            // instead of the role. With the dialer held, missing notification
                            // access or microphone reopens the recorder dialog.
                            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ANSWER_PHONE_CALLS}, 31);
                        } else if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 32);
                        } else {
                            if (isDefaultDialer()) {
                                if (RecorderPermissionHelper.isNotificationAccessGranted(HomeActivity_khapal.this) == false || ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                                    showRecorderPermissionDialog();
                                } else {
                                    recorderPrefs.edit().putBoolean("isEnabled", true).apply();
                                    startActivity(new Intent(HomeActivity_khapal.this, ActivityHomeRecording_khapal.class));
                                    pendingFeature = 0;
                                }

                            } else {
                                showCallScreeningDialog();
                            }
                        }
                    }
                } else {
                    // For devices below Android 9
                    if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        // Below 9 there is no role step: phone state, contacts and then
                        // microphone, and recording is enabled directly once all three are held.
                        requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 31);
                    } else if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 32);
                    }  else if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        showRecorderPermissionDialog();
                    } else {
                        recorderPrefs.edit().putBoolean("isEnabled", true).apply();
                        startActivity(new Intent(HomeActivity_khapal.this, ActivityHomeRecording_khapal.class));
                        pendingFeature = 0;
                    }
                }
            }
        }
    }

    public void searchNumberClicked(View view) {
        // Opens the number search screen directly, without the permission chain that the
        // searchCall tile runs in onCreate.
        startActivity(new Intent(HomeActivity_khapal.this, KhapalSNActivity.class));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the answers to the dialer-change and role requests. With RESULT_OK, the code
        // says what to resume: 232 sets the dialer and blocker flags and closes the screening
        // dialog, 235 opens the call blocker, 237 opens number search, and 234 re-runs the
        // recorder chain. The preference flags are written before any screen opens.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 232 comes from a request made while pendingFeature was 0, for example the screening
            // dialog raised at startup or on resume.
            if (requestCode == 232) {
                Log.d("myTesting","DEFAULT_DIALER");
                dialerPrefs.edit().putBoolean("isEnabled",true).apply();
                callerIdPrefs.edit().putBoolean("blockerEnabled",true).apply();
                if (screeningDialog != null && screeningDialog.isShowing()) {
                    screeningDialog.dismiss();
                }
            }
            // With an ad loaded, its dismiss callback opens the screen from pendingAction, which
            // the call blocker tile set to 2 alongside pendingFeature 1. Without an ad, the
            // blocker opens here and pendingFeature is cleared.
            if (requestCode == 235 ) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                    dialerPrefs.edit().putBoolean("isEnabled",true).apply();
                    callerIdPrefs.edit().putBoolean("blockerEnabled",true).apply();
                    if (interstitialAd != null){
                        interstitialAd.show(HomeActivity_khapal.this);
                    }
                    else {
                        pendingFeature = 0;
                        startActivity(new Intent(HomeActivity_khapal.this, CallBlocker_khapal.class));
                    }
                }
            }

            // The number search counterpart of 235: the search tile's pendingAction 1 makes the
            // ad's dismiss callback open the search screen.
            if (requestCode == 237) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                    dialerPrefs.edit().putBoolean("isEnabled",true).apply();
                    callerIdPrefs.edit().putBoolean("blockerEnabled",true).apply();

                    if (interstitialAd != null){
                        interstitialAd.show(HomeActivity_khapal.this);
                    }
                    else {
                        pendingFeature = 0;
                        startActivity(new Intent(HomeActivity_khapal.this, KhapalSNActivity.class));
                    }
                }
            }

            // The role or dialer was just granted, but other recorder permissions may still be
            // missing, so the checks start from the top. Each return stops the method once the
            // next step has started.
            if (requestCode == 234) {
                // Recorder Dialog
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                           RoleManager ro = (RoleManager) getSystemService(Context.ROLE_SERVICE);
                           if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                               requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ANSWER_PHONE_CALLS}, 31);
                           } else if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                               requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 32);
                           } else {
                               if (ro.isRoleHeld(RoleManager.ROLE_CALL_SCREENING)) {
                                   if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                                       showRecorderPermissionDialog();
                                       return;
                                   }
                                   recorderPrefs.edit().putBoolean("isEnabled", true).apply();
                                   startActivity(new Intent(HomeActivity_khapal.this, ActivityHomeRecording_khapal.class));
                                   pendingFeature = 0;
                                   return;
                               }
                               showCallScreeningDialog();
                           }
                       } else {
                           if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                               requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ANSWER_PHONE_CALLS}, 31);
                           } else if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                               requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 32);
                           } else {
                               if (isDefaultDialer()) {
                                   if (RecorderPermissionHelper.isNotificationAccessGranted(HomeActivity_khapal.this) == false || ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                                       showRecorderPermissionDialog();
                                       return;
                                   }
                                   recorderPrefs.edit().putBoolean("isEnabled", true).apply();
                                   startActivity(new Intent(HomeActivity_khapal.this, ActivityHomeRecording_khapal.class));
                                   pendingFeature = 0;
                                   return;
                               }
                               showCallScreeningDialog();
                           }
                       }
                   }
                   else if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 31);
                   } else if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 32);
                   } else if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                       showRecorderPermissionDialog();
                       return;
                   } else {
                       recorderPrefs.edit().putBoolean("isEnabled", true).apply();
                       startActivity(new Intent(HomeActivity_khapal.this, ActivityHomeRecording_khapal.class));
                       pendingFeature = 0;
                       return;
                   }
                } else {
                    // Below Android 6 permissions are granted at install, so recording is enabled
                    // at once.
                    recorderPrefs.edit().putBoolean("isEnabled", true).apply();
                    startActivity(new Intent(HomeActivity_khapal.this, ActivityHomeRecording_khapal.class));
                    pendingFeature = 0;
                    return;
                }
            }

        } else if (requestCode != 101) {
            // Any result other than RESULT_OK from the dialer or role requests writes dialerPrefs
            // "isEnabled" false; the notification settings (101) say nothing of the dialer.
            dialerPrefs.edit().putBoolean("isEnabled",false).apply();
        }

    }


    @Override
    protected void onDestroy() {
        // Closes the location prompts so their windows do not outlive the activity, then destroys
        // the native ad before calling super.
        if (permissionDialog != null){
            if (permissionDialog.isShowing()){
                permissionDialog.dismiss();
            }
        }
        if (locationDialog != null){
            if (locationDialog.isShowing()){
                locationDialog.dismiss();
            }
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    // Request codes answered here: 101/102 tracker location, 104 ISD location, 105 STD location,
    // 218/228 call blocker, 211/221 number search, 31/32/33/34 recorder, 421/422 startup. Each
    // block looks only at grantResults[0], the first permission of its request.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 101 comes from the tracker prompts and the tracker retry. A grant dismisses the prompt
        // and opens the tracker, through the ad with pendingAction 4 if one is loaded or directly
        // with "key" 0. A denial shows a toast.
        if (requestCode == 101 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (permissionDialog != null) {
                    if (permissionDialog.isShowing()) {
                        permissionDialog.dismiss();
                    }
                }
                if (interstitialAd != null) {
                    pendingAction = 4;
                    interstitialAd.show(HomeActivity_khapal.this);
                } else {
                    startActivity(new Intent(getBaseContext(), ActivityTracker_khapal.class).putExtra("key", 0));
                }
            } else {
                Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
            }
        }
        // Same as 101, except that without an ad the tracker opens with "key" 1.
        if (requestCode == 102 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (permissionDialog != null) {
                    if (permissionDialog.isShowing()) {
                        permissionDialog.dismiss();
                    }
                }
                if (interstitialAd != null) {
                    pendingAction = 4;
                    interstitialAd.show(HomeActivity_khapal.this);
                } else {
                    startActivity(new Intent(getBaseContext(), ActivityTracker_khapal.class).putExtra("key", 1));
                }
            } else {
                Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
            }
        }
        // call blocker
        if (requestCode == 218 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Call blocker chain. 218 asked for phone state, so the next missing item is contacts
            // under 228, and 228 asks for phone state again under 218 if it is still missing. A
            // denial ends the chain because every step needs its first result granted. With both
            // held, the role (Q+) or default dialer (P) decides between opening the blocker and
            // showing the screening dialog; below P the blocker opens directly.
            if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 228);
                }
            } else if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                        RoleManager ro = (RoleManager)
                                getSystemService(Context.ROLE_SERVICE);
                        if (ro.isRoleHeld(RoleManager.ROLE_CALL_SCREENING)){
                            // App is default
                            dialerPrefs.edit().putBoolean("isEnabled",true).apply();
                            callerIdPrefs.edit().putBoolean("blockerEnabled",true).apply();
                            startActivity(new Intent(HomeActivity_khapal.this, CallBlocker_khapal.class));
                            pendingFeature = 0;
                        } else {
                            showCallScreeningDialog();
                        }
                    } else {
                        if (isDefaultDialer()){
                            // App is default
                            dialerPrefs.edit().putBoolean("isEnabled",true).apply();
                            callerIdPrefs.edit().putBoolean("blockerEnabled",true).apply();
                            startActivity(new Intent(HomeActivity_khapal.this, CallBlocker_khapal.class));
                            pendingFeature = 0;
                        } else {
                            showCallScreeningDialog();
                        }
                    }
                } else {
                    dialerPrefs.edit().putBoolean("isEnabled",true).apply();
                    callerIdPrefs.edit().putBoolean("blockerEnabled",true).apply();
                    startActivity(new Intent(HomeActivity_khapal.this, CallBlocker_khapal.class));
                    pendingFeature = 0;
                }
            }
        }

        // Mirror of 218 with the two permissions swapped. Below Android 9 it sets only the blocker
        // flag before opening the blocker.
        if (requestCode == 228 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 218);
                }
            } else if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                        RoleManager ro = (RoleManager)
                                getSystemService(Context.ROLE_SERVICE);
                        if (ro.isRoleHeld(RoleManager.ROLE_CALL_SCREENING)){
                            // App is default
                            dialerPrefs.edit().putBoolean("isEnabled",true).apply();
                            callerIdPrefs.edit().putBoolean("blockerEnabled",true).apply();
                            startActivity(new Intent(HomeActivity_khapal.this, CallBlocker_khapal.class));
                            pendingFeature = 0;
                        } else {
                            showCallScreeningDialog();
                        }
                    } else {
                        if (isDefaultDialer()){
                            // App is default
                            dialerPrefs.edit().putBoolean("isEnabled",true).apply();
                            callerIdPrefs.edit().putBoolean("blockerEnabled",true).apply();
                            startActivity(new Intent(HomeActivity_khapal.this, CallBlocker_khapal.class));
                            pendingFeature = 0;
                        } else {
                            showCallScreeningDialog();
                        }
                    }
                } else {
                    callerIdPrefs.edit().putBoolean("blockerEnabled",true).apply();
                    startActivity(new Intent(HomeActivity_khapal.this, CallBlocker_khapal.class));
                    pendingFeature = 0;
                }
            }
        }

        // Number search chain: the same shape as 218/228, with 211 for phone state and 221 for
        // contacts. It writes no preferences; once the permissions and the role or dialer are
        // present it opens the search screen and clears pendingFeature.
        if (requestCode == 211 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 221);
                }
            } else if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                        RoleManager ro = (RoleManager)
                                getSystemService(Context.ROLE_SERVICE);
                        if (ro.isRoleHeld(RoleManager.ROLE_CALL_SCREENING)){
                            // App is default
                            startActivity(new Intent(HomeActivity_khapal.this, KhapalSNActivity.class));
                            pendingFeature = 0;
                        } else {
                            showCallScreeningDialog();
                        }
                    } else {
                        if (isDefaultDialer()){
                            // App is default
                            startActivity(new Intent(HomeActivity_khapal.this, KhapalSNActivity.class));
                            pendingFeature = 0;
                        } else {
                            showCallScreeningDialog();
                        }
                    }
                } else {
                    startActivity(new Intent(HomeActivity_khapal.this, KhapalSNActivity.class));
                    pendingFeature = 0;
                }

            }
        }
        // Mirror of 211: asks for phone state under 211 if still missing, otherwise applies the
        // same role check before opening search.
        if (requestCode == 221 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 211);
                }
            } else if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                        RoleManager ro = (RoleManager)
                                getSystemService(Context.ROLE_SERVICE);
                        if (ro.isRoleHeld(RoleManager.ROLE_CALL_SCREENING)){
                            // App is default
                            startActivity(new Intent(HomeActivity_khapal.this, KhapalSNActivity.class));
                            pendingFeature = 0;
                        } else {
                            showCallScreeningDialog();
                        }
                    } else {
                        if (isDefaultDialer()){
                            // App is default
                            startActivity(new Intent(HomeActivity_khapal.this, KhapalSNActivity.class));
                            pendingFeature = 0;
                        } else {
                            showCallScreeningDialog();
                        }
                    }
                } else {
                    startActivity(new Intent(HomeActivity_khapal.this, KhapalSNActivity.class));
                    pendingFeature = 0;
                }

            }
        }

        // recorder
        if (requestCode == 32 && grantResults.length > 0) {
            // A granted contacts answer continues the recorder chain by Android version. A denial
            // is passed to the callback as "contact".
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    RoleManager ro = (RoleManager)
                            getSystemService(Context.ROLE_SERVICE);
                    // The Android 10 ready check needs phone state, the screening role, the
                    // microphone and contacts. Otherwise the first missing one is requested in
                    // that order, and a missing microphone reopens the recorder dialog.
                    if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && ro.isRoleHeld(RoleManager.ROLE_CALL_SCREENING) && ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                        if (recorderDialog != null){
                            if (recorderDialog.isShowing()){
                                recorderDialog.dismiss();
                            }
                        }
                        recorderPrefs.edit().putBoolean("isEnabled", true).apply();
                        startActivity(new Intent(HomeActivity_khapal.this, ActivityHomeRecording_khapal.class));
                        pendingFeature = 0;
                    } else if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ANSWER_PHONE_CALLS}, 31);
                    } else if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 32);
                    } else if (ro.isRoleHeld(RoleManager.ROLE_CALL_SCREENING)) {
                        if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                            showRecorderPermissionDialog();
                        }
                    } else {
                        showCallScreeningDialog();
                    }
                } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
                    // The Android 9 ready check adds the default dialer, notification access and
                    // storage. Otherwise it asks for phone state, then contacts, then uses the
                    // dialer state to choose between the recorder dialog and the screening dialog.
                    if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && isDefaultDialer() && RecorderPermissionHelper.isNotificationAccessGranted(HomeActivity_khapal.this) && ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                        if (recorderDialog != null) {
                            if (recorderDialog.isShowing()) {
                                recorderDialog.dismiss();
                            }
                        }
                        recorderPrefs.edit().putBoolean("isEnabled", true).apply();
                        startActivity(new Intent(HomeActivity_khapal.this, ActivityHomeRecording_khapal.class));
                        pendingFeature = 0;
                    } else if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ANSWER_PHONE_CALLS}, 31);
                    } else if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 32);
                    } else if (isDefaultDialer()) {
                        if (RecorderPermissionHelper.isNotificationAccessGranted(HomeActivity_khapal.this) == false || ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                            showRecorderPermissionDialog();
                        }
                    } else {
                        showCallScreeningDialog();
                    }

                } else if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    // Below 9 the ready check covers phone state, microphone, storage and
                    // contacts. The recorder dialog is closed before the recording screen opens.
                    if (recorderDialog != null){
                        if (recorderDialog.isShowing()){
                            recorderDialog.dismiss();
                        }
                    }
                    recorderPrefs.edit().putBoolean("isEnabled", true).apply();
                    startActivity(new Intent(HomeActivity_khapal.this, ActivityHomeRecording_khapal.class));
                    pendingFeature = 0;
                } else {
                    // Fallback ladder used when the ready check fails below 9: phone state, then
                    // contacts, then the recorder dialog for the microphone.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 31);
                            return;
                        } else if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 32);
                        } else if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                            showRecorderPermissionDialog();
                        }
                    }
                }
            } else if (callback != null) {
                // Denied contacts are reported to whichever callback is registered, with type
                // "contact".
                callback.onPermissionResult(false, "contact");
            }
        }

        if (requestCode == 31 && grantResults.length > 0) {
            // Phone-state answer for the recorder chain; the branches match those of 32, and a
            // denial reports "call".
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    RoleManager ro = (RoleManager)
                            getSystemService(Context.ROLE_SERVICE);
                    // Same Android 10 ready check as in 32. A still-missing phone state is asked
                    // for again under 31, this time without answer calls.
                    if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && ro.isRoleHeld(RoleManager.ROLE_CALL_SCREENING) && ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                        if (recorderDialog != null) {
                            if (recorderDialog.isShowing()) {
                                recorderDialog.dismiss();
                            }
                        }
                        recorderPrefs.edit().putBoolean("isEnabled", true).apply();
                        startActivity(new Intent(HomeActivity_khapal.this, ActivityHomeRecording_khapal.class));
                        pendingFeature = 0;
                    } else if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 31);
                    } else if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 32);
                    } else if (ro.isRoleHeld(RoleManager.ROLE_CALL_SCREENING)) {
                        if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                            showRecorderPermissionDialog();
                        }
                    } else {
                        showCallScreeningDialog();
                    }
                } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
                    // Same Android 9 ready check and fallback order as in 32.
                    if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && isDefaultDialer() && RecorderPermissionHelper.isNotificationAccessGranted(HomeActivity_khapal.this) && ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                        if (recorderDialog != null) {
                            if (recorderDialog.isShowing()) {
                                recorderDialog.dismiss();
                            }
                        }
                        recorderPrefs.edit().putBoolean("isEnabled", true).apply();
                        startActivity(new Intent(HomeActivity_khapal.this, ActivityHomeRecording_khapal.class));
                        pendingFeature = 0;
                    } else if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ANSWER_PHONE_CALLS}, 31);
                    } else if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 32);
                    } else if (isDefaultDialer()) {
                        if (RecorderPermissionHelper.isNotificationAccessGranted(HomeActivity_khapal.this) == false || ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                            showRecorderPermissionDialog();
                        }
                    } else {
                        showCallScreeningDialog();
                    }
                } else if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    if (recorderDialog != null) {
                        if (recorderDialog.isShowing()) {
                            recorderDialog.dismiss();
                        }
                    }
                    recorderPrefs.edit().putBoolean("isEnabled", true).apply();
                    startActivity(new Intent(HomeActivity_khapal.this, ActivityHomeRecording_khapal.class));
                    pendingFeature = 0;
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 31);
                            return;
                        } else if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 32);
                        } else if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                            showRecorderPermissionDialog();
                        }
                    }
                }
            } else if (callback != null) {
                // Denied phone state is reported to the callback as "call".
                callback.onPermissionResult(false, "call");
            }
        }

        if (requestCode == 33 && grantResults.length > 0) {
            // Microphone answer for the recorder chain. It first updates the recorder dialog's
            // button through the callback, then runs the same version branches as 32.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The callback runs before the chain, so the button already reads "Allowed" if the
                // chain then opens another screen.
                if (callback != null) {
                    callback.onPermissionResult(true, "record");
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    RoleManager ro = (RoleManager)
                            getSystemService(Context.ROLE_SERVICE);
                    if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && ro.isRoleHeld(RoleManager.ROLE_CALL_SCREENING) && ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                        if (recorderDialog != null){
                            if (recorderDialog.isShowing()){
                                recorderDialog.dismiss();
                            }
                        }
                        recorderPrefs.edit().putBoolean("isEnabled", true).apply();
                        startActivity(new Intent(HomeActivity_khapal.this, ActivityHomeRecording_khapal.class));
                        pendingFeature = 0;
                    } else if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ANSWER_PHONE_CALLS}, 31);
                    } else if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 32);
                    } else if (ro.isRoleHeld(RoleManager.ROLE_CALL_SCREENING)) {

                        if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                            showRecorderPermissionDialog();
                        }
                    } else {
                        showCallScreeningDialog();
                    }
                } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
                    if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && isDefaultDialer() && RecorderPermissionHelper.isNotificationAccessGranted(HomeActivity_khapal.this) && ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                        if (recorderDialog != null){
                            if (recorderDialog.isShowing()){
                                recorderDialog.dismiss();
                            }
                        }
                        recorderPrefs.edit().putBoolean("isEnabled", true).apply();
                        startActivity(new Intent(HomeActivity_khapal.this, ActivityHomeRecording_khapal.class));
                        pendingFeature = 0;
                    } else if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ANSWER_PHONE_CALLS}, 31);
                    } else if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 32);
                    } else if (isDefaultDialer()) {
                        if (RecorderPermissionHelper.isNotificationAccessGranted(HomeActivity_khapal.this) == false || ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                            showRecorderPermissionDialog();
                        }
                    } else {
                        showCallScreeningDialog();
                    }
                } else if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    if (recorderDialog != null){
                        if (recorderDialog.isShowing()){
                            recorderDialog.dismiss();
                        }
                    }
                    recorderPrefs.edit().putBoolean("isEnabled", true).apply();
                    startActivity(new Intent(HomeActivity_khapal.this, ActivityHomeRecording_khapal.class));
                    pendingFeature = 0;
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 31);
                            return;
                        } else if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 32);
                        } else if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                            showRecorderPermissionDialog();
                        }
                    }
                }
            } else if (callback != null) {
                // A denial resets the record button to "Allow" through the callback, so the user
                // can try again.
                callback.onPermissionResult(false, "record");
            }
        }

        if (requestCode == 34 && grantResults.length > 0) {
            // Storage answer for the recorder chain. There is no Android 10 branch; from 10 on it
            // falls to the generic check below.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (callback != null) {
                    callback.onPermissionResult(true, "write");
                }
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
                    if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && isDefaultDialer() && RecorderPermissionHelper.isNotificationAccessGranted(HomeActivity_khapal.this) && ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                        // allowWriteButton stays null until the recorder dialog has been shown
                        // once, hence the check.
                        if (allowWriteButton != null) {
                            allowWriteButton.setBackground(ContextCompat.getDrawable(HomeActivity_khapal.this, R.drawable.bg_btn_disabled));
                            allowWriteButton.setText("Allowed");
                            allowWriteButton.setEnabled(false);
                            allowWriteButton.setClickable(false);
                        }
                        if (recorderDialog != null){
                            if (recorderDialog.isShowing()){
                                recorderDialog.dismiss();
                            }
                        }
                        recorderPrefs.edit().putBoolean("isEnabled", true).apply();
                        startActivity(new Intent(HomeActivity_khapal.this, ActivityHomeRecording_khapal.class));
                        pendingFeature = 0;
                    } else {
                        if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ANSWER_PHONE_CALLS}, 31);
                        } else if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 32);
                        } else if (isDefaultDialer()) {
                            if (RecorderPermissionHelper.isNotificationAccessGranted(HomeActivity_khapal.this) == false || ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                                showRecorderPermissionDialog();
                            }
                        } else {
                            showCallScreeningDialog();
                        }
                    }
                } else if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    if (allowWriteButton != null) {
                        allowWriteButton.setBackground(ContextCompat.getDrawable(HomeActivity_khapal.this, R.drawable.bg_btn_disabled));
                        allowWriteButton.setText("Allowed");
                        allowWriteButton.setEnabled(false);
                        allowWriteButton.setClickable(false);
                    }
                    if (recorderDialog != null){
                        if (recorderDialog.isShowing()){
                            recorderDialog.dismiss();
                        }
                    }
                    recorderPrefs.edit().putBoolean("isEnabled", true).apply();
                    startActivity(new Intent(HomeActivity_khapal.this, ActivityHomeRecording_khapal.class));
                    pendingFeature = 0;
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 31);
                            return;
                        } else if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 32);
                        } else if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                            showRecorderPermissionDialog();
                        }
                    }
                }
            } else if (callback != null) {
                // A denial resets the write button through the callback.
                callback.onPermissionResult(false, "write");
            }
        }
        // contact
        if (requestCode == 421 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Startup chain from checkPhoneAndContactPermissions: phone state under 421, contacts
            // under 422, and back again while either is missing. With both held on Android 9 or
            // later, the screening dialog appears if the role or dialer is missing. This chain
            // opens no screen.
            if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 422);
                }
            } else if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            RoleManager ro = (RoleManager) getSystemService(Context.ROLE_SERVICE);
                            if (ro.isRoleHeld(RoleManager.ROLE_CALL_SCREENING)) {
                                // App is default
                            } else {
                                showCallScreeningDialog();
                            }
                        } else {
                            if (isDefaultDialer()) {
                                // App is default
                            } else {
                                showCallScreeningDialog();
                            }
                        }
                    }
                }

            }
        }

        // Mirror of 421: asks for phone state under 421 if it is still missing, otherwise applies
        // the same role check.
        if (requestCode == 422 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 421);
                }
            }
            else if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            RoleManager ro = (RoleManager) getSystemService(Context.ROLE_SERVICE);
                            if (ro.isRoleHeld(RoleManager.ROLE_CALL_SCREENING)) {
                                // App is default
                            } else {
                                showCallScreeningDialog();
                            }
                        } else {
                            if (isDefaultDialer()) {
                                // App is default
                            } else {
                                showCallScreeningDialog();
                            }
                        }
                    }
                }

            }
        }

        // ISD location. The request asked for fine and coarse, and either grant opens the screen,
        // as the tile itself accepts either.
        // On denial, the rationale check chooses between the retry dialog, which asks again under
        // the same code, and the helper's settings dialog.
        if (requestCode == 104) {
            if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                if (locationDialog != null) {
                    if (locationDialog.isShowing()) {
                        locationDialog.dismiss();
                    }
                }
                startActivity(new Intent(HomeActivity_khapal.this, KhapalIsdAct_khapal.class));
            } else {
                // Check whether a rationale should be shown for the denied permission
                if (ActivityCompat.shouldShowRequestPermissionRationale(HomeActivity_khapal.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // Show an explanatory dialog and prompt the user to enable the permission
                    showPermissionRetryDialog("location", "location_isd");
                } else {
                    // Show a dialog to guide the user to the app settings page
                    locationSettingsDialog = RecorderPermissionHelper.createPermissionDialog(HomeActivity_khapal.this, "location");
                    // RecorderPermissionHelper builds the settings dialog. It is kept in
                    // locationSettingsDialog and shown here.
                    locationSettingsDialog.show();
                }
            }
        }

        if (requestCode == 105) {
            // STD counterpart of 104: a grant of either location permission opens KhapalStdAct,
            // and the retry dialog uses "location_std", which asks again under 105.
            if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                if (locationDialog != null) {
                    if (locationDialog.isShowing()) {
                        locationDialog.dismiss();
                    }
                }
                startActivity(new Intent(HomeActivity_khapal.this, KhapalStdAct.class));
            } else {
                // Check whether a rationale should be shown for the denied permission
                if (ActivityCompat.shouldShowRequestPermissionRationale(HomeActivity_khapal.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // Show an explanatory dialog and prompt the user to enable the permission
                    showPermissionRetryDialog("location", "location_std");
                } else {
                    // Show a dialog to guide the user to the app settings page
                    locationSettingsDialog = RecorderPermissionHelper.createPermissionDialog(HomeActivity_khapal.this, "location");
                    locationSettingsDialog.show();
                }
            }
        }
    }

    public void loadInterstitialAd() {
        // Loads one interstitial into interstitialAd. Its callbacks form a loop: when the ad
        // closes, the next one is loaded and the pending screen opens, so a ready ad is usually
        // waiting for the next tap. A failed load leaves the field null, and launch code then
        // opens screens directly.
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(HomeActivity_khapal.this, getResources().getString(R.string.admob_interstitial_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                // Handle the error
                Log.d("InterAdTesting", adError.getMessage());
                // Clearing the field here makes the launch methods fall back to starting screens
                // without an ad.
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                // The ad was loaded successfully. Now you can show loaded ad.
                interstitialAd = ad;
                Log.d("InterAdTesting", "onAdLoaded");
                // The callback is attached to the ad object before any show call can reach it, so
                // dismissal always passes through the routing below.
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Code to be executed when the interstitial ad is dismissed.
                        // Load the next ad.
                        loadInterstitialAd();
                        // Example: tapping the call blocker with an ad ready sets pendingAction 2,
                        // the ad shows, and its dismissal lands here and opens CallBlocker_khapal.
                        switch (pendingAction) {
                            case 1:
                                startActivity(new Intent(HomeActivity_khapal.this, KhapalSNActivity.class));
                                break;
                            case 2:
                                startActivity(new Intent(HomeActivity_khapal.this, CallBlocker_khapal.class));
                                break;
                            case 3:
                                startActivity(new Intent(HomeActivity_khapal.this, ActivityHomeRecording_khapal.class));
                                break;

                            case 4:
                                startActivity(new Intent(getBaseContext(), ActivityTracker_khapal.class).putExtra("key",0));
                                break;
                        }

                        // Cleared so that a later dismissal with no new action opens nothing.
                        pendingAction = 0;
                        Log.d("InterAdTesting", "The ad was dismissed.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show: the ad is dropped and the
                        // pending screen opens as if it had been dismissed.
                        Log.d("InterAdTesting", "The ad failed to show.");
                        interstitialAd = null;
                        // Reuses the dismiss path, so a failed show still loads a new ad and opens
                        // the pending screen.
                        onAdDismissedFullScreenContent();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        interstitialAd = null;
                        // interstitialAd was set to null just above, so launch code cannot show
                        // the same ad twice.
                        Log.d("InterAdTesting", "The ad was shown.");
                    }
                });
            }
        });
    }

    @SuppressLint({"CheckResult", "MissingInflatedId"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the layout, starts both ad loads, creates the Firestore client and, on Android 6
        // and later, starts the startup permission chain. It then opens the preference files and
        // wires the tiles, drawer and privacy link. Each feature tile records pendingFeature and
        // pendingAction before walking its permission chain.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.khapal_activity_hm);

        loadInterstitialAd();
        loadNativeAd();

        firestore = FirebaseFirestore.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPhoneAndContactPermissions();
        }



        // The preferences are opened after the permission chain starts. The handlers that write
        // them run only after onCreate returns, when the fields are set.
        callerIdPrefs = getSharedPreferences("khapalCallerID",MODE_PRIVATE);
        dialerPrefs = getSharedPreferences("prefDialer", MODE_PRIVATE);
        recorderPrefs = getSharedPreferences("prefCallRecorder", MODE_PRIVATE);

        menuButton = findViewById(R.id.btnMenu);
        // drawerLayout is assigned a few lines below, but it is read only when the button is
        // tapped, after onCreate has finished.
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.openDrawer(GravityCompat.START);
                }
            }
        });


        drawerLayout = findViewById(R.id.drawer_layout);

        findViewById(R.id.searchCall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("clickTest","clicked");
                // Chain: phone state (211), contacts (221), then the role on 10 or later or the
                // default dialer on 9. It returns after the first missing item so that item's
                // handler can resume. Example on API 29 with everything held: no request is made,
                // launchSearchNumber runs, and pendingFeature goes back to 0.
                pendingAction = 1;
                pendingFeature = 3;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            RoleManager ro = (RoleManager) getSystemService(Context.ROLE_SERVICE);
                            if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                                Log.d("blockTest","1");
                                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 211);
                                return;
                            }
                            else if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                                Log.d("blockTest","2");
                                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 221);
                                return;
                            }
                            else if (!ro.isRoleHeld(RoleManager.ROLE_CALL_SCREENING)) {
                                Log.d("blockTest","3");
                                showCallScreeningDialog();
                                return;
                            }
                            Log.d("blockTest","4");

                        } else {
                            if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 211);
                                return;
                            }
                            else if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 221);
                                return;
                            }
                            if (!isDefaultDialer()) {
                                showCallScreeningDialog();
                                return;
                            }
                        }

                    } else {
                        if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 211);
                            return;
                        }
                        else if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 221);
                            return;
                        }
                    }
                }
                launchSearchNumber();
                // Cleared after launch, so a later screening request from the startup or resume
                // check uses code 232.
                pendingFeature = 0;

            }
        });

        findViewById(R.id.callBlocker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("blockTest","clicked");
                // Same chain as the search tile but with codes 218 and 228. pendingFeature 1 makes
                // a role or dialer request return as 235, which opens the blocker.
                pendingFeature = 1;
                pendingAction = 2;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            RoleManager ro = (RoleManager) getSystemService(Context.ROLE_SERVICE);
                            if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                                Log.d("blockTest","1");
                                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 218);
                                return;
                            }
                            else if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                                Log.d("blockTest","2");
                                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 228);
                                return;
                            }
                            else if (!ro.isRoleHeld(RoleManager.ROLE_CALL_SCREENING)) {
                                Log.d("blockTest","3");
                                showCallScreeningDialog();
                                return;
                            }
                            Log.d("blockTest","4");

                        } else {
                            if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 218);
                                return;
                            }
                            else if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 228);
                                return;
                            }
                            if (!isDefaultDialer()) {
                                showCallScreeningDialog();
                                return;
                            }
                        }

                    } else {
                        if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 218);
                            return;
                        }
                        else if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 228);
                            return;
                        }
                    }
                }
                // Reached only when the permissions and the role or dialer are already present;
                // launchCallBlocker then goes through the ad or straight to the blocker.
                launchCallBlocker();
                pendingFeature = 0;

            }
        });

        View callRecLayout = findViewById(R.id.layoutCallRecording);
        View callRecButton = findViewById(R.id.callRec);
        // The recording row is hidden on Android 10 and later, and the tap handler also refuses
        // there with a toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            callRecLayout.setVisibility(View.GONE);
        } else {
            callRecLayout.setVisibility(View.VISIBLE);
        }
        callRecButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("intentTest","clicked");
                // On Android 9 the chain asks for phone state (31), contacts (32) and storage
                // (34), then the default dialer, then notification access and the microphone
                // through the recorder dialog. Below 9 there is no dialer or notification step.
                pendingFeature = 2;
                pendingAction = 3;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            Toast.makeText(HomeActivity_khapal.this, "Call Recording is not available for your device...", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 31);
                                return;
                            } else if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 32);
                                return;
                            } else if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 34);
                                return;
                            } else {
                                // The screening dialog raised here sends pendingFeature 2, so a
                                // granted dialer returns as 234 and re-runs the recorder checks.
                                if (!isDefaultDialer()) {
                                    showCallScreeningDialog();
                                    return;
                                } else {
                                    if (RecorderPermissionHelper.isNotificationAccessGranted(HomeActivity_khapal.this) == false || ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                                        showRecorderPermissionDialog();
                                        return;
                                    }
                                }
                            }
                        }

                    } else {
                            if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 31);
                                return;
                            } else if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 32);
                                return;
                            } else if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 34);
                                return;
                            } else if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                                showRecorderPermissionDialog();
                                return;
                            }
                        }
                }
                // Reached only when every check for this version has passed; launchRecording then
                // shows the ad with pendingAction 3 or opens the recording home.
                launchRecording();

            }
        });


        findViewById(R.id.btnISD).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the ISD screen directly when either fine or coarse location is held;
                // otherwise the ISD prompt asks under 104.
                if ((ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) &&
                        (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                ) {
                    showLocationDialog("We Need location permissions to show map for isd numbers", "isd");
                } else {
                    startActivity(new Intent(HomeActivity_khapal.this, KhapalIsdAct_khapal.class));
                }
            }
        });

        findViewById(R.id.btnSTD).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // STD counterpart of the ISD tile, using the "std" prompt and code 105.
                if ((ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) &&
                        (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                ) {
                    showLocationDialog("We Need location permissions to show map for std numbers", "std");
                } else {
                    startActivity(new Intent(HomeActivity_khapal.this, KhapalStdAct.class));
                }
            }
        });


        NavigationView navigationView = findViewById(R.id.nav_view);
        Menu menu = navigationView.getMenu();
        // Recorder settings are hidden on Android 10 and later, which matches the hidden recording
        // row.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            menu.findItem(R.id.nav_rec_settings).setVisible(false);
        else
            menu.findItem(R.id.nav_rec_settings).setVisible(true);

        // Handle navigation item clicks.

        navigationView.setNavigationItemSelectedListener(HomeActivity_khapal.this);

        // Opens the in-app privacy dialog, unlike the drawer's privacy item, which opens a web
        // page.
        findViewById(R.id.privacy_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrivacyDialog();
            }
        });


    }

    /////Contact Permissions/////////////////
    private void checkPhoneAndContactPermissions() {
        // Starts the startup chain: phone state under 421, otherwise contacts under 422. With both
        // held it goes straight to the role check. Each call makes at most one request, and the
        // result handlers make the next.
        if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 421);
        } else if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 422);
        }
        else if (ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(HomeActivity_khapal.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            checkCallScreeningRole();
        }
    }
    /////Contact Permissions/////////////////

}
