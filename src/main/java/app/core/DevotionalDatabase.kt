// The devotional catalogue database (languages, categories, channels, albums, tags, copyright holders).
package app.core

import app.cash.sqldelight.Transacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema

interface DevotionalDatabase : Transacter {
    val devotionalQueries: DevotionalQueries

    companion object {
        val Schema: SqlSchema<QueryResult.Value<Unit>> get() = DevotionalDatabaseImpl.Schema

        operator fun invoke(driver: SqlDriver): DevotionalDatabase = DevotionalDatabaseImpl(driver)
    }
}
