/*
 * Maps a share-entry string to its enum constant by an exact match on each constant's value, and
 * falls back to Unknown when nothing matches.
 */
package com.beltelix.app.wedevotebible.model

enum class FeedShareEntry(val value: String) {
    Direct("direct"),

    // plan
    PlanCompletion("plan_completion"),
    PlanScripture("plan_scripture"),

    // bible
    BibleScripture("bible_scripture"),
    BibleNote("bible_note"),
    BibleHighlight("bible_highlight"),

    // resource
    ResourceChannel("resource_channel"),
    ResourceEpisode("resource_episode"),

    // article
    ArticleText("article_text"),
    PlanArticle("plan_article"),

    Unknown(""),
    ;

    companion object {
        fun contentOf(value: String): FeedShareEntry {
            // The search walks the entries in declaration order and is case-sensitive, so "direct"
            // yields Direct but "Direct" yields Unknown.
            return FeedShareEntry.entries.firstOrNull { it.value == value } ?: Unknown
        }
    }
}
