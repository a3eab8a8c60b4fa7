package app.core

/**
 * Represents a selection between two anchors.
 */
data class Selection(
    /** The start position of the selection. */
    val start: AnchorInfo,
    /** The end position of the selection. */
    val end: AnchorInfo,
    /** Whether the start and end handles are crossed. */
    val handlesCrossed: Boolean,
) {
    /**
     * Represents an anchor for a selection.
     */
    data class AnchorInfo(
        /** The anchor's direction. */
        val direction: AnchorDirection,
        /** Offset of the anchor. */
        val offset: Int,
        /** Id of the selectable containing the anchor. */
        val selectableId: Long,
    )
}
