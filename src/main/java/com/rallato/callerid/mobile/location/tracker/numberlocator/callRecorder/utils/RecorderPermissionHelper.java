/*
 * Two static helpers. One checks whether the system lists this package among its enabled
 * notification listeners. The other builds, but does not show, a dialog that sends the user to
 * this app's details page in system settings.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;

public class RecorderPermissionHelper {

    public static boolean isNotificationAccessGranted(Context context) {
        // The check matches by package name, so any enabled listener service of this app counts.
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    // For a permission the user denied for good: only the app's system settings page can grant it.
    public static AlertDialog createPermissionDialog(final Context context, String type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Permission Required");
        builder.setMessage("The " + type + " permission was denied. Please allow it in the app settings so that the app can work properly.");
        builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The package URI opens this app's own details screen, where its permissions can
                // be changed.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
                context.startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The caller must call show(). type is put into the message as given, e.g. "The Storage
        // permission was denied.".
        return builder.create();
    }
}
