package app.core

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.ui.unit.IntSize

/**
 * Describes a size change: its alignment, the size transform, the animation spec
 * and whether the content is clipped.
 */
data class ChangeSize(
    val alignment: Alignment,
    val size: (fullSize: IntSize) -> IntSize,
    val animationSpec: FiniteAnimationSpec<IntSize>,
    val clip: Boolean
)
