/*
 * Companion members resolve the schema and new instances from this interface's class reference, so
 * callers get a database by passing only an SqlDriver.
 */
package app.core

import app.cash.sqldelight.Transacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema

/** Generated database with its schema and a driver-based factory. */
interface DatabaseFactory : Transacter {
    companion object {
        val schema: SqlSchema<QueryResult.Value<Unit>>
            get() = DatabaseFactory::class.schema

        fun create(driver: SqlDriver): DatabaseFactory = DatabaseFactory::class.newInstance(driver)
    }
}
