/*
 * Serializable log record of a Bible download, holding a type tag, time and resource id.
 */
package com.beltelix.app.wedevotebible.entity

import kotlinx.serialization.Serializable

@Serializable
data class BibleDownloadLogEntity(
    var type: String = "BibleDownload",
    var time: Long,
    var data: LogContent
) {

    @Serializable
    data class LogContent(
        var resourceId: String
    )
}
