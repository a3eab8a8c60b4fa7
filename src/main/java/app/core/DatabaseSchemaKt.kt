package app.core

/** Schema of the generated [AppDatabaseImpl]. */
val TypeInfo<AppDatabase>.schema: SchemaCallback<QueryResult.Success<Unit>>
    get() = AppDatabaseImpl.Schema

/** Creates the generated [AppDatabaseImpl] on top of [driver]. */
fun TypeInfo<AppDatabase>.createDatabase(driver: SqlDriver): AppDatabase = AppDatabaseImpl(driver)
