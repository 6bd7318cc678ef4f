/*
 * Builds one viewer page from its arguments: the title and caption texts, the caption block's
 * visibility and the photo, loaded through ImageCache. The visibility flag lives in the arguments
 * bundle, which setCaptionsVisible rewrites, so a page built again later shows the last choice.
 * The cache travels only in a field, never in the bundle.
 */
package com.ixlerel.dev18615.app923180;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/** One page of the viewer: a photo with its title and caption. */
public class PhotoViewerFragment extends Fragment {
    private ImageCache imageCache;
    private View captions;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
            boolean captionsVisible, ImageCache imageCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString("path", path);
        args.putString("title", title);
        args.putString("caption", caption);
        args.putBoolean("captionsVisible", captionsVisible);
        fragment.setArguments(args);
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString("title"));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString("caption"));
        captions = view.findViewById(R.id.captions);
        // The view is new, so the captions are set without animation.
        setCaptionsVisible(args.getBoolean("captionsVisible"), false);

        ImageView photo = view.findViewById(R.id.photo);
        // A long press opens the activity's menu for the current photo.
        getActivity().registerForContextMenu(photo);
        // A fragment that the system re-creates has no cache handed to it.
        if (imageCache == null) {
            imageCache = ImageCache.getInstance(getActivity());
        }
        String path = args.getString("path");
        // The tag names the path this view waits for; ImageTask shows its result only while the
        // tag still matches.
        photo.setTag(path);
        BitmapDrawable drawable = imageCache.loadBitmap(path, new ImageTask(photo, path));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // On a cache hit no task runs and the image shows at once; a null tag marks the view
            // as holding its image.
            photo.setTag(null);
        }
        return view;
    }

    public void setCaptionsVisible(boolean show, boolean animate) {
        // Stored even when captions is still null, before onCreateView, so the view is built with
        // this choice.
        getArguments().putBoolean("captionsVisible", show);
        if (captions != null) {
            if (animate) {
                // Fades alpha from 0 to 1 when showing and from 1 to 0 when hiding, over 300 ms.
                // The visibility set next is the state that remains once the fade ends, and
                // INVISIBLE keeps the block's layout space.
                AlphaAnimation fade = new AlphaAnimation(show ? 0 : 1, show ? 1 : 0);
                fade.setDuration(300);
                captions.startAnimation(fade);
            }
            captions.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
