/*
 * Writable CreationExtras. Both secondary constructors delegate to the map-based one, whose init
 * copies the given entries into this object's own map. setExtra later adds an entry or replaces
 * the one under the same key.
 */
package app.core

class MutableExtras(
    initialExtras: Map<CreationExtras.Key<*>, Any>
) : CreationExtras() {

    constructor(initialExtras: CreationExtras) : this(initialExtras.asMap())
    constructor() : this(Empty)

    init {
        this.asMap().putAll(initialExtras)
    }

    override fun <T> get(key: Key<T>): T? {
        @Suppress("UNCHECKED_CAST")
        return this.asMap()[key] as? T
    }

    fun <T> setExtra(key: Key<T>, value: T) {
        this.asMap()[key] = value
    }
}
