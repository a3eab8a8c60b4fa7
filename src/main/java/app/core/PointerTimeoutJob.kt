package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Waits out the timeout (the last 8 ms as a separate delay), then fails the pending continuation, if any.
internal fun pointerTimeoutJob(
    timeMillis: Long,
    coroutine: SuspendingPointerInputModifierNodeImpl.PointerEventHandlerCoroutine,
): suspend CoroutineScope.() -> Unit = {
    delay(timeMillis - 8L)
    delay(8L)
    SuspendingPointerInputModifierNodeImpl.PointerEventHandlerCoroutine.b(coroutine)
        ?.resumeWith(Result.failure(PointerTimeoutException(timeMillis)))
}
