/*
 * Extensions returning the shared schema instance or a driver-backed DatabaseProvider.
 */
package app.core

fun ModelClass<DatabaseProvider>.getSchema() = DatabaseProviderImpl.Companion.instance

fun ModelClass<DatabaseProvider>.createDatabase(driver: SqlDriver): DatabaseProvider = DatabaseProviderImpl(driver)
