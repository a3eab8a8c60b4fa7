package app.core

object HashUtils {
    /** A short fingerprint of a text for logs: the first 8 hex digits of its SHA-256. */
    fun fingerprint(text: String): String = TextHasher.hash(text).take(8)
}
