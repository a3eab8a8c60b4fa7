/*
 * Maps verse text edits between a legacy text and its current form, where each edit list is sorted
 * by legacy offset and records deleted and inserted character counts. buildEditSteps expands an
 * edit list into a string with one step per character. The other methods walk that string with
 * paired legacy and new counters: the legacy counter advances on every step except '+', and the
 * new counter on every step except '-'. mapSeparatorEdits rebuilds the edits with the verse's last
 * legacy character dropped and a one-character shift applied. replaceVerseGap joins a verse's
 * steps to the following gap's steps and hands a window of them to diffEdits, which turns the
 * windowed steps back into edits and trims characters that match case-insensitively. The object
 * holds no state, and the methods that validate their input report failure as null.
 */
package app.core

import com.beltelix.app.wedevotebible.model.VerseGap
import com.beltelix.app.wedevotebible.model.VerseOffsetEdit
import kotlin.math.max
import kotlin.math.min

object VerseOffsetMapper {

    /**
     * Result of mapSeparatorEdits: the shift applied to legacy offsets, the mapped new length
     * (newEnd plus shift), and the rebuilt edits.
     */
    class ShiftedEdits(val startShift: Int, val length: Int, val offsetMap: List<VerseOffsetEdit>)

    /**
     * Encodes the edits as one step per character: '=' kept, '-' deleted, '+' inserted.
     * Returns null when the edits overlap, have negative lengths or run past [legacyLength].
     */
    fun buildEditSteps(offsetMap: List<VerseOffsetEdit>, legacyLength: Int): CharSequence? {
        val builder = StringBuilder()
        var legacyPos = 0
        for (edit in offsetMap) {
            // Edits must be sorted and must not overlap: an offset before the end of the previous
            // deletion is rejected, as is any negative length.
            if (edit.legacyOffset < legacyPos || edit.deletedLength < 0 || edit.insertedLength < 0) {
                return null
            }
            // For edits [(2,1,2)] and legacyLength 5 the result is "==-++==": the legacy length
            // counts '=' and '-' (5), and the new length counts '=' and '+' (6).
            repeat(edit.legacyOffset - legacyPos) { builder.append('=') }
            repeat(edit.deletedLength) { builder.append('-') }
            repeat(edit.insertedLength) { builder.append('+') }
            // Only deletions consume legacy text, so the gap before the next edit is measured from
            // the end of this edit's deleted range.
            legacyPos = edit.legacyOffset + edit.deletedLength
        }
        if (legacyPos > legacyLength) {
            return null
        }
        repeat(legacyLength - legacyPos) { builder.append('=') }
        return builder
    }

    fun mapSeparatorEdits(
        offsetMap: List<VerseOffsetEdit>,
        newLength: Int,
        numberLength: Int,
        separatorAdded: Boolean
    ): ShiftedEdits? {
        // An empty edit list yields null.
        val lastEdit = offsetMap.lastOrNull() ?: return null
        // The legacy length is recovered by undoing each edit's net growth; for newLength 6 and
        // one edit (2,1,2) it is 6 + (1 - 2) = 5.
        val legacyLength = newLength + offsetMap.sumOf { it.deletedLength - it.insertedLength }
        if (newLength < 0 || legacyLength < 1) {
            return null
        }
        // Mapping continues only when the last edit reaches the legacy end, or when the number is
        // longer than the new text.
        if (lastEdit.legacyOffset + lastEdit.deletedLength < legacyLength && numberLength <= newLength) {
            return null
        }
        val steps = buildEditSteps(offsetMap, legacyLength) ?: return null
        // The last legacy character is left out of the mapping; legacyEnd is the exclusive bound
        // on legacy indices.
        val legacyEnd = legacyLength - 1
        // The new bound is at least newLength - 1, numberLength - 1 and the position after the
        // last kept character before legacyEnd, but never above newLength.
        val newEnd = min(newLength, max(newLength - 1, max(numberLength - 1, countNewBefore(steps, legacyEnd))))
        val shift = if (numberLength > 0) 1 else 0
        val edits = ArrayList<VerseOffsetEdit>()
        // With a separator added, the shift becomes a pending insertion at legacy 0; otherwise
        // every emitted offset starts out moved by shift.
        var legacyPos = if (separatorAdded) 0 else shift
        var deletedAcc = 0
        var insertedAcc = if (separatorAdded) shift else 0

        // Emits the accumulated deletions/insertions as one edit at the current legacy position.
        fun flushPendingEdit() {
            if (deletedAcc > 0 || insertedAcc > 0) {
                edits.add(VerseOffsetEdit(legacyPos, deletedAcc, insertedAcc))
            }
            legacyPos += deletedAcc
            deletedAcc = 0
            insertedAcc = 0
        }

        var legacyIndex = 0
        var newIndex = 0
        for (step in steps) {
            // Characters at or beyond legacyEnd or newEnd count as absent, so a kept character
            // past one bound becomes a lone deletion or insertion, and a step past both bounds is
            // dropped.
            val keepsLegacy = step != '+' && legacyIndex < legacyEnd
            val keepsNew = step != '-' && newIndex < newEnd
            if (keepsLegacy && keepsNew) {
                flushPendingEdit()
                legacyPos++
            } else if (keepsLegacy) {
                deletedAcc++
            } else if (keepsNew) {
                insertedAcc++
            }
            if (step != '+') {
                legacyIndex++
            }
            if (step != '-') {
                newIndex++
            }
        }
        flushPendingEdit()
        // Example: one edit (4,1,0), newLength 4, numberLength 2, separatorAdded true gives steps
        // "====-", legacyEnd 4, newEnd 4 and shift 1; the first kept step flushes (0,0,1), and the
        // trailing '-' is past legacyEnd and dropped, giving ShiftedEdits(1, 5, [(0,0,1)]).
        return ShiftedEdits(shift, newEnd + shift, edits)
    }

