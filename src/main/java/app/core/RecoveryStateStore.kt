package app.core

import java.io.File
import java.util.Properties

/** The recovery records (SqliteRecoveryManager's phases), kept in a properties file under the data directory and written whole on each change. */
class RecoveryStateStore(files: FilePlatform) {
    private val file = File(files.rootDir(), "sqlite_recovery.properties")
    private val values = Properties().apply { if (file.isFile) file.inputStream().use { load(it) } }

    @Synchronized fun contains(key: String): Boolean = values.containsKey(key)

    @Synchronized fun keys(): List<String> = values.stringPropertyNames().toList()

    @Synchronized fun getString(key: String, defaultValue: String): String = values.getProperty(key, defaultValue)

    @Synchronized fun putString(key: String, value: String) {
        values.setProperty(key, value)
        save()
    }

    @Synchronized fun remove(key: String) {
        if (values.remove(key) != null) save()
    }

    private fun save() {
        file.parentFile?.mkdirs()
        val next = File(file.path + ".tmp")
        next.outputStream().use { values.store(it, null) }
        if (!next.renameTo(file)) {
            next.copyTo(file, overwrite = true)
            next.delete()
        }
    }
}
