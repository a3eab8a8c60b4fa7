package app.core

/**
 * Singleton with no members; only its identity is available to use.
 */
object Marker
