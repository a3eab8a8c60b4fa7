/*
 * Lists feed types by their dotted category strings. The companion parses a string through a
 * hand-written when and keeps two fixed lists of types. Because the when does not scan entries, a
 * new constant parses as Unknown until a branch is added for it.
 */
package com.beltelix.app.wedevotebible.model

enum class FeedType(val value: String) {
    // normal分类
    Reflection("normal.reflection"),
    Direct("normal.direct"),
    Scripture("normal.scripture"),
    ArticleText("normal.article_text"),
    PlanArticle("normal.plan_article"),
    Channel("normal.channel"),
    Album("normal.album"),
    Episode("normal.episode"),
    Highlight("normal.highlight"),
    Note("normal.note"),
    NormalPrayReflection("normal.pray_reflection"),

    // admin分类
    AdminPostGeneral("admin.post.general"),
    Announcement("admin.post.announcement"),

    // 未匹配时的默认类型
    Unknown(""),
    ;

    companion object {
        // Announcement 不在匹配范围内，返回 Unknown
        fun contentOf(value: String): FeedType {
            // Twelve branches cover every constant except Announcement and Unknown, and the order
            // of the branches does not affect the result.
            return when (value) {
                "normal.plan_article" -> PlanArticle
                "normal.article_text" -> ArticleText
                "normal.scripture" -> Scripture
                "normal.reflection" -> Reflection
                "normal.episode" -> Episode
                "normal.album" -> Album
                "normal.pray_reflection" -> NormalPrayReflection
                "normal.note" -> Note
                "normal.channel" -> Channel
                "admin.post.general" -> AdminPostGeneral
                "normal.direct" -> Direct
                "normal.highlight" -> Highlight
                else -> Unknown
            }
        }

        /**
         * Holds exactly the twelve types the parser recognises, in declaration order, so every
         * member survives a round trip through value and contentOf.
         */
        val all = listOf<FeedType>(
            Reflection,
            Direct,
            Scripture,
            ArticleText,
            PlanArticle,
            Channel,
            Album,
            Episode,
            Highlight,
            Note,
            NormalPrayReflection,
            AdminPostGeneral,
        )

        /**
         * A subset of all that leaves out Album, NormalPrayReflection and AdminPostGeneral.
         */
        val myShareAll = listOf<FeedType>(
            Reflection,
            Direct,
            Scripture,
            ArticleText,
            PlanArticle,
            Channel,
            Episode,
            Highlight,
            Note,
        )
    }
}
