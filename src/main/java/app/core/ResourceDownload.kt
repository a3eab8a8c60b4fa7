/*
 * Holds one downloadable resource's identity, file path and progress, with seriesName, status and
 * both sizes mutable.
 */
package app.core

import com.beltelix.app.wedevotebible.model.ResourceDownloadEntity

class ResourceDownload(
    val fileId: String,
    val resourceTypeId: String,
    var seriesName: String,
    val itemName: String,
    var status: Int,
    var fileSize: Long,
    var downloadedSize: Long,
    val filePath: String,
    val publicResource: Boolean
) {
    companion object {
        @JvmStatic
        fun fromEntity(entity: ResourceDownloadEntity): ResourceDownload {
            return ResourceDownload(
                fileId = entity.fileId,
                resourceTypeId = entity.resourceTypeId,
                seriesName = entity.seriesName,
                itemName = entity.itemName,
                status = entity.status.value,
                fileSize = entity.fileSize,
                downloadedSize = entity.downloadedSize,
                filePath = entity.filePath,
                publicResource = entity.publicResource
            )
        }
    }
}
