package app.core

import com.beltelix.app.wedevotebible.model.FontFileEntity
import com.beltelix.app.wedevotebible.model.FontLanguage
import com.beltelix.app.wedevotebible.model.ResourceEntity

class FontRepository(private val sdkConfig: SdkConfig, private val userResourceBl: UserResourceBl) {

    companion object


    /**
     * Resolves the actual font directory path from a user resource ID.
     *
     * The stored path may be relative. If so, it's prepended with the
     * platform's package name.
     */
    fun resolvePath(resourceId: String): String {
        val rawPath = userResourceBl.getResourceForUser(resourceId)
        // With no stored path, callers get "", and joinPath then gives the bare file name.
        if (rawPath.isEmpty()) return ""

        // Check if it's a Windows absolute path (e.g. E:\...) or Unix absolute path (e.g. /...)
        val isAbsolute = rawPath.startsWith("/") || (rawPath.length > 1 && rawPath[1] == ':')

        return if (isAbsolute) {
            rawPath
        } else {
            // Prepend the package name, avoiding doubled separators at the join
            val packageName = sdkConfig.packageName.trimEnd('/', '\\')
            // Example: package "com.x/" and raw "/fonts" give "com.x/fonts", with one separator.
            val subPath = rawPath.trimStart('/', '\\')
            "$packageName/$subPath"
        }
    }

    fun joinPath(directory: String, fileName: String?): String {
        // A missing or empty name yields "" for that variant, never the bare directory.
        return if (fileName.isNullOrEmpty()) {
            ""
        } else {
            // A separator is inserted only when a non-empty directory does not already end with one.
            if (directory.isEmpty() || directory.endsWith('/') || directory.endsWith('\\')) directory + fileName
            else "$directory/$fileName"
        }
    }

    /**
     * Creates a [FontFamily] for the given resource ID.
     *
     * This method:
     * 1. Fetches all resource attributes for [resourceId].
     * 2. Extracts the `language` attribute list.
     * 3. Builds the [FontFileEntity] with full paths for each font variant (bold, regular, italic, light).
     * 4. Delegates to [FontFamilyResolver.resolveFontFamily].
     *
     * @param resourceId The ID of the user resource.
     * @return A [FontFamily] for the resolved font.
     */
    fun createFontFamily(resourceId: String): FontFamily {
        val attributes = userResourceBl.getResourceAttributeMap(resourceId)
        // A resource with no language attribute is resolved with an empty list.
        val languageList = attributes["language"] ?: emptyList()

        val fontEntity = buildFontFileEntity(resourceId)
        return FontFamilyResolver.resolveFontFamily(
            fontFile = fontEntity,
            registeredLanguages = languageList
        )
    }

    /**
     * Maps a [FontLanguage] to its corresponding resources.
     *
     * Queries all resources where the `language` attribute matches
     * [FontLanguage.languageCode]; [FontLanguage.Unknown] is treated as English.
     * A missing file size is taken from the `download_file_size` attribute.
     */
    fun getResourcesForLanguage(language: FontLanguage): List<ResourceEntity> {
        val languageCode = when (language) {
            // Unknown queries, and therefore returns, resources tagged with the English code.
            FontLanguage.Unknown -> FontLanguage.English.languageCode
            else -> language.languageCode
        }
         val resourceIds = userResourceBl.getResourceIdsByAttribute("language", languageCode)
        return userResourceBl.getResourceEntities(resourceIds).map { entity ->
            val fileSize = if (entity.fileSize <= 0L) {
                // A size of zero or less counts as unknown; a missing or unparsable attribute
                // falls back to 0.
                val attributes = userResourceBl.getResourceAttributeMap(entity.resourceId)
                attributes["download_file_size"]?.firstOrNull()?.toLongOrNull() ?: 0L
            } else {
                entity.fileSize
            }
            // Language is overwritten with the queried code, so Unknown results carry the English
            // code.
            entity.copy(language = languageCode, fileSize = fileSize)
        }
    }

    /**
     * Constructs a [FontFileEntity] from a resource's attributes.
     *
     * Extracts font file names for each variant (bold, regular, italic, light)
     * and joins them with the resolved directory path.
     */
    fun buildFontFileEntity(resourceId: String): FontFileEntity {
        val attributes = userResourceBl.getResourceAttributeMap(resourceId)
        val directory = resolvePath(resourceId)
        return FontFileEntity(
            resourceId = resourceId,
            bold = joinPath(directory, attributes["bold"]?.firstOrNull()),
            regular = joinPath(directory, attributes["regular"]?.firstOrNull()),
            italic = joinPath(directory, attributes["italic"]?.firstOrNull()),
            light = joinPath(directory, attributes["light"]?.firstOrNull())
        )
    }
}
