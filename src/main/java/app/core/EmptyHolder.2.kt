package app.core

/**
 * Singleton with no members, so every reference is the same instance.
 */
object EmptyHolder
