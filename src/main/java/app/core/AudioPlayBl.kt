package app.core

// Audio playback's lookups: a category's resource name, a file's playable url, a chapter's text (AudioPlayBlImpl does the work).
interface AudioPlayBl {
    fun resolveResourceName(categoryId: Int): String
    suspend fun getAudioUrl(fileId: String, decipher: Boolean): String
    suspend fun getAudioBibleText(resourceId: String, chapterUsfm: String): String
}
