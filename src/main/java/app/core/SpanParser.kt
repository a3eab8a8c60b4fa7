/*
 * Splits scripture text into line spans and styles each line that begins where a paragraph-format
 * range begins. Each paragraph range's start is first moved past leading newlines and mapped to
 * its format, and the first format wins at any position. The text is then walked line by line.
 * Lines with no mapped start get the plain style for the app language. With no paragraph ranges at
 * all, the result is empty.
 */
package app.core

import android.text.TextUtils
import com.beltelix.app.wedevotebible.model.BibleTextRange

object SpanParser {
    private val paragraphFormats = StyleRegistry.allStyles
        .filter { it.kind == StyleKind.PARAGRAPH }
        .map { it.name }
        .toSet()

    /**
     * 构建行的完整记录
     * @param text 经文全文
     * @param ranges 偏移量记录列表
     * @param language 应用语言code
     */
    fun buildLines(text: String, ranges: List<BibleTextRange>, language: String): List<ParsedSpan> {
        val paragraphSpans = hashMapOf<Int, String>()
        ranges.forEach {
            if (it.format in paragraphFormats) {
                val start = it.location
                // end is the last index inside the range, clamped to the text, so the newline skip
                // never moves past it.
                val end = minOf(it.location + it.length, text.length) - 1
                // 跳过段落开头的换行符
                var realStart = start
                while (realStart < end && text[realStart] == '\n') realStart++
                if (!paragraphSpans.containsKey(realStart)) {
                    paragraphSpans[realStart] = it.format
                }
            }
        }
        if (paragraphSpans.isEmpty()) return emptyList()

        val plainStyle = ScriptDetector.findStyleDefinitionForFormat("", language)

        val result = mutableListOf<ParsedSpan>()
        var start = 0
        while (start < text.length) {
            // Each span includes its trailing '\n', and end becomes the next start. For example,
            // "ab\ncd" gives spans [0,3) and [3,5).
            val end = TextUtils.indexOf(text, '\n', start).let { pos ->
                if (pos < 0) text.length else pos + 1
            }
            val style = paragraphSpans[start]
            result.add(
                ParsedSpan(
                    start = start,
                    end = end,
                    format = style,
                    style = style?.let {
                        ScriptDetector.findStyleDefinitionForFormat(it, language)
                    } ?: plainStyle, // 非段落格式的内容，用本应用的语言
                )
            )
            start = end
        }
        return result
    }
}
