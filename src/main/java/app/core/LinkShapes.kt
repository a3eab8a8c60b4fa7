/*
 * Default corner shapes of 4 and 12, and a primary button height of 56.
 */
package app.core

internal data class LinkShapes(
    val extraSmall: CornerShape = ShapeFactory.rounded(Dimension.of(4)),
    val default: CornerShape = ShapeFactory.rounded(Dimension.of(12)),
    val primaryButton: CornerShape = ShapeFactory.rounded(Dimension.of(12)),
    val primaryButtonHeight: Dimension = Dimension.of(56)
)
