/*
 * Shows a swipeable pager of photos bundled as app assets and lets the user toggle captions, share
 * the current photo or set it as wallpaper. The pager is driven by three parallel string arrays
 * holding file names, titles and captions. The adapter builds one viewer fragment per index and
 * keeps weak references to them, so the caption toggle can reach fragments that are still alive.
 * Sharing copies the asset into internal storage and exposes it through a file provider. Setting a
 * wallpaper checks the storage permission, copies the asset to the public Pictures folder,
 * registers it with the media store and opens an attach-data chooser, with a direct
 * WallpaperManager path as a fallback.
 */
package com.ixlerel.dev18615.app923180;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Photogallery_1600355504_d3fbd6c3de_Content extends AndromoActivity
		implements ViewPager.OnPageChangeListener {
	// activity helper
	private static AndromoActivity.ThemeHelper helper = new AndromoActivity.ThemeHelper();

	@Override
	protected final boolean usesToolbar() {
		return true;
	}

	@Override
	protected final boolean usesCustomTheme() {
		return helper.usesTheme(this, "none");
	}

	@Override
	protected final int getActivityTheme() {
		// Maps the two unpinned detail styles from the base class to their pinned counterparts, so
		// UnpinnedNoImage becomes PinnedNoImage; any other theme is returned unchanged.
		int theme = super.getActivityTheme();
		if (theme == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			theme = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (theme == R.style.DetailOverrides_UnpinnedNoImage) {
			theme = R.style.DetailOverrides_PinnedNoImage;
		}
		return theme;
	}

	/**
	 * Request code for the storage permission. onRequestPermissionsResult matches on it, and any
	 * other code is passed to the superclass.
	 */
	private final static int GALLERY_STORE_PERMISSION_REQUEST_ID = 2;

	/**
	 * Inner rather than static so it can read and clear the activity's wallpaperPending flag. It
	 * is registered in onCreate and unregistered in onDestroy.
	 */
	final class WallpaperChangeReceiver extends BroadcastReceiver {

		private WallpaperChangeReceiver() {
		}

		@Override
		public final void onReceive(Context context, Intent intent) {
			// The broadcast arrives for any wallpaper change, so the toast shows only when this
			// activity set the flag just before calling setStream.
			if (wallpaperPending) {
				// Show message
				Toast toast = Toast.makeText(context,
						R.string.wallpaper_set_successfully, Toast.LENGTH_LONG);
				toast.show();
				// Reset flag
				wallpaperPending = false;
			}
		}
	}

	@Override
	public final String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	//--------------------------------------------------------------------------
	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager viewPager;
	int pendingIndex = -1;
	/**
	 * Always true here, so onCreate always honours the index passed in the launching intent.
	 */
	private boolean applyIndexFromIntent = true;
	/**
	 * Evaluated once per instance. When it is false, the wallpaper options-menu item is removed,
	 * no wallpaper context item is added, and both applyWallpaper and applyWallpaperViaIntent
	 * return at once.
	 */
	private boolean wallpaperSupported = !DeviceUtils.isWallpaperBlocked();
	private boolean shareEnabled = true;
	private boolean captionsAllowed = true;
	private final WallpaperChangeReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	private boolean wallpaperPending = false;
	/**
	 * Field initialisers run in order, so this copies captionsAllowed, which is already true;
	 * onCreate and onRestoreInstanceState overwrite it.
	 */
	private boolean captionsVisible = captionsAllowed;

	/**
	 * Stored before a permission request so the rationale dialog's listener, which runs later,
	 * passes the same code.
	 */
	private int permissionRequestCode;

	/**
	 * Obtained in onCreate and handed to every fragment the adapter creates.
	 */
	private ImageCache imageCache = null;

	@Override
	protected final String getScreenName() {
		return "Photo";
	}

	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Photogallery_1600355504_d3fbd6c3de_activity_title);
	}

	@Override
	protected final void setLayout() {
		setContentView(R.layout.photo_main);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setActivityTitle(R.string.Photogallery_1600355504_d3fbd6c3de_activity_title);

		if (savedInstanceState != null) {
			// Restores the caption toggle across recreation; it defaults to true when the key is
			// absent.
			captionsVisible = savedInstanceState.getBoolean("CaptionState",
					true);
		} else {
			captionsVisible = captionsAllowed;
		}
		imageCache = ImageCache.getInstance(this);

		IntentFilter filter = new IntentFilter(
				Intent.ACTION_WALLPAPER_CHANGED);
		// This registration must be matched by unregisterReceiver in onDestroy, otherwise the
		// receiver outlives the activity.
		registerReceiver(wallpaperReceiver, filter);

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

		viewPager = findViewById(R.id.pager);

		// Converts 16dp to pixels for the gap between pages; on a screen with density 2.0 this
		// gives 32 px.
		viewPager.setPageMargin((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 16, getResources()
						.getDisplayMetrics()));
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);

		// Reads the "index_position" extra. The default of -1 means no extra was given, and the
		// pager then stays on its first page.
		if (applyIndexFromIntent) {
			Intent activityIntent = getIntent();
			int selectedIndex = -1;
			Bundle extras = activityIntent.getExtras();
			if (extras != null) {
				selectedIndex = extras.getInt(
						"index_position", -1);
			}
			if (selectedIndex != -1) {
				viewPager.setCurrentPage(selectedIndex, false);
			}
		}
		// load ads for content card type
		AdLoader.loadAd(this,
				findViewById(R.id.contentAdLayout),
				Ads.Placement.CONTENT);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public final void loadAds() {
		super.loadAds();

		AdLoader.loadAd(this,
				findViewById(R.id.contentAdLayout),
				Ads.Placement.CONTENT);
	}

	@SuppressLint("InlinedApi")
	private Intent createShareIntent(int selectedIndex) {
		// Returns null when sharing is off, when the index has no photo, or when the copy fails;
		// in the last case a toast is shown first.
		if (!shareEnabled) {
			return null;
		}

		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("image/*");

		String filePath = getPhotoPath(selectedIndex);
		if (filePath != "") {
			// Keeps the source extension, so "gallery/pic.png" becomes ".png", and the copy is
			// named after the current millisecond time, for example "12345.png".
			String fileExtension = filePath.substring(filePath
					.lastIndexOf("."));
			String fileName = System.currentTimeMillis() + fileExtension;

			// The asset is copied out because other apps cannot read files inside the APK's
			// assets, while internal files can be served through the file provider.
			File file = new File(this.getFilesDir(), fileName);
			InputStream in;
			try {
				in = this.getAssets().open(filePath);

				byte[] buffer = new byte[1024];
				int len = 0;
				FileOutputStream out = new FileOutputStream(file);
				while ((len = in.read(buffer, 0, buffer.length)) > 0) {
					out.write(buffer, 0, len);
				}
				out.close();
				in.close();

				// The authority is the package name plus ".provider" and must match a provider
				// this app declares. The read-grant flag lets the receiving app open the content
				// URI.
				String authority = this.getPackageName()
						+ ".provider";
				Uri uri = FileProviderWrapper.getUriForFile(
						this.getApplicationContext(), authority, file);
				sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
			} catch (Exception e) {
				Toast.makeText(this, R.string.failed_to_share,
						Toast.LENGTH_LONG).show();
				return null;
			}

			return sharingIntent;
		} else {
			return null;
		}
	}

	/**
	 * Wraps the share intent in a chooser; a null from createShareIntent is passed through, so
	 * callers skip startActivity.
	 */
	private Intent createShareChooser(int selectedIndex) {
		if (!shareEnabled) {
			return null;
		}
		Intent sharingIntent = createShareIntent(selectedIndex);
		if (sharingIntent != null) {
			return Intent.createChooser(sharingIntent,
					getString(R.string.share_using));
		}
		return null;
	}

	/**
	 * Builds the asset path under a fixed base folder. It returns an empty string for an index
	 * outside the array or a blank entry; for example index 5 with three photos gives "".
	 */
	private String getPhotoPath(int index) {
		Resources res = getResources();
		String[] photos = res
				.getStringArray(R.array.Photogallery_1600355504_d3fbd6c3de_photo_files);
		if (index >= 0 && index < photos.length && !"".equals(photos[index])) {
			String appAssetsBase = "Photogallery_1600355504_d3fbd6c3de/gallery_0";
			return appAssetsBase + "/" + photos[index];
		} else {
			return "";
		}
	}

	private void updateFragment(int newPosition, boolean showCaptions,
			boolean animate) {
		// This bounds check makes onPageScrolled's position + 1 a no-op on the last page.
		if (newPosition < 0 || newPosition >= pagerAdapter.getCount()) {
			return;
		}

		// instantiateItem returns the live fragment for the position or creates one through
		// getItem, and also records it in fragmentRefs.
		PhotoViewerFragment f = (PhotoViewerFragment) pagerAdapter
				.instantiateItem(viewPager, newPosition);
		if (f != null) {
			f.setCaptionsVisible(showCaptions, animate);
		}
	}

	@Override
	public final void onPageSelected(int newPosition) {
		// Resets the pager's currentView field before the newly selected page's captions are
		// updated.
		viewPager.currentView = null;

		updateFragment(newPosition, captionsVisible, false);
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// While a scroll is in progress, the outgoing page and the incoming page are both on
		// screen, so both receive the current caption state.
		updateFragment(position, captionsVisible, false);
		updateFragment(position + 1, captionsVisible, false);
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Maps each position to a weak reference, so the map does not keep fragments alive after
		 * the state adapter releases them; destroyItem clears the referent but leaves the key in
		 * place.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public final int getCount() {
			// The count is reread from the photo-file array on each call. getItem indexes the
			// title and caption arrays by the same position, so they need at least as many
			// entries.
			return getResources()
					.getStringArray(R.array.Photogallery_1600355504_d3fbd6c3de_photo_files).length;
		}

		@Override
		public final Fragment getItem(int position) {
			Resources res = getResources();
			if (res != null) {
				String[] photos = res
						.getStringArray(R.array.Photogallery_1600355504_d3fbd6c3de_photo_files);
				String[] titles = res
						.getStringArray(R.array.Photogallery_1600355504_d3fbd6c3de_photo_titles);
				String[] captions = res
						.getStringArray(R.array.Photogallery_1600355504_d3fbd6c3de_photo_captions);

				// A null return is the fallback when resources or arrays are missing.
				if (photos != null && titles != null && captions != null) {
					String appAssetsBase = "Photogallery_1600355504_d3fbd6c3de/gallery_0";
					return PhotoViewerFragment
							.newInstance(appAssetsBase + "/"
											+ photos[position],
									titles[position],
									captions[position], captionsVisible, imageCache);
				}
			}

			return null;
		}

		@Override
		public final void destroyItem(ViewGroup container, int position,
				Object object) {
			super.destroyItem(container, position, object);

			WeakReference<Fragment> r = fragmentRefs.get(position);
			if (r != null) {
				r.clear();
			}
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			// The superclass returns either the existing fragment for this position or a new one
			// from getItem. The weak reference is replaced each time, so it points to the current
			// instance.
			Object result = super.instantiateItem(container, position);
			if (result != null) {
				PhotoViewerFragment f = (PhotoViewerFragment) result;
				WeakReference<Fragment> r = fragmentRefs.get(position);
				if (r != null) {
					r.clear();
				}
				fragmentRefs.put(position, new WeakReference<Fragment>(f));
			}
			return result;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);

		if (menu != null) {
			if (!captionsAllowed) {
				// Menu items are removed after inflating when captions or wallpaper are disabled;
				// sharing is the reverse, since it is added in code only when enabled.
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperSupported) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}

		if (shareEnabled) {
			// Added in code rather than from the menu resource, and always shown as an action with
			// an icon.
			MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if (item != null) {
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				item.setIcon(R.drawable.ic_share_black_24dp);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.share:
			Intent chooser = createShareChooser(viewPager.getCurrentItem());
			if (chooser != null) {
				startActivity(chooser);
			}
			return true;
		case R.id.captions:
			// Flips the shared flag, then animates only the visible page. Other live fragments
			// switch without animation, and pages created later receive the flag through getItem.
			captionsVisible = !captionsVisible;
			int currentPosition = viewPager.getCurrentItem();
			// always animate current fragment
			updateFragment(currentPosition, captionsVisible, true);
			// update all other fragments that are still alive
			for (int i = 0; i < pagerAdapter.getCount(); i++) {
				Fragment fragment = null;
				WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
				if (ref != null) {
					fragment = ref.get();
				}
				PhotoViewerFragment f = (PhotoViewerFragment) fragment;
				// A null f covers positions never instantiated and references that were cleared or
				// collected.
				if (i != currentPosition && f != null) {
					f.setCaptionsVisible(captionsVisible, false);
				}
			}
			return true;
		case R.id.set_as_wallpaper:
			setWallpaperWithPermission();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void setWallpaperWithPermission() {
		permissionRequestCode = GALLERY_STORE_PERMISSION_REQUEST_ID;
		// If the permission is already granted, the wallpaper is applied at once. Otherwise the
		// result arrives in onRequestPermissionsResult, which applies the page that is current at
		// that moment.
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			applyWallpaper(viewPager.getCurrentItem());
		} else {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				showPermissionRationale(
						getString(R.string.file_save_permission_request),
						new DialogInterface.OnClickListener() {
							@Override
							public final void onClick(DialogInterface dialog,
												 int which) {
								// OK and Cancel share this listener, so only the positive button
								// goes on to request the permission.
								if (which == DialogInterface.BUTTON_POSITIVE) {
									ActivityCompat
											.requestPermissions(
													Photogallery_1600355504_d3fbd6c3de_Content.this,
													new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
													permissionRequestCode);
								}
							}
						});
			} else {
				ActivityCompat.requestPermissions(this,
						new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
						GALLERY_STORE_PERMISSION_REQUEST_ID);
			}
		}
	}

	/**
	 * Shows the rationale message with OK and Cancel buttons, both wired to the same listener.
	 */
	private void showPermissionRationale(String message,
			DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setPositiveButton(android.R.string.ok, listener);
		builder.setNegativeButton(android.R.string.cancel, listener);
		AlertDialog dlg = builder.create();
		dlg.show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case GALLERY_STORE_PERMISSION_REQUEST_ID:
			// An empty result array, as from an interrupted request, is treated as a denial.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				applyWallpaper(viewPager.getCurrentItem());
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
			break;
		}
	}

	/**
	 * Context items all use Menu.NONE as their item id, so onContextItemSelected tells them apart
	 * by these group ids.
	 */
	private static final int WALLPAPER_MENU_GROUP_ID = 1;
	private static final int SHARE_MENU_GROUP_ID = 3;
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.setHeaderTitle(R.string.photo_context_menu_title);

		if (wallpaperSupported) {
			menu.add(WALLPAPER_MENU_GROUP_ID, Menu.NONE, Menu.NONE,
					R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled) {
			menu.add(SHARE_MENU_GROUP_ID, Menu.NONE, Menu.NONE,
					R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int selectedIndex = viewPager.getCurrentItem();
		// A valid current page is required; when the index is -1, the selection is passed to the
		// superclass.
		if (selectedIndex != -1) {
			switch (item.getGroupId()) {
			case WALLPAPER_MENU_GROUP_ID:
				if (wallpaperSupported) {
					setWallpaperWithPermission();
				}
				break;
			// Group 2 is consumed without any action, and true is returned.
			case 2:
				break;
			case SHARE_MENU_GROUP_ID:
				if (shareEnabled) {
					Intent chooser = createShareChooser(selectedIndex);
					if (chooser != null) {
						startActivity(chooser);
					}
				}
				break;
			default:
				return super.onContextItemSelected(item);
			}
			return true;
		} else {
			return super.onContextItemSelected(item);
		}
	}

	private void applyWallpaper(int selectedIndex) {
		if (!wallpaperSupported) {
			return;
		}
		// On API 9 and up the image always goes through the ACTION_ATTACH_DATA chooser. The direct
		// WallpaperManager path runs only below API 9, and only when
		// WallpaperFallback.useChooser() is false.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperFallback.useChooser()) {
			applyWallpaperViaIntent(selectedIndex);
		} else {
			String filePath = getPhotoPath(selectedIndex);
			if (filePath != "") {
				InputStream is;
				try {
					// The flag is set before setStream so the change broadcast shows the success
					// toast, and it is cleared if reading the asset fails.
					wallpaperPending = true;
					is = getResources().getAssets().open(filePath);
					WallpaperManager wm = WallpaperManager
							.getInstance(this);
					wm.setStream(is);
					is.close();
				} catch (IOException e) {
					wallpaperPending = false;
					Toast toast = Toast
							.makeText(this,
									R.string.failed_to_set_wallpaper,
									Toast.LENGTH_LONG);
					toast.show();
				}
			}
		}
	}

	private void applyWallpaperViaIntent(int selectedIndex) {
		if (!wallpaperSupported) {
			return;
		}
		String filePath = getPhotoPath(selectedIndex);
		if (filePath != "") {
			// prepareWallpaperFile copies the asset to a uniquely named file in Pictures.
			// getMediaStoreUri then turns that path into a media-store content URI that other apps
			// can open.
			Uri uri = prepareWallpaperFile(selectedIndex,
					wallpaperSupported);

			Uri contentUri = getMediaStoreUri(this,
					new File(uri.getPath()));
			if (contentUri != null) {
				Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
				intent.setDataAndType(contentUri, "image/*");
				intent.putExtra("mimeType", "image/*");
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

				Intent chooser = Intent.createChooser(intent,
						getString(R.string.set_as_chooser_title));
				// The chooser is started with the new-task flag.
				chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					startActivity(chooser);
				} catch (ActivityNotFoundException notFoundException) {
					// Reached when no activity accepts the chooser. It shows the fallback UI if
					// one exists, otherwise it streams the asset straight to WallpaperManager.
					if (WallpaperFallback.hasFallback()) {
						WallpaperFallback.showFallback(this);
					} else {
						// no chooser available: set the wallpaper directly
						try {
							if (filePath != "") {
								try {
									wallpaperPending = true;
									InputStream is = getResources().getAssets().open(filePath);
									WallpaperManager wm = WallpaperManager
											.getInstance(this);
									wm.setStream(is);
									is.close();
								} catch (IOException e) {
									wallpaperPending = false;
									Toast toast = Toast
											.makeText(this,
													R.string.failed_to_set_wallpaper,
													Toast.LENGTH_LONG);
									toast.show();
								}
							}
						} catch (NullPointerException npe) {
							// ignored
						}
					}
				}
			}
		}
	}

	/**
	 * Looks up the image row whose DATA column equals the file's absolute path and returns the
	 * content URI with its id appended, so id 42 gives the base URI plus "/42". When no row exists
	 * and the file is present, it inserts a row and returns the new URI; otherwise it returns
	 * null. The cursor is closed in finally on every path.
	 */
	private static Uri getMediaStoreUri(Context context, File file) {
		String path = file.getAbsolutePath();
		Cursor cursor = context.getContentResolver().query(
				Media.EXTERNAL_CONTENT_URI, new String[] { Media._ID },
				Media.DATA + "=? ", new String[] { path }, null);

		try {
			if (cursor != null && cursor.moveToFirst()) {
				int id = cursor.getInt(cursor
						.getColumnIndex(Media._ID));
				return Uri
						.withAppendedPath(Media.EXTERNAL_CONTENT_URI,
								String.valueOf(id));
			} else if (file.exists()) {
				ContentValues values = new ContentValues();
				values.put(Media.DATA, path);
				return context
						.getContentResolver()
						.insert(Media.EXTERNAL_CONTENT_URI, values);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return null;
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private Uri prepareWallpaperFile(int selectedIndex,
			boolean setAsWallpaper) {
		// With setAsWallpaper true, the copy is named "wallpaper" plus the source extension, for
		// example "wallpaper.png", or "wallpaper.jpg" if the name is blank.
		String filePath = getPhotoPath(selectedIndex);

		Uri uri = null;
		if (filePath != "") {
			uri = Uri.parse(filePath);
			if (uri != null) {
				String imageName = uri.getLastPathSegment();
				String fileName = imageName;
				String fileExtension = imageName.substring(imageName
						.lastIndexOf("."));
				String parentPath = null;
				if (setAsWallpaper) {
					if (imageName != null && !"".equals(imageName)) {
						fileName = "wallpaper";
						fileExtension = imageName.substring(imageName
								.lastIndexOf("."));
					} else {
						fileName = "wallpaper";
						fileExtension = ".jpg";
					}
				} else {
					if (imageName == null || "".equals(imageName)) {
						fileName = "image";
						fileExtension = ".jpg";
					}
				}

				File path = null;
				// From Froyo on, the public Pictures directory comes from the platform API; older
				// builds assemble the same folder from the external storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					path = new File(
							Environment
									.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
									File.separator + "Cute Doll Wallpaper");
				} else {
					path = new File(Environment
							.getExternalStorageDirectory()
							+ File.separator
							+ "Pictures"
							+ File.separator + "Cute Doll Wallpaper");
				}

				// Make sure the path exists
				if (!path.exists()) {
					// mkdirs also creates any missing parent folders.
					path.mkdirs();
				}

				parentPath = path.getAbsolutePath();
				String newUri = null;
				if (parentPath != null) {
					newUri = buildUniqueFileName(parentPath,
							fileName, fileExtension);
				}
				File file = null;
				if (newUri != null) {
					uri = Uri.parse(newUri);
					if (uri != null) {
						file = new File(uri.getPath());
					}
				} else {
					uri = null;
				}

				if (file != null) {
					try {
						// openFd only works for assets stored uncompressed in the APK; a
						// compressed asset throws FileNotFoundException here. A failed copy is
						// removed and reported, so no chooser follows.
						copyAssetToFile(getResources().getAssets().openFd(
								filePath), file);
						// Asks the media scanner to index the new file so it can appear in the
						// media store.
						Intent mediaScanIntent = new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
						sendBroadcast(mediaScanIntent);
					} catch (IOException e) {
						e.printStackTrace();
						file.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper,
								Toast.LENGTH_LONG).show();
					}
				}
			}
		}
		return uri;
	}

	private static String buildUniqueFileName(String parentPath,
			String fileName, String fileExtension) {
		String fullFileName = fileName + fileExtension;
		File f = new File(parentPath, fullFileName);
		int fileIndex = 0;
		while (f.exists()) {
			fileIndex += 1;
			fullFileName = fileName + fileIndex + fileExtension;
			f = new File(parentPath, fullFileName);
		}
		fullFileName = "file://" + parentPath + File.separator
				+ fullFileName;
		return fullFileName;
	}

	/**
	 * Copies in 8 KB chunks through buffered streams. Read or write errors are printed and
	 * rethrown, both streams are closed in finally, and an error while closing is rethrown as
	 * well.
	 */
	private static void copyAssetToFile(AssetFileDescriptor src, File dst)
			throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			byte[] buf = new byte[8192];
			int len;
			in = new BufferedInputStream(src.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(dst));
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Saved under "CaptionState", which onCreate and onRestoreInstanceState read back.
		if (savedInstanceState != null) {
			savedInstanceState.putBoolean("CaptionState", captionsVisible);
		}
	}

	@SuppressWarnings("unused")
	@SuppressLint("InlinedApi")
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// This reads the same key as onCreate, with the same default of true.
			captionsVisible = savedInstanceState.getBoolean("CaptionState",
					true);
		}
		super.onRestoreInstanceState(savedInstanceState);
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
}
