/*
 * Lists the raw resource ids of the bundled wallpapers.
 */
package com.smart.mobile.lin.activity;

import com.smart.mobile.lin.love.pattern.locker.R;

/**
 * The bundled wallpapers, in the order the settings list them.
 */
public final class Wallpaper {
    /**
     * A wallpaper's index in this array is its position in the settings list.
     */
    public static final Integer[] wallpaperIds = {R.raw.wallpaper1, R.raw.wallpaper2};

    private Wallpaper() {
    }
}
