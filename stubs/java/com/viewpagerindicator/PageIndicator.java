/*
 * Stand-in for ViewPagerIndicator's PageIndicator (com.viewpagerindicator), which no registry
 * here serves: a view that follows a ViewPager's pages (minified in the app as c).
 */
package com.viewpagerindicator;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager view);
}
