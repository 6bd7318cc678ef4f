/*
 * Puts the ad network's banner into a screen's ad slot, keyed by the placement's enum name; a
 * screen whose slot is null gets no ad.
 */
package com.ixlerel.dev18615.app923180;

import android.app.Activity;
import android.widget.LinearLayout;

import adnetwork.BannerAd;

public final class AdLoader {
    /** Fills a screen's ad slot with the ad network's banner for the placement. */
    public static void loadAd(Activity activity, LinearLayout adLayout, Ads.Placement placement) {
        if (adLayout != null) {
            BannerAd.show(activity, adLayout, placement.name());
        }
    }
}
