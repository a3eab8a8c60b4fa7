/*
 * Declares an open exception that carries only a message, extending AppException so it can be
 * subclassed.
 */
package app.core

open class MessageException(message: String) : AppException(message)
