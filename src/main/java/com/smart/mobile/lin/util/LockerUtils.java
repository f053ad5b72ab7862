/*
 * Static helpers shared by the lock screen. They read its settings through PrefStore, size and
 * blur bitmaps, cut hint text to a width, and put a view into immersive full screen. The class
 * keeps no state of its own, and each call reads the preferences or resources afresh, so a changed
 * setting takes effect on the next call.
 */
package com.smart.mobile.lin.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

import com.common.base.core.data.config.settings.prefs.PrefStore;
import com.smart.mobile.lin.activity.Wallpaper;

import java.io.IOException;
import java.io.InputStream;

public final class LockerUtils {
    /**
     * The class holds only static members, and the private constructor keeps instances from being
     * made.
     */
    private LockerUtils() {
    }

    /**
     * Hides the status and navigation bars over the lock view.
     */
    public static void setupView(View view) {
        // IMMERSIVE_STICKY lets an edge swipe show the bars for a moment without clearing these
        // flags, and the LAYOUT flags lay the view out as if the bars were absent, so it doesn't
        // shift when they appear.
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public static boolean isSimpleMode(Context context) {
        return PrefStore.getBoolean(context, "key_simple_mode", false);
    }

    /**
     * 1 when a pattern is stored, else 0.
     */
    public static int getLockType(Context context) {
        // Any non-empty string counts as a stored pattern, and its content isn't checked. A
        // missing key falls back to the empty default and gives 0.
        return PrefStore.getString(context, "key_pattern", "").length() > 0 ? 1 : 0;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * A new copy, blurred by scaling it down and back up with filtering.
     */
    public static Bitmap blurBitmap(Bitmap bitmap, Context context) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Dividing by 16 shrinks a 1080x1920 bitmap to 67x120. Math.max keeps each side at least
        // 1, so sides under 16 pixels don't produce the zero size that createScaledBitmap rejects.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, width / 16), Math.max(1, height / 16), true);
        Bitmap blurred = Bitmap.createScaledBitmap(small, width, height, true);
        // The small copy is needed only for the upscale, so its pixels are freed at once. The
        // input bitmap is left untouched and still belongs to the caller.
        small.recycle();
        return blurred;
    }

    public static int getHighlightColor(Context context) {
        return Color.WHITE;
    }

    public static Typeface getTypeface(Context context) {
        return Typeface.DEFAULT;
    }

    /**
     * Shortens the text until the paint measures it within the width.
     */
    public static String fitText(Paint paint, String text, int width) {
        // Drops one trailing character per pass, so the cost grows with how far the text
        // overshoots. The length check ends the loop at an empty string when even one character is
        // too wide.
        while (text.length() > 0 && paint.measureText(text) > width) {
            text = text.substring(0, text.length() - 1);
        }
        return text;
    }

    /**
     * The bundled wallpaper chosen in the settings, or null when none is chosen.
     */
    public static Bitmap loadWallpaper(Context context) {
        // The default of -1 sends an unset preference into the null branch, and so does any index
        // past the bundled list.
        int index = PrefStore.getInt(context, "key_wallpaper", -1);
        if (index < 0 || index >= Wallpaper.wallpaperIds.length) {
            return null;
        }
        InputStream stream = context.getResources().openRawResource(Wallpaper.wallpaperIds[index]);
        try {
            // decodeStream returns null when the resource can't be decoded, and the finally block
            // closes the stream either way.
            return BitmapFactory.decodeStream(stream);
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
