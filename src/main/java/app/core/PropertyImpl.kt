/*
 * Implements a property whose getter object is built lazily on first request and then reused, and
 * which can be copied with different storage.
 */
package app.core

internal class PropertyImpl<V : Any?>(
    container: Container,
    descriptor: Descriptor,
    overriddenStorage: Storage
) : PropertyBase<V>(container, descriptor, overriddenStorage), PropertyLike<V> {
    /**
     * PUBLICATION mode lets racing threads each build a getter, but every caller then gets the
     * first stored instance.
     */
    private val getter: Lazy<PropertyGetter<V>> = lazy(LazyThreadSafetyMode.PUBLICATION) { PropertyGetter(this) }

    override fun getGetter(): PropertyGetter<V> = getter.value

    /**
     * The copy keeps container and descriptor but starts with its own unbuilt getter.
     */
    override fun copyWithStorage(overriddenStorage: Storage): PropertyImpl<V> = PropertyImpl(container, descriptor, overriddenStorage)

    class PropertyGetter<V : Any?>(private val property: PropertyImpl<V>) : PropertyAccessors.Base<V>() {
        override fun getProperty(): PropertyImpl<V> = property

        override fun getCorrespondingProperty(): Property<V> = getProperty()
    }
}
