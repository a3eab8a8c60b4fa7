package app.core

/** A reference link's place, parsed from its format name `a:<location>`: `GEN 1`, `GEN 1-2`, `GEN 1:2`, `GEN 1:2-3` or `GEN 1:2-3:4`. */
class FormatRegistry private constructor(
    private val bookCode: String,
    private val startChapter: Int,
    private val startVerse: Int,
    private val lastChapter: Int,
    private val lastVerse: Int,
) {
    fun book() = bookCode
    fun chapter() = startChapter
    fun verse() = startVerse
    fun endChapter() = lastChapter
    fun endVerse() = lastVerse
    /** The place ends in another chapter. */
    fun hasEndChapter() = lastChapter != startChapter
    fun hasEndVerse() = lastVerse > 0
    val isVerseless get() = startVerse == 0

    companion object {
        /** The place of an `a:` format name; null for any other name or an invalid location. */
        @JvmStatic
        fun parse(formatName: String): FormatRegistry? {
            val location = formatName.removePrefix("a:")
            if (location == formatName || !StyleRegistry.isValidLocation(location)) return null
            val start = location.substring(4).substringBefore('-')
            val end = location.substringAfter('-', "")
            val chapter = start.substringBefore(':').toInt()
            val verse = start.substringAfter(':', "0").toInt()
            return when {
                end.isEmpty() -> FormatRegistry(location.take(3), chapter, verse, chapter, 0)
                verse == 0 -> FormatRegistry(location.take(3), chapter, 0, end.toInt(), 0)
                ':' in end -> FormatRegistry(location.take(3), chapter, verse, end.substringBefore(':').toInt(), end.substringAfter(':').toInt())
                else -> FormatRegistry(location.take(3), chapter, verse, chapter, end.toInt())
            }
        }
    }
}
