/*
 * Suspends until the response body has been read in full, then bundles those bytes with the
 * client, request and response in a SavedCall.
 */
package app.core

suspend fun ServerCallData.saveCall(): SavedCall {
    val channel = this.response.content
    val packet = channel.readRemaining()
    val bytes = packet.readBytes()
    return SavedCall(client, request, response, bytes)
}
