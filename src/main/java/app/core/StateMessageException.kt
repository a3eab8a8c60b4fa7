package app.core

/**
 * A simple class that extends [IllegalStateException] and provides a custom message.
 */
internal class StateMessageException(message: String) : IllegalStateException(message)
