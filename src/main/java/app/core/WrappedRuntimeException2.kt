/*
 * Unchecked exception that carries a message together with the throwable that caused it.
 */
package app.core

class WrappedRuntimeException2(message: String, cause: Throwable) : RuntimeException(message, cause)
