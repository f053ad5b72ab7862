/*
 * Hands a LocalBinder to clients in the same process so they can call activate, which disables the
 * keyguard once. onDestroy re-enables the keyguard if it was disabled.
 */
package com.smart.mobile.lin.service;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Keeps the system keyguard disabled while the lock screen is bound to it.
 */
public class KeyguardManagerService extends Service {
    private KeyguardManager.KeyguardLock keyguardLock;

    public class LocalBinder extends Binder {
        public KeyguardManagerService getService() {
            return KeyguardManagerService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    public void activate() {
        // The keyguard lock is created and used only once, so repeated calls do nothing.
        if (keyguardLock == null) {
            keyguardLock = ((KeyguardManager) getSystemService(KEYGUARD_SERVICE)).newKeyguardLock("lock");
            keyguardLock.disableKeyguard();
        }
    }

    @Override
    public void onDestroy() {
        if (keyguardLock != null) {
            // Skipped when activate never ran.
            keyguardLock.reenableKeyguard();
        }
        super.onDestroy();
    }
}
