package app.core

/**
 * Describes a size change: its alignment, the size transform, the animation spec
 * and whether the content is clipped.
 */
data class ChangeSize(
    val alignment: Alignment,
    val size: (fullSize: IntSize) -> IntSize,
    val animationSpec: Mappable<IntSize>,
    val clip: Boolean
)
