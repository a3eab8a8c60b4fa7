package app.core

internal object PathMatcher {
  /**
   * Read once when the object is first used, so a later schema change is not seen.
   */
  private val rootDir: String = PathSchemaInstance.instance.schema().rootDir()

  fun isUnderRoot(path: String): Boolean = normalizePath(path).startsWith(rootDir)

  fun countForPath(platform: FilePlatform, path: String): Int {
    if (!isUnderRoot(path)) return 0

    val normalizedPath = path.replace(oldChar = '\\', newChar = '/')
    // A path with no slash gives an empty base, which counts as zero.
    val baseDir = normalizedPath.substringBeforeLast(delimiter = '/', missingDelimiterValue = "")

    if (baseDir.isEmpty()) return 0

    return countMatchingFiles(platform, baseDir)
  }

  fun countMatchingFiles(platform: FilePlatform, directory: String): Int {
    if (!platform.isDirectory(path = directory)) return 0

    val allPaths: List<String> = platform.list(path = directory)

    val matchingPaths: List<String>? = allPaths
      .filter { entry ->
        val normalizedEntry = normalizePath(entry)
        val isUnderRoot = normalizedEntry.startsWith(rootDir)
        isUnderRoot && !platform.isDirectory(path = entry)
      }
      .takeIf { it.isNotEmpty() }

    if (matchingPaths.isNullOrEmpty()) return 0

    // Counts the files whose delete returned false, not the files deleted.
    return matchingPaths
      .count { entry -> !platform.delete(entry) }
  }

  /**
   * Keeps only the last path segment, so "a\\b/c.txt" gives "c.txt" and the root check compares
   * against a file name, not a full path.
   */
  fun normalizePath(path: String): String =
    path.replace(oldChar = '\\', newChar = '/').substringAfterLast(delimiter = '/')
}
