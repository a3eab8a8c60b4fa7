/*
 * Wraps a Throwable as a result by handing it to AbstractResult as its error.
 */
package app.core

class ThrowableResult(error: Throwable) : AbstractResult(error = error)
