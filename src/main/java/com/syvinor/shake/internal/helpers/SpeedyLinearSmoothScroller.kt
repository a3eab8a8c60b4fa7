/*
 * Scrolls at 150 divided by screen dpi milliseconds per pixel, so speed follows density; at 480
 * dpi each pixel takes 0.3125 ms.
 */
package com.syvinor.shake.internal.helpers

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearSmoothScroller

internal class SpeedyLinearSmoothScroller(context: Context?) :
    LinearSmoothScroller(context) {
    public override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
        return 150f / displayMetrics.densityDpi
    }
}
