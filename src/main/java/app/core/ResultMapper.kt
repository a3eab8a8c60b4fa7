/*
 * Declares a single conversion from a ValueMap into a result of type T.
 */
package app.core

internal interface ResultMapper<T> {

    fun map(map: ValueMap): T
}
