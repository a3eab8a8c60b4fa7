/*
 * Turns LocalValue entries into HeldValue holders and decides when an existing holder can be kept.
 * merge reuses the previous holder only when it matches the new value's kind. A dynamic holder has
 * its state set in place, a static holder is kept only when the value is equal, and a computed
 * holder is kept only when the compute reference is the same. Every other case falls back to
 * createNewRecord. Subclasses supply provideStateValue, which the two create helpers wrap.
 */
package app.core

/**
 * @suppress
 */
abstract class StateRecordPolicy<T>(defaultFactory: () -> T) : StateHolder4<T>(defaultFactory) {

    override fun merge(value: LocalValue<T>, previous: HeldValue<T>?): HeldValue<T> =
        when (previous) {
            is DynamicHolder<*> -> {
                if (value.isDynamic) {
                    @Suppress("UNCHECKED_CAST")
                    val recordSet = (previous as DynamicHolder<T>)
                    // Updates the kept state in place instead of building a new holder.
                    recordSet.state.setValue(value.effectiveValue)
                    recordSet
                } else {
                    null
                }
            }

            is StaticHolder<*> -> {
                if (value.isStatic) {
                    val actualValue = value.effectiveValue
                    @Suppress("UNCHECKED_CAST")
                    val realLink = previous as StaticHolder<T>
                    // Uses equals, so an equal but distinct value still keeps the old holder.
                    if (actualValue == realLink.value) {
                        realLink
                    } else {
                        null
                    }
                } else {
                    null
                }
            }

            is ComputedHolder<*> -> {
                val errorReferenceLink = value.compute
                @Suppress("UNCHECKED_CAST")
                val realLink = previous as ComputedHolder<T>
                // Compares by identity, so a different lambda with the same behaviour still gets a
                // new holder.
                if (errorReferenceLink === realLink.compute) {
                    realLink
                } else {
                    null
                }
            }

            else -> null
        } ?: createNewRecord(value)

    fun createRecordFromValue(value: T): LocalValue<T> =
        provideStateValue(value)

    fun createCopiedRecord(value: T): LocalValue<T> =
        provideStateValue(value).ifNotAlreadyProvided()

    fun createNewRecord(value: LocalValue<T>): HeldValue<T> {
        // Checks run in order: dynamic first, then compute, then an existing state, and otherwise
        // a plain static value.
        return if (value.isDynamic) {
            val stateValue = value.state
                ?: StateFactory.createState(value.value, value.mutationPolicy ?: StateFactory.defaultPolicy())
            DynamicHolder(stateValue)
        } else {
            if (value.compute != null) {
                val errorValue = value.compute
                ComputedHolder(errorValue!!)
            } else {
                if (value.state != null) {
                    val isLoading = value.state
                    DynamicHolder(isLoading!!)
                } else {
                    val stateValue = value.effectiveValue
                    StaticHolder(stateValue)
                }
            }
        }
    }

    abstract fun provideStateValue(value: T): LocalValue<T>
}
