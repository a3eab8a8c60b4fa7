/*
 * Removes byte order mark characters from chapter and verse text, then shifts the positions that
 * point into that text so they land on the same characters. StrippedText keeps the stripped string
 * and a prefix count of removed marks, and its mapPosition turns an original offset into a
 * stripped one. stripChapter and stripVerses drive the work: they remap verses, ranges, footnotes
 * and details through that one table. rebaseOffsetMap rebuilds a verse's edit list so each removed
 * mark becomes a deletion merged with neighbouring edits. A null StrippedText means the text had
 * no mark, and the text and its positions are kept as they are.
 */
package app.core

import com.beltelix.app.wedevotebible.model.BibleFootnote
import com.beltelix.app.wedevotebible.model.BibleTextRange
import com.beltelix.app.wedevotebible.model.BibleVerseEntity
import com.beltelix.app.wedevotebible.model.UsxChapter
import com.beltelix.app.wedevotebible.model.UsxVerse
import com.beltelix.app.wedevotebible.model.VerseGap
import com.beltelix.app.wedevotebible.model.VerseOffsetEdit

internal object BomStripper {
  val BOM: Char = '\uFEFF'
  /**
   * Flushes the open run as one edit if it was started (runOld not -1) and changed something, then
   * resets the run so the next mark starts a new one.
   */
  private fun emitEdit(
    runOld: CountRef,
    runDel: CountRef,
    runIns: CountRef,
    out: MutableList<VerseOffsetEdit>,
  ) {
    if (runOld.value >= 0 && runDel.value + runIns.value > 0) {
      out.add(VerseOffsetEdit(runOld.value, runDel.value, runIns.value))
    }
    runOld.value = -1
    runDel.value = 0
    runIns.value = 0
  }

  private fun String.isBomAt(contentOffset: Int, index: Int): Boolean =
      getOrNull(contentOffset + index) == BOM

  /**
   * Walks length characters that no edit touches. Each mark joins the open run as a deletion,
   * opening it at the current old offset if none is open, and any other character closes the run.
   * Both cursors advance by one per character.
   */
  private fun scanBomRun(
    contentPos: CountRef,
    oldPos: CountRef,
    runOld: CountRef,
    runDel: CountRef,
    content: String,
    contentOffset: Int,
    runIns: CountRef,
    out: MutableList<VerseOffsetEdit>,
    length: Int,
  ) {
    repeat(length) {
      if (content.isBomAt(contentOffset, contentPos.value)) {
        if (runOld.value < 0) runOld.value = oldPos.value
        runDel.value++
      } else emitEdit(runOld, runDel, runIns, out)
      oldPos.value++
      contentPos.value++
    }
  }

  fun containsBom(text: String): Boolean = text.indexOf(BOM) >= 0

  /**
   * Rebuilds the edit table for the content span starting at location so that marks inside the
   * span also count as deletions. Example: with an empty table over "a", a mark, "b", the mark
   * opens a run at old offset 1 and "b" closes it, giving one edit with offset 1, 1 deleted and 0
   * inserted.
   */
  fun rebaseOffsetMap(
    location: Int,
    length: Int,
    table: List<VerseOffsetEdit>,
    content: String,
  ): List<VerseOffsetEdit> {
    val out = mutableListOf<VerseOffsetEdit>()
    val oldPos = CountRef()
    val contentPos = CountRef()
    // -1 means no run is open.
    val runOld = CountRef().apply { value = -1 }
    val runDel = CountRef()
    val runIns = CountRef()
    // Copies the unchanged characters up to each edit's offset, capped to what remains of the
    // span, then folds the edit into the open run.
    table.forEach { edit ->
      scanBomRun(
        contentPos,
        oldPos,
        runOld,
        runDel,
        content,
        location,
        runIns,
        out,
        (edit.legacyOffset - oldPos.value).coerceAtMost(length - contentPos.value).coerceAtLeast(0),
      )
      if (runOld.value < 0) runOld.value = oldPos.value
      runDel.value += edit.deletedLength
      // Inserted text lies in content, so inserted marks are simply not counted as inserted.
      runIns.value += (0 until edit.insertedLength).count { !content.isBomAt(location, contentPos.value + it) }
      oldPos.value += edit.deletedLength
      contentPos.value += edit.insertedLength
    }
    // Scans the tail of the span after the last edit.
    scanBomRun(
      contentPos,
      oldPos,
      runOld,
      runDel,
      content,
      location,
      runIns,
      out,
      (length - contentPos.value).coerceAtLeast(0),
    )
    emitEdit(runOld, runDel, runIns, out)
    return out
  }

  /**
   * Footnote ranges left with no characters are dropped, while resource locations are only
   * shifted.
   */
  fun remapDetail(detail: VerseDetail, positions: StrippedText): VerseDetail =
      VerseDetail(
        footnoteRanges = detail.footnoteRanges.mapNotNull { range ->
            val first = positions.mapPosition(range.first)
            val lastExclusive = positions.mapPosition(range.last + 1)
            if (lastExclusive > first) first until lastExclusive else null
          },
        linkedResources = detail.linkedResources.map {
            LinkedResource(
              location = positions.mapPosition(it.location),
              label = it.label,
              kind = it.kind,
              value = it.value,
            )
          },
      )

