package app.core

/**
 * Has no state; every reference is to the one shared instance.
 */
internal object EmptyHolder
