/*
 * Serializable log record pairing a time with a nested resource id; only type has a default.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class BibleDownloadLogEntity(
    var type: String = "BibleDownload",
    var time: Long,
    var data: LogContent,
) {
    @Serializable
    data class LogContent(
        var resourceId: String
    )
}
