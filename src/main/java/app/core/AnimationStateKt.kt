/*
 * Builds AnimationState instances, filling in defaults of zero velocity, Long.MIN_VALUE frame and
 * finish times, and not running. The Float functions wrap a plain float velocity in an
 * AnimationVector and use Float.VectorConverter. The generic functions turn the velocity value
 * into a vector through the supplied TwoWayConverter. The copy functions default each argument to
 * the receiver's current field, so callers pass only what changes. The generic copy calls copy()
 * on the receiver's velocity vector rather than passing that object through, while the Float copy
 * rebuilds a vector from the velocity's float value.
 */
package app.core

/**
 * Creates an AnimationState for Float values.
 */
fun createFloatAnimationState(
    initialValue: Float,
    initialVelocity: Float = 0f,
    lastFrameTimeNanos: Long = Long.MIN_VALUE,
    finishedTimeNanos: Long = Long.MIN_VALUE,
    isRunning: Boolean = false
): AnimationState<Float, AnimationVector1D> =
    AnimationState(
        typeConverter = Float.VectorConverter,
        initialValue = initialValue,
        initialVelocityVector = AnimationVector(initialVelocity),
        lastFrameTimeNanos = lastFrameTimeNanos,
        finishedTimeNanos = finishedTimeNanos,
        isRunning = isRunning
    )

/**
 * AnimationState for general types. The provided initialVelocity is converted into an
 * [AnimationVector] via the given [TwoWayConverter].
 */
fun <T, V : AnimationVector> createAnimationState(
    typeConverter: TwoWayConverter<T, V>,
    initialValue: T,
    initialVelocity: T,
    lastFrameTimeNanos: Long = Long.MIN_VALUE,
    finishedTimeNanos: Long = Long.MIN_VALUE,
    isRunning: Boolean = false
): AnimationState<T, V> =
    AnimationState(
        typeConverter = typeConverter,
        initialValue = initialValue,
        initialVelocityVector = typeConverter.convertToVector(initialVelocity),
        lastFrameTimeNanos = lastFrameTimeNanos,
        finishedTimeNanos = finishedTimeNanos,
        isRunning = isRunning
    )

/** Creates a copy of an [AnimationState] with optional overrides for any of the parameters. */
fun AnimationState<Float, AnimationVector1D>.copyFloatState(
    value: Float = this.value,
    velocity: Float = this.velocityVector.value,
    lastFrameTimeNanos: Long = this.lastFrameTimeNanos,
    finishedTimeNanos: Long = this.finishedTimeNanos,
    isRunning: Boolean = this.isRunning
): AnimationState<Float, AnimationVector1D> =
    AnimationState(
        typeConverter = this.typeConverter,
        initialValue = value,
        initialVelocityVector = AnimationVector(velocity),
        lastFrameTimeNanos = lastFrameTimeNanos,
        finishedTimeNanos = finishedTimeNanos,
        isRunning = isRunning
    )

/** Creates a copy of an [AnimationState] with optional overrides for any of the parameters. */
fun <T, V : AnimationVector> AnimationState<T, V>.copyState(
    value: T = this.value,
    velocityVector: V = this.velocityVector.copy(),
    lastFrameTimeNanos: Long = this.lastFrameTimeNanos,
    finishedTimeNanos: Long = this.finishedTimeNanos,
    isRunning: Boolean = this.isRunning
): AnimationState<T, V> =
    AnimationState(
        typeConverter = this.typeConverter,
        initialValue = value,
        initialVelocityVector = velocityVector,
        lastFrameTimeNanos = lastFrameTimeNanos,
        finishedTimeNanos = finishedTimeNanos,
        isRunning = isRunning
    )

/**
 * Gets the converter's vector for value, runs reset() on that same vector through apply, and
 * returns the vector itself rather than anything reset() returns.
 */
internal fun <T, V : AnimationVector> convertToVector(
    converter: TwoWayConverter<T, V>,
    value: T
): V = converter.convertToVector(value).apply { reset() }
