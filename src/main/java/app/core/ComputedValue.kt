package app.core

/**
 * Value holder that computes its value from the given source.
 */
class ComputedValue<T : Any?>(val compute: (Input) -> T) : ResultMapper<T> {
    override fun map(source: Source): T = compute(source)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ComputedValue<*>) return false
        // Equality depends on function equality, so two separately created lambdas with identical
        // bodies compare unequal.
        return compute == other.compute
    }

    override fun hashCode(): Int = compute.hashCode()

    override fun toString(): String = "ComputedValueHolder(compute=$compute)"
}
