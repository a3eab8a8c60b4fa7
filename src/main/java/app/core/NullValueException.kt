package app.core

/**
 * Null value exception.
 */
class NullValueException : Throwable() {
    /**
     * Always throws [NullPointerException].
     */
    val valueOrThrow: Any
        get() {
            // Every read of this property throws, so it never yields a value.
            throw NullPointerException()
        }
}
