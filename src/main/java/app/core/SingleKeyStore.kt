/*
 * Stores one value for exactly one key, held in a mutable state that starts at null. Keys are
 * matched by identity, so an equal but distinct key instance fails the check.
 */
package app.core

/**
 * 极简实现：仅维护一个 key，使用一个可变状态存值。
 */
internal class SingleKeyStore(
    private val key: ResolvedAnnotatedString<*>,
) : StoreBase() {
    private val state = createMutableState<Any?>(null)

    override fun matchesKey(key: ResolvedAnnotatedString<*>): Boolean = key === this.key

    @Suppress("UNCHECKED_CAST")
    override fun <T> get(key: ResolvedAnnotatedString<T>): T {
        if (key !== this.key) {
            throwIllegalStateException("Check failed.")
        }
        // The cast is unchecked, so a read before any set returns null as T.
        return stateValue as T
    }

    override fun <T> set(key: ResolvedAnnotatedString<T>, value: T) {
        if (key !== this.key) {
            throwIllegalStateException("Check failed.")
        }
        stateValue = value
    }

    private var stateValue: Any?
        get() = state.value
        set(value) {
            state.value = value
        }
}
