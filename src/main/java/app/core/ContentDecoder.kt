/*
 * Decodes strings through a caller-supplied batch function, splitting input into calls of at most
 * 500 items and an estimated 8 MiB (three bytes per character). It checks that each call returns
 * exactly one result per input.
 */
package app.core

internal class ContentDecoder(
    private val decodeBatch: (List<String>) -> List<String?>,
) {
    fun decodeContent(content: String): String? =
        decodeAll(listOf(content)).singleOrNull()

    /**
     * Throws if any decoded entry is null; an empty list makes no batch call and returns empty.
     */
    fun decodeAll(contents: List<String>): List<String> {
        return decodeInBatches(contents).map { decoded ->
            requireNotNull(decoded) { "Invalid encrypted content" }
        }
    }

    fun decodeSingle(content: String): String {
        // A null or empty decoded value falls back to the original content instead of failing.
        return decodeInBatches(listOf(content)).singleOrNull().orEmpty().ifEmpty { content }
    }

    private fun decodeInBatches(contents: List<String>): List<String?> {
        val decoded = ArrayList<String?>(contents.size)
        var startIndex = 0
        while (startIndex < contents.size) {
            var endIndex = startIndex
            var payloadBytesEstimate = 0L
            while (endIndex < contents.size && endIndex - startIndex < MAX_CONTENT_BATCH_SIZE) {
                val contentBytesEstimate = contents[endIndex].length.toLong() * UTF8_BYTES_PER_CHAR
                // Because any single item fits under the limit, each batch takes at least one item
                // and the outer loop always advances. An item over 2,796,202 characters (8,388,608
                // / 3) fails here.
                require(contentBytesEstimate <= MAX_CONTENT_BATCH_BYTES) {
                    "Content exceeds batch limit"
                }
                if (payloadBytesEstimate + contentBytesEstimate > MAX_CONTENT_BATCH_BYTES) {
                    break
                }

                payloadBytesEstimate += contentBytesEstimate
                endIndex++
            }

            val batchDecoded = decodeBatch(contents.subList(startIndex, endIndex))
            check(batchDecoded.size == endIndex - startIndex) { "Invalid content batch result" }
            decoded.addAll(batchDecoded)
            startIndex = endIndex
        }
        return decoded
    }

    private companion object {
        private const val MAX_CONTENT_BATCH_SIZE = 500
        private const val UTF8_BYTES_PER_CHAR = 3L
        private const val MAX_CONTENT_BATCH_BYTES = 8L * 1024L * 1024L
    }
}
