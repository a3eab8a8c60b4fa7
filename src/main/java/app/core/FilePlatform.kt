package app.core

import java.io.File
import java.util.UUID

/** The SDK's file operations on the app's data directory (SdkConfig.fileStorage()); paths use '/'. */
class FilePlatform(private val root: String) {
    fun rootDir(): String = root

    fun normalizePath(path: String): String? = runCatching { File(path).absoluteFile.normalize().path.replace('\\', '/') }.getOrNull()

    fun exists(path: String): Boolean = File(path).exists()

    fun isDirectory(path: String): Boolean = File(path).isDirectory

    fun list(path: String): List<String> = File(path).listFiles()?.map { it.path } ?: emptyList()

    fun delete(path: String): Boolean = File(path).delete()

    fun copy(source: String, target: String): Boolean = runCatching {
        File(source).copyTo(File(target), overwrite = true)
        true
    }.getOrDefault(false)

    /** Refuses to replace an existing target. */
    fun move(source: String, target: String): Boolean {
        val to = File(target)
        if (to.exists()) return false
        to.parentFile?.mkdirs()
        return File(source).renameTo(to)
    }

    /** A settings-key form of a path: the same for every spelling of one file. */
    fun pathKey(path: String): String = TextHasher.hash(normalizePath(path) ?: path)

    fun uniqueSuffix(): String = UUID.randomUUID().toString().replace("-", "").take(12)
}
