/*
 * Supplies the gallery's starting position, always 0 whatever the context.
 */
package com.ixlerel.dev18615.app923180;

import android.content.Context;

public final class ViewSettings {
    /** The gallery starts at its first photo. */
    public static int getStartIndex(Context context) {
        return 0;
    }
}
