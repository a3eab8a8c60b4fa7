package app.core

/**
 * Forwards the cancellation cause to [handler].
 */
internal class CompletionHandlerWrapper(
    val handler: (Throwable?) -> Unit
) : CancelHandler() {

    override val onCancelling: Boolean
        get() = false

    override fun onCancellation(cause: Throwable?) {
        // The cause is passed through unchanged, including null.
        handler.invoke(cause)
    }
}
