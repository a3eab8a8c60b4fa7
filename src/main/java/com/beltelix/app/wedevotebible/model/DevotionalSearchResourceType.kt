/*
 * Maps raw resource type strings to enum constants and falls back to Unknown for any string that
 * is not listed.
 */
package com.beltelix.app.wedevotebible.model

enum class DevotionalSearchResourceType(val value: String) {
    All("all"),
    Article("article"),
    Audio("audio"),
    Video("video"),
    Unknown("");

    companion object {
        /**
         * Matching is exact and case-sensitive, so "Audio" or "podcast" both resolve to Unknown
         * rather than failing.
         */
        fun fromValue(value: String): DevotionalSearchResourceType {
            return when (value) {
                All.value -> All
                Article.value -> Article
                Audio.value -> Audio
                Video.value -> Video
                else -> Unknown
            }
        }
    }
}
