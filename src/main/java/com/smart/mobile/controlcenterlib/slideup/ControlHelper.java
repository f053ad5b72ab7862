/*
 * Static helpers that read and switch Wi-Fi, Bluetooth, auto-rotate, the ringer mode and
 * brightness through the platform managers and the system settings table. Each one looks up its
 * manager again on every call, so no state is kept between calls. Changing the ringer may be
 * refused unless isRingerChangeBlocked returns false.
 */
package com.smart.mobile.controlcenterlib.slideup;

import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;

/**
 * Reads and sets the device states behind the control panel's toggles and sliders.
 */
public final class ControlHelper {
    private ControlHelper() {
    }

    private static WifiManager wifi(Context context) {
        // Taken from the application context, so the Wi-Fi manager is not tied to the lifetime of
        // an activity passed in.
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    private static AudioManager audio(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static boolean isWifiEnabled(Context context) {
        return wifi(context).isWifiEnabled();
    }

    public static void setWifiEnabled(Context context, boolean enabled) {
        wifi(context).setWifiEnabled(enabled);
    }

    public static boolean isBluetoothEnabled() {
        // A null adapter means the device has no Bluetooth, and that is reported as off.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static void setBluetoothEnabled(boolean enabled) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Without an adapter there is nothing to switch, so the call does nothing.
        if (adapter == null) {
            return;
        }
        if (enabled) {
            adapter.enable();
        } else {
            adapter.disable();
        }
    }

    public static boolean isAutoRotateEnabled(Context context) {
        // The setting stores 1 for on and 0 for off. A missing setting reads as 0, that is, off.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    public static void setAutoRotate(Context context, boolean enabled) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, enabled ? 1 : 0);
    }

    /**
     * 0 to 255.
     */
    public static int getBrightness(Context context) {
        // A missing setting reads as 255, which is full brightness.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    public static int getRingerMode(Context context) {
        return audio(context).getRingerMode();
    }

    public static void setRingerMode(Context context, int mode) {
        audio(context).setRingerMode(mode);
    }

    public static boolean isSilent(Context context) {
        // Any mode other than normal counts as silent, so vibrate returns true as well.
        return getRingerMode(context) != AudioManager.RINGER_MODE_NORMAL;
    }

    /**
     * From API 24, Android lets an app change the ringer only with notification-policy access.
     */
    public static boolean isRingerChangeBlocked(Context context) {
        // Below level 24 there is no policy access to check, so a change is never reported as
        // blocked.
        if (ApiLevel.sdkInt < 24) {
            return false;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return !manager.isNotificationPolicyAccessGranted();
    }
}
