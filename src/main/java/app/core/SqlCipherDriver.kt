package app.core

import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import net.zetetic.database.sqlcipher.SQLiteDatabase

/** A SqlDriver over an opened SQLCipher database. */
internal class SqlCipherDriver(database: SQLiteDatabase) : SqlDriver by AndroidSqliteDriver(database.database)
