/*
 * Normalizes file paths by unifying separators and resolving dot segments, and maps an empty user
 * id to a fixed anonymous id.
 */
package app.core

/**
 * Path normalization and user-id resolution helpers.
 */
internal object FileStorePath {

    val bdagCodes: Set<String> = setOf("bdag3_t", "bdag3_s")

    fun normalizePath(path: String): String {
        return path.resolvePathSegments()
    }

    fun resolveUserId(userId: String): String {
        return userId.normalizeUserId()
    }

    /**
     * Example: a\b/./c/../d becomes a/b/d; "/.." becomes "/" because ".." at the top is dropped,
     * and a trailing slash is lost.
     */
    private fun String.resolvePathSegments(): String {
        val normalizedPath = replace('\\', '/')
        // Collapsing repeated slashes only matters for this leading-slash test; the split below
        // already skips empty segments.
        val hasLeadingSlash = normalizedPath.replace("/{2,}".toRegex(), "/").startsWith('/')

        return buildList<String> {
            normalizedPath.split('/').forEach { component ->
                when (component) {
                    "", "." -> Unit
                    ".." -> if (isNotEmpty()) removeAt(lastIndex)
                    else -> add(component)
                }
            }
        }.joinToString(separator = "/").let { if (hasLeadingSlash) "/$it" else it }
    }

    /**
     * Empty input and "Anonymous" both give "Anonymous"; any other id is returned unchanged.
     */
    private fun String.normalizeUserId(): String =
        takeIf { it.isNotEmpty() && it != "Anonymous" } ?: "Anonymous"
}
