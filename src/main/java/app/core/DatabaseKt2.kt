/*
 * Adds a schema and a database factory to TypeInfo<Database>, both backed by DatabaseImpl.
 */
package app.core

val TypeInfo<Database>.schema: SqlSchema<QueryResult.Value<Unit>>
    get() = DatabaseImpl.Schema

public fun TypeInfo<Database>.createDatabase(driver: SqlDriver): Database = DatabaseImpl(driver)
