/*
 * Ties this interface to DatabaseImpls, which builds its schema and instances from a given
 * SqlDriver.
 */
package app.core

interface AppDatabase3 : TransactionRunner {
   companion object {
      internal val schema get() = DatabaseImpls.schemaOf(AppDatabase3::class)

      operator fun invoke(driver: SqlDriver) = DatabaseImpls.create(AppDatabase3::class, driver)
   }

   fun queries(): AppDatabaseQueries
}
