package app.core

import app.core.lm1
import app.core.ur1

/** UTF-8 code point counting and hex digit helpers. */
internal object Utf8Utils {
    /**
     * Returns the number of UTF-16 chars taken by the first [codePointCount] code points of [s], or -1 if malformed
     * UTF-8 or a control character comes before them.
     */
    fun safeUtf8Size(s: ByteArray, codePointCount: Int): Int {
        // bytesNeeded counts UTF-16 chars and is the value returned. i is the byte offset into s.
        var codePointIndex = 0
        var bytesNeeded = 0
        var i = 0
        while (i < s.size) { // fast loop until a multi-byte is encountered.
            val c = s[i].toInt()
            if (c >= 0) {
                // The count is checked before the control test, so a control character just past
                // the requested count does not cause -1. With codePointCount 0 the result is
                // always 0.
                if (codePointIndex++ == codePointCount) return bytesNeeded
                // Newline and carriage return pass. Other C0 and C1 controls and U+FFFD give -1.
                // For a non-negative byte, only 127 in 127..159 can match.
                if (c != '\n'.code && c != '\r'.code && (c in 0..31 || c in 127..159) || c == 0xFFFD) return -1

                ++bytesNeeded
                ++i
                // Consumes a run of ASCII bytes, each adding one char, until a negative byte sends
                // control back to the multi-byte dispatch.
                while (i < s.size) {
                    val c2 = s[i].toInt()
                    if (c2 < 0) break

                    i++
                    if (codePointIndex++ == codePointCount) return bytesNeeded

                    if (c2 != '\n'.code && c2 != '\r'.code && (c2 in 0..31 || c2 in 127..159) || c2 == 0xFFFD) return -1
                    ++bytesNeeded
                }
                continue
            }

            // s[i] is a sign-extended byte, so only 0xC0..0xDF shifted right by 5 gives -2. The 3-
            // and 4-byte tests work the same way.
            if (c shr 5 == -2) { // Header is 0b110xxxxx (110 masks)
                // A broken or rejected sequence gives -1, unless exactly codePointCount code
                // points were already read, in which case their chars are returned.
                if (s.size <= i + 1) {
                    // Truncated 2-byte UTF-8
                    if (codePointIndex != codePointCount) {
                        return -1
                    }
                    return bytesNeeded
                }
                val c2 = s[i + 1].toInt()

                if ((c2 and 0xC0) != 0x80) { // Trailer is 0b10xxxxxx (10 masks)
                    // c2 isn't a trailer byte, the sequence is truncated.
                    if (codePointIndex != codePointCount) {
                        return -1
                    }
                    return bytesNeeded
                }
                i += 2

                // The mask removes the header and trailer bits. For example, 0xC3 0xA9 gives 0xE9.
                val codePoint = (c shl 6) xor c2 xor 0x0f80
                // For example, 0xC0 0x80 decodes to 0, which is below 0x80, so it is rejected as
                // overlong.
                if (codePoint < 0x80) {
                    // Reject overlong encoding (too many bytes)
                    if (codePointIndex != codePointCount) {
                        return -1
                    }
                    return bytesNeeded
                }

                if (codePointIndex++ == codePointCount) return bytesNeeded
                if (codePoint != '\n'.code && codePoint != '\r'.code && (codePoint in 0..31 || codePoint in 127..159) || codePoint == 0xFFFD) return -1

                // A 2-byte sequence tops out at 0x7FF, so this always adds 1.
                bytesNeeded += if (codePoint < 0x10000) {
                    1
                } else {
                    2
                }
            } else if (c shr 4 == -2) { // Header is 0b1110xxxx (1110 masks)
                if (s.size <= i + 2) {
                    // Truncated 3-byte UTF-8.
                    if (codePointIndex != codePointCount) {
                        return -1
                    }
                    return bytesNeeded
                }
                val c2 = s[i + 1].toInt()

                if ((c2 and 0xC0) != 0x80) { // Trailer is 0b10xxxxxx (10 masks)
                    // c2 isn't a trailer byte, the sequence is truncated.
                    if (codePointIndex != codePointCount) {
                        return -1
                    }
                    return bytesNeeded
                }
                val c3 = s[i + 2].toInt()

                if ((c3 and 0xC0) != 0x80) { // Trailer is 0b10xxxxxx (10 masks)
                    // c3 isn't a trailer byte, the sequence is truncated.
                    if (codePointIndex != codePointCount) {
                        return -1
                    }
                    return bytesNeeded
                }
                i += 3

                // For example, 0xE2 0x82 0xAC gives 0x20AC. Anything below 0x800 was encodable in
                // fewer bytes.
                val codePoint = (c shl 12) xor (c2 shl 6) xor c3 xor 0xfffe1f80.toInt()
                if (codePoint < 0x800) {
                    // Reject overlong encoding (too many bytes)
                    if (codePointIndex != codePointCount) {
                        return -1
                    }
                    return bytesNeeded
                }

                // Reject UTF-16 surrogates, which are invalid UTF-8.
                if (codePoint in 0xD800..0xDFFF) {
                    if (codePointIndex != codePointCount) {
                        return -1
                    }
                    return bytesNeeded
                }

                if (codePointIndex++ == codePointCount) return bytesNeeded
                if (codePoint != '\n'.code && codePoint != '\r'.code && (codePoint in 0..31 || codePoint in 127..159) || codePoint == 0xFFFD) return -1

                // A 3-byte sequence tops out at 0xFFFF, so this always adds 1.
                bytesNeeded += if (codePoint < 0x10000) {
                    1
                } else {
                    2
                }
            } else if (c shr 3 == -2) { // Header is 0b11110xxx (11110 masks)
                if (s.size <= i + 3) {
                    // Truncated 4-byte UTF-8.
                    if (codePointIndex != codePointCount) {
                        return -1
                    }
                    return bytesNeeded
                }
                val c2 = s[i + 1].toInt()

                if ((c2 and 0xC0) != 0x80) { // Trailer is 0b10xxxxxx (10 masks)
                    // c2 isn't a trailer byte, the sequence is truncated.
                    if (codePointIndex != codePointCount) return -1


                    return bytesNeeded
                }
                val c3 = s[i + 2].toInt()

                if ((c3 and 0xC0) != 0x80) { // Trailer is 0b10xxxxxx (10 masks)
                    // c3 isn't a trailer byte, the sequence is truncated.
                    if (codePointIndex != codePointCount) {
                        return -1
                    }
                    return bytesNeeded
                }
                val c4 = s[i + 3].toInt()

                if ((c4 and 0xC0) != 0x80) { // Trailer is 0b10xxxxxx (10 masks)
                    // c4 isn't a trailer byte, the sequence is truncated.
                    if (codePointIndex != codePointCount) {
                        return -1
                    }
                    return bytesNeeded
                }
                i += 4

                val codePoint =
                    (c shl 18) xor (c2 shl 12) xor (c3 shl 6) xor c4 xor 0x381f80
                if (codePoint > 0x10ffff) {
                    // Reject code points that don't exist in the Unicode standard.
                    if (codePointIndex != codePointCount) {
                        return -1
                    }
                    return bytesNeeded
                }

                // Reject UTF-16 surrogates, which are invalid UTF-8.
                if (codePoint in 0xD800..0xDFFF) {
                    if (codePointIndex != codePointCount) {
                        return -1
                    }
                    return bytesNeeded
                }

                // Anything below 0x10000 fits in three bytes, so a 4-byte form of it is overlong.
                if (codePoint < 0x10000) {
                    // Reject overlong encoding (too many bytes)
                    if (codePointIndex != codePointCount) {
                        return -1
                    }
                    return bytesNeeded
                }

                if (codePointIndex++ == codePointCount) return bytesNeeded
                if (codePoint != '\n'.code && codePoint != '\r'.code && (codePoint in 0..31 || codePoint in 127..159) || codePoint == 0xFFFD) return -1

                bytesNeeded += if (codePoint < 0x10000) {
                    1
                } else {
                    2
                }
            } else { // Unexpected leading UTF-8 byte.
                if (codePointIndex != codePointCount) {
                    return -1
                }
                return bytesNeeded
            }
        }
        // Reached when s ends before codePointCount code points are found. The chars for all of s
        // are returned.
        return bytesNeeded
    }

    val HEX_DIGITS = charArrayOf(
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

    fun ur1.writeTo(buffer: lm1, offset: Int, byteCount: Int) {
        buffer.write(h(), offset, byteCount)
    }

    /**
     * Accepts both letter cases, while HEX_DIGITS holds only lowercase. For example, 'c' and 'C'
     * both give 12.
     */
    fun parseHexDigit(c: Char): Int {
        when (c) {
            in '0'..'9' -> {
                return c.code - '0'.code
            }

            in 'a'..'f' -> {
                return c.code - 'a'.code + 10
            }

            in 'A'..'F' -> {
                return c.code - 'A'.code + 10
            }

            else -> {
                // Any character outside 0-9, a-f and A-F throws instead of returning a sentinel.
                throw IllegalArgumentException("Unexpected hex digit: $c")
            }
        }
    }
}
