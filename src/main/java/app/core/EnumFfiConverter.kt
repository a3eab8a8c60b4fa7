/*
 * Reads and writes FfiEnum values as 4-byte integers in the buffer's byte order, so ordinal 0 goes
 * out as 1.
 */
package app.core

import java.nio.ByteBuffer

public object EnumFfiConverter : FfiBufferConverter<FfiEnum> {
    // Values travel as 1-based ordinals.
    override fun read(buf: ByteBuffer) = try {
        FfiEnum.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        // A stored 0 or a value past the last constant ends up here; for example, reading 0 gives
        // index -1.
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: FfiEnum) = 4L

    override fun write(value: FfiEnum, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
