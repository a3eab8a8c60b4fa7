package app.core

/**
 * Same as convertToVector: null input yields null.
 */
fun <T, V : ValueVector> ValueConverter<T, V>.convert(data: T): V? {
  return convertToVector(data)
}

/** Converts [data] to its vector form, or returns null when [data] is null. */
fun <T, V : ValueVector> ValueConverter<T, V>.convertToVector(data: T): V? {
  // toVector only ever receives non-null data, so converters need not handle null themselves.
  if (data == null) return null
  return toVector(data)
}

/** Wraps [animationSpec] so that it starts after [startDelayNanos]. */
public fun <T> delay(animationSpec: AnimSpec<T>, startDelayNanos: Long): AnimSpec<T> =
  StartDelaySpec(animationSpec, startDelayNanos)

/** Creates a [RepeatSpec] that repeats the given [animation]. */
public fun <T> repeatable(
    animation: TimedAnimSpec<T>,
    repeatMode: RepeatBehavior = RepeatBehavior.Restart,
    initialStartOffset: StartOffset = StartOffset(0)
): RepeatSpec<T> = RepeatSpec(animation, repeatMode, initialStartOffset)

/**
 * Creates a keyframe based configuration by running [init] on a fresh builder.
 */
public fun <T> keyframes(
    init: PackedMapBuilder.EntryBuilder<T>.() -> Unit
): PackedMapBuilder<T> = PackedMapBuilder(PackedMapBuilder.EntryBuilder<T>().apply(init))

/**
 * Creates a [SnapSpec] that waits [delayMillis] before switching to the end value.
 *
 * @param delayMillis The duration the animation should wait before switching value.
 */
public fun <T> snap(
    delayMillis: Int = 0
): SnapSpec<T> = SnapSpec(delayMillis)

/**
 * Creates a [SpringAnimSpec] with the given damping, stiffness and visibility threshold.
 *
 * @param dampingRatio damping of the spring, 1.0 by default.
 * @param stiffness stiffness of the spring, 1500.0 by default.
 * @param visibilityThreshold specifies the visibility threshold (error tolerance) of this spring.
 */
public fun <T> spring(
    dampingRatio: Float = 1.0f,
    stiffness: Float = 1500.0f,
    visibilityThreshold: T? = null
): SpringAnimSpec<T> = SpringAnimSpec(dampingRatio, stiffness, visibilityThreshold)

/**
 * Creates a [TweenSpec] configured with the given [durationMillis], [delayMillis] and [easing].
 *
 * @param delayMillis the amount of time in milliseconds the animation will wait for before its
 *                    start.
 * @param durationMillis duration of the animation spec in milliseconds.
 * @param easing easing curve used by this [TweenSpec].
 */
public fun <T> tween(
    durationMillis: Int = 300,
    delayMillis: Int = 0,
    easing: EasingCurve = FastOutSlowInEasing
): TweenSpec<T> = TweenSpec(durationMillis, delayMillis, easing)
