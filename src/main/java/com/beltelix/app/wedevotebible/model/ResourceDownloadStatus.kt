/*
 * Download lifecycle states with integer codes, where Unknown (-1) marks unrecognized values.
 */
package com.beltelix.app.wedevotebible.model

enum class ResourceDownloadStatus(val value: Int) {
    Unknown(-1),
    Pending(0),
    Downloading(1),
    Paused(2),
    Completed(3),
    Cancelled(4),
    Update(5);

    companion object {
        fun fromValue(value: Long?): ResourceDownloadStatus {
            // A null or unmatched code, such as 7, yields Unknown.
            return entries.firstOrNull { value != null && it.value.toLong() == value } ?: Unknown
        }
    }
}
