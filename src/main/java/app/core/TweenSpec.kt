package app.core

/**
 * Immutable tween spec holding duration, delay and easing, which default to 300, 0 and the tween
 * default easing. Specs are compared by those three fields, and toVectorized passes them unchanged
 * into a VectorizedSpec.
 */
public class TweenSpec<T>(durationMillis: Int = 300, delay: Int = 0, easing: Easing = EasingFactory.tweenDefault()) : AnimationSpec<T> {
    public val durationMillis: Int = durationMillis

    public val delay: Int = delay

    public val easing: Easing = easing

    override fun equals(other: Any?): Boolean {
        if (other !is TweenSpec<*>) return false
        val tweenSpec = other as TweenSpec<Any?>
        return tweenSpec.durationMillis == this.durationMillis && tweenSpec.delay == this.delay && tweenSpec.easing == this.easing
    }

    override fun hashCode(): Int {
        // Duration, easing and delay, all used by equals, are folded with 31. For example,
        // duration 300 and delay 0 give (9300 + easing hash) * 31.
        return (this.durationMillis * 31 + this.easing.hashCode()) * 31 + this.delay
    }

    override fun <V : AnimationVector> toVectorized(converter: TwoWayConverter<T, V>): VectorizedSpec<V> = VectorizedSpec(this.durationMillis, this.delay, this.easing)
}
