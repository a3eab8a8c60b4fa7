/*
 * Defines a sealed region of integer rectangles that can grow and answer containment, overlap,
 * bounds and emptiness queries.
 */
package app.core

import androidx.compose.ui.unit.IntRect

public sealed interface RectRegion {
    public fun include(rect: IntRect)

    public operator fun contains(rect: IntRect): Boolean

    public fun intersects(other: RectRegion): Boolean

    public fun getBounds(): IntRect

    public val isEmpty: Boolean
}
