package app.core

/**
 * Typed attribute map keyed by [Key]; copies are backed by [MutableModelAttributes].
 */
abstract class ModelAttributes {
    /**
     * Both copies snapshot asMap(), so later changes to this instance do not show through.
     */
    fun toReadOnly(): ModelAttributes = MutableModelAttributes(asMap().toMutableMap(), true)

    fun toMutable(): MutableModelAttributes = MutableModelAttributes(asMap().toMutableMap(), false)

    abstract fun asMap(): Map<Key<*>, Any>

    abstract operator fun <T> get(key: Key<T>): T?

    /**
     * Type-safe key for ModelAttributes values, compared by name.
     */
    class Key<T>(val name: String) {
        // Equality ignores T, so keys of different types with the same name match.
        override fun equals(other: Any?): Boolean = (other as? Key<*>)?.name == name

        override fun hashCode(): Int = name.hashCode()

        override fun toString(): String = name
    }

    class Builder<T> {
        var key: Key<T>? = null
        var value: T? = null
    }
}
