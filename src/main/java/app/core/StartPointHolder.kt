/*
 * Holds the StartPoint given at construction in a read-only property and serves as a Marker.
 */
package app.core

class StartPointHolder(start: StartPoint) : Marker {
    val start: StartPoint

    init {
        this.start = start
    }
}
