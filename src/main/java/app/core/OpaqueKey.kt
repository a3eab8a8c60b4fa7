/*
 * Wraps one string key in a value type with structural equality.
 */
package app.core

data class OpaqueKey(val key: String)
