/*
 * Works out line metrics and word widths for text whose words may carry RangeSpan phonetic
 * annotations, which are drawn in a smaller paint above the body glyphs. A scaler is built once
 * per text through forText or create, which fix the line height and baseline with or without room
 * for annotations. Layout code then asks, word by word, for horizontal advances through
 * measureRubyAdvance and for vertical placement through getGlyphTop and computeRubyTop. Three
 * caches and a reused working paint make each instance stateful, so each call sees what earlier
 * calls left behind.
 */
package app.core

import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface
import android.text.Spanned
import android.text.TextPaint
import android.text.style.CharacterStyle
import kotlin.math.max

/**
 * Instances come only from the companion factories, which derive every metric from one body paint;
 * rubyMinimumExtra stays 0 without ruby, so computeExtraForScale then returns 0.
 */
class FontScaler private constructor(
    val hasRuby: Boolean,
    val lineHeight: Float,
    val baseline: Float,
    private val bottomSpace: Float,
    val rubyTextSize: Float,
    private val bodyTextSize: Float,
    val rubyMinimumExtra: Float = 0.0f,
) {
    /**
     * The annotation paint always uses the default typeface at rubyTextSize; its color is set only
     * when getRubyPaint is called.
     */
    private val rubyPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        typeface = Typeface.DEFAULT
        textSize = rubyTextSize
    }
    /**
     * Scratch paint reused by applySpanStyles; each call overwrites it, so a paint it returned is
     * valid only until the next style run is applied.
     */
    private val workPaint = TextPaint()

    /**
     * Cache key for glyphTopCache holding the paint settings that change a glyph outline. Floats
     * are compared with compareTo, so NaN equals NaN while 0.0 and -0.0 differ, which agrees with
     * Float.hashCode in hashCode.
     */
    class GlyphStyle(
        val typeface: Typeface?, val textSize: Float,
        val fakeBold: Boolean, val skew: Float,
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is GlyphStyle) return false
            return typeface == other.typeface
                    && textSize.compareTo(other.textSize) == 0
                    && fakeBold == other.fakeBold
                    && skew.compareTo(other.skew) == 0
        }

        override fun hashCode(): Int {
            var result = typeface?.hashCode() ?: 0
            result = 31 * result + textSize.hashCode()
            result = 31 * result + fakeBold.hashCode()
            result = 31 * result + skew.hashCode()
            return result
        }

        override fun toString(): String = "GlyphStyle(typeface=$typeface, textSize=$textSize, " +
                "fakeBold=$fakeBold, skew=$skew)"
    }

    /**
     * Keyed by style, so words that share typeface, size, bold and skew reuse one path
     * measurement.
     */
    private val glyphTopCache = HashMap<GlyphStyle, Float>()
    /**
     * Never cleared: rubyPaint's text size and typeface are fixed for the instance, so a phonetic
     * string always measures the same.
     */
    private val phoneticWidthCache = HashMap<String, Float>()
    /**
     * Keyed by plain text only; entries belong to the paint held in lastPaint and are dropped when
     * a different paint object arrives.
     */
    private val bodyWidthCache = HashMap<String, Float>()
    private var lastPaint: TextPaint? = null

    /**
     * Example: with rubyMinimumExtra 6, a scale of 1.5 gives 3, and any scale up to 1 gives 0.
     */
    fun computeExtraForScale(scale: Float): Float {
        return if (scale > 1f) (scale - 1f) * rubyMinimumExtra else 0f
    }

    /**
     * Returns only the first annotation span, and skips the span lookup entirely when the scaler
     * was built without ruby.
     */
    fun getPhoneticSpan(word: Spanned): RangeSpan? =
        if (hasRuby) word.getSpans(0, word.length, RangeSpan::class.java).firstOrNull() else null

    /**
     * Words without an annotation keep glyphAdvance unchanged; otherwise the annotation width,
     * cached per phonetic string, and the body width are combined by fitRubyWidth.
     */
    fun measureRubyAdvance(word: Spanned, glyphAdvance: Float, bodyPaint: TextPaint): Float {
        val span = getPhoneticSpan(word) ?: return glyphAdvance
        val key = span.phoneticText
        val rubyW = phoneticWidthCache.getOrPut(key) { measurePhoneticWidth(span.phoneticText) }
        return fitRubyWidth(rubyW, getCachedBodyWidth(word, bodyPaint), glyphAdvance)
    }

    /**
     * Gives the annotation baseline as a distance above the body baseline; the descent is added so
     * the annotation's lowest point sits at the gap above the glyph.
     */
    fun computeRubyTop(glyphTop: Float): Float =
        glyphTop + computeRubyGap() + rubyPaint.descent()

    /**
     * Only the first style run, up to the first CharacterStyle transition, forms the key, so later
     * runs in the word do not change the height.
     */
    fun getGlyphTop(word: Spanned, bodyPaint: TextPaint): Float {
        val end = word.nextSpanTransition(0, word.length, CharacterStyle::class.java)
        val p = applySpanStyles(word, 0, end, bodyPaint)
        val key = GlyphStyle(p.typeface, p.textSize, p.isFakeBoldText, p.textSkewX)
        return glyphTopCache.getOrPut(key) { measureGlyphTop(p) }
    }

    /**
     * Mutates and returns the shared annotation paint rather than a new one.
     */
    fun getRubyPaint(bodyPaint: Paint): Paint {
        rubyPaint.color = bodyPaint.color
        return rubyPaint
    }

    /**
     * Example: a 20px body text size gives a 1px gap.
     */
    private fun computeRubyGap(): Float = (bodyTextSize * 0.05).toFloat()

    /**
     * When the annotation is wider it sets the width plus 12% of body size, e.g. rubyW 30, bodyW
     * 20, size 20 give 32.4; otherwise the two are averaged, e.g. 10 and 20 give 15; glyphAdvance
     * is the floor in both cases.
     */
    fun fitRubyWidth(rubyW: Float, bodyW: Float, advance: Float): Float =
        if (rubyW > bodyW) maxOf(advance, rubyW + (bodyTextSize * 0.12).toFloat())
        else maxOf(advance, (bodyW + rubyW) / 2)

    /**
     * Walks the word one style run at a time and measures each run with its own span-adjusted
     * paint, so mixed sizes or typefaces add up correctly.
     */
    fun measureBodyWidth(word: Spanned, bodyPaint: TextPaint): Float {
        var charW = 0f
        var pos = 0
        val chars = word.toString()
        while (pos < word.length) {
            val end = word.nextSpanTransition(pos, word.length, CharacterStyle::class.java)
            val p = applySpanStyles(word, pos, end, bodyPaint)
            // Capitalizing small caps runs are measured in uppercase, since the drawn letters
            // differ from the stored text.
            val capitalizedText = if (word.getSpans(pos, end, SmallCapsSpan::class.java).any { it.capitalizes }) chars.substring(pos, end).uppercase() else null
            val w = if (capitalizedText != null) p.measureText(capitalizedText) else p.measureText(chars, pos, end)
            charW += w
            pos = end
        }
        return charW
    }

    fun measurePhoneticWidth(text: String): Float =
        rubyPaint.measureText(text)

    /**
     * Starts from a full copy of the body paint on each call so styles from an earlier run never
     * carry over.
     */
    private fun applySpanStyles(word: Spanned, start: Int, end: Int, bodyPaint: TextPaint): TextPaint {
        workPaint.set(bodyPaint)
        word.getSpans(start, end, CharacterStyle::class.java).forEach { span ->
            span.updateDrawState(workPaint)
        }
        return workPaint
    }

    /**
     * Styled words skip the cache because the key is the bare string, which cannot tell
     * differently styled words apart; plain words are cached, and the cache is reset when a
     * different paint object, by identity, is passed.
     */
    private fun getCachedBodyWidth(word: Spanned, bodyPaint: TextPaint): Float {
        if (word.getSpans(0, word.length, CharacterStyle::class.java).isNotEmpty()) {
            return measureBodyWidth(word, bodyPaint)
        }
        if (lastPaint !== bodyPaint) {
            bodyWidthCache.clear()
            lastPaint = bodyPaint
        }
        val key = word.toString()
        return bodyWidthCache.getOrPut(key) { measureBodyWidth(word, bodyPaint) }
    }

    // The line layout's names for these metrics (LineList, TextLine, ChapterPager).
    fun getScale(): Float = lineHeight
    fun isForcePerChar(): Boolean = hasRuby
    fun findFontRun(word: Spanned): RangeSpan? = getPhoneticSpan(word)
    fun scaledSpace(scale: Float): Float = computeExtraForScale(scale)
    fun measureText(word: Spanned, glyphAdvance: Float, bodyPaint: TextPaint): Float = measureRubyAdvance(word, glyphAdvance, bodyPaint)

    companion object {
        // Uses the system display density for the annotation size floor.
        @JvmStatic
        fun create(text: CharSequence?, paint: Paint, maxWidth: Float): FontScaler =
            forText(text, paint, android.content.res.Resources.getSystem().displayMetrics.density)

        @JvmStatic
        fun forText(text: CharSequence?, paint: Paint, density: Float): FontScaler {
            // Null or unstyled text cannot carry annotation spans, so it gets the no-ruby metrics.
            if (text !is Spanned) return createWithoutRuby(paint)
            val hasRuby = text.getSpans(0, text.length, RangeSpan::class.java).isNotEmpty()
            return if (hasRuby) createWithRuby(paint, density) else createWithoutRuby(paint)
        }

        // Line height is 1.35 times the ascent-to-descent span; example: ascent -20 and descent 5
        // give lineHeight 33.75, baseline 27 and bottomSpace 6.75.
        private fun createWithoutRuby(paint: Paint): FontScaler {
            val lineH = (paint.descent() - paint.ascent()) * 1.35f
            return FontScaler(
                hasRuby = false,
                lineHeight = lineH,
                baseline = -paint.ascent() * 1.35f,
                bottomSpace = paint.descent() * 1.35f,
                rubyTextSize = 0f,
                bodyTextSize = paint.textSize,
            )
        }

        private fun createWithRuby(paint: Paint, density: Float): FontScaler {
            // Annotation text is half the body size but never below 8 times density; rubyMinExtra
            // is how far that floor raises it. Example: size 20 and density 2 give rubySize 16,
            // extra 6 and line height 42.
            val rubySize = maxOf(paint.textSize * 0.5, 8.0 * density)
            val rubyMinExtra = rubySize - paint.textSize * 0.5
            val lineH = (paint.textSize * 1.8 + rubyMinExtra).toFloat()
            // Short-lived instance used only to reach rubyPaint and computeRubyGap at the final
            // sizes; its zero baseline and bottom space are never read.
            val temp = FontScaler(true, lineH, 0f, 0f, rubySize.toFloat(), paint.textSize, rubyMinExtra.toFloat())
            val rubyDescent = temp.rubyPaint.let { it.descent() - it.ascent() }

            // Takes the lower of two baselines: one that leaves the body descent inside the line,
            // or one that leaves room above the glyph for the gap plus the full annotation height.
            val baseline = max(
                lineH - paint.descent(),
                measureGlyphTop(paint) + temp.computeRubyGap() + rubyDescent,
            )
            return FontScaler(
                hasRuby = true,
                lineHeight = lineH,
                baseline = baseline,
                bottomSpace = lineH - baseline,
                rubyTextSize = temp.rubyTextSize,
                bodyTextSize = temp.bodyTextSize,
                rubyMinimumExtra = temp.rubyMinimumExtra,
            )
        }

        // Returns how far a single sample character's outline rises above the baseline, falling
        // back to the paint's ascent when the path has no area.
        private fun measureGlyphTop(paint: Paint): Float {
            val p = Path()
            paint.getTextPath("好", 0, 1, 0f, 0f, p)
            val bounds = RectF()
            p.computeBounds(bounds, true)
            return if (bounds.isEmpty) -paint.ascent() else -bounds.top
        }
    }
}
