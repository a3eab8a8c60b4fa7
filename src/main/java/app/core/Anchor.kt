package app.core

/**
 * Only RelativeAnchor limits construction to this module; Unspecified carries no phase.
 */
sealed class Anchor {
    /**
     *  [relativeTo] The phase this anchor is relative to.
     */
    class PositionedAnchor(val relativeTo: Phase) : Anchor()

    /**
     * [relativeTo] The phase this anchor is relative to.
     */
    class RelativeAnchor internal constructor(val relativeTo: Phase) : Anchor()

    object Unspecified : Anchor()
}
