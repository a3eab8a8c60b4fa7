/*
 * Keeps one text layout registered with a shared selection registry and paints that layout's part
 * of the current selection. Registration happens on attach and is undone on detach or recycle.
 * Layout and coordinate updates replace the stored layout state and notify the registry. The draw
 * call reads this id's selection, orders its offsets, adjusts them by the handle's last offset and
 * fills the matching text path with the handle color.
 */
package app.core

/**
 * Connects a text layout to the selection registry and draws its selection highlight.
 */
internal class TextHighlightNode(
    internal val selectableId: Long,
    private val selectionRegistry: SelectionRegistry,
    private val handleColor: Color,
    internal var layoutResult: TextLayoutState = TextLayoutState.empty(),
) : Listener {
    var handle: SelectableEntry? = null
    val handleState = withHoverIcon(
        selectionModifier(selectionRegistry, selectableId) { layoutResult.layoutCoordinates },
        Provider.text()
    )

    /**
     * The callbacks read layoutResult each time they run, so later updates from
     * onCoordinatesChanged or onTextLayoutChanged are seen without registering again.
     */
    override fun onAttached() {
        handle = selectionRegistry.register(
            SelectableDelegate(
                selectableId = selectableId,
                coordinatesCallback = { layoutResult.layoutCoordinates },
                layoutResultCallback = { layoutResult.textLayoutResult }
            )
        )
    }

    /**
     * Draws the selection highlight into a [DrawScope].
     */
    fun drawSelectionHandle(drawScope: DrawScope) {
        val selection = selectionRegistry.selections()[selectableId] ?: return
        // When handles are crossed the offsets are swapped, so a selection with start 9, end 3 and
        // handlesCrossed true yields start 3, end 9.
        val start = if (selection.handlesCrossed) selection.end.offset
        else selection.start.offset
        val end = if (selection.handlesCrossed) selection.start.offset
        else selection.end.offset
        // An empty range draws nothing.
        if (start == end) {
            return
        }

        // Without a registered handle the offset falls back to 0.
        val handleOffset = handle?.lastOffset() ?: 0

        val startOffset = RangeUtils.shiftBy(start, handleOffset)
        val endOffset = RangeUtils.shiftBy(end, handleOffset)
        val path = layoutResult.getPathForRange(startOffset, endOffset)
        // Nothing is drawn when the layout gives no path for the range.
        if (path == null) {
            return
        }

        // Keep the highlight inside the draw area when clipping is needed.
        if (layoutResult.hasDisplayableText()) {
            // The clip bounds cover the full draw area, from the origin to its width and height.
            drawScope.clipRect(
                left = 0f,
                top = 0f,
                right = drawScope.size.width,
                bottom = drawScope.size.height
            ) {
                drawScope.drawPath(path = path, color = handleColor)
            }
        } else {
            drawScope.drawPath(
                path = path,
                color = handleColor,
            )
        }
    }

    override fun onDetached() {
        // Copying the field into a local lets the null check hold for the unregister call.
        var handle = handle
        if (handle != null) {
            selectionRegistry.unregister(handle)
            this.handle = null
        }
    }

    override fun onRecycled() {
        var handle = handle
        if (handle != null) {
            selectionRegistry.unregister(handle)
            this.handle = null
        }
    }

    fun onCoordinatesChanged(coordinates: TextLayoutResult2) {
        layoutResult = layoutResult.copy(layoutCoordinates = coordinates)
        // Tell the selection registry that this selectable has moved
        selectionRegistry.notifyPositionChanged(selectableId)
    }

    fun onTextLayoutChanged(textLayoutResult: TextLayoutResult  ) {
        val old = layoutResult.textLayoutResult
        // A content change is reported only when an earlier layout exists and its text differs, so
        // the first layout never triggers it.
        if (old != null && old.layoutInput.text != textLayoutResult.layoutInput.text) {
            // The underlying text has changed, so the registry drops any saved state.
            selectionRegistry.notifyContentChanged(selectableId)
        }
        // The layout is stored after the comparison, because the check needs the previous value.
        layoutResult = layoutResult.copy(textLayoutResult = textLayoutResult)
    }
}
