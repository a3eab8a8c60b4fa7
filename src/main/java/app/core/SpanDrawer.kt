/*
 * Draws highlight shapes for marked spans across one line of text. buildSpanRuns walks the line's
 * words in order and groups consecutive pieces that share the same span object into a SpanRun. A
 * run closes when a word has no spans, when a different span starts, or when the word at the
 * line's break index is reached. Each closed run becomes a TextHighlight through a factory keyed
 * on the span's kind. drawSpans paints all of them with one Paint and one corner radius.
 */
package app.core

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Spanned
import android.text.TextPaint
import android.text.style.CharacterStyle
import com.beltelix.app.wedevotebible.bible.wdtext.span.BibleFootnoteSpan

public object SpanDrawer {
  @JvmStatic
  public fun drawSpans(canvas: Canvas, line: TextLine): Unit {
    val spanRuns: List<TextHighlight> = SpanDrawer.buildSpanRuns(line)
    if (spanRuns.isEmpty()) {
      return
    }
    val cornerRadius: Float = DimenUtils.getDp25Int().toFloat()
    val paint: Paint = Paint()
    for (run: TextHighlight in spanRuns) {
      run.draw(canvas, cornerRadius, paint)
    }
  }

  @JvmStatic
  public fun buildSpanRuns(line: TextLine): List<TextHighlight> {
    if (line.isEmpty()) {
      return emptyList()
    }
    // A pre-scan returns early for lines with no spanned word, before the scratch paint and result
    // list are allocated.
    var hasSpans: Boolean = false
    for (word: TextChunk in line) {
      if (word.spans != null) {
        hasSpans = true
        break
      }
    }
    if (!hasSpans) {
      return emptyList()
    }
    val result: MutableList<TextHighlight> = ArrayList()
    var currentRun: SpanDrawer.SpanRun? = null
    val scratch: TextPaint = TextPaint()
    // The break index is used only when getPrevBottom() is non-negative. Otherwise -1 never
    // matches a word index, so no forced split happens.
    val breakIndex: Int = if (line.getPrevBottom() >= 0.0f) line.getBreakIndex() else -1
    var global: Int = 0
    for (word: TextChunk in line) {
      val wordIndex: Int = global++
      if (wordIndex == breakIndex) {
        if (currentRun != null) {
          val run: TextHighlight? = currentRun.buildRun(line)
          if (run != null) {
            result.add(run)
          }
        }
        currentRun = null
      }
      val spans: Array<MarkSpan>? = word.spans
      if (spans == null) {
        if (currentRun != null) {
          val run: TextHighlight? = currentRun.buildRun(line)
          if (run != null) {
            result.add(run)
          }
        }
        currentRun = null
      } else {
        val text: Spanned = word.text
        // Spans are processed in order of their start in the word, so runs continue or close in
        // text order.
        val ordered: List<MarkSpan> = spans.sortedBy { text.getSpanStart(it) }
        for (span: MarkSpan in ordered) {
          // Identity check: a run continues only while the very same span object appears in the
          // following words.
          if (currentRun?.span !== span) {
            if (currentRun != null) {
              val run: TextHighlight? = currentRun.buildRun(line)
              if (run != null) {
                result.add(run)
              }
            }
            currentRun = SpanDrawer.SpanRun(span)
          }
          // currentRun is always set at this point, either carried over or just created.
          currentRun?.addWord(word, text.getSpanStart(span), text.getSpanEnd(span), scratch)
        }
      }
    }
    // Closes the run still open after the last word.
    if (currentRun != null) {
      val run: TextHighlight? = currentRun.buildRun(line)
      if (run != null) {
        result.add(run)
      }
    }
    return result
  }

  /**
   * Collects the segments of one span as it crosses consecutive words, along with the height and
   * text size of its first kept segment.
   */
  public class `SpanRun`(
    public val span: MarkSpan,
  ) {
    public val segments: MutableList<SpanRunSegment> = ArrayList()

    public var wordHeight: Float = 0f

    public var textSize: Float = 0f

    public fun addWord(
      word: TextChunk,
      startChar: Int,
      endChar: Int,
      scratch: TextPaint,
    ): Unit {
      val text: Spanned = word.text
      val isFootnote: Boolean = word.primarySpan is BibleFootnoteSpan
      var i: Int = startChar
      while (i < endChar) {
        // Splits the range at each CharacterStyle boundary so each segment is uniformly styled.
        // For example, range 0..10 with a style change at 4 gives segments 0..4 and 4..10.
        val next: Int = text.nextSpanTransition(i, endChar, CharacterStyle::class.java)
        addSegment(word, i, next, isFootnote, scratch)
        i = next
      }
    }

    public fun addSegment(
      word: TextChunk,
      startChar: Int,
      endChar: Int,
      isFootnote: Boolean,
      scratch: TextPaint,
    ): Unit {
      val text: Spanned = word.text
      // Blank or footnote pieces are kept only inside a run and are flagged. Footnote pieces also
      // carry no color.
      val isBlankOrFootnote: Boolean = isFootnote || text.subSequence(startChar, endChar).isBlank()
      // A run never starts with a blank or footnote piece.
      if (isBlankOrFootnote && this.segments.isEmpty()) {
        return
      }
      // Resets to the word's base paint, then applies each style in turn, so the resulting color
      // and size reflect every style on this piece.
      scratch.set(word.basePaint)
      val pieces: Array<CharacterStyle> = text.getSpans(startChar, endChar, CharacterStyle::class.java)
      for (style: CharacterStyle in pieces) {
        style.updateDrawState(scratch)
      }
      // Height and text size come only from the first kept segment.
      if (this.segments.isEmpty()) {
        this.wordHeight = word.height.toInt().toFloat()
        this.textSize = scratch.textSize
      }
      this.segments.add(SpanRunSegment(
               word.baseOffset + word.offsetOf(startChar),
               word.baseOffset + word.offsetOf(endChar),
               word.textOffset + startChar,
               word.textOffset + endChar,
               isBlankOrFootnote,
               if (isFootnote) null else scratch.color,
           ))
    }

    public fun buildRun(line: TextLine): TextHighlight? {
      // The factory may return null, and callers then drop the run.
      return TextHighlight.factory.create(this.span.kind, this.segments, this.wordHeight, this.textSize, line)
    }
  }
}
