/*
 * Declares the database interface that hands out DevotionQueries through scope(), with a schema
 * accessor and an SqlDriver-based factory.
 */
package app.core

import app.cash.sqldelight.db.SqlDriver

interface DriverModule : TransactionRunner {
    fun scope(): DevotionQueries

    companion object {
        val instance
            get() = DriverModule::class.schema

        fun forDriver(driver: SqlDriver): DriverModule {
            return DriverModule::class.newInstance(driver)
        }
    }
}
