package app.core

/**
 * Wraps an actionable value into a [WrappedActionable].
 */
interface ActionableWrapper : PaymentResultLauncher {
    /**
     * The result keeps the wrapped value's type, so callers get it back typed.
     */
    fun <Actionable> wrapActionable(actionable: Actionable): WrappedActionable<Actionable>
}
