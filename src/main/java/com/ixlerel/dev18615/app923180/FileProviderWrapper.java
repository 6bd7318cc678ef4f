/*
 * Turns a file into a content URI through the support library's FileProvider, under an authority
 * that the manifest must declare for that provider.
 */
package com.ixlerel.dev18615.app923180;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public final class FileProviderWrapper {
    public static Uri getUriForFile(Context context, String authority, File file) {
        return FileProvider.getUriForFile(context, authority, file);
    }
}
