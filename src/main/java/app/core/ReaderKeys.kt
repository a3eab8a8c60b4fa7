/*
 * Builds string keys under a "reader." prefix from locations, indexes and chapter strings.
 * verseLinkKey replaces dots with underscores, so "JHN.3" with ordinal 16 gives
 * "reader.verseLink_JHN_3_16".
 */
package app.core

object ReaderKeys {
    @JvmStatic
    fun footnoteKey(location: Int): String = "reader.footnote_$location"

    @JvmStatic
    fun verseLinkKey(chapterUsfm: String, ordinal: Int): String {
        val safe = chapterUsfm.replace('.', '_')
        return "reader.verseLink_${safe}_$ordinal"
    }

    fun footnoteReadChapterKey(index: Int): String = "reader.footnoteReadChapter_$index"

    fun footnoteReferenceBodyKey(index: Int): String = "reader.footnoteReferenceBody_$index"

    fun footnoteReferenceTitleKey(index: Int): String = "reader.footnoteReferenceTitle_$index"
}
