/*
 * Marker interface for inline serial types that adds no members to SerialMarker.
 */
package app.core

interface InlineSerialMarker : SerialMarker
