/*
 * Exposes the toArrayList collection extension as a top-level reified function.
 */
package app.core

inline fun <reified T> toArrayList(collection: Collection<*>) = collection.toArrayList<T>()
