/*
 * An IllegalArgumentException that only carries another throwable as its cause.
 */
package app.core

class WrappedArgumentException : IllegalArgumentException {
    constructor(cause: Throwable) : super(cause)
}
