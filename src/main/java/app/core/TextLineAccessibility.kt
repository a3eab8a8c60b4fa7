/*
 * Exposes each link in a rendered text line as a virtual accessibility node, keyed by the link id
 * that linkAccessibility assigns. collectLinkRegions rebuilds the regions from the line's runs on
 * every call. Hit testing, listing, clicks and node filling all go through it, so each reflects
 * the current line.
 */
package app.core

import android.graphics.Rect
import android.os.Bundle
import com.beltelix.app.wedevotebible.bible.wdtext.span.WDLinkSpan
import com.beltelix.app.wedevotebible.tools.textengine.view.TextLineView
import kotlin.math.ceil

class TextLineAccessibility(
    private val textLine: TextLineView
) : TouchAccessibilityHelper(textLine) {

    /**
     * left and right start at opposite extremes, so the first merged run sets both bounds.
     */
    private class LinkRegion(
        val span: WDLinkSpan,
        val ordinal: Int,
        val text: StringBuilder = StringBuilder(),
        var left: Float = Float.MAX_VALUE,
        var right: Float = -Float.MAX_VALUE
    )

    /**
     * Returns an empty list when the view has no line or no link accessibility. Runs without a
     * span or an id are skipped.
     */
    private fun collectLinkRegions(): List<LinkRegion> {
        val line = textLine.line ?: return emptyList()
        val viewAccessibility = textLine.linkAccessibility ?: return emptyList()

        /**
         * Runs that share an id merge into one region, so a link split across runs is a single
         * node.
         */
        val map = LinkedHashMap<Int, LinkRegion>()
        for (run in line) {
            val span = run.linkSpan ?: continue
            val ordinal = viewAccessibility.linkIdOf(span) ?: continue
            val region = map.getOrPut(ordinal) { LinkRegion(span = span, ordinal = ordinal) }
            region.left = minOf(region.left, run.x)
            // Example: runs at x=10 width 20 and x=40 width 5 give left 10 and right 45.
            region.right = maxOf(region.right, run.x + run.scaledWidth)
            region.text.append(run.text)
        }
        return map.values.sortedBy { it.ordinal }
    }

    /**
     * Only x is tested. Where regions overlap, the lowest ordinal wins.
     */
    override fun virtualViewAt(x: Float, y: Float): Int {
        for (region in collectLinkRegions()) {
            if (x in region.left..region.right) {
                return region.ordinal
            }
        }
        return Int.MIN_VALUE
    }

    override fun collectVisibleVirtualViews(ids: MutableList<Int>) {
        for (region in collectLinkRegions()) {
            ids.add(region.ordinal)
        }
    }

    override fun performVirtualViewAction(
        id: Int,
        action: Int,
        arguments: Bundle?
    ): Boolean {
        when (action) {
            // click action
            16 -> {
                // Returns false when the id no longer matches a region, so a stale id is not
                // handled.
                val viewAccessibility = textLine.linkAccessibility ?: return false
                val region = collectLinkRegions().find { it.ordinal == id } ?: return false
                viewAccessibility.onLinkClicked(region.span)
                sendVirtualViewEvent(id, 1)
                return true
            }
        }
        return false
    }

    override fun populateVirtualViewNode(
        id: Int,
        node: AccessibilityNode
    ) {
        val region = collectLinkRegions().find { it.ordinal == id }
        // A stale id still gets a node, with empty content and 1x1 bounds.
        if (region == null) {
            node.setContentDescription("")
            node.setBoundsInParent(Rect(0, 0, 1, 1))
            return
        }

        node.setText(region.text.toString().trim())
        node.setClassName("android.widget.Button")
        node.setNodeId(NodeIds.of(id))
        node.setClickable(true)
        node.addAction(16)
        // left is truncated and right is rounded up, so 10.7 to 45.2 becomes 10 to 46. The height
        // is at least 1.
        node.setBoundsInParent(
            Rect(
                region.left.toInt(),
                0,
                ceil(region.right).toInt(),
                textLine.height.coerceAtLeast(1)
            )
        )
    }
}
