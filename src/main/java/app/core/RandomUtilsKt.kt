package app.core

import kotlin.random.Random
import kotlin.random.nextInt

private val hexDigits = charArrayOf(
    '0',
    '1',
    '2',
    '3',
    '4',
    '5',
    '6',
    '7',
    '8',
    '9',
    'a',
    'b',
    'c',
    'd',
    'e',
    'f'
)

/**
 * Returns the shared array itself, so writes by callers change hexDigits.
 */
internal fun getHexDigits(): CharArray {
    return hexDigits
}

/**
 * Lower bound 1 keeps the result strictly positive.
 */
internal fun randomPositiveLong(): Long = Random.nextLong(1L, Long.MAX_VALUE)

internal fun randomLowercaseString(): String {
    // Uses the shared default generator.
    val random = Random
    return (1..random.nextInt(4..8))
        .map { (random.nextInt(0..25) + 'a'.code).toChar() }
        .joinToString("")
}

/** Packs a date and a sequence number into one decimal number; a missing year counts as 0. */
internal fun dateSequenceNumber(year: Long?, month: Long, day: Long, sequence: Long): Long =
    (year ?: 0L) * 1000000 + month * 10000 + day * 100 + sequence
