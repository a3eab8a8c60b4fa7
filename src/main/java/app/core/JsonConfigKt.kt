/*
 * Shares one Json instance, configured below, that ignores unknown keys, accepts lenient input and
 * writes default values; encodeToString serializes through it.
 */
package app.core

import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder

val json = Json { json() }

fun <T> encodeToString(serializer: SerializationStrategy<T>, value: T): String =
    json.encodeToString(serializer, value)

private fun JsonBuilder.json() {
    ignoreUnknownKeys = true
    isLenient = true
    encodeDefaults = true
}
