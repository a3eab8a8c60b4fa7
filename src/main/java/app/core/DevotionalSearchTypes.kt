// The devotional search screen's modes, filters and keys, written from the screen's and its view model's calls.
package app.core

import com.beltelix.app.wedevotebible.model.DevotionalSearchItemEntity
import com.beltelix.app.wedevotebible.model.DevotionalSearchItemType
import com.beltelix.app.wedevotebible.model.DevotionalSearchResourceType
import java.util.Locale

enum class SearchMode { Default, Suggesting, Result }

/** A filter chip: the resource type and item type it keeps, and the item types it asks the server for (pageToken). */
enum class SearchFilter(
    val resourceType: DevotionalSearchResourceType = DevotionalSearchResourceType.All,
    val itemType: DevotionalSearchItemType? = null,
) {
    All, Audio(DevotionalSearchResourceType.Audio), Video(DevotionalSearchResourceType.Video), Article(DevotionalSearchResourceType.Article),
    Channel(itemType = DevotionalSearchItemType.Resource), Album(itemType = DevotionalSearchItemType.Album), Episode(itemType = DevotionalSearchItemType.Episode);

    val key: String get() = name.lowercase()
    val pageToken: String get() = itemType?.value ?: "resource,publisher_card,episode,album"
}

/** Where a submitted keyword came from that counts as a search of its own (not a sort or filter re-run). */
object SearchSourceRegistry {
    fun sources(): Set<String> = setOf("keyboard", "history", "suggestion")
}

object SearchItemKeys {
    fun key(item: DevotionalSearchItemEntity): String =
        listOf(item.itemType, item.resourceId, item.albumId, item.episodeId, item.publisherId).joinToString(":")
}

/** A keyword in a language the devotions shown are not in: that language's tag. */
class LanguageMismatchInfo(val language: String) {
    fun displayName(): String = Locale.forLanguageTag(language).getDisplayName(Locale.getDefault())
}

object LanguageMismatchDetector {
    /** The Chinese family of a Han keyword when the devotions' language is not Chinese; else null. */
    fun resolveMismatch(keyword: String, resourceLanguage: String): LanguageMismatchInfo? {
        if (!KeywordLanguageDetector.containsHanCharacters(keyword) || KeywordLanguageDetector.isChinese(resourceLanguage)) return null
        return LanguageMismatchInfo(if (KeywordLanguageDetector.detectVariant(keyword, null) == LanguageFamily.ZH_HANT) "zh-Hant" else "zh-Hans")
    }
}
