/*
 * Opens a SQLCipher-encrypted database file and wraps it in a SqlDriver. openEncryptedDatabase
 * checks the file, creates its parent directory and loads the native library once per process. It
 * then opens the database with a hook that sets version 3 compatibility before keying. If enabling
 * write-ahead logging or building the driver fails, the handle is closed and the error is
 * rethrown.
 */
package app.core

import app.cash.sqldelight.db.SqlDriver
import java.io.File
import net.zetetic.database.sqlcipher.SQLiteConnection
import net.zetetic.database.sqlcipher.SQLiteDatabase
import net.zetetic.database.sqlcipher.SQLiteDatabaseHook

internal class SqlCipherDatabaseOpener constructor(val platform: PlatformStorage) {
    fun openEncryptedDatabase(
        path: String,
        cipherKey: String?,
        createIfMissing: Boolean,
    ): SqlDriver {
        val databaseFile = File(path)
        // Throws IllegalArgumentException when the file is absent and creation is not allowed.
        require(createIfMissing || databaseFile.isFile) {
            "bootstrap 数据库不存在: $path"
        }
        databaseFile.parentFile?.mkdirs()
        loadNativeLibrary()

        // A null cipherKey is passed on as an empty string.
        val database = SQLiteDatabase.openDatabase(
            databaseFile.absolutePath,
            cipherKey.orEmpty(),
            null,
            if (createIfMissing) SQLiteDatabase.CREATE_IF_NECESSARY else SQLiteDatabase.OPEN_READWRITE,
            SqlCipherErrorHandler,
            cipherHook(),
        )
        return runCatching {
            database.enableWriteAheadLogging()
            SqlCipherDriver(database)
        }.getOrElse { error ->
            database.close()
            throw error
        }
    }

    fun loadNativeLibrary() {
        if (libraryLoaded) {
            return
        }
        // The check is repeated under the lock with the volatile flag, so concurrent callers load
        // the library only once.
        synchronized(SqlCipherDatabaseOpener::class.java) {
            if (libraryLoaded) {
                return
            }
            System.loadLibrary("sqlcipher")
            libraryLoaded = true
        }
    }

    private fun cipherHook(): SQLiteDatabaseHook {
        return object : SQLiteDatabaseHook {
            override fun postKey(connection: SQLiteConnection) {
            }

            override fun preKey(connection: SQLiteConnection) {
                // Open with the SQLCipher 3 default settings
                connection.execute("PRAGMA cipher_default_compatibility = 3", null, null)
            }
        }
    }

    companion object {
        @Volatile
        private var libraryLoaded = false
    }
}
