/*
 * Declares an internal contract for types exposing a read-only Int value.
 */
package app.core

internal interface IntValueSource {
    val value: Int
}
