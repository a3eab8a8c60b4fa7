/*
 * Lists each kind of draft together with the string value stored for it. contentOf maps a stored
 * string back to its entry and returns Unknown for any string that matches no entry.
 */
package com.beltelix.app.wedevotebible.model

enum class DraftTypeEnum(val value: String) {
    Reflection("reflection"),  // 心得草稿
    Comment("comment"),  // 评论草稿
    ShareDirect("share.direct"),
    ShareScripture("share.scripture"),
    ShareArticleText("share.article_text"),
    SharePlanArticleText("share.plan_article_text"),
    ShareChannel("share.channel"),
    ShareAlbum("share.album"),
    ShareEpisode("share.episode"),
    ShareHighlight("share.highlight"),
    ShareNote("share.note"),
    Announcement("announcement"),
    Unknown("");

    companion object {
        // Falls back to Unknown when no entry has the given value
        fun contentOf(value: String): DraftTypeEnum {
            // Scans the entries in declaration order and returns the first whose value equals the
            // input.
            return values().firstOrNull { it.value == value } ?: Unknown
        }
    }
}
