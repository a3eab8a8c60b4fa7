/*
 * Wraps a set in an unmodifiable view; later changes to the original still show through.
 */
package app.core

import java.util.Collections

fun <T> Set<T>.toReadOnlySet(): Set<T> = Collections.unmodifiableSet(this)
