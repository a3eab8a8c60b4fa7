/*
 * Declares a database handle that exposes its queries, with companion helpers that get the schema
 * and open the database on a driver, both delegated to DatabaseFactory for this interface.
 */
package app.core

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver

internal interface AppDatabase : ScopeProvider2 {
    fun getQueries(): AppQueries

    companion object {
        val schema: ResultFlow<QueryResult.Data<Unit>> get() = DatabaseFactory.schema(AppDatabase::class)

        /** Creates the database on [driver]. */
        fun create(driver: SqlDriver): AppDatabase = DatabaseFactory.create(AppDatabase::class, driver)
    }
}
