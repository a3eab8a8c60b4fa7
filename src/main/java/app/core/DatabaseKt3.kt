/*
 * Extensions on TypeInfo<DevotionalDatabase> that return DevotionalDatabaseImpl's schema or build
 * a database over a driver.
 */
package app.core

internal fun TypeInfo<DevotionalDatabase>.schema(): SchemaCallback<QueryResult.Value<Unit>> =
  DevotionalDatabaseImpl.Schema

internal fun TypeInfo<DevotionalDatabase>.newDatabase(driver: SqlDriver): DevotionalDatabase =
  DevotionalDatabaseImpl(driver)
