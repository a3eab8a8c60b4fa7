/*
 * Creates a StateHolder whose default value comes from the given factory.
 */
package app.core

internal fun <T> stateOf(defaultFactory: () -> T): StateHolder<T> = StateHolder(defaultFactory)
