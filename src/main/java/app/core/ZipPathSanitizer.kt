package app.core

/** Turns a zip entry name into a safe relative path, or null when it would leave the folder. */
object ZipPathSanitizer {
    fun sanitize(name: String, allowBackslashPath: Boolean): String? {
        if (name.isEmpty() || name.contains('\u0000')) return null
        if (!allowBackslashPath && name.contains('\\')) return null
        val path = name.replace('\\', '/')
        if (path.startsWith("/") || Regex("^[A-Za-z]:").containsMatchIn(path)) return null
        val parts = path.split('/').filter { it.isNotEmpty() && it != "." }
        if (parts.isEmpty() || parts.any { it == ".." }) return null
        return parts.joinToString("/")
    }
}
