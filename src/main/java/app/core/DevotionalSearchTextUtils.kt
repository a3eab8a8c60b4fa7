/*
 * Turns devotional search results and settings into display text and icons: labels for filters,
 * sort orders and resource types, result and episode counts, highlight text and a keyword snippet.
 * buildSnippet prepares an episode's description by stripping HTML and collapsing whitespace. It
 * then hands it to makeSnippet, which cuts the front so the match stays near the start. Count
 * texts are formatted with Locale.US. The object keeps no state, and the two regexes are compiled
 * once at file level and shared.
 */
package app.core

import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.model.DevotionalSearchItemEntity
import com.beltelix.app.wedevotebible.model.DevotionalSearchItemType
import com.beltelix.app.wedevotebible.model.DevotionalSearchMatchSource
import com.beltelix.app.wedevotebible.model.DevotionalSearchResourceType
import com.beltelix.app.wedevotebible.model.DevotionalSearchSortType

import java.text.BreakIterator
import java.util.Locale

/**
 * Matches a span written as ^###…###$ anywhere in the text; makeSnippet uses the start of the
 * first such span in preference to a plain keyword search.
 */
internal val SearchHighlightRegex = Regex("\\^###(.*?)###\\$")

internal val whitespaceRegex = Regex("\\s+")

object DevotionalSearchTextUtils {

    fun filterLabel(filter: SearchFilter): String {
        return when (filter) {
            SearchFilter.All -> LocalizedStrings.allMessage
            SearchFilter.Audio -> LocalizedStrings.audioLabel
            SearchFilter.Video -> LocalizedStrings.videoLabel
            SearchFilter.Article -> LocalizedStrings.articlesLabel
            SearchFilter.Channel -> LocalizedStrings.channelText
            SearchFilter.Album -> LocalizedStrings.labelAlbum
            SearchFilter.Episode -> LocalizedStrings.labelEpisode
        }
    }

    fun sortLabel(sortType: DevotionalSearchSortType): String {
        return when (sortType) {
            DevotionalSearchSortType.Relevance -> Strings.relevance
            DevotionalSearchSortType.Newest -> Strings.labelNewest
        }
    }

    // Returns an empty string unless hasContentSnippet holds, so only episodes matched on their
    // content text get a snippet.
    fun buildSnippet(item: DevotionalSearchItemEntity, keyword: String): String {
        return if (item.hasContentSnippet()) {
            makeSnippet(
                text = item.description.stripHtml().normalizedText(),
                keyword = keyword
            )
        } else {
            ""
        }
    }

    fun totalCountText(total: Int, usesOrMore: Boolean): String {
        val template = if (usesOrMore) {
            Strings.foundResultsOrMoreLabel
        } else {
            Strings.foundResultsLabel
        }
        return String.format(Locale.US, template, total)
    }

    fun resourceLabel(resourceType: DevotionalSearchResourceType): String {
        return when (resourceType) {
            DevotionalSearchResourceType.Article,
            DevotionalSearchResourceType.Audio,
            DevotionalSearchResourceType.Video -> LocalizedStrings.label_check_keywords_or_tap_all()
            else -> LocalizedStrings.label_check_keywords()
        }
    }

    fun episodeCountText(item: DevotionalSearchItemEntity): String {
        // A zero or negative episode total yields no text at all.
        if (item.episodeTotal <= 0) {
            return ""
        }
        val template = if (item.isFinished) {
            LocalizedStrings.labelFinishEpisode()
        } else {
            LocalizedStrings.episodeLimitText
        }
        return String.format(Locale.US, template, item.episodeTotal)
    }

    fun getHighlightText(item: DevotionalSearchItemEntity): String {
        // Takes the first fragment of the first highlight that has any fragments. A missing or
        // blank fragment falls through to the HTML-stripped description, and then to the title.
        val highlight = item.highlights
            ?.firstOrNull { !it.fragments.isNullOrEmpty() }
            ?.fragments
            ?.firstOrNull()
            .orEmpty()

        return when {
            highlight.isNotBlank() -> highlight
            item.description.stripHtml().isNotBlank() -> item.description.stripHtml()
            else -> item.contentTitle
        }
    }

    fun iconResId(resourceType: DevotionalSearchResourceType): Int {
        return when (resourceType) {
            DevotionalSearchResourceType.Article -> R.drawable.article_text
            DevotionalSearchResourceType.Audio -> R.drawable.article_only_audio
            DevotionalSearchResourceType.Video -> R.drawable.article_video
            else -> R.drawable.article_only_audio
        }
    }

    // Collapses every whitespace run, newlines included, into one space and trims both ends.
    fun String.normalizedText(): String = replace(whitespaceRegex, " ").trim()

    fun DevotionalSearchItemEntity.hasContentSnippet(): Boolean {
        return itemTypeEnum == DevotionalSearchItemType.Episode &&
            matchSourceEnum == DevotionalSearchMatchSource.ContentText &&
            description.isNotBlank()
    }

    fun makeSnippet(text: String, keyword: String): String {
        // Start of the first highlight marker, or null; when present it takes precedence over the
        // keyword search.
        val highlightIndex = SearchHighlightRegex.find(text)?.range?.first
        val normalizedKeyword = keyword.trim()
        // A blank keyword yields -1, the same result as a keyword that is not found.
        val fallbackIndex = if (normalizedKeyword.isEmpty()) -1 else {
            text.indexOf(normalizedKeyword, ignoreCase = true)
        }
        val targetIndex = highlightIndex ?: fallbackIndex

        // A match in the first 30 characters, or no match at all (-1), keeps the whole text
        // unchanged.
        if (targetIndex < LeadingVisibleContextLimit) {
            return text
        }

        // Keep some leading context before the match, cut on a character boundary
        val start = (targetIndex - 15)
            .let { index ->
                val iterator = BreakIterator.getCharacterInstance().apply {
                    setText(text)
                }
                // Steps back to the previous character boundary so a combined character is not
                // split. For example, a match at index 40 starts the snippet at 25, or earlier if
                // 25 falls inside a character.
                if (iterator.isBoundary(index)) index else iterator.preceding(index)
            }
        // The leading ellipsis marks that text before the start was dropped.
        return "…${text.substring(start)}"
    }

    // Being above the 15 characters of kept context, this threshold keeps the computed start index
    // at 15 or more before boundary adjustment.
    private const val LeadingVisibleContextLimit = 30

    private fun String.stripHtml(): String = SearchKeys.stripHtml(this)
}
