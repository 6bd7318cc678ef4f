/*
 * Keeps one process-wide LRU cache of decoded asset images, sized in bitmap bytes, and starts a
 * background decode on a miss. ImageTask fills the cache from its background thread.
 */
package com.ixlerel.dev18615.app923180;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/** One per app: the decoded images, by asset path, in a cache of an eighth of the heap. */
public final class ImageCache {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static ImageCache instance;

    final LruCache<String, BitmapDrawable> bitmaps =
        new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String assetPath, BitmapDrawable drawable) {
                return drawable.getBitmap().getByteCount();
            }
        };

    /**
     * The context is not used; the lock makes concurrent first calls share one instance.
     */
    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /** The cached image, or null once the task that decodes and caches it has started. */
    public BitmapDrawable loadBitmap(String assetPath, ImageTask task) {
        BitmapDrawable drawable = bitmaps.get(assetPath);
        if (drawable == null) {
            // Each miss runs the given task on the shared pool, so two misses for one path decode
            // it twice. An AsyncTask can only be executed once, so each call needs a fresh task.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return drawable;
    }
}
