/*
 * Fixed answers for the wallpaper flow: no chooser override and no fallback flag; showFallback
 * opens the system picker.
 */
package com.ixlerel.dev18615.app923180;

import android.app.Activity;
import android.content.Intent;

/**
 * What the screens do when no app takes a photo to set as the wallpaper. This app leaves the
 * choice of route to the API level and has no fallback of its own: the photo then goes straight
 * to WallpaperManager.
 */
public final class WallpaperFallback {
    public static boolean useChooser() {
        return false;
    }

    public static boolean hasFallback() {
        return false;
    }

    /** Opens the system's wallpaper picker. */
    public static void showFallback(Activity activity) {
        // Starts ACTION_SET_WALLPAPER with no data attached, so the system shows its own picker.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
