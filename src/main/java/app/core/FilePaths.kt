package app.core

// Uses forward slashes and drops trailing slashes, except for the bare root "/".
fun String.normalizeSeparators(): String {
    val replaced = replace('\\', '/')
    // Keeps the bare root, which trimming would turn into an empty string.
    if (replaced == "/") {
        return replaced
    }
    return replaced.trimEnd('/')
}

// Returns null when the path cannot be resolved or lies outside the base directory.
fun VirtualFileSystem.resolveRelativePath(relativePath: String): String? {
    val normalizedRelativePath = PathSanitizer.sanitize(relativePath) ?: return null
    // The root is normalized like the result, so the string comparisons below line up.
    val rootPath = getCanonicalPath(absolutePath = getBasePath())?.normalizeSeparators() ?: return null
    val resolvedPath = getCanonicalPath(
        absolutePath = buildString {
            append(
                when {
                    // An empty relative path resolves to the base directory itself.
                    normalizedRelativePath.isEmpty() -> rootPath
                    // Avoids "//" when the base is the filesystem root.
                    rootPath == "/" -> "/"
                    else -> "$rootPath/"
                }
            )
            append(normalizedRelativePath)
        }
    )?.normalizeSeparators() ?: return null

    // The trailing slash in the prefix stops "/base2" from passing as inside "/base".
    return if (resolvedPath == rootPath || resolvedPath.startsWith(
            prefix = when {
                rootPath == "/" -> rootPath
                else -> "$rootPath/"
            }
        )
    ) resolvedPath else null
}
