/*
 * Lazily yields StandardDefaultValue through get() on first access.
 */
package app.core

internal val default: Lazy<DefaultValue> = lazy {
    get()
}

internal fun get(): DefaultValue = StandardDefaultValue
