/*
 * Tells whether the device's manufacturer string matches the one checked here, ignoring case.
 */
package com.ixlerel.dev18615.app923180;

import android.os.Build;

public final class DeviceUtils {
    /** Amazon's Fire devices let no app set the wallpaper. */
    public static boolean isWallpaperBlocked() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
