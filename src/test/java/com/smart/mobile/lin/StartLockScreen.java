/*
 * Sets up the Android side a lock screen needs inside a Robolectric test and launches
 * LockActivity. The screenshot test then renders the lock view to a PNG. start is shared with the
 * UI tests through LockScreenTestBase, and its steps must run in order. The notifications have to
 * be active and the keyguard binder registered before the activity is set up, because the lock
 * screen shows active notifications and binds the keyguard service while it starts.
 */
package com.smart.mobile.lin;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.smart.mobile.lin.activity.LockActivity;
import com.smart.mobile.lin.notification.NotificationService;
import com.smart.mobile.lin.service.KeyguardManagerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the lock screen under Robolectric, which stands in for the device, and writes what it
 * shows to target/lock-screen.png. Android's part: the notification service once notification
 * access is granted, the keyguard service bound, then the launcher's start of LockActivity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartLockScreen {
    /**
     * The notifications are those that other apps have posted before the start.
     */
    public static ActivityController<LockActivity> start(Notification... posted) {
        Application app = RuntimeEnvironment.getApplication();
        // The service exists before any notification is added, so the shadow lists them as already
        // active when the lock screen asks.
        NotificationService notifications = Robolectric.buildService(NotificationService.class).create().get();
        for (int id = 0; id < posted.length; id++) {
            // Each notification takes its array index as its id under the one package, so no two
            // entries share a key.
            shadowOf(notifications).addActiveNotification("com.example.mail", id, posted[id]);
        }
        KeyguardManagerService keyguard = Robolectric.buildService(KeyguardManagerService.class).create().get();
        // Registers this instance's binder, so a bindService call for KeyguardManagerService
        // connects to the service built above.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, KeyguardManagerService.class), keyguard.onBind(null));
        // setup() drives create, start, resume and visible, so the view is laid out before the
        // controller is returned.
        return Robolectric.buildActivity(LockActivity.class).setup();
    }

    @Test
    public void screenshot() throws Exception {
        View screen = start().get().getLockView();
        // Uses the laid-out size, because a zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/lock-screen.png")) {
            // PNG is lossless, so the quality argument has no effect. The target directory must
            // already exist, or FileOutputStream throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
