/*
 * Exposes one shared empty array of Unit continuations as a static Java field.
 */
package app.core

import kotlin.coroutines.Continuation

@JvmField
val ContinuationUtils: Array<Continuation<Unit>> = emptyArray()
