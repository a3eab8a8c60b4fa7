/*
 * Pairs a response object with its expected type and returns it unchanged.
 */
package app.core

internal data class HttpResponseContainer(
    val expectedType: ResponseType,
    val response: Any,
) {
    fun getRawResponse(): Any {
        return response
    }
}
