package com.rallato.callerid.mobile.location.tracker.numberlocator.Service;

import android.service.notification.NotificationListenerService;

/**
 * Lets the notification-access settings screen list this app, which the recorder chain on Android 9
 * requires. The app reads no notifications.
 */
public class NotificationListener_khapal extends NotificationListenerService {
}
