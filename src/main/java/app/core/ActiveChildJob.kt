package app.core

// Coroutine that reports job exceptions through its context and treats them as handled.
open class ActiveChildJob(
    parentContext: TypedContext,
    active: Boolean,
) : BaseCoroutine<Unit>(parentContext, true, active) {
    /**
     * Reports to the context's handler, then returns true so the exception counts as handled.
     */
    override fun handleException(exception: Throwable): Boolean {
        reportException(context, exception)
        return true
    }
}
