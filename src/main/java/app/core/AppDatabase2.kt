/*
 * Declares a database type whose companion supplies its schema and builds instances over a
 * SqlDriver.
 */
package app.core

interface AppDatabase2 : ScopeProvider2 {
    companion object {
        val schema get() = AppDatabase2::class.schema
        fun create(driver: SqlDriver): AppDatabase2 = AppDatabase2::class.newInstance(driver)
    }
    val queries: OriginalQueries
}
