/*
 * Implements a readable reflected property whose Getter is built on the first access to getter and
 * then reused. In PUBLICATION mode, racing first reads may each build one, but only one is kept.
 * The Getter reports this property as its callable.
 */
package app.core

class PropertyImpl2<V>(
    container: DeclarationContainerImpl,
    signature: String,
    boundReceiver: Any?,
    kmProperty: KmProperty
) : LazyProperty<V>(container, signature, boundReceiver, kmProperty), GettableProperty<V> {
    val lazyGetter: Lazy<Getter<V>> = lazy(LazyThreadSafetyMode.PUBLICATION) { Getter(this) }

    override val getter: Getter<V>
        get() = lazyGetter.value

    class Getter<V>(val boundProperty: PropertyImpl2<V>) : GetterBase<V>() {
        override val property: PropertyImpl2<V>
            get() = boundProperty

        override val callable: ReflectedCallable
            get() = property
    }
}
