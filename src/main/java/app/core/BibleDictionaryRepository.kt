/*
 * Reads original-language verse text, search hits, dictionary entries and parsings from
 * original.db. Every call goes through withOriginalText, which opens a cached OriginalRepository
 * for the type and returns a fallback if anything throws. BDAG and BHCD entries, and New Testament
 * CBOL data, pass through normalizeText. BDAG and BHCD interpretations also lose their HTML tags.
 * searchDictionary uses the BibleRepository to get the current resource's books for the scope.
 */
package app.core

import com.beltelix.app.wedevotebible.model.OriginalType
import com.beltelix.app.wedevotebible.model.SnBibleEntity
import com.beltelix.app.wedevotebible.model.SnDictEntity
import com.beltelix.app.wedevotebible.model.SnParsingEntity

class BibleDictionaryRepository(val sdkConfig: SdkConfig, val dbCache: DBCache, val bibleBl: BibleRepository) {
    /** Runs [block] on original.db's tables of [type] (every original resource stands in that file); [fallback] when it cannot be read. */
    private fun <T> DBCache.withOriginalText(type: OriginalType, fallback: T, block: (OriginalRepository) -> T): T = runCatching {
        // The driver's identity hash is part of the cache key, so a different driver instance for
        // original.db gives a different key.
        val driver = System.identityHashCode(DatabaseInitializer.instance.driver("original.db"))
        block(open("original.db#$type#$driver", { OriginalRepository(sdkConfig, type, "original.db") }, {}))
    }.getOrDefault(fallback)

    fun getOriginalText(type: OriginalType, chapterUsfm: String, verseId: Int): String? {
        // On failure the result is an empty string; only queryVerseText itself can yield null.
        return dbCache.withOriginalText(type, "") { it.queryVerseText(type, chapterUsfm, verseId) }
    }

    fun searchDictionary(dictType: OriginalType, keyword: String, scope: String): List<SnBibleEntity> {
        // When normalizeChapterKey gives null, the search returns an empty list without opening
        // the database.
        val q = normalizeChapterKey(keyword) ?: return emptyList()
        val bid = bibleBl.getCurrentResource()?.resourceId.orEmpty()

        // If getBible returns null, parseBookRange is given an empty book list.
        val (beginBook, endBook) = parseBookRange(scope) {
            bibleBl.getBible(bid)?.books ?: emptyList()
        }

        return dbCache.withOriginalText(dictType, emptyList()) { it.searchBible(dictType, q, beginBook, endBook) }
    }

    fun getBdagEntry(strongNumber: String): SnDictEntity {
        val e = dbCache.withOriginalText(OriginalType.BDAG, SnDictEntity()) { repo ->
            repo.findBdagEntry(strongNumber)
        }

        return e.copy(
            archType = normalizeText(e.archType),
            interpretation = HtmlTextParser.stripHtmlTags(e.interpretation),
        )
    }

    fun getBhcdEntry(strongNumber: String): SnDictEntity {
        val e = dbCache.withOriginalText(OriginalType.BHCD, SnDictEntity()) { repo ->
            repo.findBhcdEntry(strongNumber)
        }

        return e.copy(
            archType = normalizeText(e.archType),
            interpretation = HtmlTextParser.stripHtmlTags(e.interpretation),
        )
    }

    fun getCbolEntry(strongNumber: String, newTestament: Boolean): SnDictEntity {
        val e = dbCache.withOriginalText(OriginalType.CBOL, SnDictEntity()) { repo ->
            repo.findCbolEntry(strongNumber, newTestament)
        }
        // Old Testament CBOL entries come back unchanged; only New Testament entries get archType
        // normalized.
        return if (!newTestament) {
            e
        } else {
            e.copy(
                archType = normalizeText(e.archType),
            )
        }
    }

    fun getEntryCount(type: OriginalType): Long {
        // -1 means the database could not be read.
        return dbCache.withOriginalText(type, -1L) { it.getVersion(type) }
    }

    /**
     * type is not used, since every type is read from the same original.db file.
     */
    fun getDatabasePath(type: OriginalType): String = ServiceLocator.context.getDatabasePath("original.db").path

    fun getParsingEntries(chapterUsfm: String, verseId: Int, newTestament: Boolean): List<SnParsingEntity> {
        val list = dbCache.withOriginalText(OriginalType.CBOL, emptyList<SnParsingEntity>()) { repo ->
            repo.findParsings(chapterUsfm, verseId, newTestament)
        }
        if (!newTestament) {
            return list
        }
        return list.map { e ->
            e.copy(
                archType = normalizeText(e.archType),
                originalText = normalizeText(e.originalText),
            )
        }
    }

    /** 将词尾的 s（其后为文本结尾、空格或标点）替换为双引号 */
    fun normalizeText(text: String): String {
        // Example: "abs c" has 's' at index 2 followed by ' ', so it becomes "ab\" c"; in "sun"
        // the 's' is kept because 'u' follows it.
        if (text.isEmpty()) {
            return text
        }
        val result = StringBuilder(text.length)
        var i = 0
        while (i < text.length) {
            val ch = text[i]
            if (ch == 's') {
                val next = if (i + 1 < text.length) text[i + 1] else '\u0000'
                if (next == ' ' ||
                    next == '\u0000' ||
                    next == ')' ||
                    next == ',' ||
                    next == '.' ||
                    next == '{' ||
                    next == '}' ||
                    next == ':' ||
                    next == ';'
                ) {
                    result.append('"')
                    i++
                    continue
                }
            }
            result.append(ch)
            i++
        }
        return result.toString()
    }
}
