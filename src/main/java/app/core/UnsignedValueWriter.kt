/*
 * A JSON composer that writes signed integer values as their unsigned reinterpretation, quoted
 * only when forceQuoting is set.
 */
package app.core

class UnsignedValueWriter(writer: JsonTextWriter, val forceQuoting: Boolean) : JsonComposer(writer) {
    /**
     * The bits are reinterpreted, not clamped. For example, -1 is written as 4294967295 here, and
     * as 255 by writeByte.
     */
    override fun writeInt(v: Int) {
        if (forceQuoting) writeQuoted(v.toUInt().toString()) else writeRaw(v.toUInt().toString())
    }

    override fun writeLong(v: Long) {
        if (forceQuoting) writeQuoted(v.toULong().toString()) else writeRaw(v.toULong().toString())
    }

    override fun writeShort(v: Short) {
        if (forceQuoting) writeQuoted(v.toUShort().toString()) else writeRaw(v.toUShort().toString())
    }

    override fun writeByte(v: Byte) {
        if (forceQuoting) writeQuoted(v.toUByte().toString()) else writeRaw(v.toUByte().toString())
    }
}
