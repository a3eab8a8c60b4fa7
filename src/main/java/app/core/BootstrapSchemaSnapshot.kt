/*
 * Holds a snapshot of a schema's tables, keyed by string.
 */
package app.core

data class BootstrapSchemaSnapshot(
    val tables: Map<String, TableSnapshot>,
)
