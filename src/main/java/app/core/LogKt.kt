/*
 * Declares an internal logError function taking a nullable message and throwable.
 */
package app.core

internal fun logError(message: String?, e: Throwable?) {
}
