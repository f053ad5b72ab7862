/*
 * Broadcasts the command word in the "command" extra of the music service command action. Nothing
 * checks whether any player receives it.
 */
package com.smart.mobile.controlcenterlib.slideup;

import android.content.Context;
import android.content.Intent;

/**
 * Sends a command word ("previous", "play", "pause", "next") to the running music player.
 */
public final class MusicControl {
    private MusicControl() {
    }

    public static void sendCommand(Context context, String command) {
        Intent intent = new Intent("com.android.music.musicservicecommand");
        intent.putExtra("command", command);
        context.sendBroadcast(intent);
    }
}
