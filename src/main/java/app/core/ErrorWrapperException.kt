/*
 * Open exception type carrying a message and an optional cause, meant to be extended.
 */
package app.core

open class ErrorWrapperException(message: String, cause: Throwable? = null) :
    Exception(message, cause)
