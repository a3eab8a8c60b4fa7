/*
 * Exception that carries a message together with a required, non-null cause.
 */
package app.core

class WrappedException(message: String, cause: Throwable) : ChainedException(message, cause)
