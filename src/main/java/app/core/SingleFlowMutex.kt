package app.core

import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal class SingleFlowMutex : SharedFlowSlot<SharedStateFlow<*>>() {
    // null: the slot is free
    // SlotMarkers.none(): the slot is taken, nothing is pending
    // CancellableWaiter: a collector is suspended and waiting
    // SlotMarkers.pending(): an update is pending
    private val state = AtomicReference<Any?>(null)

    override fun tryAcquire(flow: SharedStateFlow<*>): Boolean {
        if (state.get() != null) return false
        state.set(SlotMarkers.none())
        return true
    }

    /**
     * Suspends until releaseWaiter runs; if an update is already pending, resumes at once without
     * clearing it.
     */
    suspend fun acquire() {
        suspendCancellableCoroutine<kotlin.Unit> { sc ->
            if (state.compareAndSet(SlotMarkers.none(), sc)) return@suspendCancellableCoroutine //  installed waiter
            // An update is already pending, so resume right away
            sc.resume(kotlin.Unit)
        }
    }

    override fun release(flow: SharedStateFlow<*>): Array<Continuation<kotlin.Unit>> {
        state.set(null)
        return ContinuationUtils.EMPTY
    }

    fun releaseWaiter() {
        while (true) { // lock-free loop on state
            val cur = state.get()
            when {
                cur == null ->
                    return  // Slot is free
                cur === SlotMarkers.pending() ->
                    return  // Already pending

                // No waiter yet: record pending so the next acquire does not suspend.
                cur === SlotMarkers.none() ->
                    if (state.compareAndSet(cur, SlotMarkers.pending())) return

                else -> {
                    // Wake `cur` waiter
                    if (state.compareAndSet(cur, SlotMarkers.none())) {
                        // Only the winning compareAndSet resumes, so a waiter is woken once; state
                        // returns to none.
                        val continuation  = cur as CancellableWaiter<kotlin.Unit>
                        continuation.resume(kotlin.Unit)
                        return
                    }
                }
            }
        }
    }

    /**
     * Resets to none and reports whether an update was pending; !! fails if the slot is free.
     */
    fun consumeCancelled(): Boolean = state.getAndSet(SlotMarkers.none())!! === SlotMarkers.pending()
}
