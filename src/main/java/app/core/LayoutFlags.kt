/*
 * Produces Spanned slices of a SpannableStringBuilder and reuses one prepared span array for
 * consecutive slices that lie inside the same run between span transitions. When the text is not
 * exactly a SpannableStringBuilder, the SDK is below 26, or system copies are forced, slice falls
 * back to subSequence and both span-type flags are true. Otherwise slice checks the bounds, then
 * either copies the spans for that range or serves the slice from the run cached by cacheSpans.
 * The cached* fields are written together and describe one run.
 */
package app.core

import android.os.Build
import android.text.NoCopySpan
import android.text.SpannableStringBuilder
import android.text.Spanned

class LayoutFlags(
    val text: kotlin.CharSequence,
    val shareRuns: Boolean,
    forceSystemCopies: Boolean,
) {

    companion object {
        /**
         * Shared empty array used when the cache is reset, so a reset allocates nothing.
         */
        private val EMPTY_FLAGS = kotlin.IntArray(0)

        /** 是否 SDK level 26(安卓 8) 以前 */
        fun isLegacySdk(): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.O
    }

    /**
     * Bounds of the cached run. Both start at 0, so the first non-empty slice, for example (0,5),
     * misses the cache because 5 > 0.
     */
    private var cachedStart: Int = 0
    private var cachedEnd: Int = 0
    private var cachedSpans: kotlin.Array<Any>? = null

    /**
     * 和 [cachedSpans] 对应的 Span 标志
     */
    private var cachedFlags: kotlin.IntArray = EMPTY_FLAGS

    /**
     * Result of SharedSpanned.rankOf for cachedSpans, passed unchanged to ofRun.
     */
    private var cachedRank: Int = 0

    /**
     * 是否含 null 或无法被复制的 Span
     *
     * @see android.text.NoCopySpan
     */
    private var hasNoCopySpan: Boolean = false

    /**
     * True when TrackedSpan is present or the system path is used; slice also sets it true for
     * foreign text.
     */
    var hasTypeASpans = false

    var hasTypeBSpans = false

    /**
     * 是否交回系统标准实现
     */
    val viaSystem = forceSystemCopies || isLegacySdk() || text::class.java != SpannableStringBuilder::class.java

    /**
     * 文本
     */
    val textStr = if (viaSystem) "" else text.toString()

    init {

        // The viaSystem short-circuit keeps hasSpansOfType, which casts to SpannableStringBuilder,
        // from running on other text types.
        hasTypeASpans = viaSystem || hasSpansOfType(TrackedSpan::class.java)
        hasTypeBSpans = viaSystem || hasSpansOfType(WrapSpan::class.java)

    }

    /** The layout may defer word-span blocks (type A) / hold wrapped blocks (type B). */
    fun allowsDefer(): Boolean = hasTypeASpans
    fun allowsHold(): Boolean = hasTypeBSpans

    private fun <T> hasSpansOfType(type: Class<T>): Boolean {
        return (text as SpannableStringBuilder).getSpans(0, text.length, type).isNotEmpty()
    }

    /**
     * Returns true on the first null or NoCopySpan; an empty array gives false.
     */
    private fun containsNoCopySpan(spans: kotlin.Array<out Any?>): Boolean {
        for (span in spans) {
            if (span == null) return true

            if (span is NoCopySpan) return true

        }
        return false
    }

    /**
     * Copies the spans on every call, falling back to the builder's own subSequence when any span
     * cannot be copied.
     */
    private fun spannedSlice(buf: SpannableStringBuilder, start: Int, end: Int): Spanned {

        val spans = buf.getSpans(start, end, Any::class.java)
        if (containsNoCopySpan(spans)) return buf.subSequence(start, end) as Spanned

        return SharedSpanned.copyOf(buf, spans, textStr, start, start, end)
    }

    /**
     * Every field is reset first, so an early return leaves cachedSpans null while the run bounds
     * stay set.
     */
    private fun cacheSpans(buf: SpannableStringBuilder, start: Int, end: Int) {
        cachedStart = start
        cachedEnd = end
        cachedSpans = null
        cachedFlags = EMPTY_FLAGS
        cachedRank = 0

        val spans = buf.getSpans(start, end, Any::class.java)
        hasNoCopySpan = containsNoCopySpan(spans)
        if (hasNoCopySpan) return

        // The IntArray initializer is inline, so this return exits cacheSpans itself. One
        // zero-length span cancels caching for the whole run, and later slices in that run go
        // through spannedSlice.
        val flags = kotlin.IntArray(spans.size) { index ->
            val span = spans[index]
            // zero-length span do not copy
            if (buf.getSpanStart(span) == buf.getSpanEnd(span)) return
            buf.getSpanFlags(span)
        }

        SharedSpanned.prepareSpans(spans, flags)

        cachedSpans = spans
        cachedFlags = flags
        cachedRank = SharedSpanned.rankOf(spans)

    }

    fun slice(current: kotlin.CharSequence, otherStart: Int, otherEnd: Int): Spanned {

        // system copies, or a CharSequence other than our own text
        if (viaSystem || current !== this.text) {
            // Foreign or system text gives no span information, so both capabilities are assumed.
            hasTypeASpans = true
            hasTypeBSpans = true
            val sub = current.subSequence(otherStart, otherEnd)
            // Keeps the subsequence if it is already Spanned, otherwise wraps it in a new builder.
            return sub as? Spanned ?: SpannableStringBuilder(sub)
        }

        val buf = this.text as SpannableStringBuilder
        // Bounds are checked against textStr. With a length of 10, (3,12) throws and (4,4) passes.
        if (otherStart < 0 || otherEnd > textStr.length || otherStart > otherEnd) {

            throw kotlin.IndexOutOfBoundsException(
                "取词 (" + otherStart + " ... " + otherEnd + ") " + "不在 0 到 " + textStr.length + " 之间",
            )

        }
        // Empty ranges, or sharing turned off, always get their own copy.
        if (!shareRuns || otherStart == otherEnd) {
            return spannedSlice(buf, otherStart, otherEnd)
        }

        // A miss happens whenever the range leaves [cachedStart, cachedEnd].
        if (otherStart < cachedStart || otherEnd > cachedEnd) {
            // out of the cached run
            val nextMutableSpan = buf.nextSpanTransition(otherStart, textStr.length, Any::class.java)
            if (otherEnd > nextMutableSpan) {
                // a span transition lies between start and end
                return spannedSlice(buf, otherStart, otherEnd)
            }

            // cache the run up to the next span transition
            cacheSpans(buf, otherStart, nextMutableSpan)
        }

        // A run with an uncopyable span is never shared.
        if (hasNoCopySpan) return buf.subSequence(otherStart, otherEnd) as Spanned

        val cachedSpans = cachedSpans

        // zero-length span do not copy
        if (cachedSpans == null) return spannedSlice(buf, otherStart, otherEnd)

        // The length is passed, not the end: (1,3) gives length 2.
        return SharedSpanned.ofRun(
            textStr, otherStart, otherEnd - otherStart,
            cachedSpans, cachedFlags, cachedRank,
        )
    }

}
