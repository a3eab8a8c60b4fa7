/*
 * Exposes the schema and builds a FeedDatabase as a KeywordDatabaseImpl over the given driver.
 */
package app.core

val TypeInfo<FeedDatabase>.schema: SchemaCallback<QueryResult.Value<Unit>>
    get() = KeywordDatabaseImpl.Companion.schema

fun TypeInfo<FeedDatabase>.createDatabase(driver: SqlDriver): FeedDatabase = KeywordDatabaseImpl(driver)
