package app.core

/**
 * A range of values of type `Float`.
 *
 * This range includes all values `v` such that [start] `<=` `v` `<=` [endInclusive].
 */
public class ClosedFloatRange(override val start: Float, override val endInclusive: Float) :
    ClosedFloatingPointRange<Float> {

    override fun lessThanOrEquals(a: Float, b: Float): Boolean = a <= b

    /**
     * Every empty range equals every other empty range, whatever its bounds.
     */
    override fun equals(other: Any?): Boolean =
        other is ClosedFloatRange &&
            (isEmpty() && other.isEmpty() || start == other.start && endInclusive == other.endInclusive)

    /**
     * All empty ranges hash to -1 so that hashCode stays consistent with equals.
     */
    override fun hashCode(): Int =
        if (isEmpty()) -1 else 31 * start.hashCode() + endInclusive.hashCode()

    /**
     * This is written as a negation so that a NaN bound makes the range empty.
     */
    override fun isEmpty(): Boolean = !(start <= endInclusive)

    override fun toString(): String = "$start..$endInclusive"
}
