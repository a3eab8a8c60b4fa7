// Stand-in for SQLCipher for Android's SQLiteConnection: runs statements on the connection being opened.
package net.zetetic.database.sqlcipher

import android.os.CancellationSignal

class SQLiteConnection internal constructor(private val database: android.database.sqlite.SQLiteDatabase) {
    fun execute(sql: String, bindArgs: Array<Any?>?, cancellationSignal: CancellationSignal?) {
        cancellationSignal?.throwIfCanceled()
        // PRAGMAs answer a row, which execSQL refuses; reading them through a cursor runs them.
        database.rawQuery(sql, bindArgs?.map { it?.toString() }?.toTypedArray()).use { it.moveToFirst() }
    }
}
