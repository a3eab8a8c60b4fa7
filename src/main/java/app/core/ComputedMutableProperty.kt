/*
 * Forwards both getter reads and setValue calls to the mutable property that the inherited
 * computedProperty() returns, so a delegate comes from a factory.
 */
package app.core

internal class ComputedMutableProperty<T, V, D : MutableValueProperty<T, V>>(
    computeProperty: () -> D
) : ComputedProperty<T, V, D>(computeProperty), MutableValueProperty<T, V> {
    override val getter: MutableValueProperty.Accessor<T, V>
        get() = computedProperty().getter

    override fun setValue(thisRef: T, value: V) {
        computedProperty().setValue(thisRef, value)
    }
}
