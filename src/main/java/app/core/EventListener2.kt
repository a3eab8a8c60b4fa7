package app.core

/**
 * Listener notified of events.
 */
interface EventListener2 {
    /**
     * One method covers every event kind, so implementers tell events apart by the ListenerEvent
     * passed in.
     */
    fun onEvent(event: ListenerEvent)
}
