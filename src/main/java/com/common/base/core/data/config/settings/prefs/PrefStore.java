/*
 * Wraps the default SharedPreferences in typed getters that each take a Context and fetch the
 * preferences object again on every call. getInt also accepts a whole number that was saved as
 * text.
 */
package com.common.base.core.data.config.settings.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads the app's default shared preferences, the ones the settings screen writes.
 */
public final class PrefStore {
    private PrefStore() {
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    /**
     * Also reads a number stored as a string, as a list preference stores it.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        // A stored value that is not an int makes getInt throw ClassCastException. The fallback
        // then reads it as a string, so "5" gives 5, and a string that is not a decimal integer
        // makes parseInt throw NumberFormatException.
        try {
            return prefs(context).getInt(key, defaultValue);
        } catch (ClassCastException e) {
            return Integer.parseInt(prefs(context).getString(key, ""));
        }
    }
}
