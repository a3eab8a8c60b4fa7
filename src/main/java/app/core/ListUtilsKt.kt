/*
 * Returns the same instance when already an ArrayList, otherwise a copy.
 */
package app.core

internal fun <T> Collection<T>.toArrayList(): ArrayList<T> = if (this is ArrayList) {
    this
} else {
    ArrayList(this)
}
