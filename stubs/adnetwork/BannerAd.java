/*
 * Stand-in for the ad network, which can't be had here: it puts a plain placeholder banner, named
 * by its placement, into the slot it is given, in place of any banner there before.
 */
package adnetwork;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public final class BannerAd {
    public static void show(Activity activity, ViewGroup slot, String placement) {
        TextView banner = new TextView(activity);
        banner.setText("Ad: " + placement);
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.WHITE);
        banner.setBackgroundColor(Color.DKGRAY);
        banner.setMinHeight(Math.round(50 * activity.getResources().getDisplayMetrics().density));
        slot.removeAllViews();
        slot.addView(banner, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
