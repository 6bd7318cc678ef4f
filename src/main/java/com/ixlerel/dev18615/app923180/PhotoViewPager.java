/*
 * A ViewPager for the viewer's photos that holds the current page's view in a public field for
 * other code to set.
 */
package com.ixlerel.dev18615.app923180;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** The viewer's pager of photos. */
public class PhotoViewPager extends ViewPager {
    /** The view of the current page; cleared when another page is selected. */
    public View currentView;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Passes straight to setCurrentItem; with smoothScroll false the pager jumps to the page
     * without animating.
     */
    public void setCurrentPage(int page, boolean smoothScroll) {
        setCurrentItem(page, smoothScroll);
    }
}
