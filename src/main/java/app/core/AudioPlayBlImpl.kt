/*
 * Resolves audio Bible resource names, playback paths or URLs and chapter text by drawing on the
 * Bible repository, the user resource store, the download service and the SDK config. Playback
 * prefers a downloaded file that is still inside configured storage. When decipher is set, that
 * file is copied to a temp mp3 first. Otherwise a remote URL is fetched. Lookup and download
 * failures are absorbed, so most failure paths return an empty string rather than throwing.
 */
package app.core

class AudioPlayBlImpl(
    private val sdkConfig: SdkConfig,
    private val bibleBl: BibleRepository,
    private val userResourceBl: UserResourceBl,
    private val downloadBl: ResourceDownloads
) : AudioPlayBl {

    /**
     * Queries the key "<categoryId>_<langCode>", first with the code from the default language's
     * resource description and then with the SDK's language code; for example, category 3 with
     * code "en" queries "3_en". Returns empty if neither query yields a name.
     */
    override fun resolveResourceName(categoryId: Int): String {
        runCatching { userResourceBl.getResourceDescription(bibleBl.getDefaultLanguage()) }
            .getOrDefault("")
            .takeIf { it.isNotEmpty() }
            ?.also { langCode ->
                val resourceName = userResourceBl.getAudioBibleResource("${categoryId}_$langCode")
                // This return is non-local, so it leaves resolveResourceName itself and skips the
                // fallback lookup.
                if (resourceName.isNotEmpty()) return resourceName
            }

        val fallbackLangCode = sdkConfig.language.code.takeIf { it.isNotEmpty() } ?: return ""
        return userResourceBl.getAudioBibleResource("${categoryId}_$fallbackLangCode")
    }

    override suspend fun getAudioUrl(fileId: String, decipher: Boolean): String {
        val cachedPath = downloadBl.getFilePath(fileId) ?: ""
        // A recorded path counts only while storage still contains it; otherwise the stale
        // download is removed before a URL is fetched.
        if (cachedPath.isNotEmpty() && sdkConfig.storage.contains(cachedPath)) {
            return if (decipher) copyToTempMp3(cachedPath) else cachedPath
        }
        // A failed delete is ignored so that the URL fetch still runs.
        runCatching { downloadBl.deleteInactiveDownloadedFile(fileId) }
        return runCatching { downloadBl.fetchDownloadUrl("audio", fileId).downloadUrl }
            .getOrElse { e ->
                logError("getAudioUrl failed for $fileId: ${e.message}")
                ""
            }
    }

    override suspend fun getAudioBibleText(resourceId: String, chapterUsfm: String): String {
        if (chapterUsfm.isEmpty()) return ""
        return buildString {
            // Each verse becomes "<verseId> <content>" followed by two br tags, which gives
            // HTML-style line breaks.
            bibleBl.getChapterVerses(resourceId, chapterUsfm).forEach { v ->
                append("${v.verseId} ${v.content}".plus("<br><br>"))
            }
        }
    }

    fun copyToTempMp3(filePath: String): String {
        if (filePath.isEmpty() || !sdkConfig.storage.contains(filePath)) return ""
        // Every call targets the same tmp.mp3, so each copy overwrites the last one; trailing
        // slashes or backslashes on the root are trimmed to avoid a doubled separator.
        val tempPath = "${sdkConfig.storage.rootPath.trimEnd('/', '\\')}/Audios/tmp.mp3"
        return if (downloadBl.copyFile(filePath, tempPath)) tempPath else ""
    }

    private fun logError(message: String) {
        // Failures go to the optional SDK error handler and to the app log.
        sdkConfig.onErrorHandler?.invoke(ErrorInfo("AudioPlayBl", IllegalStateException(message)))
        AppLogger.error(message, tag = "AudioPlayBl")
    }
}
