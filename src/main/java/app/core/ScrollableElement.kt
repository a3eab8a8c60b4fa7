/*
 * Compose modifier element carrying scroll configuration: create() builds a ScrollableNode from
 * the stored values, and update() pushes the same values into a node that already exists. equals
 * and hashCode cover all eight properties, so two elements count as equal only when every property
 * matches. The modifier system uses that equality to decide whether an existing node must be
 * updated.
 */
package app.core

/**
 * Nullable parameters are passed on as null; no defaults are substituted here.
 */
internal class ScrollableElement(
    private val state: ScrollableState,
    private val orientation: Orientation,
    private val overscrollEffect: OverscrollEffect?,
    private val enabled: Boolean,
    private val reverseDirection: Boolean,
    private val flingBehavior: FlingBehavior?,
    private val interactionSource: InteractionSource?,
    private val bringIntoViewSpec: BringIntoViewSpec?,
) : ModifierNodeElement<ScrollableNode>() {
    /**
     * Runs when there is no existing node to reuse; named arguments bind each stored value to its
     * matching node parameter despite the different order.
     */
    override fun create(): ScrollableNode =
        ScrollableNode(
            state = state,
            overscrollEffect = overscrollEffect,
            flingBehavior = flingBehavior,
            orientation = orientation,
            enabled = enabled,
            reverseDirection = reverseDirection,
            interactionSource = interactionSource,
            bringIntoViewSpec = bringIntoViewSpec,
        )

    /**
     * Reuses the node instead of recreating it, so state held inside the ScrollableNode is kept
     * when this element's values change.
     */
    override fun update(node: ScrollableNode) {
        node.update(
            state = state,
            orientation = orientation,
            overscrollEffect = overscrollEffect,
            enabled = enabled,
            reverseDirection = reverseDirection,
            flingBehavior = flingBehavior,
            interactionSource = interactionSource,
            bringIntoViewSpec = bringIntoViewSpec,
        )
    }

    /**
     * Returns false at the first differing property; a difference in any single one, even just
     * enabled, makes the elements unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ScrollableElement) return false

        if (state != other.state) return false
        if (orientation != other.orientation) return false
        if (overscrollEffect != other.overscrollEffect) return false
        if (enabled != other.enabled) return false
        if (reverseDirection != other.reverseDirection) return false
        if (flingBehavior != other.flingBehavior) return false
        if (interactionSource != other.interactionSource) return false
        if (bringIntoViewSpec != other.bringIntoViewSpec) return false

        return true
    }

    /**
     * Combines the same eight fields that equals checks with a multiplier of 31, using 0 for
     * nulls, so equal elements always produce equal hashes.
     */
    override fun hashCode(): Int {
        var result = state.hashCode()
        result = 31 * result + orientation.hashCode()
        result = 31 * result + (overscrollEffect?.hashCode() ?: 0)
        result = 31 * result + enabled.hashCode()
        result = 31 * result + reverseDirection.hashCode()
        result = 31 * result + (flingBehavior?.hashCode() ?: 0)
        result = 31 * result + (interactionSource?.hashCode() ?: 0)
        result = 31 * result + (bringIntoViewSpec?.hashCode() ?: 0)
        return result
    }
}
