/*
 * Drives the launcher's grid under Robolectric: title and layout, thumbnail loading and caching,
 * opening the viewer, the ad banner, sharing through FileAssetProvider, and the set-as-wallpaper
 * paths. Each test starts from an empty image cache and a newly set-up launcher, and reads cells
 * by adapter position through cell(). Background decodes are awaited with Screens.await, which
 * pumps the main looper so each ImageTask's onPostExecute runs.
 */
package com.ixlerel.dev18615.app923180;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private Photogallery_1600355504_d3fbd6c3de launcher;
    private RecyclerView grid;

    @Before
    public void start() {
        // The cache is a process-wide singleton. Without the eviction, images decoded in an
        // earlier test would show at once, and the loading checks would pass with no background
        // work.
        ImageCache.getInstance(RuntimeEnvironment.getApplication()).bitmaps.evictAll();
        launcher = Robolectric.buildActivity(Photogallery_1600355504_d3fbd6c3de.class).setup().get();
        grid = launcher.findViewById(R.id.recycler);
    }

    /**
     * Null when no view is laid out at that position; the cast reaches the launcher holder's
     * thumbnail field.
     */
    private Photogallery_1600355504_d3fbd6c3de.PhotoAdapter.PhotoViewHolder cell(int position) {
        return (Photogallery_1600355504_d3fbd6c3de.PhotoAdapter.PhotoViewHolder) grid.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void showsTitleSquareThumbnailsLoadedInTheBackgroundAndTheAdBanner() throws Exception {
        assertEquals("Cute Doll Wallpaper", launcher.getTitle().toString());
        assertNull(launcher.getActionBar());
        // The 320x470 display gives thumbnails of 106, 3.02 columns: rounded up to 4 of 80.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(3, grid.getAdapter().getItemCount());
        // A null tag means the image arrived: ImageTask clears it after setting the drawable.
        Screens.await(() -> cell(0).thumbnail.getTag() == null && cell(1).thumbnail.getTag() == null
            && cell(2).thumbnail.getTag() == null);
        for (int i = 0; i < 3; i++) {
            ImageView thumbnail = cell(i).thumbnail;
            assertEquals(80, thumbnail.getWidth());
            assertEquals(80, thumbnail.getHeight());
            assertNotNull(thumbnail.getDrawable());
            // Each decoded thumbnail sits in the cache under its full asset path.
            assertNotNull(ImageCache.getInstance(launcher).bitmaps.get(Screens.GALLERY + "doll_" + (i + 1) + ".jpg"));
        }
        // The facing insets of two cells add up, 2 px on each side giving the 4 px gap.
        assertEquals(4, cell(1).itemView.getLeft() - cell(0).itemView.getRight());
        LinearLayout ad = launcher.findViewById(R.id.contentAdLayout);
        assertEquals(1, ad.getChildCount());
        // The banner's text carries the placement's enum name that AdLoader passes on.
        assertEquals("Ad: CONTENT", ((TextView) ad.getChildAt(0)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aDisplayThatThumbnailsFillExactlyKeepsThreeColumns() {
        // 360 / 120 = 3.00 columns exactly, so rounding up keeps 3, and each thumbnail stays 120
        // wide.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(120, cell(0).thumbnail.getLayoutParams().width);
    }

    @Test
    public void aCachedThumbnailShowsAtOnceAndALateOneOnlyInTheViewThatStillWaitsForIt() throws Exception {
        // By now the first image is cached, so binding again shows it at once with no task and a
        // null tag.
        Screens.await(() -> cell(0).thumbnail.getTag() == null);
        cell(0).thumbnail.setImageDrawable(null);
        grid.getAdapter().onBindViewHolder(cell(0), 0);
        assertNull(cell(0).thumbnail.getTag());
        assertNotNull(cell(0).thumbnail.getDrawable());

        // A view tagged with another path stands in for a recycled cell that now waits for a
        // different photo.
        ImageView recycled = new ImageView(launcher);
        recycled.setTag("another photo");
        String path = Screens.GALLERY + "doll_3.jpg";
        // Removed so that loadBitmap misses and starts the task.
        ImageCache.getInstance(launcher).bitmaps.remove(path);
        ImageTask task = new ImageTask(recycled, path);
        assertNull(ImageCache.getInstance(launcher).loadBitmap(path, task));
        Screens.await(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        assertNotNull(ImageCache.getInstance(launcher).bitmaps.get(path));
        // The task cached its result but left the view untouched, tag included, because the tag no
        // longer matched.
        assertNull(recycled.getDrawable());
        assertEquals("another photo", recycled.getTag());
    }

    @Test
    public void tappingAThumbnailOpensTheViewerAtThatPhoto() {
        for (int position : new int[] {0, 2}) {
            cell(position).itemView.performClick();
            // getNextStartedActivity removes the intent it returns, so each round sees only its
            // own tap's intent.
            Intent started = shadowOf(launcher).getNextStartedActivity();
            assertEquals(Photogallery_1600355504_d3fbd6c3de_Content.class.getName(), started.getComponent().getClassName());
            assertEquals(position, started.getIntExtra("index_position", -1));
        }
    }

    @Test
    public void loadAdsReplacesTheBanner() {
        LinearLayout ad = launcher.findViewById(R.id.contentAdLayout);
        Object first = ad.getChildAt(0);
        // The launcher's loadAds, unlike the base class's empty one, swaps in a new banner and
        // keeps a single child.
        launcher.loadAds();
        assertEquals(1, ad.getChildCount());
        assertNotSame(first, ad.getChildAt(0));
    }

    @Test
    public void sharingAThumbnailSendsItsAssetThroughTheAssetProvider() throws Exception {
        for (int position : new int[] {0, 1}) {
            // Entry 1 of a cell's context menu is Share; entry 0 is the wallpaper action.
            Screens.pickFromContextMenu(cell(position).itemView, 1);
            Intent chooser = shadowOf(launcher).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("com.ixlerel.dev18615.app923180.provider.FileAssetProvider",
                ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
            // The bytes are read through the ContentResolver and so pass through
            // FileAssetProvider.openAssetFile.
            assertArrayEquals(Screens.asset("doll_" + (position + 1) + ".jpg"), Screens.sharedBytes(chooser));
            // getType maps the .jpg extension to image/jpeg.
            assertEquals("image/jpeg", launcher.getContentResolver().getType(send.getParcelableExtra(Intent.EXTRA_STREAM)));
        }
    }

    @Test(expected = FileNotFoundException.class)
    public void theAssetProviderRefusesAMissingAsset() throws Exception {
        // doll_9.jpg is not among the assets, so openFd's IOException comes back as
        // FileNotFoundException.
        launcher.getContentResolver().openInputStream(Uri.parse(
            "content://com.ixlerel.dev18615.app923180.provider.FileAssetProvider/" + Screens.GALLERY + "doll_9.jpg"));
    }


    @Test
    public void settingAThumbnailAsWallpaperExportsItAndOffersIt() throws Exception {
        // Granted up front so the wallpaper action exports at once instead of asking for the
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Screens.pickFromContextMenu(cell(0).itemView, 0);
        Screens.assertOfferedAsWallpaper(launcher, "doll_1.jpg", "wallpaper.jpg");
        Screens.pickFromContextMenu(cell(2).itemView, 0);
        // The second export gets the numbered name wallpaper1.jpg, because the first one already
        // took wallpaper.jpg.
        Screens.assertOfferedAsWallpaper(launcher, "doll_3.jpg", "wallpaper1.jpg");
    }

    @Test
    public void withNoAppForTheChooserTheWallpaperIsSetDirectly() {
        // Picks entry 0, the wallpaper action, on the second cell.
        Screens.assertSetDirectlyWhenNoAppTakesIt(() -> Screens.pickFromContextMenu(cell(1).itemView, 0));
    }

    @Test
    public void theStoragePermissionIsAskedForBeforeTheWallpaperIsSet() throws Exception {
        // The second cell's photo is doll_2.jpg, the asset the granted branch must export.
        Screens.assertPermissionBranches(launcher, () -> Screens.pickFromContextMenu(cell(1).itemView, 0), "doll_2.jpg");
    }
}
