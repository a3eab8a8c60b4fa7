/*
 * Bundles a ScrollNode with its depth, viewport bounds in the window and layout coordinates;
 * toString prints all four.
 */
package app.core

internal class ScrollCaptureCandidate(
    val node: ScrollNode,
    val depth: Int,
    val viewportBoundsInWindow: IntRect,
    val coordinates: LayoutCoordinates,
) {
    override fun toString(): String =
        "ScrollCaptureCandidate(node=$node, depth=$depth, " +
            "viewportBoundsInWindow=$viewportBoundsInWindow, coordinates=$coordinates)"
}
