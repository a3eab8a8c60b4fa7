/*
 * Extensions on TypeInfo<Database> exposing DatabaseImpl's schema and building DatabaseImpl from a
 * driver.
 */
package app.core

internal val TypeInfo<Database>.schema: ResultFlow<QueryResult.Value<Unit>>
    get() = DatabaseImpl.Schema

internal fun TypeInfo<Database>.createDatabase(driver: SqlDriver): Database = DatabaseImpl(driver)
