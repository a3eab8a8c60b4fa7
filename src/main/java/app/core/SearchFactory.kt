/*
 * Builds the segmenter used for search as a new AndroidChineseSegmenter over the given dictionary
 * paths.
 */
package app.core

import com.beltelix.app.wedevotebible.bible.search.AndroidChineseSegmenter

object SearchFactory {
    fun createSearchEngine(dictionaryPaths: DictionaryPaths): ChineseSegmenter {
        return AndroidChineseSegmenter(dictionaryPaths)
    }
}
