package app.core

// Hands the throwable on to the handler coroutine.
internal fun cancellationHandler(
    coroutine: SuspendingPointerInputModifierNodeImpl.PointerEventHandlerCoroutine,
): (Throwable) -> Unit = { e -> coroutine.m(e) }
