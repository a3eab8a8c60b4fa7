@file:OptIn(ExperimentalEncodingApi::class)

package app.core

import io.ktor.http.ContentType
import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi

/**
 * Decodes the Base64 receiver value and reads the bytes as UTF-8.
 */
fun String.decodeUtf8(): String {
    val bytes = Base64.decode(this)
    return bytes.toString(Charsets.UTF_8)
}

/**
 * Url-decodes this string, replacing plus-signs with spaces and percent-encoded values with their
 * binary or UTF-8 equivalent characters. Throws [IllegalArgumentException] if a percent-encoded
 * value is not valid.
 */
fun String.urlDecode(): String {
    if (isEmpty()) return this
    val out = ArrayList<Byte>(length)
    var i = 0
    while (i < length) {
        val c = this[i]
        if (c == '%') {
            // A percent sign needs two following characters; "%4" at the end of the string is
            // rejected here rather than read past the end.
            if (i + 2 >= length) {
                throw IllegalArgumentException("Invalid URL encoding: incomplete percent sequence")
            }
            val hi = this[i + 1].digitToIntOrNull(16)
            val lo = this[i + 2].digitToIntOrNull(16)
            if (hi == null || lo == null) {
                throw IllegalArgumentException("Invalid URL encoding: illegal percent sequence")
            }
            // hi and lo are each 0..15, so the byte is 0..255; values above 127 wrap to negative
            // Byte, which is fine for UTF-8 decoding.
            out += ((hi shl 4) + lo).toByte()
            i += 3
        } else if (c == '+') {
            out += ' '.code.toByte()
            i++
        } else {
            // Unencoded characters are re-encoded as UTF-8 so they sit in the same byte stream as
            // decoded percent sequences.
            for (b in c.toString().toUtf8Bytes()) out += b
            i++
        }
    }
    // Bytes are collected first and decoded once, so a multi-byte UTF-8 character split across
    // several %XX sequences decodes as one character.
    return out.toByteArray().decodeToString()
}

/**
 * Encodes the UTF-8 bytes of this string as Base64.
 */
fun String.urlEncode(): String = Base64.encode(toByteArray())

/**
 * Same bytes as toByteArray() above, since both encode as UTF-8.
 */
fun String.toUtf8Bytes(): ByteArray = encodeToByteArray()

/**
 * Gets the appropriate [ContentType] for the extension of the given file name.
 *
 * @return The corresponding [ContentType], or [ContentType.Application.OctetStream] if unknown
 */
fun String.contentType(): ContentType {
    // Only the text after the last dot counts, case-insensitively; "archive.tar.gz" gives "gz",
    // which falls to OctetStream.
    return when (substringAfterLast('.', "").lowercase()) {
        "jpg", "jpeg" -> ContentType.Image.JPEG
        "png" -> ContentType.Image.PNG
        "gif" -> ContentType.Image.GIF
        "mp3" -> ContentType.Audio.MPEG
        "ogg" -> ContentType.Audio.OGG
        "mp4" -> ContentType.Video.MP4
        "mov" -> ContentType.Video.QuickTime
        "pdf" -> ContentType.Application.Pdf
        "xml" -> ContentType.Application.Xml
        "json" -> ContentType.Application.Json
        "zip" -> ContentType.Application.Zip
        "gzip" -> ContentType.Application.GZip
        "txt" -> ContentType.Text.Plain
        "csv" -> ContentType.Text.CSV
        "html", "htm" -> ContentType.Text.Html
        "css" -> ContentType.Text.CSS
        else -> ContentType.Application.OctetStream
    }
}

/**
 * Returns the substring after the last occurrence of "/" or the whole string if occurrence not found.
 */
fun String.lastComponent(): String = this.substringAfterLast('/')
