package app.core

import java.io.File
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.zip.ZipFile

/** Zip archives opened for reading entry by entry; each open archive has a handle. */
object ArchiveStore {
    private val open = ConcurrentHashMap<String, ZipFile>()

    /** Opens the archive and returns its handle, or "" when it cannot be read. */
    fun openArchive(archivePath: String): String = runCatching {
        val handle = UUID.randomUUID().toString()
        open[handle] = ZipFile(File(archivePath))
        handle
    }.getOrDefault("")

    fun readEntry(archiveHandle: String, entryName: String): ByteArray? {
        val zip = open[archiveHandle] ?: return null
        return runCatching { zip.getEntry(entryName)?.let { e -> zip.getInputStream(e).use { it.readBytes() } } }.getOrNull()
    }

    fun closeArchive(archiveHandle: String) {
        open.remove(archiveHandle)?.let { runCatching { it.close() } }
    }

    /** Reads one entry without keeping the archive open. */
    fun readEntryBytes(archivePath: String, entryName: String): ByteArray? = runCatching {
        ZipFile(File(archivePath)).use { zip -> zip.getEntry(entryName)?.let { e -> zip.getInputStream(e).use { it.readBytes() } } }
    }.getOrNull()
}
