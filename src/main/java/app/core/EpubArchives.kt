// The EPUB archives EpubReader opens (SdkConfig.archive(): a handle per opened zip file, its entries, their decryption),
// the SDK's files (SdkConfig.files()) and the verse index of a book's META-INF anchor files (ReferenceIndex).
package app.core

import java.io.File
import java.util.zip.ZipFile

class EpubArchives internal constructor(private val platform: BusinessSdk) {
    /** A handle for the zip file at [path], or null when it cannot be read as one. */
    fun open(path: String): String? = runCatching { ZipFile(path) }.getOrNull()?.let { zip ->
        (path + "#" + System.identityHashCode(zip)).also { opened[it] = zip }
    }

    fun readEntry(handle: String, name: String): ByteArray? =
        opened[handle]?.let { zip -> zip.getEntry(name)?.let { e -> zip.getInputStream(e).use { it.readBytes() } } }

    fun decrypt(bytes: ByteArray, key: String): ByteArray? = runCatching { platform.decryptBlocks(bytes, key) }.getOrNull()

    fun closeArchive(handle: String) {
        opened.remove(handle)?.close()
    }

    private companion object {
        val opened = java.util.concurrent.ConcurrentHashMap<String, ZipFile>()
    }
}

fun SdkConfig.archive(): EpubArchives = EpubArchives(businessPatch)

class SdkFiles(private val root: String) {
    /** The data directory with a trailing separator, to which resource paths are relative. */
    fun basePath(): String = root.trimEnd('/') + "/"

    fun exists(path: String): Boolean = File(path).exists()
}

fun SdkConfig.files(): SdkFiles = SdkFiles(platform.dataDirectory())

object ReferenceIndex {
    /** The href of the anchor whose ref is the verse ([chapterUsfm] such as "JHN.3", [verseId]), or "". */
    fun find(xml: String, chapterUsfm: String, verseId: Int): String {
        val ref = "beltelix://bible/${chapterUsfm.lowercase(java.util.Locale.ROOT)}.$verseId"
        val tag = Regex("<[^>]*\\bref\\s*=\\s*[\"']${Regex.escape(ref)}[\"'][^>]*>", RegexOption.IGNORE_CASE).find(xml)?.value ?: return ""
        return Regex("\\bhref\\s*=\\s*[\"']([^\"']*)[\"']").find(tag)?.groupValues?.get(1).orEmpty()
    }
}
