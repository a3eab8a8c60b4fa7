package app.core

/** Stage at which the runtime guard failed; see classifyError. */
enum class ErrorKind {
    /** The native library could not be loaded or linked. */
    LIBRARY_LOAD,

    /** The library loaded but the native capability check refused. */
    CAPABILITY,

    /** Anything else thrown by the guard. */
    UNEXPECTED,
}
