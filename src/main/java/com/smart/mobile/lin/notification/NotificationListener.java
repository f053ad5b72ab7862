/*
 * Receives each notification that the service hands to the lock screen.
 */
package com.smart.mobile.lin.notification;

public interface NotificationListener {
    void onNotificationPosted(NotificationItem item);
}
