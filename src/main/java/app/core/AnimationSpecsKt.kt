/*
 * Builds a TargetBasedAnimation from a spec and converter, turning the initial velocity into a
 * vector with the same converter, and reports an animation's length in milliseconds by
 * integer-dividing its nanosecond duration.
 */
package app.core

import androidx.compose.animation.core.Animation
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.AnimationVector
import androidx.compose.animation.core.TargetBasedAnimation
import androidx.compose.animation.core.TwoWayConverter

/**
 * The velocity is given as a plain T and converted here, so callers need not build an
 * AnimationVector themselves.
 */
fun <T, V : AnimationVector> createAnimationState(
    animationSpec: AnimationSpec<T>,
    typeConverter: TwoWayConverter<T, V>,
    initialValue: T,
    targetValue: T,
    initialVelocity: T,
): TargetBasedAnimation<T, V> = TargetBasedAnimation(
    animationSpec = animationSpec,
    typeConverter = typeConverter,
    initialValue = initialValue,
    targetValue = targetValue,
    initialVelocityVector = typeConverter.convertToVector.invoke(initialVelocity),
)

/** Total animation time in milliseconds, derived from [Animation.durationNanos]. */
fun Animation<*, *>.durationMillis(): Long = durationNanos / 1_000_000L
