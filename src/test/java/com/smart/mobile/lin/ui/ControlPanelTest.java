/*
 * Robolectric tests of the control panel that slides up from the bottom of the lock screen, and of
 * its toggles, sliders, quick actions and music buttons. Each test starts the lock screen through
 * LockScreenTestBase and drives it with synthetic touches or clicks. It lets the main looper run
 * with idle, then checks the services Robolectric shadows: Wi-Fi, Bluetooth, system settings,
 * audio, the camera and the activities started.
 */
package com.smart.mobile.lin.ui;

import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.smart.mobile.lin.love.pattern.locker.R;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ControlPanelTest extends LockScreenTestBase {
    @Test
    public void thePanelOpensFromTheBottomEdgeAndAPageSwipeClosesIt() {
        start();
        // Drags from the bottom edge to 30% of the height without lifting, so the panel is
        // mid-slide and its offset lies strictly between 0 and 1.
        pullPanel(0.3F, false);
        float offset = root.slideLayout.getSlideOffset();
        assertTrue(offset > 0F && offset < 1F);
        // The dim overlay's alpha tracks the slide offset one to one.
        assertEquals(offset, root.dimOverlay.getAlpha(), 0.001F);
        // While the panel is out, the hint, the notification list and the camera button are hidden
        // but keep their layout space.
        for (int id : new int[]{R.id.libView, R.id.msgView, R.id.ctr_camera}) {
            assertEquals(View.INVISIBLE, view(id).getVisibility());
        }
        // Carrying the same gesture on to near the top and lifting there opens the panel fully.
        touch(MotionEvent.ACTION_MOVE, 160, 60);
        touch(MotionEvent.ACTION_UP, 160, 60);
        assertEquals(1F, root.slideLayout.getSlideOffset(), 0F);
        // A drag near the top from x 300 to 220 closes the open panel, and idle lets the closing
        // scroll finish before the offset is read.
        drag(300, 20, 220, 20, true);
        idle(500);
        assertEquals(0F, root.slideLayout.getSlideOffset(), 0F);
        for (int id : new int[]{R.id.libView, R.id.msgView, R.id.ctr_camera}) {
            assertEquals(View.VISIBLE, view(id).getVisibility());
        }
    }

    @Test
    public void wifiAndBluetoothFlipAfterTheDebounceRotationAndRingerAtOnce() {
        // Policy access is granted before the start, because the last clicks show the ringer
        // changes only with it.
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(notifications).setNotificationPolicyAccessGranted(true);
        start();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        boolean wifiOn = wifi.isWifiEnabled();
        boolean bluetoothOn = bluetooth.isEnabled();
        view(R.id.ctr_wifi).performClick();
        view(R.id.ctr_bluetooth).performClick();
        // Neither radio has flipped after 400 ms, and both have after 600 ms, so a toggle waits
        // somewhere between those times after its click.
        idle(400);
        assertEquals(wifiOn, wifi.isWifiEnabled());
        assertEquals(bluetoothOn, bluetooth.isEnabled());
        idle(200);
        assertEquals(!wifiOn, wifi.isWifiEnabled());
        assertEquals(!bluetoothOn, bluetooth.isEnabled());
        // Two quick clicks leave Wi-Fi where it was once the wait is over.
        view(R.id.ctr_wifi).performClick();
        view(R.id.ctr_wifi).performClick();
        idle(600);
        assertEquals(!wifiOn, wifi.isWifiEnabled());

        // Rotation and the ringer change at once, without the toggle wait.
        view(R.id.ctr_orientation).performClick();
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The mute button switches the ringer between vibrate and normal.
        view(R.id.ctr_mute).performClick();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        view(R.id.ctr_mute).performClick();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        // With notification policy access withdrawn, a click leaves the ringer mode unchanged.
        shadowOf(notifications).setNotificationPolicyAccessGranted(false);
        view(R.id.ctr_mute).performClick();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void slidersSetTheWindowBrightnessAndTheMusicVolume() {
        start();
        ((SeekBar) view(R.id.ctr_slideup_brightness)).setProgress(51);
        // Progress 51 gives a window brightness of 51 / 255 = 0.2. The window attribute is what
        // changes here.
        assertEquals(0.2F, activity.getWindow().getAttributes().screenBrightness, 0.001F);
        ((SeekBar) view(R.id.seekbar_volumn)).setProgress(5);
        // The volume bar's progress maps straight onto the music stream index.
        assertEquals(5, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void quickActionsRunTheirAppsAndUnlock() {
        start();
        view(R.id.quick_flash).performClick();
        // Each torch change has taken effect within 600 ms.
        idle(600);
        // The torch state is visible only in the camera's parameters, so the camera is read from
        // RootView's private field.
        Camera camera = ReflectionHelpers.getField(root, "camera");
        assertEquals("torch", camera.getParameters().getFlashMode());
        view(R.id.quick_flash).performClick();
        idle(600);
        assertEquals("off", camera.getParameters().getFlashMode());

        view(R.id.quick_clock).performClick();
        // A quick action starts its activity and finishes LockActivity, which is why each
        // following action begins with a fresh start().
        assertEquals(AlarmClock.ACTION_SET_ALARM, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());

        // Installs a package whose main activity answers the launcher intent, giving the
        // calculator action something to resolve to.
        PackageInfo calculator = new PackageInfo();
        calculator.packageName = "com.example.calculator";
        shadowOf(app.getPackageManager()).installPackage(calculator);
        ComponentName main = new ComponentName(calculator.packageName, "com.example.calculator.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        start();
        view(R.id.quick_calculator).performClick();
        // The started intent names the component found through the launcher filter.
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
        assertTrue(activity.isFinishing());

        start();
        view(R.id.quick_camera).performClick();
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void musicButtonsSendTheirCommandsAndATrackShowsItsName() {
        start();
        // Play sends play while no music is active. Once the audio manager reports music active,
        // the same button sends pause.
        view(R.id.music_prev).performClick();
        view(R.id.music_play).performClick();
        shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);
        view(R.id.music_play).performClick();
        view(R.id.music_next).performClick();
        List<String> commands = new ArrayList<String>();
        // Only broadcasts with the music command action are counted, in the order they were sent.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.music.musicservicecommand".equals(intent.getAction())) {
                commands.add(intent.getStringExtra("command"));
            }
        }
        assertEquals(Arrays.asList("previous", "play", "pause", "next"), commands);
        // The track extra of a metachanged broadcast becomes the shown name once the receiver has
        // run.
        app.sendBroadcast(new Intent("com.android.music.metachanged").putExtra("track", "Blue Train"));
        idle(10);
        assertEquals("Blue Train", ((TextView) view(R.id.music_name)).getText().toString());
    }
}
