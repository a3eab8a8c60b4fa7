/*
 * A mutable two-component animation vector whose index access maps slot 0 to v1 and slot 1 to v2.
 * Equality and hashing use both components, and reset zeroes them in place.
 */
package app.core

/**
 * 由两个 float 值 [v1]、[v2] 组成的动画向量。[reset] 会把两个值都归零。
 */
class AnimationVector2D(var v1: Float, var v2: Float) : AnimationVector() {

    override val size: Int = 2

    /**
     * Any index other than 0 or 1 reads as 0f rather than throwing.
     */
    override fun get(index: Int): Float =
        when (index) {
            0 -> v1
            1 -> v2
            else -> 0f
        }

    /**
     * Writes to any index other than 0 or 1 are silently ignored.
     */
    override fun set(index: Int, value: Float) {
        when (index) {
            0 -> v1 = value
            1 -> v2 = value
        }
    }

    override fun equals(other: Any?): Boolean =
        if (other is AnimationVector2D) {
            other.v1 == v1 && other.v2 == v2
        } else false

    /**
     * Mixes both components, so vectors that equals treats as equal, such as (1, 2) and (1, 2),
     * give the same hash.
     */
    override fun hashCode(): Int = 31 * v1.hashCode() + v2.hashCode()

    /**
     * Returns a fresh zero vector, not a copy of this one.
     */
    override fun newVector(): AnimationVector2D = AnimationVector2D(0f, 0f)

    override fun reset() {
        v1 = 0f
        v2 = 0f
    }

    override fun toString(): String = "AnimationVector2D: v1 = $v1, v2 = $v2"
}
