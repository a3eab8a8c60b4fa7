/*
 * Binds TypeInfo<IndexDatabase> to BibleIndexDatabase: its schema, and a new instance over a
 * driver.
 */
package app.core

fun TypeInfo<IndexDatabase>.schema(): SchemaCallback<StatementResult.Data<Unit>> {
    return BibleIndexDatabase.Schema
}

fun TypeInfo<IndexDatabase>.newDatabase(driver: DatabaseDriver): IndexDatabase {
    return BibleIndexDatabase(driver)
}
