/*
 * Holds the device's SDK level, read once when the class loads, for version checks.
 */
package com.smart.mobile.controlcenterlib.slideup;

import android.os.Build;

public final class ApiLevel {
    public static final int sdkInt = Build.VERSION.SDK_INT;

    private ApiLevel() {
    }
}
