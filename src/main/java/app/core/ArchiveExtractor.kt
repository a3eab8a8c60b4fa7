package app.core

import com.beltelix.app.wedevotebible.model.DownloadArchiveResult
import java.io.File
import java.util.zip.ZipFile

/** Unpacks a downloaded zip into a folder; entries that would leave the folder fail the whole archive. */
object ArchiveExtractor {
    fun extract(archivePath: String, destinationFolder: String): DownloadArchiveResult = runCatching {
        val destination = File(destinationFolder).canonicalFile
        destination.mkdirs()
        var total = 0L
        var firstFile = ""
        ZipFile(File(archivePath)).use { zip ->
            for (entry in zip.entries()) {
                if (entry.name.contains("__MACOSX")) continue
                val relative = ZipPathSanitizer.sanitize(entry.name, allowBackslashPath = false)
                    ?: return DownloadArchiveResult(false)
                val target = File(destination, relative).canonicalFile
                if (!target.path.startsWith(destination.path + File.separator)) return DownloadArchiveResult(false)
                if (entry.isDirectory) {
                    target.mkdirs()
                    continue
                }
                target.parentFile?.mkdirs()
                zip.getInputStream(entry).use { input -> target.outputStream().use { total += input.copyTo(it) } }
                if (firstFile.isEmpty()) firstFile = relative
            }
        }
        DownloadArchiveResult(true, firstFile, total)
    }.getOrDefault(DownloadArchiveResult(false))
}
