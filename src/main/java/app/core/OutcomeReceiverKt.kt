/*
 * Adapts a Continuation into an OutcomeReceiver by wrapping it in ContinuationOutcomeReceiver.
 */
package app.core

import android.os.OutcomeReceiver
import kotlin.coroutines.Continuation

public fun <R, E : Throwable> Continuation<R>.asOutcomeReceiver(): OutcomeReceiver<R, E> {
    return ContinuationOutcomeReceiver(continuation = this)
}
