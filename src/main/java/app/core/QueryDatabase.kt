/*
 * Exposes the database queries together with transaction support. create builds an instance for a
 * driver, and schema returns the schema object for this database type.
 */
package app.core

interface QueryDatabase : TransactionRunner {
    val queries: DatabaseQueries

    companion object {
        fun create(driver: SqlDriver): QueryDatabase = newInstanceOf(QueryDatabase::class, driver)
        val schema: DatabaseSchema<QueryResult.Value<Unit>> get() = schemaOf(QueryDatabase::class)
    }
}
