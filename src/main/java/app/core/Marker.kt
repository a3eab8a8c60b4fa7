/*
 * Declares a member-less interface whose empty companion object lets extension functions be
 * declared on it.
 */
package app.core

interface Marker {
    companion object
}
