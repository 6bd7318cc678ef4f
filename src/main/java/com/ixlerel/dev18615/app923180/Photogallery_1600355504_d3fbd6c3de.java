/*
 * Shows photos named in a string-array resource as a grid of square thumbnails loaded from assets,
 * with a long-press menu to set a photo as wallpaper or share it and a tap that opens a detail
 * screen. The wallpaper route goes from onContextItemSelected through a storage permission check
 * to applyWallpaper. That method either writes the asset straight to WallpaperManager, or copies
 * it into a public Pictures folder, finds or adds its MediaStore row and offers a "set as"
 * chooser. The pending position and request code are kept in fields across the asynchronous
 * permission round trip. The wallpaperPending flag is shared with a broadcast receiver, so a
 * success toast appears only after a direct setStream started here.
 */
package com.ixlerel.dev18615.app923180;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Photogallery_1600355504_d3fbd6c3de extends AndromoActivity implements PhotoClickListener {

    /**
     * Negated result of DeviceUtils.isWallpaperBlocked(), evaluated once when the class loads; it
     * gates the wallpaper menu entry and every wallpaper path below.
     */
    private static boolean wallpaperAllowed = !DeviceUtils.isWallpaperBlocked();

    /**
     * Constant true here; together with wallpaperAllowed it decides whether view holders register
     * a context menu at all.
     */
    private static boolean shareAllowed = true;

    /**
     * Static, so one helper instance serves every instance of this activity.
     */
    private static AndromoActivity.ThemeHelper activityHelper = new AndromoActivity.ThemeHelper();

    @Override
    protected final boolean usesCustomTheme() {
         // The answer comes from the shared helper, asked with the theme key "none".
         return activityHelper.usesTheme(this, "none");
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Photogallery_1600355504_d3fbd6c3de_activity_title);
    }

    @Override
    protected final void setLayout() {
        setContentView(R.layout.photo_index_main);
    }

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter photoAdapter;

    /**
     * -1 marks "not yet set"; onCreate then fills it from ViewSettings.getStartIndex.
     */
    int pendingIndex = -1;

    private int selectedIndex = -1;

    /**
     * Set true just before a direct WallpaperManager.setStream call and cleared on IOException or
     * once the receiver has shown its toast, so wallpaper changes made elsewhere show no toast.
     */
    private boolean wallpaperPending = false;

    /**
     * Handles ACTION_WALLPAPER_CHANGED broadcasts; the toast shows only while a direct wallpaper
     * write from this activity is pending, and the flag is reset so it shows once.
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if(wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }        
    }
    /**
     * Registered in onCreate and unregistered in onDestroy; keep the two paired, because Android
     * throws IllegalArgumentException when unregistering a receiver that was never registered.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Square thumbnail side in pixels, worked out in onCreate from the display size and passed to
     * the adapter.
     */
    private int thumbnailSize = 0;

    private int columnCount = 0;

    /**
     * 0 selects a vertical list, 1 a grid with columnCount columns, and any other value falls back
     * to a list; it is fixed at 1 here.
     */
    private int layoutStyle = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);
        if (pendingIndex == -1) {
            pendingIndex = ViewSettings.getStartIndex(this);
        }
        setActivityTitle(R.string.Photogallery_1600355504_d3fbd6c3de_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();

            // Starts from a third of the shorter display side, rounds the column count up, then
            // widens tiles to fill the width. Example at 1000x1920: min(333, 640) = 333, 1000 /
            // 333 = 3, 3 < 3.003 so 4 columns, and the tile is 1000 / 4 = 250. At 1080x1920 the
            // division is exact, giving 3 columns of 360.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            if (columnCount < display.getWidth() / (double)thumbnailSize) {
                columnCount += 1;
            }
            thumbnailSize = display.getWidth() / columnCount;

            // Tells RecyclerView that adapter changes never resize the view itself, so it can skip
            // a full layout pass.
            recyclerView.setHasFixedSize(true);

            switch (layoutStyle) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // The activity is its own click listener, so a tap on a tile reaches onPhotoClick with
            // the adapter position.
            photoAdapter =
                new PhotoAdapter(this, thumbnailSize, this);
            if (layoutStyle == 1) {
                // Spacing is added only in grid mode; the list layout gets none.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(photoAdapter);
        }

        final LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        // The content ad goes into contentAdLayout; loadAds repeats the same call after the base
        // class's loadAds.
        AdLoader.loadAd(this, contentAdLayout, Ads.Placement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void loadAds() {
        super.loadAds();
        final LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLayout, Ads.Placement.CONTENT);
    }

    /**
     * Static adapter that reads the photo name list once in its constructor and binds each row by
     * asking ImageCache for the asset thumbnail.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        /**
         * Holds the square thumbnail view and turns taps and long presses into callbacks carrying
         * the adapter position.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener listener;
            public PhotoViewHolder(View itemView, int thumbnailSize, PhotoClickListener listener) {
                super(itemView);
                this.listener = listener;
                itemView.setOnClickListener(this);
                // The context menu listener is attached only when at least one entry would be
                // offered, so a menu holding just a header never appears.
                if (wallpaperAllowed || shareAllowed) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces the thumbnail to a square of the size computed in onCreate.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(params);
                }
            }
            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the holder is
                    // not bound; the value is handed to the listener as is.
                    int pos = getAdapterPosition();
                    listener.onPhotoClick(pos);
                }
            }
            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position is stored as the menu item id, and the group id marks the
                // action (1 wallpaper, 3 share); onContextItemSelected decodes both.
                int pos = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperAllowed) {
                    menu.add(1, pos, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (shareAllowed) {
                    menu.add(3, pos, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }

        /**
         * Positions in this list are also used to index the _photo_files array in getPhotoPath, so
         * both arrays must list the photos in the same order.
         */
        int photoArrayId = R.array.Photogallery_1600355504_d3fbd6c3de_photo_index_files;
        Resources resources;
        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        String[] photoFiles;
        private PhotoClickListener clickListener;
        private int thumbSize;

        public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayId);
            thumbSize = thumbnailSize;
            clickListener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, thumbSize, clickListener);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
            PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
            if (holder != null && holder.thumbnail != null) {
                // The asset path is the fixed gallery folder plus the file name, for example
                // "Photogallery_1600355504_d3fbd6c3de/gallery_0/" followed by the entry at pos.
                String source = "Photogallery_1600355504_d3fbd6c3de/gallery_0/" + photoFiles[pos];
                ImageTask task = new ImageTask(holder.thumbnail, source);
                // The tag records which source the view is waiting for. It is cleared as soon as
                // the cache returns a drawable directly.
                holder.thumbnail.setTag(source);
                BitmapDrawable bd = imageCache.loadBitmap(source, task);
                if (bd != null) {
                    holder.thumbnail.setImageDrawable(bd);
                    holder.thumbnail.setTag(null);
                }
            }
        }
    }

    /**
     * Dispatches on the group id set by the view holder: group 1 starts the wallpaper flow, 3
     * shares, 2 is consumed with no action, and other groups go to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // The item id carries the adapter position set in onCreateContextMenu. NO_POSITION is
        // returned when the holder had no valid position when the menu was built.
        int pos = item.getItemId();
        if (pos != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperAllowed) {
                        // The code and position are saved in fields because the permission result
                        // arrives later in onRequestPermissionsResult, which needs the same photo.
                        permissionRequestCode = 2;
                        pendingPosition = pos;
                        if (ContextCompat.checkSelfPermission(
                            Photogallery_1600355504_d3fbd6c3de.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                            // When Android asks for a rationale, a dialog explains first. OK
                            // requests the permission and Cancel does nothing, so no wallpaper is
                            // applied.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(
                                Photogallery_1600355504_d3fbd6c3de.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            ) {
                                String message = getString(R.string.file_save_permission_request);
                                final DialogInterface.OnClickListener onClickList = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialogInterface, int answer) {
                                        if (answer == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(
                                                Photogallery_1600355504_d3fbd6c3de.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                permissionRequestCode
                                            );
                                        }
                                    }
                                };
                                new AlertDialog.Builder(Photogallery_1600355504_d3fbd6c3de.this)
                                .setMessage(message)
                                .setPositiveButton(android.R.string.ok, onClickList)
                                .setNegativeButton(android.R.string.cancel, onClickList)
                                .create()
                                .show();
                            }
                            else {
                                // Request code 2 is the value onRequestPermissionsResult handles.
                                ActivityCompat.requestPermissions(
                                    Photogallery_1600355504_d3fbd6c3de.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    2
                                );
                            }
                        }
                        else {
                            // The permission is already held, so the wallpaper is applied at once
                            // without a round trip.
                            applyWallpaper(pendingPosition);
                        }
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (shareAllowed) {
                        // chooser stays null when the photo has no file name, so nothing is
                        // launched in that case.
                        Intent chooser = null;
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("image/jpeg");
                        String path = getPhotoPath(pos);
                        if (path != "") {
                            // The stream URI is the provider authority plus the asset-relative
                            // path. The MIME type is fixed to image/jpeg whatever the file
                            // extension is.
                            sendIntent.putExtra(Intent.EXTRA_STREAM,
                                Uri.parse("content://com.ixlerel.dev18615.app923180.provider.FileAssetProvider/"
                                    + path));
                            chooser = Intent.createChooser(sendIntent, getString(R.string.share_using));
                        }
                        if (chooser != null) {
                            startActivity(chooser);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            // Returning true marks the item as handled for both actions and the no-op group 2.
            return true;
        }
        // Items whose id is NO_POSITION go to the superclass.
        return super.onContextItemSelected(item);
    }

    private int permissionRequestCode;

    /**
     * Photo position kept across the permission request so the granted result can apply the same
     * wallpaper.
     */
    private int pendingPosition;

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Only code 2 is handled here. An empty grantResults array, as when the request is
            // interrupted, or a denial leaves the wallpaper unchanged.
            case 2: {
                if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(pendingPosition);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the _photo_files array on each call and returns "" for an empty entry. An entry
     * "a.jpg" gives "Photogallery_1600355504_d3fbd6c3de/gallery_0/a.jpg", and a pos outside the
     * array throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int pos) {
        String basePath = "Photogallery_1600355504_d3fbd6c3de/gallery_0";
        String[] fileNames = getResources().getStringArray(R.array.Photogallery_1600355504_d3fbd6c3de_photo_files);
        return !"".equals(fileNames[pos])  ? basePath + "/" + fileNames[pos] : "";
    }

    /**
     * Picks one of two routes. The chooser route exports the file and lets another app set it; the
     * direct route streams the asset into WallpaperManager.
     */
    private void applyWallpaper(int pos) {
        if (wallpaperAllowed) {
            boolean applyViaChooser;
            // From GINGERBREAD (API 9) on, the chooser is always used; on older builds it is used
            // only when WallpaperFallback.useChooser() returns true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperFallback.useChooser()) {
                applyViaChooser = true;
            }
            else {
                applyViaChooser = false;
            }
            if (applyViaChooser) {
                applyWallpaperViaChooser(pos);
            }
            else {
                String path = getPhotoPath(pos);
                if (path != "") {
                    try {
                        // The flag is raised before setStream so that the resulting
                        // ACTION_WALLPAPER_CHANGED broadcast finds it set and shows the success
                        // toast.
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets().open(path);
                        WallpaperManager wpm = WallpaperManager.getInstance(this);
                        wpm.setStream(is);
                        is.close();
                    }
                    catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(
                            this,
                            R.string.failed_to_set_wallpaper,
                            Toast.LENGTH_LONG
                        ).show();
                    }
                }
            }
        }
    }

    /**
     * Exports the photo, resolves a MediaStore URI for the copy and starts an ACTION_ATTACH_DATA
     * chooser. If no app can handle it, it falls back to WallpaperFallback or a direct setStream.
     */
    private void applyWallpaperViaChooser(int pos) {
        if (wallpaperAllowed) {
            final String imagePath = getPhotoPath(pos);
            if (imagePath != "") {
                // Passes wallpaperAllowed, which is true on this path, so the export is named
                // "wallpaper" plus the asset's extension. getPath on the returned file URI yields
                // the absolute path used for the MediaStore lookup.
                Uri externalUri = prepareWallpaperFile(pos, wallpaperAllowed);

                File exportFile = new File(externalUri.getPath());
                Uri mediaStoreUri = getMediaStoreUri(
                    Photogallery_1600355504_d3fbd6c3de.this, exportFile
                );

                // When no MediaStore URI can be found or created, the method ends without any
                // visible result.
                if (mediaStoreUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(mediaStoreUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The grant flags let the app chosen by the user read and write the media URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));

                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(chooser);
                        // On the chooser route wallpaperPending stays false, so the receiver shows
                        // no toast for changes made by the chosen app.
                        return;
                    }
                    catch (ActivityNotFoundException e) {
                        // Reached only when no activity handles the chooser intent; a registered
                        // fallback wins over writing the asset directly.
                        if (WallpaperFallback.hasFallback()) {
                            WallpaperFallback.showFallback(this);
                        }
                        else {
                            try {
                                if (imagePath != "") {
                                    try {
                                        wallpaperPending = true;
                                        InputStream is = getResources().getAssets().open(imagePath);
                                        WallpaperManager wpm = WallpaperManager.getInstance(this);
                                        wpm.setStream(is);
                                        is.close();
                                    }
                                    catch (IOException e2) {
                                        wallpaperPending = false;
                                        Toast.makeText(
                                            this,
                                            R.string.failed_to_set_wallpaper,
                                            Toast.LENGTH_LONG
                                        ).show();
                                    }
                                }
                            }
                            catch (NullPointerException npe) {
                                return;
                            }
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * Looks up the image row whose DATA column equals the file's absolute path and builds its
     * content URI from the id; for example, id 42 gives EXTERNAL_CONTENT_URI/42.
     */
    private static Uri getMediaStoreUri(Context context, File file) {
        Uri result = null;
        String path = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            new String[]{MediaStore.Images.Media._ID},
            MediaStore.Images.Media.DATA + "=? ",
            new String[]{path},
            null
        );
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            result = Uri.withAppendedPath(baseUri, "" + id);
        }
        else if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            result = context.getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values
            );
        }
        // The cursor is closed on both the found and not-found branches.
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * Copies an asset photo to the public pictures folder, either as a wallpaper or as an image.
     * <p>
     * The resulting file URI has the following format:<br>
     * <pre>file://&lt;path to local file&gt;/&lt;wallpaper or image file name&gt;</pre>
     * <p>
     * If a file with the chosen name already exists, a numbered unique name is used.
     *
     * @param setAsWallpaper for wallpaper if true, otherwise for image
     * @return file URI of the exported file, or null if no asset path is available
     */
    private Uri prepareWallpaperFile(int pos, boolean setAsWallpaper) {
        Uri externalUri = null;
        String assetPath = getPhotoPath(pos);
        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {

                String name = assetUri.getLastPathSegment();
                String basePart = name;
                // The extension runs from the last dot, so "rose.png" gives ".png".
                String extensionPart = name.substring(name.lastIndexOf("."));
                String uniqueName = null;

                // The wallpaper branch renames the export to "wallpaper" with the source
                // extension, or ".jpg" when the name is empty; an image export with an empty name
                // becomes "image.jpg".
                if (setAsWallpaper) {
                    if (name != null && !"".equals(name)) {
                        extensionPart = name.substring(name.lastIndexOf("."));
                        basePart = "wallpaper";
                    }
                    else {
                        extensionPart = ".jpg";
                        basePart = "wallpaper";
                    }
                }
                else if (name == null || "".equals(name)) {
                    extensionPart = ".jpg";
                    basePart = "image";
                }

                File exportDir;

                // From FROYO (API 8) the public Pictures directory comes from Environment; older
                // builds build the same Pictures/<app folder> path under the external storage root
                // by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    final String appFolder = "Cute Doll Wallpaper";
                    final String dir = File.separator + appFolder;
                    exportDir = new File(
                        Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES
                        ), dir
                    );
                }
                else {
                    final String appFolder = "Cute Doll Wallpaper";
                    final String dirs = File.separator + "Pictures" + File.separator + appFolder;
                    exportDir = new File(
                        Environment.getExternalStorageDirectory() + dirs
                    );
                }

                if (!exportDir.exists()) {
                    // mkdirs also creates any missing parent folders of the export directory.
                    exportDir.mkdirs();
                }

                String absolutePath = exportDir.getAbsolutePath();
                if (absolutePath != null) {
                    uniqueName = buildUniqueFileName(absolutePath, basePart, extensionPart);
                }

                if (uniqueName != null) {
                    externalUri = Uri.parse(uniqueName);
                }
                File exportFile = null;
                if (externalUri != null) {
                    exportFile = new File(externalUri.getPath());
                }

                if (exportFile != null) {
                    try {
                        AssetFileDescriptor source = getResources().getAssets().openFd(assetPath);
                        copyAssetToFile(source, exportFile);
                        // Asks the media scanner to index the new file; getMediaStoreUri can also
                        // insert the row itself if the scan has not finished.
                        sendBroadcast(
                            new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, externalUri)
                        );
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                        // A partial copy is removed, so no MediaStore entry or chooser follows.
                        exportFile.delete();
                        Toast.makeText(
                            this,
                            R.string.failed_to_set_wallpaper,
                            Toast.LENGTH_LONG
                        ).show();
                    }
                }
            }
        }
        // Null when the asset path is empty; otherwise the file URI that was chosen.
        return externalUri;
    }

    private static String buildUniqueFileName(String absolutePath, String name, String extension) {
        String uniqueName = name + extension;
        File file = new File(absolutePath, uniqueName);
        int count = 0;
        while (file.exists()) {
            count++;
            uniqueName = name + count + extension;
            file = new File(absolutePath, uniqueName);
        }
        return "file://" + absolutePath + File.separator + uniqueName;
    }

    /**
     * Copies in 8 KB chunks through buffered streams. Closing the output in finally flushes its
     * buffer, and any IOException, from the copy or from close, is rethrown so the caller can
     * delete the partial file.
     */
    private static void copyAssetToFile(AssetFileDescriptor source, File dest) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try {
            byte[] buf = new byte[8192];
            input = new BufferedInputStream(source.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(dest));
            int count;
            while ((count = input.read(buf)) != -1) {
                output.write(buf, 0, count);
            }
        }
        catch(IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * The detail activity is loaded by class name, so if that class cannot be found a tap does
     * nothing. The position goes in the "index_position" extra, and CLEAR_TOP reuses an existing
     * instance of that screen in the task.
     */
    @Override
    public final void onPhotoClick(int pos) {
        String className = "com.ixlerel.dev18615.app923180.Photogallery_1600355504_d3fbd6c3de_Content";
                Intent intent;
        Class clazz;
        try {
            // Class.forName throws ClassNotFoundException when the name cannot be resolved, which
            // the catch below handles by doing nothing.
            clazz = Class.forName(className);
            intent = new Intent(Photogallery_1600355504_d3fbd6c3de.this, clazz);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", pos);
            ActivityLauncher.start(this, intent);
        }
        catch (ClassNotFoundException e) {
            // no content screen to open
        }
    }


    @Override
    protected final boolean usesToolbar() {
        // false tells the base activity that this screen has no toolbar.
        return false;
    }

    @Override
    protected final String getScreenName() {
        // Fixed label for this screen, returned to the base activity.
        return "Photo Index";
    }

}
