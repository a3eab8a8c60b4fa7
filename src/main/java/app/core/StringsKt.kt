package app.core

/**
 * Declared as Nothing so callers can use it in expressions; it always throws.
 */
internal fun throwInvalidNumber(input: String): Nothing {
    throw NumberFormatException("Invalid number format: '$input'")
}

/**
 * Parses the [this] string as a decimal [Int] number and returns the result,
 * or returns `null` if the string is not a valid representation of a number.
 */
public fun String.parseIntOrNull(): Int? = parseIntOrNullRadix(10)

/**
 * Parses the [this] string as an [Int] number in the given [radix] and returns the result,
 * or returns `null` if the string is not a valid representation of a number.
 */
public fun String.parseIntOrNullRadix(radix: Int): Int? {
    checkRadix(radix)

    val length = this.length
    if (length == 0) {
        return null
    }

    val start: Int
    val isNegative: Boolean
    val limit: Int

    val firstChar = this[0]
    // Digits and letters all sort at or above '0', so only a sign or an invalid character reaches
    // this branch.
    if (firstChar < '0') { // Possible leading "+" or "-"

        // A lone sign has no digits.
        if (length == 1) {
            return null
        }

        start = 1

        if (firstChar == '-') {
            isNegative = true
            limit = Int.MIN_VALUE
        } else if (firstChar != '+') {
            return null
        } else {
            isNegative = false
            limit = -Int.MAX_VALUE
        }
    } else {
        start = 0
        isNegative = false
        limit = -Int.MAX_VALUE
    }
    // The value is built as a negative number because Int.MIN_VALUE has no positive counterpart.
    // It is negated at the end only for unsigned or '+' input. For example, "-2147483648" fits,
    // while "2147483648" fails against the limit -2147483647.
    var result = 0
    var index = start
    // This is a cheap first bound that is safe for any radix up to 36. The exact limit / radix is
    // computed only once the result first passes it.
    val limitForMaxRadix = limit / 36

    var limitBeforeMul = limitForMaxRadix

    while (index < length) {
        val digit = digitOf(this[index], radix)
        if (digit < 0) {
            return null
        }
        if (result < limitBeforeMul) {
            if (limitBeforeMul == limitForMaxRadix) {
                limitBeforeMul = limit / radix

                if (result < limitBeforeMul) {
                    return null
                }
            } else {
                return null
            }
        }
        result *= radix

        // This is the same as checking result - digit >= limit, but without the subtraction
        // overflowing.
        if (result < limit + digit) {
            return null
        }
        result -= digit

        index++
    }

    return if (isNegative) result else -result
}

/**
 * Parses the [this] string as a signed decimal [Long] number and returns the result,
 * or returns `null` if the string is not a valid representation of a number.
 */
public fun String.parseLongOrNull(): Long? = parseLongOrNullRadix(10)

/**
 * Uses the same negative-accumulation and two-step limit scheme as parseIntOrNullRadix, with Long
 * bounds.
 */
public fun String.parseLongOrNullRadix(radix: Int): Long? {
    checkRadix(radix)

    val length = this.length
    if (length == 0) {
        return null
    }
    val start: Int
    val isNegative: Boolean
    val limit: Long

    val firstChar = this[0]
    if (firstChar < '0') { // Possible leading sign
        if (length == 1) {
            return null
        }

        start = 1

        if (firstChar == '-') {
            isNegative = true
            limit = Long.MIN_VALUE
        } else if (firstChar == '+') {
            isNegative = false
            limit = -Long.MAX_VALUE
        } else {
            return null
        }
    } else {
        start = 0
        isNegative = false
        limit = -Long.MAX_VALUE
    }
    var result = 0L
    var index = start
    val limitForMaxRadix = limit / 36

    var limitBeforeMul = limitForMaxRadix

    while (index < length) {
        val digit = digitOf(this[index], radix)
        if (digit < 0) {
            return null
        }
        if (result < limitBeforeMul) {
            if (limitBeforeMul == limitForMaxRadix) {
                limitBeforeMul = limit / radix

                if (result < limitBeforeMul) {
                    return null
                }
            } else {
                return null
            }
        }

        result *= radix

        if (result < limit + digit) {
            return null
        }
        result -= digit

        index++
    }

    return if (isNegative) result else -result
}
