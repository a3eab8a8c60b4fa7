/*
 * Builds a ScrollState on top of a ScrollLayoutInfo and forwards the callback methods to the given
 * callbacks. Positions are computed from the layout's item size including spacing. scrollToItem
 * turns a pixel offset into a fraction of one item. scrollOffsetFor measures the pixel distance to
 * a target, clamped to the layout's scroll range.
 */
package app.core

import app.core.kk2
import kotlin.math.roundToInt

/**
 * Default implementation factory for ScrollState
 */
internal fun createScrollState(layout: ScrollLayoutInfo, callbacks: ScrollStateCallbacks): ScrollState =
  object : ScrollState, ScrollStateCallbacks by callbacks {

    override fun itemCount(): Int = layout.itemCount()

    override fun firstVisibleItemIndex(): Int = kk2.z0(layout.layoutInfo().visibleItems()).index

    override fun maxScrollIndex(): Int = layout.maxScrollIndex()

    override fun minScrollIndex(): Int = layout.minScrollIndex()

    override fun scrollToItem(index: Int, offsetPixels: Int) {
      // For example, a 50 px offset with 200 px items gives a fraction of 0.25.
      val offsetPercent = offsetPixels.toFloat() / layout.itemSizeWithSpacing()
      layout.snapToItem(index, offsetPercent, triggerExtraItemPrefetch = true)
    }

    // Example: with 100 px items, current item 2 and fraction 0.25, target 4 with offset 10 gives
    // 200 - 25 + 10 = 185 px. If the clamped destination is nearer, the shorter distance is
    // returned.
    override fun scrollOffsetFor(targetIndex: Int, targetOffset: Int): Int {
      val delta =
        ((targetIndex - layout.currentItem()) * layout.itemSizeWithSpacing()) -
            (layout.currentItemOffsetFraction() * layout.itemSizeWithSpacing()) +
            targetOffset
      val destinationOffsetPx = delta.roundToInt()
      val destination =
        (layout.toLongPixels() + destinationOffsetPx).coerceIn(
          layout.minScrollOffset(),
          layout.maxScrollOffset()
        )
      return (destination - layout.toLongPixels()).toInt()
    }
  }
