/*
 * Maps download states to Long codes. contentOf turns null or any unlisted code, such as 0 or -1,
 * into Unknown.
 */
package com.beltelix.app.wedevotebible.constants

enum class DownloadStatus(val value: Long) {

    Unknown(-1),
    Downloading(1),
    Pending(2),
    Paused(3),
    Succeed(4),
    Failed(5);

    companion object {
        /**
         * Holds every state except Succeed and Unknown, so Failed counts as unfinished.
         */
        val UNFINISHED_STATUS = listOf(
            Downloading,
            Pending,
            Paused,
            Failed
        )
        
        fun contentOf(value: Long?): DownloadStatus = when (value) {
            1L -> Downloading
            2L -> Pending
            3L -> Paused
            4L -> Succeed
            5L -> Failed
            else -> Unknown
        }
    }
}
