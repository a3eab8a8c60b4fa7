/*
 * Makes each ClickableSpan in a TextView that passes the isTarget filter reachable by
 * accessibility services as its own virtual view. Each virtual view id is the span's position in a
 * list sorted by span start and then span end. The list and the span bounds are recomputed on
 * every call, so ids follow the current text and layout. The bounds come from the TextView's
 * layout and are shifted by the view's padding. A span gets an id only while it has a laid-out,
 * non-empty range.
 */
package app.core

import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.accessibility.AccessibilityEvent
import android.widget.TextView
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.customview.widget.ExploreByTouchHelper
import kotlin.math.ceil

/**
 * Exposes individual [ClickableSpan] hit targets of a span-based [TextView] as separate
 * accessibility nodes, using [ExploreByTouchHelper].
 */
class ClickableSpanAccessHelper(
    private val textView: TextView,
    private val isTarget: (ClickableSpan) -> Boolean,
    private val idOf: (Int) -> String,
) : ExploreByTouchHelper(textView) {

    /**
     * Returns the index of the first span whose computed bounds contain the point, or INVALID_ID
     * when none does.
     */
    override fun getVirtualViewAt(x: Float, y: Float): Int =
        getClickableSpans().indexOfFirst { spanBounds(it)?.contains(x, y) == true }.takeIf { it >= 0 }
            ?: ExploreByTouchHelper.INVALID_ID

    /**
     * Spans without bounds, such as empty ranges or ranges starting past the visible lines, get no
     * id.
     */
    override fun getVisibleVirtualViews(virtualViewIds: MutableList<Int>) {
        getClickableSpans().forEachIndexed { index, span ->
            if (spanBounds(span) != null) virtualViewIds += index
        }
    }

    override fun onPerformActionForVirtualView(
        virtualViewId: Int,
        action: Int,
        arguments: Bundle?,
    ): Boolean {
        // Only clicks are handled; other actions or stale ids report false.
        if (action != AccessibilityNodeInfoCompat.ACTION_CLICK) return false
        val span = getClickableSpans().getOrNull(virtualViewId) ?: return false
        span.onClick(textView)
        sendEventForVirtualView(
            virtualViewId,
            AccessibilityEvent.TYPE_VIEW_CLICKED
        )
        return true
    }

    override fun onPopulateNodeForVirtualView(
        virtualViewId: Int,
        node: AccessibilityNodeInfoCompat,
    ) {
        val text = textView.text as? Spanned
        val span = getClickableSpans().getOrNull(virtualViewId)
        val bounds = span?.let {
            spanBounds(it)
        }

        // This fallback still gives the node a one-pixel bound and an empty description when the
        // id no longer matches a laid-out span.
        if (text == null || span == null || bounds == null) {
            node.contentDescription = ""
            node.setBoundsInParent(Rect(0, 0, 1, 1))
            return
        }

        node.text = text.subSequence(
            /* startIndex = */
            text.getSpanStart(span),
            /* endIndex = */
            text.getSpanEnd(span),
        ).toString()
        node.className = "android.widget.Button"
        node.viewIdResourceName = idOf(virtualViewId)
        node.isClickable = true
        node.addAction(AccessibilityNodeInfoCompat.ACTION_CLICK)
        // Left and top are truncated and right and bottom are rounded up, so fractional edges stay
        // inside the reported rectangle.
        node.setBoundsInParent(
            Rect(
                bounds.left.toInt(),
                bounds.top.toInt(),
                ceil(bounds.right).toInt(),
                ceil(bounds.bottom).toInt(),
            )
        )
    }

    /** Bounds of the span within the view, or null if it has no laid-out, visible text. */
    private fun spanBounds(span: ClickableSpan): RectF? {
        val text = textView.text as? Spanned ?: return null
        val layout = textView.layout ?: return null

        val start = text.getSpanStart(span)
        val end = text.getSpanEnd(span)
        // A negative start means the span is no longer attached, and an empty or reversed range
        // has nothing to outline.
        if (start < 0 || end <= start) return null

        val first = layout.getLineForOffset(start)
        val last = layout.getLineForOffset(end)
        // With maxLines 2 and 5 laid-out lines, the limit is 2, so a span starting on line index 2
        // or later gets no bounds.
        if (first >= textView.maxLines.coerceAtMost(layout.lineCount)) return null

        return RectF().apply {
            for (line in first..last) {
                // The first line runs from the span's start offset and the last line ends at its
                // end offset, while middle lines cover the full line width.
                val lineStart = if (line == first) layout.getPrimaryHorizontal(start)
                else layout.getLineLeft(line)
                val lineEnd = if (line == last) layout.getPrimaryHorizontal(end)
                else layout.getLineRight(line)
                // Taking min and max of the two x positions keeps the rectangle well-formed when
                // the end lies left of the start.
                val lineBounds = RectF(
                    minOf(lineStart, lineEnd),
                    layout.getLineTop(line).toFloat(),
                    maxOf(lineStart, lineEnd),
                    layout.getLineBottom(line).toFloat(),
                )
                // The RectF begins empty, so the first line's rectangle is copied in and later
                // lines are merged by union.
                if (isEmpty) set(lineBounds) else union(lineBounds)
            }
            // Layout coordinates are relative to the text area, so the padding moves them into the
            // view's own coordinates.
            offset(textView.totalPaddingLeft.toFloat(), textView.totalPaddingTop.toFloat())
        }
    }

    private fun getClickableSpans(): List<ClickableSpan> {
        val text = textView.text as? Spanned ?: return emptyList()
        val spans = text.getSpans(0, text.length, ClickableSpan::class.java)
            .filter(isTarget)
        // The sort fixes the order of spans, so the same span keeps the same id while the text is
        // unchanged. For example, spans at 10–15 and 2–5 become ids 1 and 0.
        return spans.sortedWith(compareBy(text::getSpanStart, text::getSpanEnd))
    }
}
