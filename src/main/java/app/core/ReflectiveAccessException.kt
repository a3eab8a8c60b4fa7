/*
 * Wraps an IllegalAccessException; its internal constructor limits creation to this module.
 */
package app.core

class ReflectiveAccessException internal constructor(
    cause: IllegalAccessException
) : Exception(cause)
