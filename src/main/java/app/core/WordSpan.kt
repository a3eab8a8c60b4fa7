/*
 * Attaches a line-end block and a font scale to rendered text, and provides static lookups that
 * scan every WordSpan on a Spanned for the first one whose block matches a position.
 */
package app.core

import android.text.Spanned

/**
 * Span on rendered text that ties it to a [BibleLineEndBlock] and the font scale used to draw it.
 */
class WordSpan(val block: BibleLineEndBlock, val fontScale: Float) : TrackedSpan {
  val isReference get() = block.kind == SpanKind.REFERENCE
  val isSelah get() = block.kind == SpanKind.SELAH

  /**
   * Multiplies the scale by the body size, so a scale of 1.5 with size 16 gives 24.
   */
  fun scaleFontSize(bodyTextSize: Float) = fontScale * 1.0f * bodyTextSize

  companion object {
    @JvmStatic
    fun hasSpans(word: Spanned) = getSpans(word).isNotEmpty()

    @JvmStatic
    fun findAt(word: Spanned, location: Int): WordSpan? {
      return getSpans(word).find { it.block.end == location }
    }

    @JvmStatic
    fun startingAt(word: Spanned, location: Int): WordSpan? {
      // Matches a reference block that starts exactly at location and ends at or after the word's
      // end.
      return getSpans(word).find { s ->
        s.isReference &&
            s.block.start == location &&
            location + word.length <= s.block.end
      }
    }

    @JvmStatic
    fun hasLineBreakAt(lineBreak: Spanned, location: Int): Boolean {
      return getSpans(lineBreak).find { s ->
        s.isSelah &&
            s.block.standalone &&
            s.block.lineBreakLocation == location
      } != null
    }

    @JvmStatic
    fun spanningAt(word: Spanned, location: Int): WordSpan? {
      // Unlike startingAt, the block must start strictly inside the word: for location 10 and
      // length 5, start is 11 to 14 and end at least 15.
      return getSpans(word).find { s ->
        s.isReference &&
            s.block.start > location &&
            s.block.start < location + word.length &&
            location + word.length <= s.block.end
        }
    }

    fun getSpans(word: Spanned) = word.getSpans(0, word.length, WordSpan::class.java)
  } // Companion object
} // Class WordSpan
