/*
 * Copies the fields the list needs out of a StatusBarNotification when it is built. Title and text
 * are kept as plain strings.
 */
package com.smart.mobile.lin.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.service.notification.StatusBarNotification;
import android.text.format.DateFormat;

/**
 * One notification as the lock screen lists it.
 */
public class NotificationItem {
    public String key;
    public int id;
    public String title;
    public String text;
    public String time;
    public Drawable icon;
    public PendingIntent contentIntent;

    public NotificationItem(Context context, StatusBarNotification sbn) {
        Notification notification = sbn.getNotification();
        key = sbn.getKey();
        id = sbn.getId();
        // Title or text is null when the notification's extras do not have it.
        title = asString(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
        text = asString(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        // Formats the post time using the device's 12-hour or 24-hour clock setting.
        time = DateFormat.getTimeFormat(context).format(sbn.getPostTime());
        contentIntent = notification.contentIntent;
        try {
            // If the icon cannot be loaded, the stack trace is printed and icon stays null.
            icon = notification.getSmallIcon().loadDrawable(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String asString(CharSequence value) {
        return value == null ? null : value.toString();
    }
}
