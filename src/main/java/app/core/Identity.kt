package app.core

/**
 * Inline wrapper around a single value.
 */
@JvmInline
value class Identity<T>(val value: T)
