package app.core

/**
 * Throwable carrying an error message together with the error type and code.
 */
class StripeErrorException(
    override val message: String?,
    val type: String?,
    val code: String?,
    override val cause: Throwable? = null
) : Throwable() {

    /**
     * Copies the cause's message, which is null when the cause is null. Type and code are always
     * null.
     */
    constructor(cause: Throwable?) : this(
        message = cause?.message,
        type = null,
        code = null,
        cause = cause
    )
}
