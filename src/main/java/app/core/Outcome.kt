/*
 * Marker interface with result and error type parameters, no members.
 */
package app.core

@Suppress("unused")
interface Outcome<R, E>
