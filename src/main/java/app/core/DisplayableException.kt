package app.core

/**
 * An error whose [message] may be shown to the user, with the server or HTTP [code] it came
 * with (0 when there is none). [fromServer] is true when the text is the server's own message.
 */
open class DisplayableException(
    val code: Int,
    message: String,
    val fromServer: Boolean = false,
) : Exception(message) {
    constructor(message: String) : this(0, message, false)
}
