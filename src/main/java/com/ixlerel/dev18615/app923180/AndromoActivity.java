/*
 * Base for the app's screens: onCreate runs a fixed order, and subclasses fill in each step
 * through the abstract hooks. The theme is set first, then the framework's onCreate runs, then the
 * title bar is dropped for screens without a toolbar, and last the subclass sets its layout.
 * loadAds does nothing here, so a screen shows ads only if it overrides it.
 */
package com.ixlerel.dev18615.app923180;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

/**
 * Base of the app's screens: applies the screen's theme, shows the action bar only where the
 * screen uses one, and sets the screen's layout.
 */
public abstract class AndromoActivity extends FragmentActivity {

    public static final class ThemeHelper {
        /** "none" names no custom theme. */
        public final boolean usesTheme(Activity activity, String themeName) {
            return !"none".equals(themeName);
        }
    }

    protected abstract boolean usesCustomTheme();

    public abstract String[] getActivityClasses();

    protected abstract String getActivityTitle();

    protected abstract void setLayout();

    protected abstract boolean usesToolbar();

    protected abstract String getScreenName();

    /** The theme that the manifest gives this screen. */
    protected int getActivityTheme() {
        try {
            return getPackageManager().getActivityInfo(getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to the application's theme when the package manager has no entry for this
            // activity.
            return getApplicationInfo().theme;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and before any layout is inflated, so the views pick up this
        // theme.
        setTheme(getActivityTheme());
        super.onCreate(savedInstanceState);
        if (!usesToolbar()) {
            // Window features must be requested before content is set, which is why this comes
            // before setLayout.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        setLayout();
    }

    public void loadAds() {
    }

    protected void setActivityTitle(int titleId) {
        setTitle(titleId);
    }
}
