/*
 * Groups the segmenter, stop words, synonym map and fingerprint used together for Chinese search.
 */
package app.core

data class ChineseSearchEnvironment(
    val segmenter: Segmenter,
    val stopWords: Set<String>,
    val synonyms: Map<String, List<String>>,
    val fingerprint: String,
)
