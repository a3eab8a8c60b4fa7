package app.core

/**
 * [AnimationVector] implementation holding a single float value.
 */
@PublishedApi
internal class AnimationVector1D(
    @PublishedApi
    internal var value: Float
) : AnimationVector() {
    override fun size(): Int = 1

    /**
     * Any index other than 0 reads as 0f without throwing. setValue likewise ignores other indices.
     */
    override fun getValue(index: Int): Float {
        return if (index == 0) value else 0f
    }

    override fun setValue(index: Int, value: Float) {
        if (index == 0) {
            this.value = value
        }
    }

    /**
     * Returns a zeroed vector of the same size, not a copy of this value.
     */
    override fun copy(): AnimationVector1D {
        return AnimationVector1D(0f)
    }

    override fun clear() {
        value = 0f
    }

    override fun equals(other: Any?): Boolean {
        // Two vectors are equal when their single values compare equal.
        return (other is AnimationVector1D) && other.value == value
    }

    override fun hashCode(): Int {
        return value.hashCode()
    }

    override fun toString(): String {
        return "AnimationVector1D: value = $value"
    }
}