    fun replaceVerseGap(
        offsetMap: List<VerseOffsetEdit>,
        newLength: Int,
        gap: VerseGap,
        newFrom: Int,
        newTo: Int,
        legacyNextShift: Int,
        newText: CharSequence,
        verseStart: Int
    ): List<VerseOffsetEdit>? {
        val legacyLength = offsetMap.sumOf { it.deletedLength - it.insertedLength } + newLength
        // Both legacy lengths come from undoing net growth; the gap's is derived from its own
        // length and edits.
        val gapLegacyLength = gap.length + gap.offsetMap.sumOf { it.deletedLength - it.insertedLength }
        val legacyFrom = legacyLength - 1
        // The window starts at the verse's last legacy character and ends legacyNextShift
        // characters before the end of the gap's legacy text, counted on the combined
        // verse-plus-gap steps.
        val legacyTo = legacyLength + gapLegacyLength - legacyNextShift
        // Rejects negative lengths or shifts, inverted windows, and a new window that reaches past
        // the verse plus the gap.
        if (newLength < 0 || gap.length < 0 || legacyFrom < 0 || legacyNextShift < 0 || legacyTo < legacyFrom ||
            newFrom < 0 || newTo < newFrom || newTo > gap.length + newLength
        ) {
            return null
        }
        val steps = buildEditSteps(offsetMap, legacyLength) ?: return null
        val gapSteps = buildEditSteps(gap.offsetMap, gapLegacyLength) ?: return null
        val firstGapEdit = gap.offsetMap.firstOrNull()
        // A deletion at the verse end followed by a gap insertion may hide a separating space.
        var separatorSpace = false
        if (steps.lastOrNull() == '-' && firstGapEdit != null && firstGapEdit.legacyOffset == 0 &&
            firstGapEdit.insertedLength > 0
        ) {
            // A deleted legacy character has no text to compare; when the new text just after the
            // verse is a space, that deleted last character is read as a space so diffEdits can
            // match it against the inserted one and trim it.
            if (newText.getOrNull(newLength + verseStart) == ' ') {
                separatorSpace = true
            }
        }
        // The gap's steps follow the verse's, so gap positions are offset by the verse's legacy
        // and new lengths.
        val combined = StringBuilder(steps).append(gapSteps)
        return diffEdits(
            combined,
            legacyFrom,
            legacyTo,
            newFrom,
            newTo,
            { index -> newText.getOrNull(verseStart + index) },
            { index -> if (separatorSpace && index == legacyFrom) ' ' else null }
        )
    }

    /** Returns the new-text position just after the last kept character before [legacyEnd]. */
    fun countNewBefore(steps: CharSequence, legacyEnd: Int): Int {
        // Returns 0 when no kept character lies before legacyEnd; for "==-++==" and legacyEnd 4,
        // the last qualifying '=' is at new index 4, so the result is 5.
        var result = 0
        var legacyPos = 0
        var newPos = 0
        for (step in steps) {
            if (step == '=' && legacyPos < legacyEnd) {
                result = newPos + 1
            }
            if (step != '+') {
                legacyPos++
            }
            if (step != '-') {
                newPos++
            }
        }
        return result
    }

