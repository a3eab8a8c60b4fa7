/*
 * A mutable receiver property built on ReceiverPropertyImpl whose set forwards to the call of a
 * lazily created Setter, while invoking that Setter directly goes back through set.
 */
package app.core

import kotlin.LazyThreadSafetyMode.PUBLICATION

internal class PropertySetterDelegate<T, V> : ReceiverPropertyImpl<T, V>, MutableReceiverProperty<T, V> {

    /**
     * PUBLICATION mode lets racing threads each build a Setter but publishes only the first, so
     * later reads of setter all return that one instance.
     */
    private val callerDelegate = lazy(PUBLICATION) {
        newSetter(this)
    }

    override val setter: Setter<T, V> get() = callerDelegate.value

    override fun set(receiver: T, value: V) {
        setter.call(receiver, value)
    }

    /**
     * The copy keeps this property's container and descriptor and takes the new storage through
     * the second constructor.
     */
    override fun copyWithStorage(overriddenStorage: OverriddenStorage): PropertySetterDelegate<T, V> {
        val propertyContainer = container
        val propertyDescriptor = descriptor
        return PropertySetterDelegate(propertyContainer, propertyDescriptor, overriddenStorage)
    }

    constructor(container: PropertyContainer, name: String, signature: String, boundReceiver: Any?) :
            super(container, name, signature, boundReceiver)

    constructor(container: PropertyContainer, descriptor: PropertyDescriptor, overriddenStorage: OverriddenStorage) :
            super(container, descriptor, overriddenStorage)

    companion object {

        @JvmStatic
        private fun <T, V> newSetter(property: PropertySetterDelegate<T, V>): Setter<T, V> {
            return Setter(property)
        }
    }

    class Setter<T, V>(property: PropertySetterDelegate<T, V>) : PropertyImpl.Setter<V>(), MutableReceiverProperty.Setter<T, V> {

        override val property: PropertySetterDelegate<T, V> = property

        override fun invoke(receiver: T, value: V) {
            property.set(receiver, value)
        }

    }

}
