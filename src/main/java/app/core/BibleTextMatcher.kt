/*
 * Finds keyword match ranges by delegating to TextSegmenter with NFC composition as the
 * normalizer, then copying each segment's start and end into a MatchRange.
 */
package app.core

import com.beltelix.app.wedevotebible.model.BibleVerseEntity
import java.text.Normalizer

object BibleTextMatcher {

    data class MatchRange(val start: Int, val end: Int)

    // 把组合字符合成预组合字符（NFC）
    fun compose(text: String): String = Normalizer.normalize(text, Normalizer.Form.NFC)

    // 只有 shown 与经文原 content 相同时才使用这条 verse 的 separators，否则不带断句边界
    fun matchVerse(verse: BibleVerseEntity, shown: String, keywords: Collection<String>): List<MatchRange> =
        matchWithSeparators(shown, keywords, separators = if (shown == verse.content) verse.separators else emptyList())

    /**
     * A single keyword is wrapped in a list, so it goes through the same segmenting as
     * matchKeywords.
     */
    fun matchKeyword(content: String, keyword: String): List<MatchRange> =
        matchKeywords(content, listOf(keyword))

    /**
     * Unlike matchWithSeparators, this passes no separator list to the segmenter.
     */
    fun matchKeywords(content: String, keywords: Collection<String>): List<MatchRange> =
        TextSegmenter.segment(content, keywords.toList(), ::compose).map { MatchRange(it.start, it.end) }

    // 按给定的断句边界匹配关键词
    fun matchWithSeparators(content: String, keywords: Collection<String>, separators: List<Int>): List<MatchRange> =
        TextSegmenter.segmentWithSeparators(content, keywords.toList(), separators, ::compose).map { MatchRange(it.start, it.end) }
}
