/*
 * Checks that, on a device whose maker matches DeviceUtils' check, the wallpaper action is gone
 * from the grid's long-press menu, the viewer's options menu and the viewer photo's long-press
 * menu, while Share and the captions item stay. The viewer is built from the intent that tapping
 * the first cell started.
 */
package com.ixlerel.dev18615.app923180;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.util.Arrays;

/**
 * A device that lets no app set the wallpaper. The launcher decides that once, when its class
 * loads; a configuration of its own gives this class a sandbox of its own, as a fresh process on
 * such a device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ixlerel.dev18615.app923180")
public class BlockedDeviceTest {

    @Test
    public void neitherScreenOffersWallpaper() {
        // Set before buildActivity, which is what first loads the launcher class in this sandbox.
        ShadowBuild.setManufacturer("Amazon");
        Photogallery_1600355504_d3fbd6c3de launcher =
            Robolectric.buildActivity(Photogallery_1600355504_d3fbd6c3de.class).setup().get();
        RecyclerView grid = launcher.findViewById(R.id.recycler);
        assertEquals(Arrays.asList("Share"),
            Screens.contextMenuEntries(grid.findViewHolderForAdapterPosition(0).itemView));

        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The started intent carries the tapped position and is replayed to build the viewer.
        Intent open = shadowOf(launcher).getNextStartedActivity();
        Photogallery_1600355504_d3fbd6c3de_Content viewer =
            Robolectric.buildActivity(Photogallery_1600355504_d3fbd6c3de_Content.class, open).setup().get();
        Menu menu = shadowOf(viewer).getOptionsMenu();
        assertNull(menu.findItem(R.id.set_as_wallpaper));
        assertNotNull(menu.findItem(R.id.captions));
        assertEquals(Arrays.asList("Share"),
            Screens.contextMenuEntries(viewer.viewPager.getChildAt(0).findViewById(R.id.photo)));
    }
}
