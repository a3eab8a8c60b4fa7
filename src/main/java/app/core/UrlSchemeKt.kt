/*
 * Classifies a UrlScheme by name; wss counts as both secure and WebSocket.
 */
package app.core

internal val UrlScheme.isSecureUrl: Boolean
    get() = name == "https" || name == "wss"

internal val UrlScheme.isWebSocketUrl: Boolean
    get() = name == "ws" || name == "wss"
