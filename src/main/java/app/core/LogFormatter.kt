package app.core

/** Shortens a secret for a log line: its first and last four characters. */
object LogFormatter {
    fun format(value: String?): String = when {
        value == null -> "null"
        value.length <= 8 -> "*".repeat(value.length)
        else -> value.take(4) + "..." + value.takeLast(4)
    }
}
