/*
 * Exposes the Json instance's descriptor schema cache under the name schemaCache.
 */
package app.core

internal val Json.schemaCache: SchemaCache get() = descriptorSchemaCache
