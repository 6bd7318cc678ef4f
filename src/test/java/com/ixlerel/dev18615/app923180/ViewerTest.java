/*
 * Robolectric tests for the photo viewer activity. Each test opens the viewer from a thumbnail tap
 * in the launcher or from a bare intent, then drives it with swipes, menu clicks and long-press
 * menus and checks the shown page, options menu, ad slot, share intents and wallpaper offers. The
 * helpers share the controller and viewer fields, so open must run before shownPage, shown or
 * swipe. Asset, share, wallpaper and permission checks come from Screens.
 */
package com.ixlerel.dev18615.app923180;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
    /**
     * Kept so the recreation test can rebuild the same activity; viewer must then be read again
     * from it.
     */
    private ActivityController<Photogallery_1600355504_d3fbd6c3de_Content> controller;
    private Photogallery_1600355504_d3fbd6c3de_Content viewer;

    /** Starts the app and taps the thumbnail at that position; the viewer opens with the launcher's intent. Returns the launcher. */
    private Photogallery_1600355504_d3fbd6c3de openFromLauncherAt(int position) {
        Photogallery_1600355504_d3fbd6c3de launcher =
            Robolectric.buildActivity(Photogallery_1600355504_d3fbd6c3de.class).setup().get();
        ((RecyclerView) launcher.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(position).itemView.performClick();
        // Pops the intent the thumbnail click started, so the viewer gets exactly the extras the
        // launcher puts in it.
        open(shadowOf(launcher).getNextStartedActivity());
        return launcher;
    }

    private void open(Intent intent) {
        controller = Robolectric.buildActivity(Photogallery_1600355504_d3fbd6c3de_Content.class, intent).setup();
        viewer = controller.get();
    }

    /** The page in view: the view of the pager's current item. */
    private View shownPage() {
        // Finds the fragment for the current item through the adapter's fragmentRefs; the chained
        // calls fail if no fragment is recorded for that position.
        return viewer.pagerAdapter.fragmentRefs.get(viewer.viewPager.getCurrentItem()).get().getView();
    }

    private String shown(int id) {
        return ((TextView) shownPage().findViewById(id)).getText().toString();
    }

    private void swipe(float fromX, float toX) {
        long time = SystemClock.uptimeMillis();
        // Every touch is at mid-height, so only x changes during the drag.
        float y = viewer.viewPager.getHeight() / 2f;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // For swipe(300, 50) this gives DOWN at 300, MOVE at 175, MOVE at 50 and UP at 50: a 250
        // px leftward drag, which moves to the next page. swipe(50, 300) moves back one page.
        float[] xs = {fromX, (fromX + toX) / 2, toX, toX};
        for (int i = 0; i < actions.length; i++) {
            // Event times are spaced 10 ms apart (0, 10, 20, 30 after the start) with no meta
            // state.
            viewer.viewPager.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, actions[i], xs[i], y, 0));
        }
        // Runs the queued main-looper work so the pager settles on its new page before anything is
        // asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensAtTheTappedPhotoWithItsTitleCaptionAndAPinnedActionBar() throws Exception {
        openFromLauncherAt(2);
        assertEquals(2, viewer.viewPager.getCurrentItem());
        assertEquals("Bluebell", shown(R.id.title));
        assertEquals("A doll in a blue pointed frame", shown(R.id.caption));
        ImageView photo = shownPage().findViewById(R.id.photo);
        // The photo is set asynchronously, so the test polls until a drawable exists before it
        // checks the drawable's width.
        Screens.await(() -> photo.getDrawable() != null);
        assertEquals(240, photo.getDrawable().getIntrinsicWidth());
        assertNotNull(viewer.getActionBar());
        // The action bar must exist and must not overlay the content.
        assertFalse(viewer.getWindow().hasFeature(Window.FEATURE_ACTION_BAR_OVERLAY));
        Menu menu = shadowOf(viewer).getOptionsMenu();
        assertNotNull(menu.findItem(R.id.captions));
        assertNotNull(menu.findItem(R.id.set_as_wallpaper));
        assertNotNull(menu.findItem(R.id.share));
        LinearLayout ad = viewer.findViewById(R.id.contentAdLayout);
        // The slot holds the BannerAd placeholder for placement CONTENT. A second loadAds still
        // leaves one child, because the banner replaces whatever was in the slot.
        assertEquals("Ad: CONTENT", ((TextView) ad.getChildAt(0)).getText().toString());
        viewer.loadAds();
        assertEquals(1, ad.getChildCount());
    }

    @Test
    public void withoutAnIndexItOpensAtTheFirstPhoto() {
        // The intent carries no extras, so the viewer must fall back to index 0.
        open(new Intent(RuntimeEnvironment.getApplication(), Photogallery_1600355504_d3fbd6c3de_Content.class));
        assertEquals(0, viewer.viewPager.getCurrentItem());
        assertEquals("Rose", shown(R.id.title));
    }

    @Test
    public void swipesPageForwardAndBackAndStopAtTheEnds() {
        openFromLauncherAt(1);
        // currentView is set by hand so the next assertion can show that a page change clears it.
        viewer.viewPager.currentView = shownPage();
        swipe(300, 50);
        assertEquals(2, viewer.viewPager.getCurrentItem());
        assertEquals("Bluebell", shown(R.id.title));
        assertNull(viewer.viewPager.currentView);
        // From the last page (index 2), a forward swipe leaves the page unchanged.
        swipe(300, 50);
        assertEquals(2, viewer.viewPager.getCurrentItem());
        // Two backward swipes go from 2 to 1 to 0. A third swipe at index 0 stays put.
        swipe(50, 300);
        swipe(50, 300);
        assertEquals(0, viewer.viewPager.getCurrentItem());
        assertEquals("Rose", shown(R.id.title));
        swipe(50, 300);
        assertEquals(0, viewer.viewPager.getCurrentItem());
    }

    @Test
    public void theCaptionsItemHidesAndShowsCaptionsOnLivePagesAndSurvivesRecreation() {
        openFromLauncherAt(1);
        shadowOf(viewer).clickMenuItem(R.id.captions);
        // All live pager children are checked, not only the shown one, because the toggle must
        // also reach pages already built.
        for (int i = 0; i < viewer.viewPager.getChildCount(); i++) {
            assertEquals(View.INVISIBLE, viewer.viewPager.getChildAt(i).findViewById(R.id.captions).getVisibility());
        }
        // Recreation rebuilds the activity and its fragments. Idling lets them attach, and the
        // hidden state must carry over.
        controller.recreate();
        viewer = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, shownPage().findViewById(R.id.captions).getVisibility());
        // A page that comes into view after recreation must also start with captions hidden.
        swipe(300, 50);
        assertEquals(View.INVISIBLE, shownPage().findViewById(R.id.captions).getVisibility());
        shadowOf(viewer).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, shownPage().findViewById(R.id.captions).getVisibility());
    }

    @Test
    public void sharesTheShownPhotoFromTheActionBarAndTheLongPressMenu() throws Exception {
        openFromLauncherAt(0);
        shadowOf(viewer).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream Uri must come from the app's own content provider.
        assertEquals("com.ixlerel.dev18615.app923180.provider",
            ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        // The bytes read back through the shared Uri must equal the first photo's asset.
        assertArrayEquals(Screens.asset("doll_1.jpg"), Screens.sharedBytes(chooser));

        swipe(300, 50);
        // Item 1 of the photo's long-press menu shares the photo. Item 0 sets it as wallpaper.
        Screens.pickFromContextMenu(shownPage().findViewById(R.id.photo), 1);
        assertArrayEquals(Screens.asset("doll_2.jpg"), Screens.sharedBytes(shadowOf(viewer).getNextStartedActivity()));
    }

    @Test
    @Config(qualifiers = "mcc999")
    public void anEmptyPhotoEntryIsNotShared() {
        Photogallery_1600355504_d3fbd6c3de launcher = openFromLauncherAt(0);
        Screens.pickFromContextMenu(((RecyclerView) launcher.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(0).itemView, 1);
        assertNull(shadowOf(launcher).getNextStartedActivity());
        shadowOf(viewer).clickMenuItem(R.id.share);
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    @Test
    public void setsTheShownPhotoAsWallpaperFromTheOptionsAndTheLongPressMenu() throws Exception {
        // The storage permission is granted up front, so the wallpaper path does not stop to ask
        // for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openFromLauncherAt(1);
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        // The second offer is expected under another file name, wallpaper1.jpg.
        Screens.assertOfferedAsWallpaper(viewer, "doll_2.jpg", "wallpaper.jpg");
        swipe(300, 50);
        Screens.pickFromContextMenu(shownPage().findViewById(R.id.photo), 0);
        Screens.assertOfferedAsWallpaper(viewer, "doll_3.jpg", "wallpaper1.jpg");
    }

    @Test
    public void withNoAppForTheChooserTheWallpaperIsSetDirectly() {
        openFromLauncherAt(0);
        Screens.assertSetDirectlyWhenNoAppTakesIt(() -> shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper));
    }

    @Test
    public void theStoragePermissionIsAskedForBeforeTheWallpaperIsSet() throws Exception {
        openFromLauncherAt(2);
        // No permission is granted here, so Screens can check each branch of the permission
        // request for the third photo.
        Screens.assertPermissionBranches(viewer, () -> shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper), "doll_3.jpg");
    }
}
