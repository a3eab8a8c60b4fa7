/*
 * Declares an internal marker annotation, itself annotated with Serializer2.
 */
package app.core

@Serializer2
internal annotation class StableMarker
