/*
 * Holds a media file count and a file size as two longs.
 */
package com.beltelix.app.wedevotebible.model

data class MediaFileCountSizeInfo(
    val fileCount: Long,
    val fileSize: Long,
) {
    companion object {
        /**
         * Passes both arguments to the constructor in the same order.
         */
        fun mapper(fileCount: Long, fileSize: Long): MediaFileCountSizeInfo {
            return MediaFileCountSizeInfo(fileCount, fileSize)
        }
    }
}
