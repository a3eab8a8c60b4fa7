/*
 * Bridges pointer input to a PointerDispatcher's onTouchEvent handler by sending each PointerEvent
 * as MotionEvents offset to root coordinates. The handler's answer to ACTION_DOWN sets
 * dispatchState, which is Dispatching while it holds the gesture, NotDispatching once it refuses
 * or is cancelled, and Unknown between gestures. Events are dispatched on the Initial pass and
 * consumed on Main or Final according to disallowIntercept. lastPointerEvent links the passes so
 * an event sent on Initial is not resent.
 */
package app.core

import android.os.SystemClock
import android.view.MotionEvent

/**
 * Forwards pointer events to the dispatcher's touch handler as [MotionEvent]s and tracks
 * whether that handler accepted the current gesture.
 */
class TouchDispatchNode(
    private val middleDispatcher: PointerDispatcher
) : PointerInputHandler() {
    /**
     * NotDispatching blocks all dispatch until reset sets it back to Unknown.
     */
    private var dispatchState = PointerDispatcher.DispatchState.Unknown
    private var lastPointerEvent: PointerEvent? = null

    override fun sharesWithSiblings(): Boolean = true

    override fun onCancel() {
        // Only a handler holding the gesture gets a synthetic cancel, stamped with the current
        // uptime.
        if (dispatchState == PointerDispatcher.DispatchState.Dispatching) {
            withCancelEvent(SystemClock.uptimeMillis()) { cancelEvent ->
                middleDispatcher.onTouchEvent().invoke(cancelEvent)
            }
            reset()
        }
    }

    override fun onPointerEvent(pointerEvent: PointerEvent, pass: PointerEventPass, bounds: Long) {
        val noDownOrUpChanges = pointerEvent.changes().none { changedToDown(it) || changedToUp(it) }
        val allPointersUp = noDownOrUpChanges &&
            pointerEvent.changes().none { it.isConsumed() }
        // An event is held back only when it has no down or up change, some change is already
        // consumed, and the handler allows intercept.
        val shouldPropagate =
            allPointersUp || pointerEvent.changes().any { changedToDown(it) || changedToUp(it) } ||
                middleDispatcher.disallowIntercept()
        val shouldBlockEvent = !shouldPropagate

        if (dispatchState != PointerDispatcher.DispatchState.NotDispatching) {
            if (pass == PointerEventPass.Initial) {
                if (shouldPropagate) {
                    lastPointerEvent = pointerEvent
                    dispatchEvent(pointerEvent, !noDownOrUpChanges || middleDispatcher.disallowIntercept())
                }
            }

            // With intercept disallowed, a move already sent on Initial is consumed here so other
            // handlers leave it alone.
            if (pass == PointerEventPass.Main &&
                noDownOrUpChanges &&
                pointerEvent == lastPointerEvent &&
                middleDispatcher.disallowIntercept()
            ) {
                pointerEvent.changes().forEach { it.consume() }
            }

            // A held-back event arrives here unsent, and dispatchEvent cancels the handler's
            // gesture because a change is consumed.
            if (pass == PointerEventPass.Final && shouldBlockEvent &&
                pointerEvent != lastPointerEvent
            ) {
                dispatchEvent(pointerEvent, true)
            }
        }

        if (pass == PointerEventPass.Final) {
            // Resets once every change in the event is a release.
            val allPointersUpOrCancelled =
                pointerEvent.changes().all { changedToUp(it) }

            if (allPointersUpOrCancelled) {
                reset()
            }

            // For a move sent on Initial: if another handler has consumed it since, the handler
            // keeps the gesture only when it disallowed intercept and otherwise loses it; an
            // unconsumed move is consumed here.
            if (pointerEvent == lastPointerEvent && noDownOrUpChanges) {
                if (pointerEvent.changes().any { it.isConsumed() }) {
                    if (middleDispatcher.disallowIntercept()) {
                        pointerEvent.changes().forEach { it.consume() }
                    } else {
                        cancelDispatch(pointerEvent)
                    }
                } else {
                    pointerEvent.changes().forEach { it.consume() }
                }
            }
        }
    }

    private fun dispatchEvent(pointerEvent: PointerEvent, shouldConsume: Boolean) {
        // A consumed change means another handler took the event, so the gesture is cancelled
        // instead.
        if (pointerEvent.changes().any { it.isConsumed() }) {
            cancelDispatch(pointerEvent)
            return
        }

        val pointerInputFilterCoordinates =
            checkNotNull(layoutCoordinates()) {
                "layoutCoordinates not set"
            }

        val offsetPointerInputEvent =
            pointerInputFilterCoordinates.localToRoot(
                Offset.Zero
            )

        dispatchWithOffset(pointerEvent, offsetPointerInputEvent) { offsetPointerInputEvent ->
            if (offsetPointerInputEvent.actionMasked == MotionEvent.ACTION_DOWN) {
                val wasDispatched = middleDispatcher.onTouchEvent().invoke(offsetPointerInputEvent)

                dispatchState =
                    if (wasDispatched) {
                        PointerDispatcher.DispatchState.Dispatching
                    } else {
                        PointerDispatcher.DispatchState.NotDispatching
                    }
            } else {
                middleDispatcher.onTouchEvent().invoke(offsetPointerInputEvent)
            }
        }

        if (dispatchState == PointerDispatcher.DispatchState.Dispatching) {
            if (shouldConsume) {
                pointerEvent.changes().forEach { it.consume() }
            }
            pointerEvent.internalEvent()?.setMovementConsumptionSuppressed(!middleDispatcher.disallowIntercept())
        }
    }

    private fun reset() {
        dispatchState = PointerDispatcher.DispatchState.Unknown
        // Clears the handler's intercept request so the next gesture starts with intercept
        // allowed.
        middleDispatcher.setDisallowIntercept(false)
        lastPointerEvent = null
    }

    /**
     * Sends a cancel only to a handler holding the gesture; either way, dispatch stops until
     * reset.
     */
    private fun cancelDispatch(pointerEvent: PointerEvent) {
        if (dispatchState == PointerDispatcher.DispatchState.Dispatching) {
            val pointerInputFilterCoordinates =
                checkNotNull(
                    layoutCoordinates()
                ) {
                    "layoutCoordinates not set"
                }

            val offsetPointerInputEvent =
                pointerInputFilterCoordinates.localToRoot(
                    Offset.Zero
                )

            cancelWithOffset(pointerEvent, offsetPointerInputEvent) { offsetPointerInputEvent ->
                middleDispatcher.onTouchEvent().invoke(offsetPointerInputEvent)
            }
        }
        dispatchState = PointerDispatcher.DispatchState.NotDispatching
    }
}
