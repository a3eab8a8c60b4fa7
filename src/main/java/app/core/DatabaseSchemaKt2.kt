/*
 * Extension members that expose BibleDatabase's schema and build a BibleDatabase from a SqlDriver.
 */
package app.core

val TypeInfo<Database>.schema: SchemaCallback<BooleanResult.Value<kotlin.Unit>>
  get() = BibleDatabase.BibleSchema

fun TypeInfo<Database>.newDatabase(driver: SqlDriver): Database = BibleDatabase(driver)
