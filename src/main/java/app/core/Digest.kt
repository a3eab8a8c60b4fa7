package app.core

import java.security.MessageDigest

/** A SHA-256 digest fed in pieces (EventLogger signs its uploads with it). */
class Digest {
    private val md = MessageDigest.getInstance("SHA-256")

    fun update(input: ByteArray, offset: Int, length: Int) = md.update(input, offset, length)

    fun digest(): ByteArray = md.digest()
}
