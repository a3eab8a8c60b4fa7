/*
 * Makes the footnote icons and verse links drawn in one LineView reachable by accessibility
 * services as virtual nodes of an ExploreByTouchHelper. Hit testing, the visible-node list, node
 * population and click handling all read the view's current line and verseLinkIds on every call,
 * and none of them caches anything. getLinkRegions recomputes link geometry and text each time it
 * is called. A click opens a link through LinkSpanRouter or shows a BibleFootnoteDialog for a
 * footnote. A TYPE_VIEW_CLICKED event for the node is sent only when that step succeeds.
 */
package app.core

import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.view.accessibility.AccessibilityEvent
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.customview.widget.ExploreByTouchHelper
import com.beltelix.app.wedevotebible.bible.BibleFootnoteDialog
import com.beltelix.app.wedevotebible.bible.wdtext.span.BibleFootnoteSpan
import com.beltelix.app.wedevotebible.bible.wdtext.span.WDLinkSpan
import com.beltelix.app.wedevotebible.bible.wdtext.view.LineView
import kotlin.math.ceil

/**
 * 经文行 [LineView] 内可点元素的辅助功能入口。
 *
 * 脚注节点的虚拟 id 即其文本块 id；正文链接按序号合并跨文本块的矩形与文字，
 * 其虚拟 id 为 LINK_BASE_ID 加链接序号。
 */
