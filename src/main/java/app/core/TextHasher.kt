package app.core

import java.security.MessageDigest

/** SHA-256 of a text's UTF-8 bytes, as lower-case hex. */
object TextHasher {
    fun hash(content: String): String =
        MessageDigest.getInstance("SHA-256").digest(content.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
