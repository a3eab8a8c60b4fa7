package app.core

/**
 * Has no state; every reference is to the one shared instance.
 * Singleton with no members, so every reference is the same instance.
 */
internal object EmptyHolder
