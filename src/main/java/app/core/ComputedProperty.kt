/*
 * A Property whose snapshot always comes from the currently computed delegate.
 */
package app.core

internal class ComputedProperty<V, D : Property<V>>(
    computeProperty: () -> D,
) : AbstractComputedProperty<V, D>(computeProperty), Property<V> {
    override fun getSnapshot(): Property.Snapshot<V> = value().getSnapshot()
}
