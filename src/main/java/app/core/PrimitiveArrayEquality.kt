/*
 * Compares short, int, byte and long arrays element by element through Arrays.equals, exposed to
 * Java as the PrimitiveArrayEquality class.
 */
@file:JvmName("PrimitiveArrayEquality")
@file:JvmMultifileClass

package app.core

import java.util.Arrays

/** Null-tolerant content equality helpers for primitive arrays. */
fun ShortArray?.shortArraysEqual(other: ShortArray?): Boolean {
    // Two nulls give true, and exactly one null gives false.
    return Arrays.equals(this, other)
}

fun IntArray?.intArraysEqual(other: IntArray?): Boolean {
    return Arrays.equals(this, other)
}

fun ByteArray?.byteArraysEqual(other: ByteArray?): Boolean {
    return Arrays.equals(this, other)
}

fun LongArray?.longArraysEqual(other: LongArray?): Boolean {
    return Arrays.equals(this, other)
}
