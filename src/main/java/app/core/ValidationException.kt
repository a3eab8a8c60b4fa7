/*
 * Exception subclass that carries only a message, with no extra fields or behavior.
 */
package app.core

class ValidationException(message: String) : Exception(message)
