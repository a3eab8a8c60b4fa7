/*
 * Defines a database exposing its queries. The companion gets the schema adapter and creates
 * instances from a SqlDriver through SqlDelightSupport.
 */
package app.core

interface PaymentDatabase : ScopeProvider2 {
    fun getQueries(): ResourceQueries

    companion object {
        val adapter: SchemaCallback<ExecutionResult.Value<Unit>>
            get() = SqlDelightSupport.adapter(PaymentDatabase::class)

        fun create(driver: SqlDriver): PaymentDatabase {
            return SqlDelightSupport.create(PaymentDatabase::class, driver)
        }
    }
}
