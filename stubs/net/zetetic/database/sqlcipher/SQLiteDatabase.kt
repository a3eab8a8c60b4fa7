// Stand-in for SQLCipher for Android's SQLiteDatabase: the file is opened with Android's own SQLite, unencrypted (no SQLCipher here); the hook runs before and after the (ignored) key.
package net.zetetic.database.sqlcipher

import android.database.sqlite.SQLiteException
import net.zetetic.database.DatabaseErrorHandler

class SQLiteDatabase private constructor(internal val database: android.database.sqlite.SQLiteDatabase) {
    fun enableWriteAheadLogging(): Boolean = database.enableWriteAheadLogging()

    fun close() = database.close()

    companion object {
        const val OPEN_READWRITE = android.database.sqlite.SQLiteDatabase.OPEN_READWRITE
        const val CREATE_IF_NECESSARY = android.database.sqlite.SQLiteDatabase.CREATE_IF_NECESSARY

        @JvmStatic
        fun openDatabase(path: String, password: String, factory: Any?, flags: Int, errorHandler: DatabaseErrorHandler?, hook: SQLiteDatabaseHook?): SQLiteDatabase {
            var opened: SQLiteDatabase? = null
            val db = android.database.sqlite.SQLiteDatabase.openDatabase(path, null, flags) { _ ->
                opened?.let { errorHandler?.onCorruption(it, SQLiteException("database disk image is malformed: $path")) }
            }
            return SQLiteDatabase(db).also {
                opened = it
                hook?.preKey(SQLiteConnection(db))
                hook?.postKey(SQLiteConnection(db))
            }
        }
    }
}
