/*
 * Runs as the background half of ImageCache.loadBitmap: doInBackground opens and decodes the asset
 * and stores the drawable in the shared cache, then onPostExecute, on the main thread, puts it
 * into the view. The caller must set the view's tag to the path before the task starts, since only
 * a matching tag lets the result show.
 */
package com.ixlerel.dev18615.app923180;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset image off the main thread and caches it. The image is shown only if the view's
 * tag still holds its path, as a recycled view may wait for another image by then; the tag is then
 * cleared.
 */
public class ImageTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final ImageView imageView;
    private final String assetPath;
    private final Resources resources;

    public ImageTask(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
        // Taken on the main thread at construction, so the background work does not go back to the
        // view for it.
        resources = imageView.getResources();
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try (InputStream in = resources.getAssets().open(assetPath)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // An asset that won't decode returns null, so nothing is cached and the view keeps its
            // waiting tag.
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
            ImageCache.getInstance(imageView.getContext()).bitmaps.put(assetPath, drawable);
            return drawable;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable != null && assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}
