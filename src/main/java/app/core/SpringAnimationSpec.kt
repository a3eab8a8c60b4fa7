/*
 * Describes a spring by damping ratio and stiffness and forwards every infinity, duration, value,
 * velocity and end-value query unchanged to a SpringSimulation built from the given animations.
 * The spec itself does no physics.
 */
package app.core

class SpringAnimationSpec<V : AnimationVector?>(
    val dampingRatio: Float,
    val stiffness: Float,
    anims: AnimationSource,

    ) :
    VectorAnimation<V> {
    /**
     * Created once in init from anims and reused by every query.
     */
    private val delegate: SpringSimulation<V>

    /**
     * Derives the animations from a visibility threshold plus the same damping and stiffness, so
     * callers need not build an AnimationSource themselves.
     */
    constructor(
        dampingRatio: Float,
        stiffness: Float,
        visibilityThreshold: V,
    ) : this(
        dampingRatio = dampingRatio,
        stiffness = stiffness,
        anims = SpringThresholds.createAnimations(
            visibilityThreshold,
            dampingRatio,
            stiffness
        )
    )


    init {
        this.delegate = SpringSimulation(anims)
    }

    override fun isInfinite(): Boolean {
        return this.delegate.isInfinite()
    }

    override fun getDurationNanos(initialValue: V, targetValue: V, initialVelocity: V): Long {
        return this.delegate.getDurationNanos(initialValue, targetValue, initialVelocity)
    }

    override fun getValueFromNanos(playTimeNanos: Long, initialValue: V, targetValue: V, initialVelocity: V): V {
        return this.delegate.getValueFromNanos(playTimeNanos, initialValue, targetValue, initialVelocity)
    }

    override fun getEndValue(initialValue: V, targetValue: V, initialVelocity: V): V {
        return this.delegate.getEndValue(initialValue, targetValue, initialVelocity)
    }

    override fun getVelocityFromNanos(playTimeNanos: Long, initialValue: V, targetValue: V, initialVelocity: V): V {
        return this.delegate.getVelocityFromNanos(playTimeNanos, initialValue, targetValue, initialVelocity)
    }
}
