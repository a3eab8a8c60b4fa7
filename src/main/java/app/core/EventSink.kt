package app.core

/**
 * Receiver for events. The default implementation ignores them.
 */
open class EventSink {
    /**
     * Does nothing here; subclasses override it to receive dispatched events.
     */
    open fun dispatch(event: Any) {}

    /** Shared instance that ignores every event. */
    object SharedSink : EventSink()
}
