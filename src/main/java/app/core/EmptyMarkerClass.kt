/*
 * Declares an empty class with the ClassMarker annotation and no members.
 */
package app.core

@ClassMarker
class EmptyMarkerClass {
}
