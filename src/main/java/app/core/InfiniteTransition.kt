package app.core

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.AnimationVector
import androidx.compose.animation.core.TargetBasedAnimation
import androidx.compose.animation.core.TwoWayConverter
import androidx.compose.animation.core.withInfiniteAnimationFrameNanos
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collection.mutableVectorOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.first

/**
 * [InfiniteTransition] is used to run multiple infinite animations in the same transition.
 */
class InfiniteTransition(private val label: String) {

    private val hasPendingStartState = mutableStateOf(false)

    fun setHasPendingStart(value: Boolean) {
        hasPendingStartState.value = value
    }

    fun getHasPendingStart(): Boolean {
        return hasPendingStartState.value
    }

    private val runningState = mutableStateOf(true)

    fun setRunning(value: Boolean) {
        runningState.value = value
    }

    fun isRunning(): Boolean = runningState.value

    private val animations = mutableVectorOf<TransitionAnimation<*, *>>()

    // Track time from the first frame.
    private var playTimeNanos = Long.MIN_VALUE

    fun addAnimation(animation: TransitionAnimation<*, *>) {
        animations.add(animation)
        // A pending start makes runInfiniteTransition launch the frame loop even when nothing is
        // running.
        setHasPendingStart(true)
    }

    fun updatePlayTime(playTimeNanos: Long) {
        // Every unfinished animation is advanced before acc is checked, so one unfinished
        // animation does not stop the others. With no animations, allFinished is true and running
        // becomes false.
        val allFinished = animations.fold(true) { acc: Boolean, anim ->
            if (!anim.isFinished) anim.advance(playTimeNanos)
            acc && anim.isFinished
        }
        setRunning(!allFinished)
    }

    fun removeAnimation(animation: TransitionAnimation<*, *>) {
        animations.remove(animation)
    }

    @Composable
    fun runInfiniteTransition() {
        val frameTimeState = remember { mutableStateOf<State<Long>?>(null) }
        val isRunning = isRunning()
        val hasPendingStart = getHasPendingStart()

        // The effect is keyed on this transition, so it survives recomposition while either flag
        // is set. Once both are false it leaves composition and its frame loop is cancelled.
        if (isRunning || hasPendingStart) {
            LaunchedEffect(this) {
                var durationScale = 1f

                fun onFrame(frameTimeNanos: Long) {
                    // With no frame time state held, the current frame time is used.
                    val startTimeNanos = frameTimeState.value?.value ?: frameTimeNanos
                    // Long.MIN_VALUE means no frame has been seen yet. On the first frame or a
                    // scale change, the origin resets and every animation restarts its own clock
                    // from the next advance instead of jumping.
                    if (playTimeNanos == Long.MIN_VALUE || durationScale != frameTimeScale(coroutineContext)) {
                        // First frame, or the frame time scale has changed
                        this@InfiniteTransition.playTimeNanos = frameTimeNanos
                        animations.forEach {
                            it.markStartTimePending()
                        }
                        durationScale = frameTimeScale(coroutineContext)
                    }
                    // A zero scale jumps every animation to its target instead of advancing time.
                    if (durationScale == 0f) {
                        animations.forEach {
                            it.snapToEnd()
                        }
                    } else {
                        // Elapsed time is divided by the scale. With scale 2 and 1,000,000,000 ns
                        // since the origin, animations see 500,000,000 ns.
                        updatePlayTime(
                            ((startTimeNanos - playTimeNanos) / durationScale).toLong()
                        )
                    }
                }

                while (true) {
                    withInfiniteAnimationFrameNanos(::onFrame)

                    if (durationScale == 0f) {
                        // If the scale has been set to 0, suspend until it becomes positive again
                        // instead of requesting further frames.
                        snapshotFlow { frameTimeScale(coroutineContext) }
                            .first { it > 0f }
                        // Make sure the loop will always be resumed once frame time scale is no longer 0f
                        continue
                    }
                }
            }
        }
    }

    /**
     * [TransitionAnimation] holds animation information for a specific property being animated as
     * part of an [InfiniteTransition].
     *
     * @param initialValue The starting value when animation first starts running
     * @param targetValue The value the animation runs towards from [initialValue]. Values are
     * converted to [AnimationVector]s using [typeConverter].
     * @param typeConverter The converter between the target type [T] and [AnimationVector]
     * @param animationSpec The animation that will be used to animate between the two values.
     */
    inner class TransitionAnimation<T, V : AnimationVector>(
        initialValue: T,
        targetValue: T,
        typeConverter: TwoWayConverter<T, V>,
        animationSpec: AnimationSpec<T>,
        private val label: String
    ) : State<T> {
        var startValue: T = initialValue
            private set
        var endValue: T = targetValue
            private set
        private val typeConverter = typeConverter
        private val valueState = mutableStateOf(initialValue)

        override val value: T
            get() {
                return valueState.value
            }

        fun setValue(value: T) {
            valueState.value = value
        }

        private var animationSpec: AnimationSpec<T> = animationSpec
        private var vectorizedState: TargetBasedAnimation<T, V> =
            TargetBasedAnimation(
                animationSpec = animationSpec,
                typeConverter = typeConverter,
                initialValue = initialValue,
                targetValue = targetValue,
            )

        // Time source of the animation
        private var startTimeNanos = 0L

        /**
         * Updates the values and [animationSpec] for this transition animation.
         *
         * @param initialValue The starting value when the animation first starts running
         * @param targetValue The value the animation runs towards from [initialValue].
         * @param animationSpec The animation that will be used to animate between the two values.
         */
        fun updateTarget(
            initialValue: T,
            targetValue: T,
            animationSpec: AnimationSpec<T>
        ) {
            this.startValue = initialValue
            this.endValue = targetValue
            this.animationSpec = animationSpec

            // The animation is rebuilt from the new values. A pending start time makes it begin at
            // zero on the next advance, and the pending flag restarts the frame loop if it had
            // stopped.
            vectorizedState =
                TargetBasedAnimation(
                    animationSpec = animationSpec,
                    typeConverter = typeConverter,
                    initialValue = initialValue,
                    targetValue = targetValue,
                )
            setHasPendingStart(true)
            isFinished = false
            startTimePending = true
        }

        var isFinished = false
            private set
        private var startTimePending = false

        /**
         * The first advance after a pending start records the play time as this animation's
         * origin, so its playTime starts at 0.
         */
        fun advance(playTimeNanos: Long) {
            setHasPendingStart(false)
            if (startTimePending) {
                startTimePending = false
                startTimeNanos = playTimeNanos
            }
            val playTime = playTimeNanos - startTimeNanos
            setValue(vectorizedState.getValueFromNanos(playTime))
            isFinished = vectorizedState.isFinishedFromNanos(playTime)
        }

        fun markStartTimePending() {
            startTimePending = true
        }

        /**
         * isFinished is left as is; the pending start time makes the animation start over once
         * frames advance it again.
         */
        fun snapToEnd() {
            setValue(vectorizedState.targetValue)
            startTimePending = true
        }
    }
}
