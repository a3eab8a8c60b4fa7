/*
 * Declares a contract for a buffered byte source that is also a NIO ReadableByteChannel, so one
 * object serves both typed reads and channel reads. Its operations cover a buffer, a peek view and
 * an InputStream view, checks on available data, number reads in binary and text form, byte and
 * string reads, option selection, range matching, skipping and moving bytes into a Buffer.
 */
package app.core

import java.io.IOException
import java.io.InputStream
import java.nio.channels.ReadableByteChannel
import java.nio.charset.Charset

interface BufferedByteSource : RawByteSource, ReadableByteChannel {
    fun buffer(): Buffer
    fun peek(): BufferedByteSource
    fun inputStream(): InputStream

    @Throws(IOException::class)
    fun exhausted(): Boolean
    @Throws(IOException::class)
    fun require(byteCount: Long)
    @Throws(IOException::class)
    fun request(byteCount: Long): Boolean

    @Throws(IOException::class)
    fun readByte(): Byte
    @Throws(IOException::class)
    fun readShort(): Short
    @Throws(IOException::class)
    fun readInt(): Int
    @Throws(IOException::class)
    fun readLong(): Long
    @Throws(IOException::class)
    fun readDecimalLong(): Long
    @Throws(IOException::class)
    fun readHexadecimalUnsignedLong(): Long
    @Throws(IOException::class)
    fun readByteArray(): ByteArray
    @Throws(IOException::class)
    fun readByteArray(byteCount: Long): ByteArray
    @Throws(IOException::class)
    fun readByteString(): ByteString
    @Throws(IOException::class)
    fun readByteString(byteCount: Long): ByteString
    @Throws(IOException::class)
    fun readFully(sink: ByteArray)

    @Throws(IOException::class)
    fun readString(charset: Charset): String
    @Throws(IOException::class)
    fun readUtf8LineStrict(): String
    @Throws(IOException::class)
    fun readUtf8LineStrict(limit: Long): String

    @Throws(IOException::class)
    fun select(options: SelectOptions): Int
    @Throws(IOException::class)
    fun rangeEquals(offset: Long, bytes: ByteString): Boolean
    @Throws(IOException::class)
    fun skip(byteCount: Long)

    @Throws(IOException::class)
    fun readTo(sink: Buffer, byteCount: Long)
}
