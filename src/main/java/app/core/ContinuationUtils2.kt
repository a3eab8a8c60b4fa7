/*
 * Continuation tracking hooks that record nothing: creation hands back the same continuation.
 */
package app.core

import kotlin.coroutines.Continuation

fun <T> trackCreated(completion: Continuation<T>): Continuation<T> = completion

// No-op hook.
fun trackResumed(frame: Continuation<*>) {
}

// No-op hook.
fun trackSuspended(frame: Continuation<*>) {
}
