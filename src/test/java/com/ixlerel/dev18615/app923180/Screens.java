/*
 * Shared steps for the screen tests: waiting on background work, driving long-press menus, reading
 * assets and shared streams, and asserting the wallpaper paths (export and offer, direct set,
 * permission request). The helpers read Robolectric's recorded state (started activities,
 * broadcasts, MediaStore inserts, permission requests, dialogs, toasts) and take the latest entry,
 * so each assertion checks what the action just before it did. getNextStartedActivity removes the
 * intent it returns, so callers must check intents in the order the actions started them.
 */
package com.ixlerel.dev18615.app923180;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the tests do as a person or another app would: wait, long-press, pick, read. */
final class Screens {
    /**
     * Asset folder of the gallery's photos; asset names are appended to it.
     */
    static final String GALLERY = "Photogallery_1600355504_d3fbd6c3de/gallery_0/";

    /** Runs the main looper until done holds, while background work such as image loading goes on. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of 20 ms, about 5 seconds, before the final assert fails. The sleep
        // lets pool threads finish, and idle then runs the results they posted to the main thread.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Long-presses the view and picks the entry of its context menu at that position. */
    static void pickFromContextMenu(View view, int entry) {
        // Fails if the view has no long-click handling; the menu it opens is taken as the latest
        // AlertDialog.
        assertTrue(view.performLongClick());
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(menu).clickOnItem(entry);
        // Idles so that work the click posted to the main thread runs before the caller checks the
        // results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The titles of the view's context menu. */
    static List<String> contextMenuEntries(View view) {
        assertTrue(view.performLongClick());
        ListAdapter menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.getCount(); i++) {
            // Each entry of the dialog's list is a MenuItem, whose title is read.
            titles.add(((MenuItem) menu.getItem(i)).getTitle().toString());
        }
        return titles;
    }

    static byte[] read(InputStream in) throws IOException {
        // Closes the stream even when reading fails; InputStream.transferTo needs Java 9 or later.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            input.transferTo(out);
            return out.toByteArray();
        }
    }

    static byte[] asset(String name) throws IOException {
        return read(RuntimeEnvironment.getApplication().getAssets().open(GALLERY + name));
    }

    /** The stream of a chooser's ACTION_SEND, read through the ContentResolver as the receiving app would. */
    static byte[] sharedBytes(Intent chooser) throws IOException {
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Opening through the resolver routes to the provider named by the URI's authority, as in
        // the receiving app.
        return read(RuntimeEnvironment.getApplication().getContentResolver().openInputStream(stream));
    }

    /**
     * Asserts that the asset was exported to Pictures/Cute Doll Wallpaper under that name, handed to
     * the media scanner, and offered by its MediaStore URI in an ACTION_ATTACH_DATA chooser.
     */
    static void assertOfferedAsWallpaper(Activity screen, String asset, String exportName) throws IOException {
        File exported = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            "Cute Doll Wallpaper/" + exportName);
        // The exported file must be a byte-for-byte copy of the asset.
        assertArrayEquals(asset(asset), Files.readAllBytes(exported.toPath()));
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast must be the scan request for the exported file.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(exported.getPath(), scan.getData().getPath());
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals("Set as", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The attach URI is the external images collection plus an inserted row id, and stripping
        // a trailing slash and digits leaves the collection path: .../images/media/42 becomes
        // .../images/media.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.getPath(), attach.getData().getPath().replaceAll("/\\d+$", ""));
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(screen.getContentResolver()).getInsertStatements();
        // The latest MediaStore insert records the exported file's path in its DATA column, tying
        // that row to the file.
        assertEquals(exported.getPath(), inserts.get(inserts.size() - 1).getContentValues().getAsString(MediaStore.Images.Media.DATA));
    }

    /**
     * With no app for ACTION_ATTACH_DATA, the photo goes to WallpaperManager, and the
     * wallpaper-changed broadcast that follows shows the success toast once.
     */
    static void assertSetDirectlyWhenNoAppTakesIt(Runnable setAsWallpaper) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With checkActivities on, starting an intent that no activity resolves fails, so the
        // chooser can't open and the screen takes its direct route.
        shadowOf(app).checkActivities(true);
        setAsWallpaper.run();
        // The system wallpaper now holds a bitmap 240 wide, and no toast has shown before the
        // change broadcast.
        assertEquals(240, shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
        assertEquals(0, ShadowToast.shownToastCount());
        // Sending the broadcast twice checks that the second one adds no toast.
        for (int i = 0; i < 2; i++) {
            app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Without the storage permission it is asked for with code 2; an empty or denied answer applies
     * nothing, a granted one the pending photo. Where Android asks for a rationale, the dialog's
     * negative button asks nothing and its positive one asks with code 2.
     */
    static void assertPermissionBranches(Activity screen, Runnable setAsWallpaper, String asset) throws IOException {
        ShadowActivity shadow = shadowOf(screen);
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        setAsWallpaper.run();
        // The request uses code 2 and shows up both as the recorded request and as the system's
        // ACTION_REQUEST_PERMISSIONS activity.
        assertEquals(2, shadow.getLastRequestedPermission().requestCode);
        assertArrayEquals(storage, shadow.getLastRequestedPermission().requestedPermissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());
        // An empty result array, as when the request is cancelled, must apply nothing, and so must
        // a denial.
        screen.onRequestPermissionsResult(2, storage, new int[0]);
        screen.onRequestPermissionsResult(2, storage, new int[] {PackageManager.PERMISSION_DENIED});
        // Neither answer started a chooser.
        assertNull(shadow.getNextStartedActivity());
        screen.onRequestPermissionsResult(2, storage, new int[] {PackageManager.PERMISSION_GRANTED});
        // The granted answer runs the pending export, the first one in this test, so it is named
        // wallpaper.jpg.
        assertOfferedAsWallpaper(screen, asset, "wallpaper.jpg");

        // From here on, Android reports that a rationale should be shown before asking.
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], true);
        // Kept so that each round can prove the dialog alone asks for nothing.
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            setAsWallpaper.run();
            AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(screen.getString(R.string.file_save_permission_request), shadowOf(rationale).getMessage().toString());
            // Showing the rationale records no new request, and in the second round this also
            // proves the negative button asked nothing.
            assertSame(asked, shadow.getLastRequestedPermission());
            rationale.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only the positive button made a new request, again with code 2.
        assertNotSame(asked, shadow.getLastRequestedPermission());
        assertEquals(2, shadow.getLastRequestedPermission().requestCode);
    }
}
