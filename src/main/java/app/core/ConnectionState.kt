package app.core

/** The state of a web socket connection. */
enum class ConnectionState {
    Initial,
    Connecting,
    Connected,
    Reconnecting,
    ReconnectingWait,
    Closed,
}
