/*
 * Wraps a Short and compares and prints it as unsigned.
 */
package app.core

@JvmInline
value class UShortValue(val data: Short) : Comparable<UShortValue> {
    /**
     * Masking maps Short -1 to 65535, so it sorts after 1.
     */
    override fun compareTo(other: UShortValue): Int = (data.toInt() and 0xFFFF).compareTo(other.data.toInt() and 0xFFFF)

    override fun toString(): String = (data.toInt() and 0xFFFF).toString()

    companion object {}
}
