/*
 * Wraps string codes in enum constants and falls back to Unknown when nothing matches.
 */
package com.beltelix.app.wedevotebible.model

enum class TargetRefTypeEnum(val value: String) {
    ImageBundle("imageBundle"),  // 图片bundle
    ReplyComment("replyComment"),  // 回复评论

    Unknown(""),
    ;

    companion object {
        /**
         * First-match linear scan; an unrecognised input such as "foo" returns Unknown instead of
         * throwing.
         */
        fun contentOf(value: String): TargetRefTypeEnum {
            return TargetRefTypeEnum.values().firstOrNull { it.value == value } ?: Unknown
        }
    }
}
