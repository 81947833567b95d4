/*
 * Groups static helpers into three nested classes. One holds a connectivity check and a shared
 * mode value for the caller details screen. One hands out the phone number utility. One reads and
 * writes booleans in a single private preference file.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

public class KhapalUtils {

    public static class NetworkUtils {
        /**
         * Which of its data sources the caller details screen reads (12, 13 or 14).
         */
        public static int callerDetailsMode;

        static boolean isConnectedToNetwork(Context context) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = null;
            if (cm != null) {
                activeNetwork = cm.getActiveNetworkInfo();
            }
            // Returns false when the service is missing or there is no active network. A network
            // that exists but is still connecting also counts as not connected.
            return activeNetwork != null && activeNetwork.isConnected();
        }
    }

    public static class DataLoader {
        /**
         * The phone number metadata ships inside the libphonenumber jar.
         */
        public static PhoneNumberUtil loadDataFromAssets(Context context) {
            return PhoneNumberUtil.getInstance();
        }
    }

    public static class PrefsUtils {
        private static final String PREFS_NAME = "khapalPrefs";

        /**
         * An unset key reads as false. Both helpers use the same file, so a value written by
         * setPrefBoolean is what getPrefBoolean returns.
         */
        public static boolean getPrefBoolean(Context context, String key) {
            return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(key, false);
        }

        public static void setPrefBoolean(Context context, String key, boolean value) {
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
        }
    }
}
