/*
 * Callback for a tap on a photo, given its adapter position.
 */
package com.ixlerel.dev18615.app923180;

public interface PhotoClickListener {
    void onPhotoClick(int position);
}
