package app.core

import kotlin.reflect.KProperty

/**
 * A property read from a receiver of type [T]; it can also be invoked as a function of that receiver.
 */
internal interface PropertyAccessor<T, V> : KProperty<V>, (T) -> V {
    /**
     * The getter can also be called directly on a receiver.
     */
    override val getter: PropertyGetter<T, V>

    /** Gets the property's value on [receiver]. */
    fun get(receiver: T): V

    interface PropertyGetter<T, V> : KProperty.Getter<V>, (T) -> V
}
