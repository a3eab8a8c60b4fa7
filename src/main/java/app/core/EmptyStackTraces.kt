package app.core

/**
 * Shared empty stack-trace array.
 */
internal object EmptyStackTraces {
    /**
     * One zero-length array shared by callers instead of allocating new ones.
     */
    val emptyStackTrace = arrayOf<StackTraceElement>()
}
