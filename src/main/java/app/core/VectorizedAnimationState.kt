/*
 * Plays an animation from one start value and velocity using a VectorAnimationSpec, with
 * typeConverter moving values between T and vectors. The target, the duration and a clamped end
 * velocity are fixed at construction. Queries by play time go to the spec until isFinishedAt
 * holds, then return those stored results.
 */
package app.core

class VectorizedAnimationState<T, V : AnimationVector>(
    private val animationSpec: VectorAnimationSpec<V>,
    override val typeConverter: TwoWayConverter<T, V>,
    private val initialValue: T,
    initialVelocityVector: V,
) : Animation2<T, V> {
    /**
     * The start value as a vector, reused by every spec query.
     */
    private val startVector = typeConverter.convertToVector(initialValue)
    /**
     * A copy used for the per-time queries, independent of the caller's vector.
     */
    private val initialVelocity = initialVelocityVector.copy()

    private var finished = false
    override val targetValue: T =
        typeConverter.convertFromVector(
            animationSpec.getTargetValue(startVector, initialVelocityVector)
        )
    override val durationNanos: Long =
        animationSpec.getDurationNanos(startVector, initialVelocityVector)

    // Velocity at the end of the animation, clamped to the spec's threshold.
    private val endVelocity: V =
        animationSpec.getVelocityFromNanos(durationNanos, startVector, initialVelocityVector).run {
            copy().also { e ->
                repeat(e.size()) {
                    // Each component is clamped to plus or minus the threshold. For example, with
                    // a threshold of 2, a component of 5 becomes 2.
                    e[it] = e[it].coerceIn(-animationSpec.absVelocityThreshold, animationSpec.absVelocityThreshold)
                }
            }
        }

    /**
     * Vectorizes a typed AnimationSpec with the same converter, then delegates to the primary
     * constructor.
     */
    constructor(
        animationSpec: AnimationSpec<T>,
        typeConverter: TwoWayConverter<T, V>,
        initialValue: T,
        initialVelocityVector: V,
    ) : this(
        animationSpec.vectorize(typeConverter),
        typeConverter,
        initialValue,
        initialVelocityVector,
    )

    override val isFinished: Boolean
        get() = finished

    override fun getVelocityFromNanos(playTimeNanos: Long): V {
        // Once finished, the clamped end velocity replaces the spec's own value.
        if (!isFinishedAt(playTimeNanos)) {
            return animationSpec.getVelocityFromNanos(playTimeNanos, startVector, initialVelocity)
        } else {
            return endVelocity
        }
    }

    override fun getValueFromNanos(playTimeNanos: Long): T {
        if (!isFinishedAt(playTimeNanos)) {
            return typeConverter.convertFromVector(
                // Convert the internal vector value back to T.
                animationSpec.getValueFromNanos(playTimeNanos, startVector, initialVelocity)
            )
        } else {
            // Past the end, the precomputed target is returned without calling the spec.
            return targetValue
        }
    }
}
