/*
 * Fills the node's area with a colour and an optional brush at the given alpha, then draws the
 * content on top, and reports the shape to semantics. The RectangleShape singleton is drawn
 * directly. Any other shape uses an outline that is kept until the size, the layout direction or
 * the shape changes. The outline is built inside observeReads so that state read while building it
 * is tracked.
 */
package app.core

internal class PainterNode(
    color: Color3,
    brush: Brush?,
    alpha: Float,
    shape: Shape
) : Modifier2.BaseItem(), DrawingNode, ReadObserverNode, SemanticsContributorNode {
    var color: Color3 = color
    var brush: Brush? = brush
    var alpha: Float = alpha

    var shape: Shape = shape

    private var cachedSize: PackedSize = PackedSize.Unspecified
    private var cachedPainter: ShapeOutline? = null
    /**
     * Hands the outline built inside observeReads back to getCachedPainter, because that block
     * returns nothing; it is cleared right after it is read.
     */
    private var pendingPainter: ShapeOutline? = null
    private var lastShape: Shape? = null
    private var lastLayoutDirection: LayoutDirection? = null

    /**
     * Dropping the cache keys forces the next non-rectangle draw to rebuild the outline.
     */
    override fun onReset() {
        cachedSize = PackedSize.Unspecified
        cachedPainter = null
        lastShape = null
        lastLayoutDirection = null
        invalidateDraw()
    }

    override fun draw(receiver: DrawScope) {
        when {
            // This is an identity check, so only that exact object skips the outline; another
            // rectangle-like shape still builds one.
            shape === RectangleShape -> drawDirect(receiver)
            else -> drawCachedPainter(receiver)
        }
        receiver.drawContent()
    }

    override val enabled: Boolean = false
    override val visible: Boolean = false
    override fun applyShape(receiver: SemanticsScope) {
        setShape(
            receiver,
            shape
        )
    }

    private fun drawDirect(receiver: DrawScope) {
        if (color != Color3.Transparent) {
            receiver.drawRect(color = color)
        }
        brush?.let {
            receiver.drawRect(brush = it, alpha = alpha)
        }
    }

    private fun drawCachedPainter(drawScope: DrawScope) {
        val cachedPainter = getCachedPainter(drawScope)
        if (color != Color3.Transparent) {
            drawScope.drawOutline(cachedPainter, color = color)
        }
        brush?.let {
            drawScope.drawOutline(cachedPainter, brush = it, alpha = alpha)
        }
    }


    // Reuses the last outline while size, layout direction and shape are unchanged.
    private fun getCachedPainter(receiver: DrawScope): ShapeOutline {
        // Shapes are compared with ==, so an equal but new shape reuses the old outline; layout
        // direction is compared by identity.
        return if (receiver.size == cachedSize && lastShape == shape && receiver.layoutDirection === lastLayoutDirection) {
            cachedPainter!!
        } else {
            observeReads { buildPainter(receiver) }
            // Takes the freshly built outline and resets the hand-off field in one step.
            pendingPainter.also { pendingPainter = null }
        }.also {
            cachedPainter = it
            cachedSize = receiver.size
            lastLayoutDirection = receiver.layoutDirection
            lastShape = shape
        }!!
    }

    private fun buildPainter(receiver: DrawScope) {
        pendingPainter = shape.createOutline(receiver.size, receiver.layoutDirection, receiver)
    }
}
