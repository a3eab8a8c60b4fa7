/*
 * Applies a composing-region change to an EditingBuffer, with equality and hashing based only on
 * start and end.
 */
package app.core

/** Sets the composing region, clamped to the buffer, after committing any existing composition. */
class SetComposingRegionCommand(val start: Int, val end: Int) :
    BufferWriter {
    override fun write(buffer: EditingBuffer) {
        // The existing composition is committed before the bounds are checked, so it is committed
        // even when no new region is set.
        if (buffer.hasComposition()) {
            buffer.commitComposition()
        }

        val safeStart = start.coerceIn(0, buffer.length)
        val safeEnd = end.coerceIn(0, buffer.length)
        // Equal clamped bounds give no region; for example, start 12 and end 15 on a buffer of
        // length 10 both clamp to 10.
        if (safeStart == safeEnd) return

        // Reversed bounds are swapped, so start 5 and end 2 set the region 2..5.
        if (safeStart < safeEnd) {
            buffer.setComposition(safeStart, safeEnd)
        } else {
            buffer.setComposition(safeEnd, safeStart)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SetComposingRegionCommand) return false
        if (start != other.start) return false
        return end == other.end
    }

    override fun hashCode(): Int = start * 31 + end

    override fun toString(): String = "SetComposingRegionCommand(start=$start, end=$end)"
}
