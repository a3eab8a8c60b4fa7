package app.core

import app.core.k92
import app.core.wsk

// region From String to unsigned integers

/**
 * Parses the string as a [UByte] number and returns the result
 * or throws if the string is not a valid representation
 * of a number or its value does not fit in [UByte].
 */
internal fun String.toUByte(): UByte = toUByteOrNull() ?: wsk.t(this)

/**
 * Parses the string as a [UByte] number and returns the result
 * or null if [this] is not a valid number representation
 * or its value does not fit in [UByte].
 */
internal fun String.toUByteOrNull(): UByte? = toUByteOrNull(10)

/**
 * Parses the string as a [UByte] number and returns the result
 * or null if [this] is not a valid number representation or
 * its value does not fit in [UByte].
 *
 * @param radix the radix that is used to interpret [this] string as a number.
 */
internal fun String.toUByteOrNull(radix: Int): UByte? {
    // Parsed as UInt first, then anything above 255 is rejected, so "256" gives null.
    val value = toUIntOrNull(radix) ?: return null
    if (value > UByte.MAX_VALUE.toUInt()) return null
    return value.toUByte()
}

/**
 * Parses the string as a [UShort] number and returns the result
 * or throws if the string is not a valid representation
 * of a number or its value does not fit in [UShort].
 */
internal fun String.toUShort(): UShort = toUShortOrNull() ?: wsk.t(this)

/**
 * Parses the string as a [UShort] number and returns the result
 * or null if the string is not a valid representation
 * of a number or its value does not fit in [UShort].
 */
internal fun String.toUShortOrNull(): UShort? = toUShortOrNull(10)

/**
 * Parses the string as a [UShort] number and returns the result
 * or null if the string is not a valid representation
 * or its value does not fit in [UShort].
 *
 * @param radix the radix that is used to interpret [this] string as a number.
 */
internal fun String.toUShortOrNull(radix: Int): UShort? {
    // Parsed as UInt first, then anything above 65535 is rejected, so "65536" gives null.
    val value = toUIntOrNull(radix) ?: return null
    if (value > UShort.MAX_VALUE.toUInt()) return null
    return value.toUShort()
}

/**
 * Parses the string as a [UInt] number and returns the result
 * or throws if the string is not a valid representation
 * of a number or its value does not fit in [UInt].
 */
internal fun String.toUInt(): UInt = toUIntOrNull() ?: wsk.t(this)

/**
 * Parses the string as a [UInt] number and returns the result
 * or null if the string is not a valid representation
 * or its value does not fit in [UInt].
 */
internal fun String.toUIntOrNull(): UInt? = toUIntOrNull(10)

/**
 * Parses the string as a [UInt] number and returns the result
 * or null if the string is not a valid representation
 * or its value does not fit in [UInt].
 *
 * @param radix the radix that is used to interpret [this] string as a number.
 */
internal fun String.toUIntOrNull(radix: Int): UInt? {
    k92.a(radix)

    val length = this.length
    if (length == 0) return null

    val start: Int
    val firstChar = this[0]
    // Any character below '0' is taken as a sign. Only '+' is accepted, and only with digits after
    // it, so "-0" and "+" give null.
    if (firstChar < '0') {
        if (length == 1 || firstChar != '+') return null
        start = 1
    } else {
        start = 0
    }

    // UInt.MAX_VALUE / 36; the exact bound for the radix is only computed once it is exceeded
    val limitForMaxRadix = 119304647u
    var limitBeforeMul = limitForMaxRadix
    val uradix = radix.toUInt()
    var result = 0u
    for (i in start until length) {
        val digit = k92.b(this[i], radix)
        // A negative digit means the character is not valid in this radix, and the whole string
        // fails.
        if (digit < 0) return null
        // Past the radix-36 bound, the exact bound for this radix is computed once. Going past
        // that bound means the multiply would overflow.
        if (result > limitBeforeMul) {
            if (limitBeforeMul != limitForMaxRadix) return null
            limitBeforeMul = UInt.MAX_VALUE / uradix
            if (result > limitBeforeMul) return null
        }
        // For "4294967296" in radix 10, the bound is 429496729 and is not passed. 429496729 × 10 +
        // 6 wraps, so the result is null, while "4294967295" fits exactly.
        result *= uradix
        val beforeAdding = result
        result += digit.toUInt()
        // the sum wrapped around
        if (result < beforeAdding) return null
    }
    return result
}

/**
 * Parses the string as a [ULong] number and returns the result
 * or throws if the string is not a valid representation
 * of a number or its value does not fit in [ULong].
 */
internal fun String.toULong(): ULong = toULongOrNull() ?: wsk.t(this)

/**
 * Parses the string as a [ULong] number and returns the result
 * or null if the string is not a valid representation
 * or its value does not fit in [ULong].
 */
internal fun String.toULongOrNull(): ULong? = toULongOrNull(10)

/**
 * Parses the string as a [ULong] number and returns the result
 * or null if the string is not a valid representation
 * or its value does not fit in [ULong].
 *
 * @param radix the radix that is used to interpret [this] string as a number.
 */
internal fun String.toULongOrNull(radix: Int): ULong? {
    k92.a(radix)

    val length = this.length
    if (length == 0) return null

    val start: Int
    val firstChar = this[0]
    if (firstChar < '0') {
        if (length == 1 || firstChar != '+') return null
        start = 1
    } else {
        start = 0
    }

    // ULong.MAX_VALUE / 36; the exact bound for the radix is only computed once it is exceeded
    val limitForMaxRadix = 512409557603043100uL
    var limitBeforeMul = limitForMaxRadix
    val uradix = radix.toULong()
    var result = 0uL
    for (i in start until length) {
        val digit = k92.b(this[i], radix)
        if (digit < 0) return null
        // The same two-step overflow bound as the UInt parser, using 64-bit values.
        if (result > limitBeforeMul) {
            if (limitBeforeMul != limitForMaxRadix) return null
            limitBeforeMul = ULong.MAX_VALUE / uradix
            if (result > limitBeforeMul) return null
        }
        result *= uradix
        val beforeAdding = result
        // The digit is already known to be non-negative, so the widening keeps its value.
        result += digit.toUInt().toULong()
        // the sum wrapped around
        if (result < beforeAdding) return null
    }
    return result
}

// endregion

/**
 * Returns a string representation of this [UInt] number in the specified [radix].
 */
internal fun UInt.toUnsignedString(radix: Int): String = this.toLong().toString(radix)
