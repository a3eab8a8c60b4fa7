/*
 * An exception with a numeric code, message and cause. The message-only constructor uses code -1,
 * and the retryable and refreshable flags can be changed after construction.
 */
package app.core

open class ApiException(
    val code: Int,
    override val message: String?,
    val isServerResponse: Boolean = false,
    override val cause: Throwable? = null,
    val failedRequestAccessToken: String = ""
) : Exception(message, cause) {
    var retryable: Boolean = false
    var refreshable: Boolean = false

    constructor(message: String?) : this(-1, message)
}
