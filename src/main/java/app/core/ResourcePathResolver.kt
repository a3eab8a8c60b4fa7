package app.core

/**
 * Resolves download and storage paths for resources.
 */
object ResourcePathResolver {

    /**
     * No separator is added, so basePath must end with one. Fonts nest under a resource folder:
     * base "dl/", resource "f1", file "a" gives "dl/f1/a.zip"; other types give "dl/a.zip".
     */
    fun buildZipPath(resourceTypeId: String, basePath: String, resourceId: String, fileId: String): String {
        return when (resourceTypeId) {
            "font" -> "$basePath$resourceId/$fileId.zip"
            else -> "$basePath$fileId.zip"
        }
    }

    /**
     * Get the sort order for a category ID.
     */
    fun getCategoryOrder(categoryId: String): Int {
        // Any unlisted category gets the same order, 1.
        return when (categoryId) {
            "bible" -> 5
            "dictionary" -> 2
            else -> 1
        }
    }

    /**
     * Build data path based on resource type.
     * Fonts and blank data file names have no data path.
     */
    fun buildDataPath(resourceTypeId: String, basePath: String, dataFileName: String): String {
        return when {
            // Fonts never get a data path, even when dataFileName is set. An empty string means no
            // data path.
            resourceTypeId == "font" -> ""
            dataFileName.isBlank() -> ""
            else -> "$basePath$dataFileName"
        }
    }

    /**
     * Build storage path based on resource type.
     *
     * @param resourceId The resource ID
     * @param resourceTypeId The resource type ID
     * @param categoryId The category ID
     * @param resourceEditions The resource editions
     * @param dataFileName The data file name
     * @param userId The current user ID
     * @return The storage path
     */
    fun buildStoragePath(
        resourceId: String,
        resourceTypeId: String,
        categoryId: String,
        resourceEditions: Int,
        dataFileName: String,
        userId: String,
    ): String {
        // Bible has special storage path handling
        if (resourceTypeId == "bible") {
            return when {
                // "bible.wd" maps to a fixed file name instead of its own id.
                resourceId == "bible.wd" -> "Bibles/cunps.wd"
                // Ids that already end in ".wd" get no second suffix; id "x" becomes
                // "Bibles/x.wd".
                resourceId.endsWith(".wd") -> "Bibles/$resourceId"
                else -> "Bibles/$resourceId.wd"
            }
        }

        // Get base directory
        val directory = getStorageDirectory(resourceTypeId, categoryId, resourceEditions, userId)

        // Font uses folder structure, others use file name
        return when (resourceTypeId) {
            "font" -> "$directory$resourceId/"
            else -> "$directory$dataFileName"
        }
    }

    /**
     * Get storage directory based on resource type.
     */
    fun getStorageDirectory(
        resourceTypeId: String,
        resourceCategoryId: String,
        resourceEditions: Int,
        userId: String,
    ): String {
        // Unknown types, and eBooks outside epubCommentary, get an empty directory, so the storage
        // path is the bare file name.
        return when (resourceTypeId) {
            "bible" -> "Bibles/"
            "audio" -> "Audios/"
            "font" -> "Font/"
            "plan" -> "Plans/"
            "originLanguage" -> "Dictionaries/"
            "eBook" -> {
                if (resourceCategoryId == "epubCommentary") {
                    // An edition value of exactly 1 uses the shared folder; any other value is
                    // stored under the user's folder.
                    if (resourceEditions == 1) {
                        "Epub/commentary/"
                    } else {
                        "Users/$userId/Epub/commentary/"
                    }
                } else {
                    ""
                }
            }
            "dictionary" -> {
                if (resourceEditions == 1) {
                    "Dictionary/"
                } else {
                    "Users/$userId/Dictionary/"
                }
            }
            else -> ""
        }
    }
}
