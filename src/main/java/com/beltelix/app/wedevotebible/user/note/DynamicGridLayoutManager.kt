/*
 * Arranges RecyclerView items into wrapped rows, filling each row left to right, or right to left
 * when LanguageUtils reports Arabic display, and scrolls them vertically. onLayoutChildren
 * attaches, measures and places every item in one pass and builds contentHeight. onLayoutCompleted
 * raises contentHeight to at least the view height. scrollVerticallyBy clamps each scroll against
 * contentHeight and scrollOffset, and the three computeVerticalScroll methods report those same
 * values.
 */
package com.beltelix.app.wedevotebible.user.note

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.core.LanguageUtils

class DynamicGridLayoutManager(
    private val context: Context,
    private val horizontalSpacing: Int,
    private val verticalSpacing: Int
) : RecyclerView.LayoutManager() {

    init {
        // 启用自动测量，子项会根据内容自动调整大小
        isAutoMeasureEnabled = true
    }

    /**
     * Pixel height from the top of the first row to the bottom of the content, rebuilt on each
     * layout pass.
     */
    private var contentHeight = 0
    private var availableWidth = 0
    /**
     * How far the content has been scrolled up in pixels, where 0 is the top; each layout pass
     * resets it.
     */
    private var scrollOffset = 0

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.WRAP_CONTENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Raising contentHeight to at least the view height keeps the down limit in
     * scrollVerticallyBy, contentHeight - scrollOffset - height, from going negative, so short
     * content cannot be scrolled.
     */
    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        // 确保每次布局完成后 contentHeight 不小于 RecyclerView 的高度
        contentHeight = maxOf(contentHeight, height)
    }

    /**
     * Lays out from the top of the content each time and resets scrollOffset to zero to match.
     */
    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        if (itemCount == 0) {
            detachAndScrapAttachedViews(recycler)
            return
        }

        // 重置布局
        detachAndScrapAttachedViews(recycler)
        contentHeight = 0
        scrollOffset = 0
        // Horizontal cursor for the current row, starting one spacing in from the edge.
        var currentLineWidth = horizontalSpacing
        var lineHeight = 0

        val metrics = context.resources.displayMetrics
        // Uses the screen width rather than the RecyclerView's own width, and keeps one spacing
        // free at the far edge.
        availableWidth = metrics.widthPixels - horizontalSpacing

        // In RTL the cursor is measured from the right, so right = availableWidth - cursor; with
        // availableWidth 1000, cursor 20 and width 200, the item spans 780..980.
        val isRtl = LanguageUtils.isArabicDisplay()

        // 逐个布局子项
        for (i in 0 until itemCount) {
            val view = recycler.getViewForPosition(i)
            addView(view)

            // 测量子项
            measureChildWithMargins(view, 0, 0)

            // Decorated sizes include item decoration insets, so the wrap test and positions use
            // the full footprint.
            val width = getDecoratedMeasuredWidth(view)
            val height = getDecoratedMeasuredHeight(view)

            // 检查是否需要换行
            if (currentLineWidth + width > availableWidth) {
                // 换行
                currentLineWidth = horizontalSpacing
                // Wrap example: with availableWidth 1000 and the cursor at 700, an item 320 wide
                // gives 1020 > 1000, so the cursor returns to one spacing and the next row starts
                // below the tallest item plus verticalSpacing.
                contentHeight += lineHeight + verticalSpacing
                lineHeight = 0
            }

            // 最后一个项目：布局后直接累加其高度
            if (i == itemCount - 1) {
                // The last item adds its own height and one vertical spacing here, and it does not
                // update lineHeight. The lineHeight added after the loop covers only the earlier
                // items on that row.
                if (isRtl) {
                    // RTL模式：从右到左布局
                    val right = availableWidth - currentLineWidth
                    val left = right - width
                    layoutDecoratedWithMargins(
                        view,
                        left,
                        contentHeight,
                        right,
                        contentHeight + height
                    )
                } else {
                    // LTR模式：从左到右布局
                    layoutDecoratedWithMargins(
                        view,
                        currentLineWidth,
                        contentHeight,
                        currentLineWidth + width,
                        contentHeight + height
                    )
                }
                contentHeight += height + verticalSpacing
            } else {
                // 布局当前项
                if (isRtl) {
                    // RTL模式：从右到左布局
                    val right = availableWidth - currentLineWidth
                    val left = right - width
                    layoutDecoratedWithMargins(
                        view, left, contentHeight,
                        right, contentHeight + height
                    )
                } else {
                    // LTR模式：从左到右布局
                    layoutDecoratedWithMargins(
                        view, currentLineWidth, contentHeight,
                        currentLineWidth + width, contentHeight + height
                    )
                }

                // 更新位置
                currentLineWidth += width + horizontalSpacing
                // Tracks the tallest item in the row, which sets where the next row starts.
                lineHeight = maxOf(lineHeight, height)
            }
        }

        // 最后一行的高度
        contentHeight += lineHeight
    }

    override fun canScrollVertically(): Boolean = true

    override fun scrollVerticallyBy(
        dy: Int,
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State
    ): Int {
        // Clamps dy to the content edges. With contentHeight 2000, height 800, scrollOffset 1100
        // and dy 300, the result is min(300, 100) = 100. The returned value tells RecyclerView how
        // much of the scroll was used.
        val delta = if (dy < 0) {
            maxOf(dy, -scrollOffset) // 向上滚动
        } else {
            minOf(dy, contentHeight - scrollOffset - height) // 向下滚动
        }

        // Every item stays attached after layout, so a scroll only shifts the existing children
        // and lays out nothing new.
        offsetChildrenVertical(-delta)
        scrollOffset += delta
        return delta
    }

    /**
     * Extent, offset and range share pixel units, so the scrollbar thumb reflects the visible
     * share of contentHeight.
     */
    override fun computeVerticalScrollExtent(state: RecyclerView.State): Int = height

    override fun computeVerticalScrollOffset(state: RecyclerView.State): Int = scrollOffset

    override fun computeVerticalScrollRange(state: RecyclerView.State): Int = contentHeight
}
