/*
 * Parses BER-TLV bytes into a flat map from hex tag string to value bytes. It recurses into
 * constructed tags, so nested children land in the same map, and parseTree wraps any parsing
 * exception in a Result.
 */
package app.core

object TlvParser {

    fun Byte.toUnsignedInt() = toInt() and 0xFF
    fun toHexByte(value: Int) = "%02X".format(value)

    fun parseTree(data: ByteArray): Result<Map<String, ByteArray>> = runCatching {
        val nodes = mutableMapOf<String, ByteArray>()
        parseNodes(data, nodes)
        nodes.toMap()
    }

    fun parseNodes(data: ByteArray, nodes: MutableMap<String, ByteArray>) {
        var pos = 0
        while (pos < data.size) {
            val tagByte1 = data[pos].toUnsignedInt()
            var tagKey = toHexByte(tagByte1)
            val constructed = (tagByte1 and 0x20) != 0

            // Low five bits all set means a two-byte tag, so bytes 9F 02 give the key "9F02"; only
            // one extra tag byte is ever read.
            if ((tagByte1 and 0x1F) == 0x1F) {
                tagKey += toHexByte(data[++pos].toUnsignedInt())
            }

            var len = data[++pos].toUnsignedInt()
            pos++

            if (len > 0x80) {
                val numLenBytes = len and 0x7F
                len = 0
                for (i in 0 until numLenBytes) {
                    len = (len shl 8) or data[pos++].toUnsignedInt()
                }
            }

            val value = data.copyOfRange(pos, pos + len)
            // A repeated tag, including one nested deeper, overwrites the earlier value.
            nodes[tagKey] = value

            if (constructed) parseNodes(value, nodes)
            pos += len
        }
    }
}
