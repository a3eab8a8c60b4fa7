/*
 * Property that builds its accessor holder on first use and hands that same holder out on every
 * later call.
 */
package app.core

public open class LazyProperty<V : Any>(
    container: KDeclarationContainer,
    signature: String,
    boundReceiver: Any?,
    kmProperty: MetadataProperty
) : PropertyImpl<V>(container, signature, boundReceiver, kmProperty) {

    /**
     * PUBLICATION mode lets racing threads each build a holder, but only the first one stored is
     * kept and returned.
     */
    private val lazyHolder = lazy(LazyThreadSafetyMode.PUBLICATION) { PropertyAccessor(this) }

    override fun getDelegateHolder(): Accessor<V> = createHolder()

    public override fun createHolder(): PropertyAccessor<V> = lazyHolder.value

    class PropertyAccessor<V : Any>(override val property: LazyProperty<V>) : Accessor<V>()
}
