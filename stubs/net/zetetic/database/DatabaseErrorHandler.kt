// Stand-in for SQLCipher for Android's DatabaseErrorHandler (net.zetetic:sqlcipher-android): told when a database is found corrupt.
package net.zetetic.database

import android.database.sqlite.SQLiteException
import net.zetetic.database.sqlcipher.SQLiteDatabase

interface DatabaseErrorHandler {
    fun onCorruption(dbObj: SQLiteDatabase, exception: SQLiteException)
}
