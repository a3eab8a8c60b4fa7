package app.core

/** Reads a Strong's number as typed ("G26", "h07225", "26"): its digits without leading zeros; text without digits stays as typed (it finds nothing). */
class StrongNumberParser {
    /** A piece of verse text and the Strong's number written after it ("" after the last number). */
    class Segment(@get:JvmName("text") val text: String, @get:JvmName("number") val number: String)

    /** A verse of t_bible_sn: words each followed by its numbers in angle brackets, "In<G1722> the beginning<G746>". */
    fun parseSegments(content: String?): ArrayList<Segment> {
        val segments = ArrayList<Segment>()
        var last = 0
        for (m in Regex("<([^>]*)>").findAll(content.orEmpty())) {
            segments.add(Segment(content!!.substring(last, m.range.first), m.groupValues[1]))
            last = m.range.last + 1
        }
        if (last < content.orEmpty().length) segments.add(Segment(content!!.substring(last), ""))
        return segments
    }

    /** The number as shown: a tag "G25,love,3" (number, word, count) shows its number. */
    fun formatStrong(number: String): String = number.substringBefore(',').trim()

    fun toDisplayKey(formatted: String): String = formatted.substringBefore(';')

    /** The first number of [number] as shown ("G1722"), null when it holds no digit. */
    fun extractNumber(number: String): String? = number.split(';').map { formatStrong(it) }.firstOrNull { s -> s.any { it.isDigit() } }

    companion object {
        @JvmStatic
        fun parse(text: String): String? {
            val digits = text.trim().trimStart('G', 'g', 'H', 'h').filter { it.isDigit() }.trimStart('0')
            return digits.ifEmpty { text.trim() }
        }

        /** The key entries are found by: the number's digits ("G01722" and "1722" are one). */
        @JvmStatic
        fun normalizeKey(key: String?): String = parse(key.orEmpty()).orEmpty()

        /** The chapter's book is of the New Testament (its canon in the Bible read). */
        @JvmStatic
        fun isNewTestament(chapterUsfm: String): Boolean =
            runCatching { ServiceLocator.bookRepository.getBook(chapterUsfm.substringBefore('.')).canon == "nt" }.getOrDefault(false)
    }
}
