package com.beltelix.app.wedevotebible.constants

/**
 * A devotional channel's content type, stored as Long in channel and episode rows.
 */
enum class ChannelType(val value: Long) {
    Audio(1),
    Video(2),
    Article(3);

    companion object {
        /**
         * Unknown codes give null.
         */
        fun contentOf(value: Long): ChannelType? = entries.firstOrNull { it.value == value }
    }
}
