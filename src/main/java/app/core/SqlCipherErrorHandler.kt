package app.core

import android.database.sqlite.SQLiteException
import net.zetetic.database.DatabaseErrorHandler
import net.zetetic.database.sqlcipher.SQLiteDatabase

/** Keeps a corrupt database's files in place (the recovery coordinator isolates and rebuilds them) and logs the corruption. */
internal object SqlCipherErrorHandler : DatabaseErrorHandler {
    override fun onCorruption(dbObj: SQLiteDatabase, exception: SQLiteException) {
        AppLogger.warn("数据库损坏，等待恢复", exception, "SqlCipher")
    }
}
