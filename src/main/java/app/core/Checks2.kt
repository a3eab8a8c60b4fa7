/*
 * Throws IllegalArgumentException or IllegalStateException with the given message; the
 * Nothing-returning forms let a caller use the throw as an expression, such as after ?:, which the
 * Unit forms cannot.
 */
package app.core

object Checks2 {
    @JvmStatic
    fun throwIllegalArgument(message: String) {
        throw IllegalArgumentException(message)
    }

    @JvmStatic
    fun illegalArgument(message: String): Nothing {
        throw IllegalArgumentException(message)
    }

    @JvmStatic
    fun throwIllegalState(message: String) {
        throw IllegalStateException(message)
    }

    @JvmStatic
    fun illegalState(message: String): Nothing {
        throw IllegalStateException(message)
    }
}
