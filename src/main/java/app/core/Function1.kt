/*
 * Single-argument functional interface, usable as a lambda, that returns R.
 */
package app.core

public fun interface Function1<P, R> : TypedMarker<R> {
    public operator fun invoke(p1: P): R
}
