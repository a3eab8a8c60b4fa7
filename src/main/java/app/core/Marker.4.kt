package app.core

/**
 * Declares no members; it works only as a type tag.
 */
interface Marker {
}
