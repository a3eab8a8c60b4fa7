/*
 * Encodes CodedEnum as a four-byte int equal to ordinal plus one (ordinal 2 writes 3); reading
 * subtracts one, and an out-of-range value throws RuntimeException.
 */
package app.core

import java.nio.ByteBuffer

object EnumIntCodec : BufferCodec<CodedEnum> {

    override fun allocationSize(value: CodedEnum): Long = 4

    override fun read(buf: ByteBuffer): CodedEnum {
        try {
            return CodedEnum.values()[buf.getInt() - 1]
        } catch (e: IndexOutOfBoundsException) {
            throw RuntimeException("invalid enum value, something is very wrong!!", e)
        }
    }

    override fun write(value: CodedEnum, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }

}
