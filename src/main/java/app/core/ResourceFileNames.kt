package app.core

/** Where a downloaded resource's file goes (ResourcePathResolver's rules) and which file format each category reads. */
object ResourceFileNames {
    /** The newest file format this app reads, the same for every category. */
    fun currentFormatVersion(categoryId: String): Int = 1

    /** The folder a resource's file goes to, by type, category and editions (per user where it is the user's own). */
    fun createFileName(resourceTypeId: String, categoryId: String, editions: Int, userId: String): String =
        ResourcePathResolver.getStorageDirectory(resourceTypeId, categoryId, editions, userId)

    fun createFilePath(resourceTypeId: String, directory: String, resourceId: String, fileId: String): String =
        ResourcePathResolver.buildZipPath(resourceTypeId, directory, resourceId, fileId)
}
