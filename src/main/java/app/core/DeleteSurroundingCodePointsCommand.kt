/*
 * Deletes a given number of code points before the selection start and after the selection end,
 * counting a surrogate pair as one code point. The constructor rejects negative counts. applyTo
 * first measures both spans in UTF-16 units, then deletes the span after the selection before the
 * span before it. equals and hashCode compare only the two counts.
 */
package app.core

import androidx.compose.ui.text.input.EditCommand
import androidx.compose.ui.text.input.EditingBuffer

internal class DeleteSurroundingCodePointsCommand : EditCommand {

    private val lengthBeforeCursor: Int
    private val lengthAfterCursor: Int

    constructor(lengthBeforeCursor: Int, lengthAfterCursor: Int) {
        require(lengthBeforeCursor >= 0 && lengthAfterCursor >= 0) {
            "Expected lengthBeforeCursor and lengthAfterCursor to be non-negative, " +
                "were $lengthBeforeCursor and $lengthAfterCursor respectively."
        }

        this.lengthBeforeCursor = lengthBeforeCursor
        this.lengthAfterCursor = lengthAfterCursor
    }

    override fun applyTo(buffer: EditingBuffer) {
        var startOffset = 0
        var i = 0
        // Each step moves one code point left, by two units for a surrogate pair and one
        // otherwise; for example, deleting 5 with the cursor at 3 clamps to 3 chars.
        while (i < lengthBeforeCursor) {
            if (buffer.selectionStart <= startOffset + 1) {
                startOffset = buffer.selectionStart
                break
            } else if (SurrogateUtils.isSurrogatePair(
                    buffer[buffer.selectionStart - startOffset - 2],
                    buffer[buffer.selectionStart - startOffset - 1]
                )
            ) {
                startOffset += 2
            } else {
                startOffset++
            }
            i++
        }

        var endOffset = 0
        var j = 0
        while (j < lengthAfterCursor) {
            // The span is clamped to the buffer end once at most one char remains after the
            // offset.
            if (buffer.selectionEnd + endOffset + 1 >= buffer.length) {
                endOffset = buffer.length - buffer.selectionEnd
                break
            } else if (SurrogateUtils.isSurrogatePair(
                    buffer[buffer.selectionEnd + endOffset],
                    buffer[buffer.selectionEnd + endOffset + 1]
                )
            ) {
                endOffset += 2
            } else {
                endOffset++
            }
            j++
        }

        // Deleting after the selection end first keeps the chars before selectionStart in place
        // for the second delete.
        buffer.delete(buffer.selectionEnd, buffer.selectionEnd + endOffset)
        buffer.delete(buffer.selectionStart - startOffset, buffer.selectionStart)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeleteSurroundingCodePointsCommand) return false

        if (lengthBeforeCursor != other.lengthBeforeCursor) return false
        if (lengthAfterCursor != other.lengthAfterCursor) return false

        return true
    }

    override fun hashCode(): Int {
        var result = lengthBeforeCursor
        result = 31 * result + lengthAfterCursor
        return result
    }

    override fun toString(): String {
        return "DeleteSurroundingTextInCodePointsCommand(" +
            "lengthBeforeCursor=$lengthBeforeCursor, " +
            "lengthAfterCursor=$lengthAfterCursor)"
    }
}
