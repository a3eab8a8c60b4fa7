package app.core

class InfiniteRepeatableSpec<V : AnimationVector>(
    private val spec: DurationBasedAnimationSpec<V>,
    private val repeatMode: RepeatMode,
    initialStartOffset: StartOffset
) : VectorizedAnimationSpec<V> {
    /**
     * Length of one iteration in nanoseconds, delay included: delay 100 ms plus duration 300 ms
     * gives 400,000,000.
     */
    private val iterationDuration = (spec.delayMillis + spec.durationMillis) * MillisToNanos
    /**
     * A positive offset skips ahead into the animation; a negative one holds at the start until it
     * is used up.
     */
    private val initialOffsetNanos = initialStartOffset.offsetMillis * MillisToNanos
    override val isInfinite: Boolean = true

    override fun getDurationNanos(initialValue: V, targetValue: V, initialVelocity: V): Long {
        // Since the animation is infinite, we set the duration to be the maximum value.
        return Long.MAX_VALUE
    }

    override fun getValueFromNanos(
        playTimeNanos: Long,
        initialValue: V,
        targetValue: V,
        initialVelocity: V
    ): V {
        val targetPlayTime = getLocalPlayTimeNanos(playTimeNanos)
        val targetVelocity = getVelocityForPlayTime(
            playTimeNanos, initialValue, initialVelocity, targetValue
        )
        return spec.getValueFromNanos(
            targetPlayTime, initialValue, targetValue, targetVelocity
        )
    }

    override fun getVelocityFromNanos(
        playTimeNanos: Long,
        initialValue: V,
        targetValue: V,
        initialVelocity: V
    ): V {
        val targetPlayTime = getLocalPlayTimeNanos(playTimeNanos)
        val targetVelocity = getVelocityForPlayTime(
            playTimeNanos, initialValue, initialVelocity, targetValue
        )

        return spec.getVelocityFromNanos(
            targetPlayTime, initialValue, targetValue, targetVelocity
        )
    }

    private fun getLocalPlayTimeNanos(playTimeNanos: Long): Long {
        // Play time within the current iteration; in reverse mode every odd iteration runs backwards.
        val totalOffsetNanos = playTimeNanos + initialOffsetNanos
        // Before the offset is used up, play time stays at 0, so the value holds at the start.
        return if (totalOffsetNanos <= 0L) {
            0
        } else {
            if (repeatMode == RepeatMode.Restart) {
                // Restart example: 400 ms iterations at 500 ms total give 100 ms.
                totalOffsetNanos.rem(iterationDuration)
            } else {
                val iterations = totalOffsetNanos.div(iterationDuration)
                val remainder = totalOffsetNanos.rem(iterationDuration)
                if (iterations.rem(2) == 0L) {
                    remainder
                } else {
                    // Reverse example: 400 ms iterations at 500 ms total are in iteration 1 with
                    // remainder 100, giving 300 ms.
                    iterationDuration - remainder
                }
            }
        }
    }

    /**
     * Velocity an iteration starts with: [startVelocity] while still within the first iteration,
     * afterwards the velocity the underlying spec has where the first iteration ended.
     */
    private fun getVelocityForPlayTime(
        playTimeNanos: Long,
        start: V,
        startVelocity: V,
        end: V
    ): V {
        val totalOffsetNanos = playTimeNanos + initialOffsetNanos
        val targetVelocity = if (totalOffsetNanos <= iterationDuration) {
            startVelocity
        } else {
            // The sample time is the iteration duration, where the first iteration ended in
            // the spec's own time.
            spec.getVelocityFromNanos(iterationDuration, start, end,
                startVelocity)
        }
        return targetVelocity
    }
}
