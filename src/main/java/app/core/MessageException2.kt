/*
 * Exception type passing its message unchanged to the MessageException constructor.
 */
package app.core

internal class MessageException2(message: String) : MessageException(message)
