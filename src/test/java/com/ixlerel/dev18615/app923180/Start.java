/*
 * Finds the launcher screen by resolving a MAIN/LAUNCHER intent limited to the app's package,
 * builds that class by name with the same intent, waits for thumbnails, then prints the content
 * view tree. print walks the tree depth first, skips views that aren't visible along with their
 * children, and writes each view's class, size, resource name and text or image state.
 */
package com.ixlerel.dev18615.app923180;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric as a launcher does, from the manifest's MAIN/LAUNCHER entry,
 * and prints what its screen shows. The README's start command runs it; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        // The explicit component makes the intent match the one a launcher sends for this entry.
        intent.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // The thumbnails load off the main thread; their results arrive through the main looper.
        for (int i = 0; i < 100; i++) {
            // A fixed 100 rounds, about 2 seconds in all; unlike Screens.await, it checks no
            // condition.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Screen " + launcher.activityInfo.name + ", title \"" + activity.getTitle() + "\"");
        // android.R.id.content holds the screen's own layout, leaving out the window decor.
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
    }

    private static void print(View view, String indent) {
        // A GONE or INVISIBLE view is skipped with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextViews print their text, ImageViews whether a drawable is set, and other views
        // nothing extra.
        String shows = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\""
            : view instanceof ImageView ? (((ImageView) view).getDrawable() != null ? " image shown" : " no image") : "";
        // Only views with a positive id get a resource entry name, since View.NO_ID is -1; a line
        // looks like "    LinearLayout 320x50 contentAdLayout".
        System.out.println(indent + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight()
            + (view.getId() > 0 ? " " + view.getResources().getResourceEntryName(view.getId()) : "") + shows);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level adds two spaces of indent.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
