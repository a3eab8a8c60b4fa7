package app.core

import androidx.compose.animation.core.AnimationEndReason
import androidx.compose.animation.core.AnimationState
import androidx.compose.animation.core.AnimationVector

/**
 * Final state of an animation together with the reason it ended.
 */
class AnimationResult<T, V : AnimationVector>
/**
 * Instances can only be built within this module.
 */
internal constructor(
    val endState: AnimationState<T, V>,
    val endReason: AnimationEndReason
) {
    /**
     * Lists the end reason before the end state.
     */
    override fun toString(): String =
        "AnimationResult(endReason=$endReason, endState=$endState)"
}
