/*
 * Turns each card-scan listener callback into a CardScanEvent, wraps it with f.h and passes it to
 * viewActionHandler. Started, stopped and check-failed events carry the logger's current CardScan
 * state. Completion updates that state before it emits. A failed check that has an error message
 * is also written to userFacingLogger.
 */
package app.core

import com.stripe.android.customersheet.f

private class CardScanEventHandler(
    private val viewActionHandler: (f) -> Unit,
    private val userFacingLogger: MessageSink
) : CardScanListener {
    /**
     * Created once per handler, so every callback on this instance reads and updates the same
     * logger.
     */
    private val cardScanLogger = CardScanLogger.Companion.create()

    override fun onCheckFailed(implementation: String, error: Throwable?) {
        val state = cardScanLogger.stateFor(ScanStateUpdater.ScanType.CardScan)
        viewActionHandler(
            f.h(CardScanEvent.CheckFailed(implementation, state, error))
        )

        // Nothing is written when error is null or has no message, but the view action above is
        // sent either way.
        error?.message?.let {
            userFacingLogger.write("Card scan check failed: $it")
        }
    }

    override fun onScanCompleted(implementation: String) {
        // The update runs before the Completed event is sent, and that event carries no state of
        // its own.
        cardScanLogger.update(ScanStateUpdater.ScanType.CardScan)

        viewActionHandler(
            f.h(CardScanEvent.Completed(implementation))
        )
    }

    override fun onScanError(implementation: String, error: Throwable?) {
        viewActionHandler(
            f.h(CardScanEvent.Error(implementation, error))
        )
    }

    override fun onCancelled() {
        viewActionHandler(
            f.h(CardScanEvent.Cancelled())
        )
    }

    override fun onScanStarted(implementation: String) {
        val state = cardScanLogger.stateFor(ScanStateUpdater.ScanType.CardScan)

        viewActionHandler(
            f.h(CardScanEvent.Started(implementation, state))
        )
    }

    override fun onScanStopped(implementation: String) {
        val state = cardScanLogger.stateFor(ScanStateUpdater.ScanType.CardScan)

        viewActionHandler(
            f.h(CardScanEvent.Stopped(implementation, state))
        )
    }

    override fun onScanUnavailable(implementation: String) {
        viewActionHandler(
            f.h(CardScanEvent.Unavailable(implementation))
        )
    }
}
