package app.core

/** Writes a map as `{key=value, ...}` for logs, hiding secrets such as tokens. */
object MapFormatter {
    private val secret = Regex("token|authorization|password|secret", RegexOption.IGNORE_CASE)

    fun format(map: Map<String, *>): String =
        map.entries.joinToString(", ", "{", "}") { (k, v) -> "$k=" + if (secret.containsMatchIn(k)) "***" else "$v" }
}
