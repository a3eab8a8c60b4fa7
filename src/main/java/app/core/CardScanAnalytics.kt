package app.core

/**
 * [CardScanListener] that maps every card scan callback to an event name and
 * passes it to [logEvent], which does not record it anywhere.
 */
object CardScanAnalytics : CardScanListener {
    override fun reportButtonShown() = logEvent("onCardScanButtonShown")
    /**
     * Only the event name reaches logEvent; implementation and error are dropped, so every failure
     * cause yields the same event.
     */
    override fun reportApiCheckSucceeded(implementation: String) =
        logEvent("onCardScanApiCheckSucceeded")
    override fun reportApiCheckFailed(implementation: String, error: Throwable?) =
        logEvent("onCardScanApiCheckFailed")
    override fun reportStarted(implementation: String) =
        logEvent("onCardScanStarted")
    override fun reportSucceeded(implementation: String) =
        logEvent("onCardScanSucceeded")
    override fun reportFailure(implementation: String, error: Throwable?) =
        logEvent("onCardScanFailed")
    override fun reportCancelled(implementation: String) =
        logEvent("onCardScanCancelled")

    fun logEvent(eventName: String) {
    }
}
