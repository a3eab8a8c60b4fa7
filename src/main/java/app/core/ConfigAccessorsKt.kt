/*
 * Top-level accessors: schemaVersion and getStringValue read from schema. The other getters read
 * from values with a caller default, and the numeric ones also pass min and max bounds.
 */
package app.core

val schemaVersion: Int
    get() = schema.version()

fun getIntOrDefault(key: String, default: Int, min: Int, max: Int): Int =
    values.intValue(key, default, min, max)

fun getLongOrDefault(key: String, default: Long, min: Long, max: Long): Long =
    values.longValue(key, default, min, max)

fun getStringValue(key: String): String =
    schema.stringValue(key)

fun getStringOrDefault(key: String, default: String): String =
    values.stringOrDefault(key, default)

fun getBooleanOrDefault(key: String, default: Boolean): Boolean =
    values.booleanValue(key, default)
