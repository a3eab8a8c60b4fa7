/*
 * Lenient JSON readers for the donation models. Each one tries its keys in order and takes the
 * first usable value. If none is usable, it returns empty, false, zero or null instead of
 * throwing. The epoch reader is built on firstLong.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.longOrNull

/**
 * Accepts a bare array or an object that wraps one. The first container key holding an array wins,
 * and elements that are not objects are dropped.
 */
internal fun donationListItems(
    data: JsonElement?,
    vararg containerKeys: String,
): List<JsonObject> =
    when (data) {
        JsonNull,
        null,
        -> emptyList()

        is JsonArray ->
            data.mapNotNull { it as? JsonObject }

        is JsonObject -> {
            val rows =
                containerKeys.firstNotNullOfOrNull { key ->
                    data[key] as? JsonArray
                }
            rows?.mapNotNull { it as? JsonObject }.orEmpty()
        }

        else -> emptyList()
    }

internal fun JsonObject.firstNonEmptyString(vararg keys: String): String =
    keys.firstNotNullOfOrNull { key ->
        val primitive = this[key] as? JsonPrimitive ?: return@firstNotNullOfOrNull null
        when (primitive) {
            JsonNull -> null
            else -> if (primitive.isString) {
                primitive.content.takeIf { it.isNotEmpty() }
            } else {
                // Numbers come back as whole-number text, so 12.7 becomes "12". Booleans give
                // null, so the next key is tried.
                primitive.longOrNull?.toString() ?: primitive.doubleOrNull?.toLong()?.toString()
            }
        }
    }.orEmpty()

internal fun JsonObject.firstStringOnly(vararg keys: String): String =
    keys.firstNotNullOfOrNull { key ->
        val primitive = this[key] as? JsonPrimitive ?: return@firstNotNullOfOrNull null
        // Unlike firstNonEmptyString, this skips numbers and booleans instead of converting them.
        if (!primitive.isString) {
            null
        } else {
            primitive.content.takeIf { it.isNotEmpty() }
        }
    }.orEmpty()

/**
 * A quoted "true" also counts, because booleanOrNull reads the primitive's content text.
 */
internal fun JsonObject.firstBoolean(vararg keys: String): Boolean =
    keys.firstNotNullOfOrNull { key ->
        (this[key] as? JsonPrimitive)?.booleanOrNull
    } ?: false

internal fun JsonObject.firstLong(vararg keys: String, fallback: Long = 0L): Long =
    keys.firstNotNullOfOrNull { key ->
        val primitive = this[key] as? JsonPrimitive ?: return@firstNotNullOfOrNull null
        when (primitive) {
            JsonNull -> null
            else ->
                primitive.longOrNull
                    ?: primitive.content.toLongOrNull()
                    ?: primitive.doubleOrNull?.toLong()
        }
    } ?: fallback

// Values above 100_000_000_000 are taken as milliseconds, smaller ones as seconds.
internal fun JsonObject.firstEpochMillis(vararg keys: String): Long? {
    // Zero means no usable key was found, so zero and negative values become null. For example,
    // 1700000000 seconds becomes 1700000000000.
    val value = firstLong(*keys)
    return when {
        value <= 0L -> null
        value > 100_000_000_000L -> value
        else -> value * 1000L
    }
}
