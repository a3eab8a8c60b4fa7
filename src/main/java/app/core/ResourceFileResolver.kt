/*
 * Expands a resource's main path into all the files stored with it, depending on the type id. It
 * also exposes the known type sets and the fixed download file location.
 */
package app.core

private val DOWNLOAD_RESOURCE_TYPES = setOf("download", "download_auto")
private val FILE_TYPE_IDS = setOf("bible", "originLanguage", "dictionary")

val knownTypes: Set<String>
    get() = FILE_TYPE_IDS

val downloadTypes: Set<String>
    get() = DOWNLOAD_RESOURCE_TYPES

/**
 * Any type outside FILE_TYPE_IDS, including the download types, yields only the given path.
 */
fun getResourceFiles(resourceTypeId: String, path: String): List<String> =
    when (resourceTypeId) {
        in FILE_TYPE_IDS -> {
            // Cuts at the last dot, so "x/kjv.db" gives "x/kjv"; a path with no dot is kept whole.
            val baseFilename = path.substringBeforeLast('.', path)
            // For "bible", "x/kjv.db" yields x/kjv.db, x/kjv.wd, x/kjv.json and x/kjv.idx. The
            // other two types add the .wd journal and WAL companions, and "dictionary" also adds
            // .epub.
            when (resourceTypeId) {
                "bible" -> listOf(
                    path,
                    "$baseFilename.wd",
                    "$baseFilename.json",
                    "$baseFilename.idx",
                )

                "originLanguage" -> listOf(
                    path,
                    "$baseFilename.wd",
                    "$baseFilename.wd-shm",
                    "$baseFilename.wd-wal",
                    "$baseFilename.wd-journal",
                )

                "dictionary" -> listOf(
                    path,
                    "$baseFilename.wd",
                    "$baseFilename.wd-shm",
                    "$baseFilename.wd-wal",
                    "$baseFilename.wd-journal",
                    "$baseFilename.epub",
                )

                else -> listOf(path)
            }
        }

        else -> listOf(path)
    }

fun getDownloadFilePath(sdkConfig: SdkConfig): String {
    val workDir = sdkConfig.platform.dataDirectory()
    // Appends a fixed relative file to the platform's data directory.
    return "$workDir/Users/download.wd"
}

/**
 * A null receiver becomes 0.
 */
fun Long?.orZero(): Long = this ?: 0L