internal class LineLinkAccessHelper(
    private val lineView: LineView,
) : ExploreByTouchHelper(lineView) {

    /**
     * Touches above or below the view hit nothing. Footnotes are tested before links, so a
     * footnote wins where the two overlap.
     */
    override fun getVirtualViewAt(x: Float, y: Float): Int {
        if (y < 0f || y > lineView.height) return ExploreByTouchHelper.INVALID_ID
        val line = lineView.line
        if (line != null) {
            // Chunk positions exclude the view's horizontal padding, so the touch x is shifted
            // into chunk space. For example, a touch at padding + 10 is tested against chunk x 10.
            val chunkX = x - DimenUtils.getDp25Px(lineView.context)
            line.findFootnoteAt(chunkX, BibleFootnoteSpan.iconSizeOf(lineView.resources.displayMetrics.density))?.let { return it.id }
        }
        // Only x is compared because y was already bounded to the view. Regions come sorted by
        // ordinal, so on overlap the lowest ordinal wins.
        return getLinkRegions().firstOrNull { link ->
            x >= link.bounds.left && x <= link.bounds.right
        }?.accessibilityId() ?: ExploreByTouchHelper.INVALID_ID
    }

    /**
     * Reports every footnote chunk first, then every link region. With no line, nothing is
     * reported.
     */
    override fun getVisibleVirtualViews(ids: MutableList<Int>) {
        val line = lineView.line ?: return
        line.filter { it.getSpan() is BibleFootnoteSpan }.forEach { ids.add(it.id) }
        getLinkRegions().forEach { ids.add(it.accessibilityId()) }
    }

    override fun onPerformActionForVirtualView(id: Int, action: Int, arguments: Bundle?): Boolean {
        // Non-click actions return false and are left to default handling.
        if (action != AccessibilityNodeInfoCompat.ACTION_CLICK) return false
        val context = lineView.context
        // Any click requires a hosting activity; without one this throws before the id is even
        // examined.
        val activity = context.findComponentActivity()
            ?: throw IllegalArgumentException("正文行必须挂在 Activity 下")
        // Ids at or above LINK_BASE_ID are links. This split relies on footnote chunk ids staying
        // below 1 shl 28.
        if (id >= LINK_BASE_ID) {
            val span = getLinkRegions().find { it.accessibilityId() == id }?.span ?: return false
            // If the router declines, false is returned and no click event is sent.
            if (!LinkSpanRouter.open(activity, span)) return false
        } else {
            val chunk = lineView.line?.find { it.id == id } ?: return false
            val footnote = chunk.getSpan() as? BibleFootnoteSpan ?: return false
            BibleFootnoteDialog.show(activity, footnote)
        }
        sendEventForVirtualView(id, AccessibilityEvent.TYPE_VIEW_CLICKED)
        return true
    }

    override fun onPopulateNodeForVirtualView(id: Int, node: AccessibilityNodeInfoCompat) {
        if (id >= LINK_BASE_ID) {
            populateLinkNode(id - LINK_BASE_ID, node)
            return
        }
        val line = lineView.line
        val chunk = line?.find { it.id == id }
        val footnote = chunk?.getSpan()
        // ExploreByTouchHelper rejects nodes that have no bounds or no text. A stale or
        // non-footnote id therefore still gets placeholder text and a 1×1 box.
        if (line == null || chunk == null || footnote !is BibleFootnoteSpan) {
            node.text = LocalizedStrings.footnotesText
            node.setBoundsInParent(Rect(0, 0, 1, 1))
            return
        }
        node.contentDescription = "${LocalizedStrings.footnotesText} ${footnote.marker}"
        node.className = "android.widget.Button"
        node.setUniqueId(ReaderKeys.footnoteKey(id))
        node.isClickable = true
        node.addAction(AccessibilityNodeInfoCompat.ACTION_CLICK)
        // Right edge is rounded up. For example, chunkX 30.4 with width 12.2 gives left 30 and
        // right ceil(42.6) = 43. Top and bottom are clamped to the view.
        val chunkX = DimenUtils.getDp25Px(lineView.context) + line.getChunkX(chunk)
        node.setBoundsInParent(Rect(
            chunkX.toInt(),
            (chunk.baseline - chunk.ascent).toInt().coerceAtLeast(0),
            ceil((chunkX + chunk.width).toDouble()).toInt(),
            chunk.baseline.toInt().coerceAtMost(lineView.height),
        ))
    }

    /**
     * Returns an empty list when either the line or verseLinkIds is missing.
     */
    fun getLinkRegions(): List<LinkRegion> {
        val line = lineView.line ?: return emptyList()
        val linkIds = lineView.verseLinkIds ?: return emptyList()
        val horizontalPadding = DimenUtils.getDp25Px(lineView.context)
        // Keyed by ordinal, so pieces of one link split across several chunks collect into a
        // single region.
        val regions = linkedMapOf<Int, LinkRegion>()
        line.forEach { chunk ->
            val spanned = chunk.text
            if (chunk.getSpan() == null) return@forEach
            spanned.getSpans(0, spanned.length, WDLinkSpan::class.java).forEach { link ->
                if (link is BibleFootnoteSpan) return@forEach
                // Spans that verseLinkIds cannot number are skipped entirely.
                val id = linkIds.ordinalOf(link) ?: return@forEach
                val start = spanned.getSpanStart(link).coerceAtLeast(0)
                val end = spanned.getSpanEnd(link).coerceAtMost(spanned.length)
                // Out-of-range offsets are clamped first. An empty range remaining after clamping
                // adds nothing.
                if (start >= end) return@forEach
                val chunkX = horizontalPadding + line.getChunkX(chunk)
                val region = regions.getOrPut(id) { LinkRegion(link, id) }
                // Horizontal extent comes from the chunk's text offsets. Vertically the rect runs
                // from baseline - ascent to baseline plus a quarter of ascent.
                val rect = RectF(
                    chunkX + chunk.offsetOf(start),
                    chunk.baseline - chunk.ascent,
                    chunkX + chunk.offsetOf(end),
                    chunk.baseline + chunk.ascent * 0.25f,
                )
                // The first piece sets the bounds and later pieces widen them. For example, pieces
                // spanning 10–40 and 50–80 give bounds 10–80, and their text is concatenated in
                // chunk order.
                if (region.bounds.isEmpty) region.bounds.set(rect) else region.bounds.union(rect)
                region.text.append(spanned, start, end)
            }
        }
        // Map order follows first appearance in the chunks, so regions are re-sorted by ordinal.
        return regions.values.sortedBy { it.ordinal }
    }

    /**
     * Recomputes all regions on each call. A region also needs a formatted reference, because that
     * reference becomes the node's unique id; without it the node gets placeholder text and
     * bounds.
     */
    fun populateLinkNode(ordinal: Int, node: AccessibilityNodeInfoCompat) {
        val link = getLinkRegions().find { it.ordinal == ordinal }
        val reference = link?.let { lineView.verseLinkIds?.formatReference(it.span) }
        if (link == null || reference == null) {
            node.text = ""
            node.setBoundsInParent(Rect(0, 0, 1, 1))
            return
        }
        node.contentDescription = link.text.toString().trim()
        node.className = "android.widget.Button"
        node.setUniqueId(reference)
        node.isClickable = true
        node.addAction(AccessibilityNodeInfoCompat.ACTION_CLICK)
        node.setBoundsInParent(Rect(
            link.bounds.left.toInt(),
            link.bounds.top.toInt().coerceAtLeast(0),
            ceil(link.bounds.right.toDouble()).toInt(),
            ceil(link.bounds.bottom.toDouble()).toInt().coerceAtMost(lineView.height),
        ))
    }

    /**
     * For example, ordinal 3 maps to 268435456 + 3 = 268435459.
     */
    private fun LinkRegion.accessibilityId(): Int = LINK_BASE_ID + ordinal

    /**
     * Mutable accumulator that getLinkRegions fills piece by piece.
     */
    class LinkRegion(
        val span: WDLinkSpan,
        val ordinal: Int,
        val text: StringBuilder = StringBuilder(),
        val bounds: RectF = RectF(),
    )

    companion object {
        private const val LINK_BASE_ID = 1 shl 28
    }
}
