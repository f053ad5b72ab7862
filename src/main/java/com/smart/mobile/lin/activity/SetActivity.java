/*
 * Shows the settings resource as a preference screen. Its values go to the default shared
 * preferences, which PrefStore reads.
 */
package com.smart.mobile.lin.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.smart.mobile.lin.love.pattern.locker.R;

/**
 * The settings that the lock screen reads.
 */
public class SetActivity extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }
}
