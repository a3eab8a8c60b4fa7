package app.core

/** The reader's chapter ids ("JHN.3"; a verse id "JHN.3.16" names its chapter "JHN.3"). */
object ListUtils {
    /** The chapter id of a chapter or verse id. */
    fun normalizeUsfm(usfm: String): String = usfm.split('.').take(2).joinToString(".")

    /** The chapter id the reader keeps as its reading place; an article's id ("Article.x") as it is. */
    fun getChapterUsfm(usfm: String): String = if (usfm.startsWith("Article.")) usfm else normalizeUsfm(usfm)

    /** The book and the chapter number of a chapter id: "JHN.3" gives ("JHN", 3); 0 when it has none. */
    fun splitUsfm(usfm: String): Pair<String, Int> = usfm.substringBefore('.') to (usfm.split('.').getOrNull(1)?.toIntOrNull() ?: 0)
}
