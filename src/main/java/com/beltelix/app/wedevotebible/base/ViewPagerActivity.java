/*
 * Gives activities a page-change listener whose scroll and scroll-state callbacks do nothing, so
 * subclasses only need to implement onPageSelected.
 */
package com.beltelix.app.wedevotebible.base;

import androidx.viewpager.widget.ViewPager;

public abstract class ViewPagerActivity extends RootActivity implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int position) {
    }
}
