/*
 * Marker interface that adds no members of its own to ContinuationHooks.
 */
package app.core

interface SourceBounds : ContinuationHooks
