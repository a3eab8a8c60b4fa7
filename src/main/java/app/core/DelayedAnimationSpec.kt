/*
 * Wraps another vectorized animation spec so that it holds still for a fixed delay and then runs
 * shifted in time. The reported duration adds the delay. Value and velocity queries before the
 * delay return the initial inputs, and later ones subtract the delay and delegate.
 */
package app.core

/**
 * [VectorizedAnimationSpec] which delays the start of an animation by a given [startDelayNanos].
 *
 * It basically adjusts the [playTimeNanos] parameter and reports a start delay nanos added to the
 * [getDurationNanos].
 */
internal class DelayedAnimationSpec<V : AnimationVector>(
    private val vectorizedAnimationSpec: VectorizedAnimationSpec<V>,
    private val startDelayNanos: Long,
) : VectorizedAnimationSpec<V> {
    override val isInfinite: Boolean
        get() = vectorizedAnimationSpec.isInfinite

    override fun getDurationNanos(initialValue: V, targetValue: V, initialVelocity: V): Long {
        // A wrapped duration of 300 with a delay of 100 reports 400.
        return vectorizedAnimationSpec.getDurationNanos(initialValue, targetValue, initialVelocity) + startDelayNanos
    }

    override fun getValueFromNanos(
        playTimeNanos: Long,
        initialValue: V,
        targetValue: V,
        initialVelocity: V,
    ): V {
        // At play time 150 with a delay of 100, the wrapped spec sees 50; earlier times stay at
        // initialValue.
        if (playTimeNanos < startDelayNanos) {
            return initialValue
        }
        return vectorizedAnimationSpec.getValueFromNanos(playTimeNanos - startDelayNanos, initialValue, targetValue, initialVelocity)
    }

    override fun getVelocityFromNanos(
        playTimeNanos: Long,
        initialValue: V,
        targetValue: V,
        initialVelocity: V,
    ): V {
        // Before the delay ends, velocity is the caller's initialVelocity, not zero.
        if (playTimeNanos < startDelayNanos) {
            return initialVelocity
        }
        return vectorizedAnimationSpec.getVelocityFromNanos(playTimeNanos - startDelayNanos, initialValue, targetValue, initialVelocity)
    }

    override fun equals(other: Any?): Boolean {
        if (other !is DelayedAnimationSpec<*>) return false

        return other.startDelayNanos == startDelayNanos && other.vectorizedAnimationSpec == vectorizedAnimationSpec
    }

    override fun hashCode(): Int {
        return vectorizedAnimationSpec.hashCode() * 31 + startDelayNanos.hashCode()
    }
}
