/*
 * Treats a wrapped Byte as unsigned by masking with 0xFF for comparing and printing, so byte -1
 * reads as 255.
 */
package app.core

@JvmInline
public value class UByte
internal constructor(val data: Byte) : Comparable<UByte> {

    override fun compareTo(other: UByte): Int = (this.data.toInt() and 0xFF).compareTo(other.data.toInt() and 0xFF)

    public override fun toString(): String = (data.toInt() and 0xFF).toString()

    public companion object
}
