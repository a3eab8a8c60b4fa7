/*
 * Holds an optional Throwable that caused a failure.
 */
package app.core

class Failure(
    val cause: Throwable?
) {

}
