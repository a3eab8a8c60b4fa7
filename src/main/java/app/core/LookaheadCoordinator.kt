package app.core

internal abstract class LookaheadCoordinator(
    coordinator: LayoutNode,
) : NodeCoordinator(),
    ConstraintsMeasurer {
    val coordinator = coordinator

    private val lookaheadScope = LookaheadScopeImpl(this)
    private var _measureResult: MeasureResult? = null

    override fun hasLookaheadMeasure() = true
    fun getScope(): LookaheadScopeImpl {
        return lookaheadScope
    }

    override val coordinates: LayoutCoordinates
        get() = lookaheadScope

    override var position = IntOffset.Zero

    /**
     * Alignment line map given new [MeasureResult] will be compared with [alignmentLines] if
     * present, to determine if parent alignment lines need to be invalidated.
     */
    private var alignmentLines: MutableMap<AlignmentLine, Int>? = null
    val alignmentLineMap = AlignmentLineMaps.create()

    /**
     * Alignment lines of the layout delegate of the [owner] of [coordinator].
     */
    open val parentAlignmentLineOwner: AlignmentLines
        get() = coordinator.owner.layoutDelegate.alignmentLinesOwner!!

    override val owner: Owner
        get() = coordinator.owner

    override val parentData: Any?
        get() = coordinator.parentData

    override val parentCoordinator: NodeCoordinator?
        get() = coordinator.lookaheadParentNode?.lookaheadDelegate

    override val parentLookaheadCoordinator: NodeCoordinator?
        get() = coordinator.lookaheadParentNodeOrNull?.lookaheadDelegate

    final override fun placeAt(
        position: IntOffset,
        zIndex: Float,
        layerBlock: (GraphicsLayerScope.() -> Unit)?,
    ) {
        updatePosition(position)
        // The position is always recorded; children are placed only while placement is incomplete.
        if (isPlacementComplete) return
        applyLayout()
    }

    // Places again at the current position without a layer block.
    override fun replace() {
        placeAt(position, 0f, null)
    }

    open fun applyLayout() {
        measureResult.placeChildren()
    }

    override fun getDensity(): Float = coordinator.density
    override fun getFontScale(): Float = coordinator.fontScale
    override fun getLayoutDirection() = coordinator.layoutDirection

    override val hasMeasureResult: Boolean
        get() = _measureResult != null

    override val measureResult: MeasureResult
        get() {
            return _measureResult
                ?: throwIllegalStateException(
                    "LookaheadDelegate has not been measured yet when measureResult is " +
                            "requested."
                )
        }

    fun getCachedAlignmentLine(alignmentLine: AlignmentLine): Int {
        // Int.MIN_VALUE is returned when the line has no cached value.
        return alignmentLineMap.getOrDefault(alignmentLine, Int.MIN_VALUE)
    }

    val constraints: Constraints
        get() = measurementConstraints

    /**
     * This function calculates the offset from `this` [LookaheadCoordinator] to the given
     * [ancestor] by adding up the positions of the lookahead coordinators in the path. If
     * [excludingAgnosticOffset] is true, coordinators with an agnostic offset are skipped.
     */
    fun calculateOffsetTo(ancestor: LookaheadCoordinator, excludingAgnosticOffset: Boolean):
            IntOffset {
        var current: LookaheadCoordinator = this
        var offset = IntOffset.Zero
        while (current != ancestor) {
            // A position is skipped only when the coordinator has an agnostic offset and
            // excludingAgnosticOffset is true.
            if (!current.hasAgnosticOffset || !excludingAgnosticOffset) {
                offset += current.position
            }

            // Walks up lookahead parents until ancestor; if ancestor is not on this chain, a
            // missing parent makes the !! throw.
            current = current.coordinator.lookaheadParentNodeOrNull!!.lookaheadDelegate!!
        }
        return offset
    }

    fun updatePosition(position: IntOffset) {
        if (this.position != position) {
            this.position = position

            // The lookahead pass is marked dirty only when the position actually changes.
            owner.layoutDelegate.lookaheadPassDelegate?.markDirty()

            // Trigger any local updates if needed
            onLayoutNodeUpdated(coordinator)
        }
        // Hand the measure result over for placement unless placement is still dirty.
        if (!isPlacementDirty) {
            // Reads measureResult, which throws if nothing has been measured yet.
            setPlacementResult(measureResult)
        }
    }

    fun updatePositionWithOffset(position: IntOffset) {
        // The given position is shifted by apparentToRealOffset before being stored.
        updatePosition(position + apparentToRealOffset)
    }

    abstract override fun minIntrinsicHeight(width: Int): Int

    abstract override fun minIntrinsicWidth(height: Int): Int

    abstract override fun maxIntrinsicWidth(height: Int): Int

    abstract override fun maxIntrinsicHeight(width: Int): Int

    /**
     * A null result sets the size to zero and makes hasMeasureResult false.
     */
    internal fun updateMeasureResult(newResult: MeasureResult?) {
        if (newResult != null) {
            setMeasuredSize(
                IntSize(newResult.width, newResult.height)
            )
        } else {
            setMeasuredSize(IntSize.Zero)
        }
        if (_measureResult != newResult && newResult != null) {
            // Invalidate lookahead parent's alignment line if the alignment line map is new
            val oldLines = alignmentLines
            // Two empty maps, or a null old map with an empty new one, leave the parent untouched;
            // only a real change clears it.
            if ((oldLines?.isNotEmpty() == true ||
                        newResult.alignmentLines.isNotEmpty()) &&
                newResult.alignmentLines != alignmentLines
            ) {
                parentAlignmentLineOwner.alignmentLinesOwner.clear()
                // The previous map instance is reused and refilled, so the result's own map is
                // copied rather than kept.
                alignmentLines = (alignmentLines ?: mutableMapOf()).also { lines ->
                    lines.clear()
                    lines.putAll(newResult.alignmentLines)
                }
            }
        }
        _measureResult = newResult
    }

    fun getMeasuredSize(): IntSize {
        return IntSize(measuredWidth, measuredHeight)
    }
}
