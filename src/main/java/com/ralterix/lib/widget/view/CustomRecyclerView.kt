/*
 * Extends RecyclerView with XML-driven setup: init reads attributes, installs a layout manager
 * through applyLayoutManager and adds spacing and divider decorations. onMeasure caps or expands
 * the height, and the touch overrides share scrolling with an enclosing NestedScrollView. Layout
 * styles and decoration types are plain Int constants compared by equality. CustomItemDecoration
 * reads every setting from the Builder it was built from whenever RecyclerView asks for offsets or
 * drawing. Parent coordination only takes effect after setScrollParent has supplied the
 * NestedScrollView, and the per-move handover also requires scrollingIndependent.
 */
package com.ralterix.lib.widget.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.ralterix.lib.widget.R

/**
 * 自定义RecyclerView
 */
class CustomRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    /**
     * NestedScrollView滚动布局组件
     */
    var scrollParent: NestedScrollView? = null
    /**
     * When true, move events hand interception back to scrollParent once the list can no longer
     * scroll down, and lifting or cancelling always hands it back.
     */
    var scrollingIndependent = false
    /**
     * -1 means uncapped; any other value switches onMeasure to the fixed-height path.
     */
    var maxHeight = -1
    /**
     * Ignored while maxHeight is set, since onMeasure checks the cap first.
     */
    var expanded = false

    /**
     * Layout styles are separate bits but are matched with ==, so combined bits fall through to
     * the default layout. Decoration types reuse the numbers 0, 1 and 2 of the layout styles and
     * are only ever compared with a builder's type.
     */
    companion object {
        /**
         * 默认布局风格
         */
        val noStyle = 0
        /**
         * 垂直线性
         */
        val linearVertical = 1
        /**
         * 水平线性
         */
        val linearHorizontal = 1 shl 1
        /**
         * 垂直网格
         */
        val gridVertical = 1 shl 2
        /**
         * 水平网格
         */
        val gridHorizontal = 1 shl 3
        /**
         * 垂直瀑布
         */
        val staggeredVertical = 1 shl 4
        /**
         * 水平瀑布
         */
        val staggeredHorizontal = 1 shl 5
        /**
         * 分割线装饰项
         */
        val dividerDecoration = 1

        /**
         * 无装饰项
         */
        val noDecoration = 0
        /**
         * 间隔装饰项
         */
        val spaceDecoration = 1 shl 1
    }

    init {
        // Runs only when attributes exist; a view built in code with null attributes keeps
        // RecyclerView's defaults, with no layout manager or decoration set here.
        attrs?.let {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.CustomRecyclerView)
            // The decoration default noStyle is 0, the same value as noDecoration, so no divider
            // is added unless the attribute is set.
            val mRecyclerLayoutStyle =
                ta.getInteger(R.styleable.CustomRecyclerView_attr_layout_style, noStyle)
            val mRecyclerItemDecorationType =
                ta.getInteger(R.styleable.CustomRecyclerView_attr_item_decoration_type, noStyle)
            val mSpanCount = ta.getInt(R.styleable.CustomRecyclerView_attr_span_count, 1)
            val mItemMargin = ta.getDimensionPixelOffset(R.styleable.CustomRecyclerView_attr_item_margin, 0)
            val mStartMargin = ta.getDimensionPixelOffset(R.styleable.CustomRecyclerView_attr_start_item_margin, 0)
            val mEndMargin = ta.getDimensionPixelOffset(R.styleable.CustomRecyclerView_attr_end_item_margin, 0)
            val dividerLeft =
                ta.getDimensionPixelSize(R.styleable.CustomRecyclerView_attr_divide_left_margin, 0)
            val dividerRight =
                ta.getDimensionPixelSize(R.styleable.CustomRecyclerView_attr_divide_right_margin, 0)
            val dividerTop =
                ta.getDimensionPixelSize(R.styleable.CustomRecyclerView_attr_divide_top_margin, 0)
            val dividerBottom =
                ta.getDimensionPixelSize(R.styleable.CustomRecyclerView_attr_divide_bottom_margin, 0)
            // Opaque white packs to the Int -1, which setDividerColor turns into Color.LTGRAY, so
            // both an unset color and an explicit white draw light gray.
            val dividerColor =
                ta.getColor(R.styleable.CustomRecyclerView_attr_item_divide_line_color, Color.parseColor("#ffffffff"))
            // Without the attribute the width is -1, which gives a zero offset in
            // applyLinearOffsets because (-1 + 1) / 2 is 0.
            val dividerHeight = ta
                .getDimensionPixelSize(R.styleable.CustomRecyclerView_attr_item_divide_line_size, 0 - 1)
            maxHeight = ta
                .getDimensionPixelOffset(R.styleable.CustomRecyclerView_attr_recycler_view_max_height, -1)
            expanded = ta.getBoolean(R.styleable.CustomRecyclerView_attr_is_expanded, false)
            ta.recycle()

            // Installed before the decorations; those read the orientation from their own builder,
            // not from the layout manager.
            applyLayoutManager(mRecyclerLayoutStyle, mSpanCount)

            // The spacing decoration draws nothing, because onDraw only acts on dividerDecoration;
            // it only supplies offsets through applyGridOffsets.
            if (mItemMargin > 0 || mStartMargin > 0 || mEndMargin > 0) {
                addItemDecoration(
                    CustomItemDecoration.newBuilder()
                        .setDividerColor(dividerColor)
                        .setOrientation(mRecyclerLayoutStyle)
                        .setSpanCount(mSpanCount)
                        .setDividerWidth(dividerHeight)
                        .setType(spaceDecoration)
                        .setStartItemMargin(mStartMargin)
                        .setEndItemMargin(mEndMargin)
                        .setItemMargin(mItemMargin)
                        .build()
                )
            }

            // Can be added alongside the spacing decoration, in which case RecyclerView adds both
            // decorations' offsets for each item.
            if (mRecyclerItemDecorationType == dividerDecoration) {
                addItemDecoration(
                    CustomItemDecoration.newBuilder()
                        .setDividerColor(dividerColor)
                        .setOrientation(mRecyclerLayoutStyle)
                        .setSpanCount(mSpanCount)
                        .setDividerLeft(dividerLeft)
                        .setDividerRight(dividerRight)
                        .setDividerTop(dividerTop)
                        .setDividerBottom(dividerBottom)
                        .setDividerWidth(dividerHeight)
                        .setType(mRecyclerItemDecorationType)
                        .setStartItemMargin(mStartMargin)
                        .setEndItemMargin(mEndMargin)
                        .setItemMargin(mItemMargin)
                        .build()
                )
            }
        }
    }

    /**
     * Only an exact style match picks a manager; noStyle, unknown values and combined bits all
     * fall back to a vertical LinearLayoutManager. spanCount matters only for the grid and
     * staggered styles.
     */
    fun applyLayoutManager(layoutStyle: Int, spanCount: Int) {
        val layoutManager: LayoutManager = when {
            layoutStyle == linearHorizontal -> LinearLayoutManager(
                context, RecyclerView.HORIZONTAL, false
            )
            layoutStyle == gridVertical -> GridLayoutManager(
                context, spanCount, RecyclerView.VERTICAL, false
            )
            layoutStyle == gridHorizontal -> GridLayoutManager(
                context, spanCount,
                RecyclerView.HORIZONTAL, false
            )
            layoutStyle == staggeredVertical -> StaggeredGridLayoutManager(
                spanCount,
                StaggeredGridLayoutManager.VERTICAL
            )
            layoutStyle == staggeredHorizontal -> StaggeredGridLayoutManager(
                spanCount,
                StaggeredGridLayoutManager.HORIZONTAL
            )
            layoutStyle == linearVertical -> LinearLayoutManager(
                context, RecyclerView.VERTICAL, false
            )
            else -> LinearLayoutManager(
                context,
                RecyclerView.VERTICAL, false
            )
        }
        // Replaces any existing manager, so this can be called again after inflation to switch
        // layouts.
        this.layoutManager = layoutManager
    }

    /**
     * 设置滚动布局
     * @param isIndependent 是否独立滚动
     */
    fun setScrollParent(parent: NestedScrollView?, isIndependent: Boolean) {
        // Stores the parent used by both touch overrides; passing null turns coordination off,
        // since every call on it is null-safe.
        scrollParent = parent
        scrollingIndependent = isIndependent
    }

    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        // Runs on every intercept check regardless of scrollingIndependent, so the parent is told
        // not to take the gesture from its start; onTouchEvent may release it later.
        scrollParent?.requestDisallowInterceptTouchEvent(true)
        return super.onInterceptTouchEvent(e)
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        if (maxHeight != -1) {
            // With a cap, the measured height is min(spec size, maxHeight), or maxHeight when the
            // height spec is unspecified. Children are never measured on this path, so the list
            // does not shrink to fit its content.
            val mWidth = getDefaultSize(width, widthSpec)
            val mHeight = if (MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED) {
                maxHeight
            } else {
                getDefaultSize(height, heightSpec)
            }
            setMeasuredDimension(mWidth, Math.min(mHeight, maxHeight))
        } else if (expanded) {
            // Int.MAX_VALUE shr 2 is the largest size that fits in a MeasureSpec, whose top two
            // bits hold the mode; with AT_MOST the list measures all of its content instead of
            // stopping at the parent's height.
            super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
        } else {
            super.onMeasure(widthSpec, heightSpec)
        }
    }

    /**
     *
     * 支持滚动按下/抬起/移动/其他事件处理
     */
    override fun onTouchEvent(e: MotionEvent): Boolean {
        // Only the downward direction is tested: while more content lies below, the parent stays
        // blocked, and at the bottom it is released so the NestedScrollView can continue. Each
        // path ends in exactly one call to super.
        when (e.action) {
            MotionEvent.ACTION_MOVE -> {
                if (scrollingIndependent) {
                    if (canScrollVertically(1)) {
                        scrollParent?.requestDisallowInterceptTouchEvent(true)
                    } else {
                        scrollParent?.requestDisallowInterceptTouchEvent(false)
                    }
                }
                return super.onTouchEvent(e)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (scrollingIndependent) {
                    scrollParent?.requestDisallowInterceptTouchEvent(false)
                }
            }
        }
        return super.onTouchEvent(e)
    }

    /**
     * Keeps a reference to the builder rather than copies of its values, so changing the builder
     * after build alters later offsets and dividers; only the paint color is fixed, in init.
     */
    class CustomItemDecoration(val builder: CustomItemDecoration.Builder) :
        RecyclerView.ItemDecoration() {
        companion object {
            fun newBuilder(): CustomItemDecoration.Builder {
                return CustomItemDecoration.Builder()
            }
        }

        val dividerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        init {
            dividerPaint.color = builder.getDividerColor()
            dividerPaint.style = Paint.Style.FILL
        }

        override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            // Drawn in onDraw, beneath the item views, and only for divider-type decorations.
            if (builder.getType() == dividerDecoration) {
                drawDividers(canvas, parent, builder.getOrientation())
            }
        }

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Lists with a single item get no offsets at all. The adapter's item count is read
            // directly, so an adapter has to be set before layout.
            if (builder.getType() != noDecoration) {
                val adapter = parent.getAdapter()
                val position = parent.getChildAdapterPosition(view)
                val itemCount = adapter!!.itemCount
                if (itemCount > 1) {
                    if (builder.getType() == dividerDecoration) {
                        applyLinearOffsets(outRect, position, itemCount)
                    } else if (builder.getType() == spaceDecoration) {
                        applyGridOffsets(outRect, position, itemCount)
                    }
                }
            }
        }

        fun drawDividers(c: Canvas, parent: RecyclerView, orientation: Int) {
            // Bounds are inset by the parent's padding plus the builder's divider margins;
            // vertical lists use only left and right, horizontal lists only top and bottom.
            val dividerLeft = parent.paddingLeft + builder.getDividerLeft()
            val dividerRight = parent.width - parent.paddingRight - builder.getDividerRight()
            val dividerTop = parent.paddingTop + builder.getDividerTop()
            val dividerBottom = parent.height - parent.paddingBottom - builder.getDividerBottom()

            // Half the item margin, rounded up, places the divider inside the gap. Example: margin
            // 10 gives 5, so below a child ending at 200 a width-2 divider spans 205 to 207. A
            // divider follows every child, the last one included, and grid or staggered styles
            // draw none.
            val padding = (builder.getItemMargin() + 1) / 2
            val childCount = parent.childCount
            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)
                if (orientation == linearVertical) {
                    val top = child.bottom + padding
                    val bottom = top + builder.getDividerWidth()
                    c.drawRect(
                        dividerLeft.toFloat(),
                        top.toFloat(),
                        dividerRight.toFloat(),
                        bottom.toFloat(),
                        dividerPaint
                    )
                } else if (orientation == linearHorizontal) {
                    val left = child.right + padding
                    val right = left + builder.getDividerWidth()
                    c.drawRect(
                        left.toFloat(),
                        dividerTop.toFloat(),
                        right.toFloat(),
                        dividerBottom.toFloat(),
                        dividerPaint
                    )
                }
            }
        }

        /**
         * Each side gets half the divider width rounded up, so two neighbours together leave room
         * for the line; e.g. width 3 gives 2 per side and a gap of 4. The first item has no
         * leading offset and the last no trailing one, and non-linear orientations leave the rect
         * unchanged.
         */
        fun applyLinearOffsets(outRect: Rect, position: Int, itemCount: Int) {
            val dividerOffset = (builder.getDividerWidth() + 1) / 2
            if (builder.getOrientation() == linearHorizontal) {
                if (itemCount > 1) {
                    if (position == 0) {
                        outRect.left = 0
                        outRect.right = dividerOffset
                    } else if (position == itemCount - 1) {
                        outRect.left = dividerOffset
                        outRect.right = 0
                    } else {
                        outRect.right = dividerOffset
                        outRect.left = dividerOffset
                    }
                }
            } else if (builder.getOrientation() == linearVertical) {
                if (itemCount > 0) {
                    if (position == 0) {
                        outRect.top = 0
                        outRect.bottom = dividerOffset
                    } else if (position == itemCount - 1) {
                        outRect.top = dividerOffset
                        outRect.bottom = 0
                    } else {
                        outRect.top = dividerOffset
                        outRect.bottom = dividerOffset
                    }
                }
            }
        }

        fun applyGridOffsets(outRect: Rect, position: Int, itemCount: Int) {
            // Counts the items in the last row: 10 items over 3 spans leave 1, and 9 items give a
            // full row of 3 instead of 0.
            var remainderNumber = itemCount % builder.getSpanCount()
            if (remainderNumber == 0) {
                remainderNumber = builder.getSpanCount()
            }
            val startOffset = builder.getStartItemMargin()
            val itemOffset = (builder.getItemMargin() + 1) / 2
            val endOffset = builder.getEndItemMargin()
            val spanCount = builder.getSpanCount()
            // Linear lists get startOffset before the first item, endOffset after the last, and
            // half the item margin on each side of every inner gap.
            if (builder.getOrientation() == linearHorizontal) {
                if (position == 0) {
                    outRect.left = startOffset
                    outRect.right = itemOffset
                } else if (position == itemCount - 1) {
                    outRect.right = endOffset
                    outRect.left = itemOffset
                } else {
                    outRect.left = itemOffset
                    outRect.right = itemOffset
                }
            } else if (builder.getOrientation() == linearVertical) {
                if (position == 0) {
                    outRect.top = startOffset
                    outRect.bottom = itemOffset
                } else if (position == itemCount - 1) {
                    outRect.top = itemOffset
                    outRect.bottom = endOffset
                } else {
                    outRect.top = itemOffset
                    outRect.bottom = itemOffset
                }
            } else if (builder.getOrientation() == gridVertical || builder.getOrientation() == staggeredVertical) {
                // In vertical grids the first row takes startOffset on top, the last row (found
                // through remainderNumber) takes endOffset at the bottom, and rows in between get
                // half the margin on both sides.
                if (position < spanCount) {
                    outRect.top = startOffset
                    outRect.bottom = itemOffset
                } else if (itemCount - position <= remainderNumber) {
                    outRect.bottom = endOffset
                    outRect.top = itemOffset
                } else {
                    outRect.top = itemOffset
                    outRect.bottom = itemOffset
                }
                // The first span loses its outer edge offset and the last span loses its trailing
                // one, so only inner gaps are spaced; each gap is split so every span gets the same
                // total inset. With a span count of 1, every item gets only a right offset.
                val column = position % spanCount
                if (spanCount == 1) {
                    outRect.right = itemOffset
                } else {
                    // Example with itemOffset 6 and 3 spans: column 0 gets 0 and 8, column 1 gets
                    // 4 and 4, and column 2 gets 8 and 0. Each item is inset 8 in total, and both
                    // inner gaps are 12, twice itemOffset.
                    outRect.left = column * itemOffset * 2 / spanCount
                    outRect.right = itemOffset * 2 - (column + 1) * itemOffset * 2 / spanCount
                }
            } else if (builder.getOrientation() == gridHorizontal || builder.getOrientation() == staggeredHorizontal) {
                // Horizontal grids mirror the vertical case along x: the first column of items
                // takes startOffset on the left and the last takes endOffset on the right.
                if (position < spanCount) {
                    outRect.left = startOffset
                    outRect.right = itemOffset
                } else if (itemCount - position <= remainderNumber) {
                    outRect.right = endOffset
                    outRect.left = itemOffset
                } else {
                    outRect.left = itemOffset
                    outRect.right = itemOffset
                }
                // Across the span axis, position % spanCount picks the row: the first row gets
                // only a bottom offset, the last only a top one, and middle rows both. With a span
                // count of 1 the first test always matches, so every item gets only a bottom
                // offset.
                if (position % spanCount == 0) {
                    outRect.bottom = itemOffset
                } else if ((position + 1) % spanCount == 0) {
                    outRect.top = itemOffset
                } else {
                    outRect.top = itemOffset
                    outRect.bottom = itemOffset
                }
            } else if (builder.getOrientation() == noStyle) {
            }
        }

        /**
         * The defaults describe a divider decoration with no orientation, so until setOrientation
         * is called it neither draws nor offsets.
         */
        class Builder {
            private var orientation: Int = 0
            private var spanCount = 1
            private var type = dividerDecoration
            private var dividerLeft = 0
            private var dividerRight = 0
            private var dividerTop = 0
            private var dividerBottom = 0
            private var dividerColor = 0
            private var dividerWidth = 0
            private var startItemMargin = 0
            private var itemMargin = 0
            private var endItemMargin = 0

            fun build(): CustomItemDecoration {
                return CustomItemDecoration(this)
            }

            fun getItemMargin(): Int {
                return itemMargin
            }

            fun setItemMargin(i: Int): Builder {
                itemMargin = i
                return this
            }

            fun getStartItemMargin(): Int {
                return startItemMargin
            }

            fun setStartItemMargin(i: Int): Builder {
                startItemMargin = i
                return this
            }

            fun getEndItemMargin(): Int {
                return endItemMargin
            }

            fun setEndItemMargin(i: Int): Builder {
                endItemMargin = i
                return this
            }

            fun getDividerLeft(): Int {
                return dividerLeft
            }

            fun setDividerLeft(i: Int): Builder {
                dividerLeft = i
                return this
            }

            fun getDividerRight(): Int {
                return dividerRight
            }

            fun setDividerRight(i: Int): Builder {
                dividerRight = i
                return this
            }

            fun getDividerTop(): Int {
                return dividerTop
            }

            fun setDividerTop(i: Int): Builder {
                dividerTop = i
                return this
            }

            fun getDividerBottom(): Int {
                return dividerBottom
            }

            fun setDividerBottom(i: Int): Builder {
                dividerBottom = i
                return this
            }

            fun getDividerColor(): Int {
                return dividerColor
            }

            fun setDividerColor(i: Int): Builder {
                // An input of -1 is stored as Color.LTGRAY; every other value is kept as given.
                if (i == -1) {
                    dividerColor = Color.LTGRAY
                } else {
                    dividerColor = i
                }
                return this
            }

            fun getDividerWidth(): Int {
                return dividerWidth
            }

            fun setDividerWidth(i: Int): Builder {
                dividerWidth = i
                return this
            }

            fun getOrientation(): Int {
                return orientation
            }

            fun setOrientation(i: Int): Builder {
                orientation = i
                return this
            }

            fun getSpanCount(): Int {
                return spanCount
            }

            /**
             * Used as a divisor and modulus in applyGridOffsets, so it has to be at least 1 for
             * spacing decorations.
             */
            fun setSpanCount(i: Int): Builder {
                spanCount = i
                return this
            }

            fun getType(): Int {
                return type
            }

            fun setType(i: Int): Builder {
                type = i
                return this
            }
        }
    }
}
