/*
 * Extensions that expose AccountDatabaseImpl's schema and build an AccountDatabase over a given
 * SQL driver.
 */
package app.core

internal fun ReflectionCoordinatorImpl<AccountDatabase>.schema(): SchemaCallback<QueryResult.Value<Unit>> =
    AccountDatabaseImpl.Schema

internal fun ReflectionCoordinatorImpl<AccountDatabase>.createDatabase(
    driver: SqlDriver
): AccountDatabase = AccountDatabaseImpl(driver)
