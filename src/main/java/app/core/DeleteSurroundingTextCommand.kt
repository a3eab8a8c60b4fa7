/*
 * Buffer command that deletes up to a given number of characters after the selection end and
 * before the selection start, clamping each range to the buffer and leaving the selected text in
 * place.
 */
package app.core

data class DeleteSurroundingTextCommand(
    val lengthBeforeCursor: Int,
    val lengthAfterCursor: Int
) : BufferWriter {
    init {
        if (!(lengthBeforeCursor >= 0 && lengthAfterCursor >= 0)) {
            throwIllegalArgumentException(
                "Expected lengthBeforeCursor and lengthAfterCursor to be non-negative, were $lengthBeforeCursor and $lengthAfterCursor respectively."
            )
        }
    }

    override fun write(buffer: EditBuffer) {
        val oldCursorIndex = buffer.selectionEnd()
        // Saturate the Int overflow
        val rangeEnd = oldCursorIndex + lengthAfterCursor
        // The sum overflowed when its sign differs from both operands; the end then saturates to
        // the buffer length. Example: cursor 5, lengthAfterCursor 3, buffer length 6 gives 8,
        // clamped to 6, deleting 5..6.
        val deleteEnd = if (oldCursorIndex xor rangeEnd and (lengthAfterCursor xor rangeEnd) < 0) {
            buffer.length()
        } else {
            rangeEnd
        }
        val updatedRangeEnd = minOf(deleteEnd, buffer.length())
        buffer.delete(buffer.selectionEnd(), updatedRangeEnd)

        // Read after the first deletion, which removed only text past selectionEnd, so this index
        // is unaffected.
        val oldSelectionStart = buffer.selectionStart()
        // Saturate the Int underflow
        val rangeStart = oldSelectionStart - lengthBeforeCursor
        // Underflow is detected the same way and saturates to 0; e.g. start 5 minus 2 deletes
        // 3..5.
        val deleteStart = if (oldSelectionStart xor rangeStart and (oldSelectionStart xor lengthBeforeCursor) < 0) {
            0
        } else {
            rangeStart
        }
        val updatedRangeStart = maxOf(0, deleteStart)
        buffer.delete(updatedRangeStart, buffer.selectionStart())
    }
}
