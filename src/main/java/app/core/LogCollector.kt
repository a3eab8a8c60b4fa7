package app.core

/** Keeps the SDK's recent log lines (the last 500) for diagnostics. */
object LogCollector {
    private const val MAX_LINES = 500
    private val lines = ArrayDeque<String>()

    @Synchronized
    fun collect(line: String) {
        if (lines.size == MAX_LINES) lines.removeFirst()
        lines.addLast(line)
    }
}
