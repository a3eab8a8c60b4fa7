/*
 * Converts SRT or WebVTT subtitle text into a list of Subtitle objects. parse picks the format by
 * searching for a header, strips that header for VTT, and hands off to parseSrt or parseVtt. Both
 * parsers split the text into blocks at blank lines, then into lines, read start and end times
 * through firstMatch and parseTimeToMillis, and number the results with a zero-based running
 * index.
 */
package app.core

import android.text.TextUtils
import java.util.regex.Pattern
import kotlin.math.pow

object SubtitleParser {


    /**
     * Wrapped in a group so that the {2,} and + quantifiers added later repeat the whole
     * alternation.
     */
    private const val LINE_BREAK_REGEX = "(\r|\n)"
    // VTT 标头格式: "WEBVTT" 或 "WEBVTT Kind: captions;Language: en"
    private const val VTT_BLOCK_REGEX = "(.*)((?i)vtt)(.*)(\n|\r)*"
    private const val TIMESTAMP_BLOCK_REGEX = "(.*)((?i)TIMESTAMP)(.*)(\n|\r)*"
    /**
     * Matches a line containing vtt in any case plus its line breaks, optionally followed by a
     * line containing timestamp; dot does not cross line breaks, so a match stays within those
     * lines.
     */
    private val HEADER_REGEX =
        String.format("%s(%s)?", VTT_BLOCK_REGEX, TIMESTAMP_BLOCK_REGEX).toRegex()


    /**
     * 在[oriStr]中根据[pattern]搜索第一个匹配的内容并返回。
     * 若不存在匹配，返回空字符串。
     */
    private fun firstMatch(oriStr: String, pattern: Pattern): String {
        val matcher = pattern.matcher(oriStr)
        val matchedStr: String
        // find is unanchored, so surrounding text is ignored, e.g. "00:04.000align:start" yields
        // "00:04.000".
        return if (matcher.find()) {
            matchedStr = matcher.group(0);
            matchedStr
        } else {
            ""
        }
    }

    /**
     * 字幕解析
     * 支持srt和vtt格式
     */
    fun parse(oriText: String): ArrayList<Subtitle> {
        val text = oriText.replace("\r", "")
        val text1 = text.trim()
        // The header may appear anywhere in the text, and replace strips every matching line.
        if (HEADER_REGEX.containsMatchIn(text1)) {
            return parseVtt(text1.replace(HEADER_REGEX, ""))
        }
        return parseSrt(text1)
    }


    /**
     * 解析srt格式字幕
     */
    private fun parseSrt(srtText: String): ArrayList<Subtitle> {
        // Two or more consecutive breaks, i.e. a blank line, separate cue blocks.
        val lines: List<String> = srtText.split("${LINE_BREAK_REGEX}{2,}".toRegex())
        val subtitlesList = ArrayList<Subtitle>()
        val mTimePattern: Pattern =
            Pattern.compile("([0-9]+:)?[0-9]+:[0-9]+\\,[0-9]+")
        var index = 0
        for (line in lines) {
            val parts = line.split("${LINE_BREAK_REGEX}+".toRegex())
            // Blocks with fewer than three lines are skipped and do not use up an index.
            if (parts.size >= 3)
                run {
                    val subtitle = Subtitle(index = index++)
                    // Non-digits are stripped before toInt, which throws if no digit remains.
                    subtitle.number = parts[0].replace(Regex("[^\\d]"), "").toInt()

                    // For "00:00:01,500 --> 00:00:04,000" this gives the two stamps; with any
                    // other part count, start and end times are not set here.
                    val time = parts[1].replace(" ", "").split("-->")
                    if (time.size == 2) {
                        subtitle.startTime =
                            parseTimeToMillis(
                                (firstMatch(time[0], mTimePattern)),
                                ","
                            )
                        subtitle.endTime =
                            parseTimeToMillis(
                                (firstMatch(time[1], mTimePattern)),
                                ","
                            )
                    }

                    val text = StringBuilder()
                    for (i in parts.indices) {
                        if (i >= 2) {
                            text.append(parts[i])
                            if (i < parts.size - 1) {
                                text.append("\n")
                            }
                        }
                    }
                    subtitle.text = text.toString()
                    subtitlesList.add(subtitle)
                }
        }

        return subtitlesList
    }

    /**
     * 时分秒 转 毫秒
     */
    private fun parseTimeToMillis(time: String, split: String): Long {
        var t =
            time.replace(Regex("\\s+"), "")
        var result: Long = 0
        t = t.replace(LINE_BREAK_REGEX.toRegex(), "")
        val array =
            t.split(split)
        if (array.size == 2) {

            if (array[0].contains(":")) {
                val split1 = array[0].split(":")
                var i = 0
                val size = split1.size
                while (i < size) {
                    // 从最低位开始，第 i 位乘以 60 的 i 次方
                    result += 60.toDouble().pow(i).toLong() * split1[split1.size - ++i].toInt()
                }

            }

            // Fraction digits are added as whole milliseconds, so "01:02:03,500" becomes 3723500;
            // input without exactly one separator, such as an empty match, returns 0.
            result = result * 1000 + array[1].toLong()

        }
        return result

    }

    private fun parseVtt(vttText: String): ArrayList<Subtitle> {
        val lines = vttText.split("${LINE_BREAK_REGEX}{2,}".toRegex())
        val subtitlesList = ArrayList<Subtitle>()
        val mTimePattern = Pattern.compile("([0-9]+:)?[0-9]+:[0-9]+\\.[0-9]+")
        var index = 0
        val s = StringBuilder()
        for (line in lines) {
            // Unlike parseSrt, every block yields a Subtitle, even one without a timing line.
            val subtitle = Subtitle(index = index++)

            val parts = line.split("${LINE_BREAK_REGEX}+".toRegex())
            s.clear()
            for (i in parts.indices) {
                if (parts[i].contains("-->")) {

                    // Commas become dots so SRT-style stamps also fit the dot pattern.
                    val time = parts[i].replace(" ", "").replace(',', '.').split("-->")
                    if (time.size == 2) {
                        subtitle.startTime =
                            parseTimeToMillis(
                                (firstMatch(time[0], mTimePattern)),
                                "."
                            )
                        subtitle.endTime =
                            parseTimeToMillis(
                                (firstMatch(time[1], mTimePattern)),
                                "."
                            )

                    }
                } else {
                    // 跳过块首行的纯数字序号
                    if (i == 0 && TextUtils.isDigitsOnly(parts[i])) {
                        continue
                    }


                    // A non-numeric identifier on the first line is kept in the text.
                    s.append(parts[i])
                    if (i < parts.size - 1) {
                        s.append("\n")
                    }
                }
            }
            subtitle.text = s.toString()

            subtitlesList.add(subtitle)
        }
        return subtitlesList
    }
}
