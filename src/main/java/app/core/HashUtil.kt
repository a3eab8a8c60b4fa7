/*
 * Computes an MD5 digest of a string and renders bytes as lowercase hexadecimal, two characters
 * per byte, so an MD5 result is always 32 characters.
 */
package app.core

import java.security.MessageDigest

object HashUtil {
    @JvmStatic
    fun md5(str: String): String {
        var digest = MessageDigest.getInstance("MD5")
        // Kotlin encodes the string as UTF-8 here, so the digest depends on that byte form.
        var bytes = str.toByteArray()
        var digestBytes = digest.digest(bytes)
        val hexString = toHex(digestBytes)
        return hexString
    }

    @JvmStatic
    fun toHex(byteArray: ByteArray): String {
        var sb = StringBuilder()
        for (byte in byteArray) {
            // Masking with 0xFF stops negative bytes sign-extending: byte -1 gives "ff" instead of
            // "ffffffff".
            var hex = Integer.toHexString(0xFF and byte.toInt())
            // Single-digit values are zero-padded, so byte 10 becomes "0a", not "a".
            if (hex.length == 1) {
                sb.append("0")
                sb.append(hex)
            } else {
                sb.append(hex)
            }
        }
        return sb.toString()
    }
}
