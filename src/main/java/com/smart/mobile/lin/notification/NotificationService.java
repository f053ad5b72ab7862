/*
 * The system binds this listener service, and the static instance lets the lock screen reach it
 * while it runs. loadActiveNotifications fills a snapshot list, and setListener replays that
 * snapshot. After that, each new post is forwarded as a fresh item.
 */
package com.smart.mobile.lin.notification;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs once the user grants notification access, and hands the notifications to the lock screen.
 */
public class NotificationService extends NotificationListenerService {
    private static NotificationService instance;
    private final List<NotificationItem> activeItems = new ArrayList<NotificationItem>();
    private NotificationListener listener;

    /**
     * The running service, or null.
     */
    public static NotificationService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set on create and cleared on destroy, so getInstance returns null outside the service's
        // lifetime.
        instance = this;
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    public void loadActiveNotifications() {
        // Cleared first, so calling again replaces the snapshot instead of doubling it.
        activeItems.clear();
        try {
            for (StatusBarNotification sbn : getActiveNotifications()) {
                activeItems.add(new NotificationItem(this, sbn));
            }
        } catch (Exception e) {
            // On any failure, the list keeps only the items built before the exception.
            e.printStackTrace();
        }
    }

    /**
     * The new listener gets the loaded notifications, then each one posted later.
     */
    public void setListener(NotificationListener value) {
        listener = value;
        if (value != null) {
            for (NotificationItem item : activeItems) {
                value.onNotificationPosted(item);
            }
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (listener != null) {
            // Posted items go straight to the listener and are not added to activeItems, so a
            // later setListener does not replay them.
            listener.onNotificationPosted(new NotificationItem(this, sbn));
        }
    }
}
