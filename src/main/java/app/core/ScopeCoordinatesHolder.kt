/*
 * Stores a supplier of scope coordinates that can be replaced, and converts coordinates to
 * lookahead form. Lookahead coordinates pass through unchanged. Anything else is cast to
 * NodeCoordinator, and that node's lookahead delegate scope is used, or the input itself when
 * there is none.
 */
package app.core

class ScopeCoordinatesHolder(
    private var scopeCoordinates: (() -> Coordinates?)? = null,
) : LookaheadPositionSource {
    fun setScopeCoordinates(scopeCoordinates: (() -> Coordinates?)?) {
        this.scopeCoordinates = scopeCoordinates
    }
    override fun Coordinates.toLookaheadCoordinates(): Coordinates {
        return this as? LookaheadCoordinates
            ?: (this as NodeCoordinator).lookaheadDelegate?.scope
            ?: this
    }
}
