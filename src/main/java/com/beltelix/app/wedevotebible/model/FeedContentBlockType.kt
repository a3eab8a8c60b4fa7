/*
 * Lists the block types the serializer recognises, each paired with the exact string used for it
 * in the JSON "type" field.
 */
package com.beltelix.app.wedevotebible.model

/** Canonical string values for [FeedContentBlock.type]. */
enum class FeedContentBlockType(val value: String) {
    Text("text"),
    Image("image"),
    PlanProgress("plan_progress"),
    PrayProgress("pray_progress"),
    ScriptureTag("scripture_tag"),
    ScriptureQuote("scripture_quote"),
    ArticleTextQuote("article_text_quote"),
    PlanArticleQuote("plan_article_quote"),
    ChannelRes("channel_res"),
    AlbumRes("album_res"),
    EpisodeRes("episode_res"),
    HighlightRef("highlight_ref"),
    NoteRef("note_ref"),
    Link("link"),
    Unknown(""),
    ;

    companion object {
        /**
         * Scans entries in declaration order for an exact, case-sensitive match on value; a string
         * that matches none, such as "Text" or "poll", resolves to Unknown.
         */
        fun contentOf(value: String): FeedContentBlockType =
            entries.firstOrNull { it.value == value } ?: Unknown
    }
}
