package app.core

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver

/**
 * T is bound to QueryResult<Unit>, so create yields only the driver's result wrapper and no value.
 */
interface SchemaCallback <T: QueryResult<Unit>> {
    /**
     * Creates the schema in the database.
     */
    fun create(driver: SqlDriver): T

}
