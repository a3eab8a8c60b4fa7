/*
 * Inline wrapper around a single Long, exposing no members.
 */
package app.core

@kotlin.jvm.JvmInline
internal value class ValueLong(private val packedValue: Long)
