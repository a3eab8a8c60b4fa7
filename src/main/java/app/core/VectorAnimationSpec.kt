package app.core

interface VectorAnimationSpec<V : AnimationVector> {
    /**
     * The absolute value of the velocity below which the animation counts as finished.
     */
    val absVelocityThreshold: Float

    /**
     * Value after playTimeNanos of play, starting from the given value and velocity.
     */
    fun getValueFromNanos(
        playTimeNanos: Long,
        initialValue: V,
        initialVelocity: V,
    ): V

    fun getVelocityFromNanos(
        playTimeNanos: Long,
        initialValue: V,
        initialVelocity: V,
    ): V

    /**
     * Total play time in nanoseconds for the given start conditions.
     */
    fun getDurationNanos(
        initialValue: V,
        initialVelocity: V,
    ): Long

    fun getTargetValue(
        initialValue: V,
        initialVelocity: V,
    ): V
}
