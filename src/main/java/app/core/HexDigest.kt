package app.core

import java.security.MessageDigest

/** Lower-case hex SHA-256 of some bytes (fallback account names are built from it). */
object HexDigest {
    fun of(bytes: ByteArray): String =
        MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }
}
