/*
 * Supplies the draft database's schema callback and builds a DraftStore over a given driver.
 */
package app.core

fun TypeInfo<DraftDatabase>.getSchema(): SchemaCallback<QueryResult.Value<Unit>> {
    return DraftStore.CreateDraftSchemaMigration
}

fun TypeInfo<DraftDatabase>.createDatabase(driver: DatabaseDriver): DraftDatabase {
    return DraftStore(driver)
}