  /**
   * The note's location is mapped through the chapter's positions, but its text and ranges are
   * mapped through the marks in noteContent. The note is returned untouched when neither
   * noteContent nor referenceContent has a mark.
   */
  fun remapFootnote(note: BibleFootnote, positions: StrippedText?): BibleFootnote {
    val source = if (positions == null) note else note.copy(location = positions.mapPosition(note.location))
    val strippedNote = StrippedText.fromText(note.noteContent)
    val referenceContent = note.referenceContent?.stripBom()
    if (strippedNote == null && referenceContent == note.referenceContent) return source
    return source.copy(
      noteContent = strippedNote?.stripped ?: note.noteContent,
      referenceContent = referenceContent,
      ranges = if (strippedNote == null) note.ranges else note.ranges.remapRanges(strippedNote),
    )
  }

  /**
   * Each verse's gap runs to the next verse's start, or to the end of content for the last verse.
   * Chapter footnotes get null positions, so their locations are not shifted.
   */
  fun stripChapter(chapter: UsxChapter): UsxChapter {
    val positions = StrippedText.fromText(chapter.content)
    return chapter.copy(
      content = positions?.stripped ?: chapter.content,
      verses = chapter.verses.mapIndexed { index, verse ->
        verse.remapVerse(
          gapEnd = chapter.verses.getOrNull(index + 1)?.location ?: chapter.content.length,
          content = chapter.content,
          positions = positions,
        )
      },
      usxRanges = if (positions == null) chapter.usxRanges else chapter.usxRanges.remapRanges(positions),
      footnotes = chapter.footnotes.map { remapFootnote(it, positions) },
      descriptiveTitle = chapter.descriptiveTitle.stripBom(),
      chapterLabel = chapter.chapterLabel.stripBom(),
      publishedChapter = chapter.publishedChapter.stripBom(),
      chapterFootnotes = chapter.chapterFootnotes.map { remapFootnote(it, null) },
    )
  }

  fun UsxVerse.remapVerse(
    gapEnd: Int,
    content: String,
    positions: StrippedText?,
  ): UsxVerse {
    // A non-empty label made only of marks becomes empty, and numberTextRemoved records that.
    val stripped = label.stripBom()
    val withStrippedLabel = copy(
      humanVerseId = humanVerseId.stripBom(),
      label = stripped,
      numberTextRemoved = numberTextRemoved || (label.isNotEmpty() && stripped.isEmpty()),
    )
    if (positions == null) return withStrippedLabel
    val strippedLocation = positions.mapPosition(location)
    val strippedEnd = positions.mapPosition(location + length)
    // oldDelta is the verse end in original offsets, which is where the gap begins.
    val oldDelta = location + length
    val strippedDelta = positions.mapPosition(gapEnd) - strippedEnd
    // A gap whose length is unchanged held no marks and is kept. Otherwise its edits are rebased,
    // and an empty result leaves no gap.
    val newGap =
      if (gapEnd - oldDelta == strippedDelta) gap
      else rebaseOffsetMap(oldDelta, gapEnd - oldDelta, gap?.offsetMap ?: emptyList(), content)
        .takeIf { it.isNotEmpty() }
        ?.let { VerseGap(strippedDelta, it) }
    // offsetMap is rebuilt only when marks shortened the verse itself.
    return withStrippedLabel.copy(
      location = strippedLocation,
      length = strippedEnd - strippedLocation,
      offsetMap =
        if (strippedEnd - strippedLocation == length) offsetMap
        else rebaseOffsetMap(location, length, offsetMap, content),
      gap = newGap,
    )
  }

  fun String.stripBom(): String =
      if (!containsBom(this)) this else filterNot { it == BOM }

  fun List<BibleTextRange>.remapRanges(positions: StrippedText): List<BibleTextRange> =
      mapNotNull { range ->
        val strippedLocation = positions.mapPosition(range.location)
        val strippedEnd = positions.mapPosition(range.location + range.length)
        val length = strippedEnd - strippedLocation
        when {
          length == range.length && strippedLocation == range.location -> range
          // A non-empty range that covered only marks is dropped. Empty ranges are kept and moved.
          length == 0 && range.length > 0 -> null
          else -> range.copy(location = strippedLocation, length = length)
        }
      }

  fun stripVerses(
    verses: MutableList<BibleVerseEntity>,
    ranges: MutableList<List<BibleTextRange>>,
    details: MutableList<VerseDetail>?,
  ) {
    // Works in place. ranges and details are parallel to verses by index and may be shorter, and
    // verses without marks are skipped.
    verses.indices.forEach { index ->
      val positions = StrippedText.fromText(verses[index].content) ?: return@forEach
      verses[index] = verses[index].copy(
        content = positions.stripped,
        separators = verses[index].separators.map { positions.mapPosition(it) },
      )
      if (index < ranges.size) ranges[index] = ranges[index].remapRanges(positions)
      if (details != null && index < details.size) details[index] = remapDetail(details[index], positions)
    }
  }

  class StrippedText(
    val stripped: String,
    // removedBefore[i] is the number of BOMs among the first i characters of the original text.
    private val removedBefore: IntArray,
  ) {
    /**
     * Offsets at or below zero come back unchanged, and offsets past the end subtract the total
     * count. Example: for a mark, "a", "b", removedBefore is [0,1,1,1], so position 2 maps to 1.
     */
    fun mapPosition(position: Int): Int =
        if (position <= 0) position else position - removedBefore[position.coerceAtMost(removedBefore.lastIndex)]

    companion object {
      fun fromText(text: String) : StrippedText? {
        // Null tells callers that the text needs no change.
        if (!containsBom(text)) return null
        return StrippedText(
          stripped = buildString(text.length) {
              text.forEach { char ->
                if (char != BOM) append(char)
              }
            },
          removedBefore = IntArray(text.length + 1).also { prefix ->
              text.forEachIndexed { index, char ->
                prefix[index + 1] = prefix[index] + if (char == BOM) 1 else 0
              }
            },
        )
      }
    }
  }
}
