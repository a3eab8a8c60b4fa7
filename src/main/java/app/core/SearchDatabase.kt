/*
 * A SQL-driver database that exposes SearchQueries built on the same driver its transacter uses.
 * Its nested schema object creates the bible_content table with an id primary key and text
 * content, and the search_meta key-value table.
 */
package app.core

internal class SearchDatabase(
    driver: SqlDriver
) : TransacterBase(driver), SearchDatabaseApi {
    override val queries: SearchQueries = SearchQueries(driver)

    internal object SearchDatabaseSchema : SchemaCallback {

        override fun create(driver: SqlDriver): QueryResult {
            return QueryResult.wrap(
                createSchema(driver)
            )
        }

        // trimMargin strips the leading '|' from each line. The CREATE TABLE statements have no IF
        // NOT EXISTS, so running them on a database that already has these tables fails.
        fun createSchema(driver: SqlDriver): Any? {
            driver.execute(
                null,
                """
                    |CREATE TABLE bible_content (
                    |  id INTEGER NOT NULL PRIMARY KEY,
                    |  content TEXT NOT NULL
                    |)
                    """.trimMargin(),
                0,
            )
            driver.execute(
                null,
                """
                    |CREATE TABLE search_meta (
                    |  meta_key TEXT NOT NULL PRIMARY KEY,
                    |  meta_value TEXT
                    |)
                    """.trimMargin(),
                0,
            )
            // The result is QueryResult.EMPTY.value, which create wraps back into a QueryResult.
            return QueryResult.EMPTY.value
        }
    }
}
