package app.core

/** The SDK's structured log: a stage, a message and named fields, written through AppLogger. */
object KmmLogger {
    fun info(stage: String, message: String, fields: Map<String, Any?> = emptyMap()) =
        AppLogger.info(line(message, fields), tag = stage)

    fun error(stage: String, message: String, fields: Map<String, Any?> = emptyMap()) =
        AppLogger.error(line(message, fields), tag = stage)

    /** At most [max] characters of a text, marked when cut. */
    fun truncate(text: String?, max: Int = 200): String = text.orEmpty().let { if (it.length <= max) it else it.take(max) + "…" }

    private fun line(message: String, fields: Map<String, Any?>) =
        if (fields.isEmpty()) message else message + " " + fields.entries.joinToString(", ") { "${it.key}=${it.value}" }
}
