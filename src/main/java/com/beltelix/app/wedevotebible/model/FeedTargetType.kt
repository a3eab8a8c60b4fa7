/*
 * Maps a target-type string to its enum constant by an exact match on each constant's value, and
 * falls back to Unknown when nothing matches.
 */
package com.beltelix.app.wedevotebible.model

enum class FeedTargetType(val value: String) {
    // resource
    ChannelRes("channel_res"),
    AlbumRes("album_res"),
    EpisodeRes("episode_res"),

    // plan
    PlanProgress("plan_progress"),

    // base
    HighlightRef("highlight_ref"),
    NoteRef("note_ref"),

    // 引用
    ScriptureQuote("scripture_quote"),
    ArticleTextQuote("article_text_quote"),
    PlanArticleQuote("plan_article_quote"),

    Unknown("")
    ;

    companion object {
        fun contentOf(value: String): FeedTargetType {
            // Only this enum's own values match, so "bible_note", which belongs to FeedShareEntry,
            // returns Unknown here.
            return FeedTargetType.entries.firstOrNull { it.value == value } ?: Unknown
        }
    }
}
