/*
 * Converts Chinese numeral strings to integers from 0 to 199 and returns null for anything else.
 * parse rejects empty text and unknown characters. It sends text containing 十 or 百 to
 * parseHundreds and positional digit text to parseSimple, and only parse enforces the 199 ceiling.
 */
package app.core

/**
 * 中文数字解析器
 * 支持0-199的中文数字表达，如：
 * - 一, 二, 三, 四, 五, 六, 七, 八, 九 (个位数)
 * - 十 (10), 十一 (11), 二十 (20), 二十五 (25)
 * - 一百 (100), 一百零五 (105), 一百九十 (190)
 */
object ChineseNumberParser {
    private const val ZERO = '零'
    private const val TEN = '十'
    private const val HUNDRED = '百'

    private const val DIGITS = "〇一二三四五六七八九"

    /**
     * 解析中文数字（0-199）
     * @return 解析成功返回数字，否则返回null
     */
    fun parse(text: String): Int? {
        if (text.isEmpty()) return null

        // 检查是否包含有效字符
        if (!text.all { digitValue(it) >= 0 || it == TEN || it == HUNDRED }) {
            return null
        }

        // 分段解析
        val result = when {
            text.contains(TEN) || text.contains(HUNDRED) -> parseHundreds(text)
            else -> parseSimple(text)
        }
        // Only parseSimple can go past 199 (九九九 gives 999), because parseTens tops out at 99 and
        // parseHundreds at 199.
        return if (result != null && result <= 199) result else null
    }

    fun parseSimple(text: String): Int? {
        // 处理逐位书写的数字（无"十"或"百"）
        if (text.length > 3) return null
        // A trailing zero is rejected, so 一〇 fails while 〇五 gives 5 and 一九九 gives 199.
        if (text.length > 1 && digitValue(text.last()) == 0) return null

        var result = 0
        for (i in text.indices) {
            result = result * 10 + digitValue(text[i])
        }
        return result
    }

    fun parseHundreds(text: String): Int? {
        // 处理含"十"或"百"的情况
        val h = text.indexOf(HUNDRED)
        if (h < 0) {
            return parseTens(text, bareTen = true)
        }
        val hundredsStr = text.substring(0, h)
        // Only an empty prefix or 一 may come before 百, so 百 and 一百 both give 100 while 二百 fails.
        if (hundredsStr.isNotEmpty() && hundredsStr != "一") return null
        val rest = text.substring(h + 1)
        if (rest.isEmpty()) return 100
        // 零 followed by one nonzero digit, so 一百零五 gives 105.
        if (rest.length == 2 && digitValue(rest[0]) == 0 && digitValue(rest[1]) > 0) {
            return 100 + digitValue(rest[1])
        }
        // With bareTen false, a leading 十 fails and so does a lone digit, so 一百十 and 一百五 are
        // rejected while 一百九十 gives 190.
        val tensPart = parseTens(rest, bareTen = false) ?: return null
        return 100 + tensPart
    }

    fun parseTens(text: String, bareTen: Boolean): Int? {
        val t = text.indexOf(TEN)
        // 十 must be the first or second character, with at most one character after it.
        if (t < 0 || t > 1 || text.length > t + 2) return null

        var tens: Int
        if (t == 0) {  // "十"开头
            if (!bareTen) return null
            tens = 1
        } else {
            tens = digitValue(text[0])
            if (tens <= 0) return null
        }

        var units = 0
        if (text.length != t + 1) {
            units = digitValue(text[t + 1])
            if (units <= 0) return null
        }

        return tens * 10 + units
    }

    fun digitValue(c: Char): Int = when (c) {
        ZERO -> 0
        else -> DIGITS.indexOf(c)
    }
}
