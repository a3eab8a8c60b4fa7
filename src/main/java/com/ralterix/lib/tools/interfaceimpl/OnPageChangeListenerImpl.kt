package com.ralterix.lib.tools.interfaceimpl

import androidx.viewpager.widget.ViewPager

/** Empty page-change listener so callers override only the callbacks they need. */
open class OnPageChangeListenerImpl : ViewPager.OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageSelected(position: Int) {}
    override fun onPageScrollStateChanged(state: Int) {}
}
