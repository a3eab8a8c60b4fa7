/*
 * Exception rejecting anonymous calls to an endpoint, with code -1 and the endpoint path in its
 * message.
 */
package app.core

internal class AnonymousEndpointAccessException(endpointPath: String) :
    ApiException(-1, "anonymous access not allowed for samplebilling endpoint: $endpointPath")
