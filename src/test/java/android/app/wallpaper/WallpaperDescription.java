/*
 * Robolectric 4.18.1's WallpaperManager shadow names this class of Android 16, which SDK 35 lacks,
 * and can't load without it. The shadow touches it only on Android 16, so an empty class will do.
 */
package android.app.wallpaper;

/**
 * Sits in the platform package android.app.wallpaper so the shadow's reference resolves to it.
 */
public final class WallpaperDescription {
}
