package app.core

/** The socket client's own state as WebSocketAgent reads it: connecting, connected or closed. */
enum class SdkWebSocketState(val label: String) {
    Connecting("Connecting"),
    Connected("Connected"),
    Closed("Closed"),
}
