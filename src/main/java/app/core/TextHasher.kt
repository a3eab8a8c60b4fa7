package app.core

/** SHA-256 of a text's UTF-8 bytes, as lower-case hex. */
object TextHasher {
    fun hash(content: String): String = HexDigest.of(content.toByteArray(Charsets.UTF_8))
}
