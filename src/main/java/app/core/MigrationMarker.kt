package app.core

/**
 * An empty internal marker interface with no members.
 */
internal interface MigrationMarker
