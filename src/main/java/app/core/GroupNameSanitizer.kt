package app.core

// A group name as typed, made fit to keep: line breaks become spaces and the ends are trimmed.
object GroupNameSanitizer {
    fun sanitize(name: String): String = name.replace(Regex("[\\r\\n\\t]+"), " ").trim()
}