    fun charsEqualIgnoreCase(legacy: Char?, current: Char?): Boolean {
        // A null on either side never matches, so characters with unknown text always stay in an
        // edit.
        return legacy != null && current != null && legacy.uppercaseChar() == current.uppercaseChar()
    }

    fun shiftEdits(offsetMap: List<VerseOffsetEdit>, delta: Int): List<VerseOffsetEdit> {
        // An empty list comes back as the same instance; otherwise each edit is copied with its
        // legacy offset moved by delta.
        if (offsetMap.isEmpty()) {
            return offsetMap
        }
        return offsetMap.map { it.copy(legacyOffset = it.legacyOffset + delta) }
    }

    /**
     * Re-diffs the steps restricted to the given legacy and new ranges, trimming characters
     * that match case-insensitively at the start and end of each changed run.
     */
    fun diffEdits(
        steps: CharSequence,
        legacyFrom: Int,
        legacyTo: Int,
        newFrom: Int,
        newTo: Int,
        newChar: (Int) -> Char?,
        deletedChar: (Int) -> Char?
    ): List<VerseOffsetEdit> {
        val ops = StringBuilder()
        val chars = ArrayList<Char?>()
        var legacyPos = 0
        var newPos = 0
        for (step in steps) {
            // A step keeps only the sides whose window it falls in: a kept character inside both
            // windows stays '=', inside only one becomes '-' or '+', and outside both is dropped.
            val inLegacy = step != '+' && legacyPos >= legacyFrom && legacyPos < legacyTo
            val inNew = step != '-' && newPos >= newFrom && newPos < newTo
            val op = when {
                inLegacy && inNew -> '='
                inLegacy -> '-'
                inNew -> '+'
                else -> null
            }
            if (op != null) {
                ops.append(op)
                // Legacy text is only known through kept characters, so true deletions ask
                // deletedChar and every other op reads the new text.
                chars.add(if (op == '-' && step == '-') deletedChar(legacyPos) else newChar(newPos))
            }
            if (step != '+') {
                legacyPos++
            }
            if (step != '-') {
                newPos++
            }
        }
        val legacyChars = ops.indices.filter { ops[it] != '+' }.map { chars[it] }
        val newChars = ops.indices.filter { ops[it] != '-' }.map { chars[it] }
        // If the windowed legacy and new sequences match case-insensitively, no edit is needed at
        // all.
        if (legacyChars.size == newChars.size &&
            legacyChars.indices.all { charsEqualIgnoreCase(legacyChars[it], newChars[it]) }
        ) {
            return emptyList()
        }
        val edits = ArrayList<VerseOffsetEdit>()
        var pos = 0
        // legacyOffset counts windowed legacy characters, so the returned offsets are relative to
        // legacyFrom.
        var legacyOffset = 0
        while (pos < ops.length) {
            if (ops[pos] == '=') {
                legacyOffset++
                pos++
                continue
            }
            var end = pos
            while (end < ops.length && ops[end] != '=') {
                end++
            }
            val deleted = (pos until end).filter { ops[it] == '-' }.map { chars[it] }
            val inserted = (pos until end).filter { ops[it] == '+' }.map { chars[it] }
            // Example: a run deleting [a, b] and inserting [A, c] has prefix 1 and suffix 0, which
            // gives the edit (legacyOffset + 1, 1, 1).
            val common = min(deleted.size, inserted.size)
            var prefix = 0
            while (prefix < common && charsEqualIgnoreCase(deleted[prefix], inserted[prefix])) {
                prefix++
            }
            var suffix = 0
            // The suffix may not overlap the prefix within the shorter side.
            while (prefix + suffix < common &&
                charsEqualIgnoreCase(deleted[deleted.size - 1 - suffix], inserted[inserted.size - 1 - suffix])
            ) {
                suffix++
            }
            if (deleted.size > prefix + suffix || inserted.size > prefix + suffix) {
                edits.add(
                    VerseOffsetEdit(
                        legacyOffset + prefix,
                        deleted.size - prefix - suffix,
                        inserted.size - prefix - suffix
                    )
                )
            }
            // The next run's offset skips every legacy character of this run, trimmed ones
            // included.
            legacyOffset += deleted.size
            pos = end
        }
        return edits
    }
}
