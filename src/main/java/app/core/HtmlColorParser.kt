/*
 * Converts an HTML string into a Compose annotated string that keeps only text colour. Android's
 * HTML parser, in legacy mode, renders the markup to plain text with spans. That text is copied
 * over, and each foreground colour span becomes a span style over the same range, so other styling
 * such as bold or links is dropped.
 */
package app.core

import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.core.text.HtmlCompat

/**
 * HTML颜色解析器
 * 解析HTML文本，提取其中ForegroundColorSpan的颜色信息
 */
object HtmlColorParser {

    /**
     * 解析HTML中的颜色标签，返回AnnotatedString
     * @param htmlText 包含HTML标签的文本
     * @return 包含颜色信息的AnnotatedString
     */
    fun parseHtmlColors(htmlText: String): AnnotatedString {
        val builder = AnnotatedString.Builder()
        val spanned: Spanned = HtmlCompat.fromHtml(htmlText, 0)

        // 设置纯文本内容
        builder.append(spanned.toString())

        // 获取所有ForegroundColorSpan
        val spans = spanned.getSpans(0, spanned.length, ForegroundColorSpan::class.java)

        // 为每个颜色span添加样式
        spans.forEach { span ->
            val start = spanned.getSpanStart(span)
            val end = spanned.getSpanEnd(span)
            val color = span.foregroundColor
            // Skips spans whose range is out of bounds or empty, e.g. start 5 and end 5.
            if (start >= 0 && end <= spanned.length && start < end) {
                builder.addStyle(
                    SpanStyle(color = Color(color)),
                    start = start,
                    end = end
                )
            }
        }
        return builder.toAnnotatedString()
    }
}
