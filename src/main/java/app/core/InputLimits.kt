package app.core

/**
 * Longest texts the prayer editors accept, in code points. The server's system parameters can set
 * them (CharacterLimits reads those once the network settings are in the build); until then these
 * are the limits.
 */
object InputLimits {
    const val DEFAULT_MAX_LENGTH: Int = 500

    fun subjectMaxLength(): Int = DEFAULT_MAX_LENGTH

    fun reflectionMaxLength(): Int = DEFAULT_MAX_LENGTH
}

fun reflectionMaxLength(): Int = InputLimits.reflectionMaxLength()
