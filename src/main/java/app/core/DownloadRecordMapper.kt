/*
 * Maps resource download metadata onto a DownloadRecord, copying each identifying, path and size
 * field across while the caller supplies the priority and status.
 */
package app.core

import com.beltelix.app.wedevotebible.model.DownloadRecord
import com.beltelix.app.wedevotebible.model.ResourceDownloadMetadata
import com.beltelix.app.wedevotebible.model.ResourceDownloadPriority
import com.beltelix.app.wedevotebible.model.ResourceDownloadStatus

/**
 * Converts a [ResourceDownloadMetadata] into a [DownloadRecord] with the given
 * priority and status. An empty user id is stored as "Anonymous".
 */
fun ResourceDownloadMetadata.toDownloadRecord(
    priority: ResourceDownloadPriority,
    status: ResourceDownloadStatus,
): DownloadRecord {
    // Only the user id is rewritten, and relativeFilePath lands in filePath; every other field
    // keeps its name, so a field added to both types has to be passed here by hand or the record
    // gets its default.
    return DownloadRecord(
        fileId = fileId,
        userId = userId.ifEmpty { "Anonymous" },
        status = status,
        itemName = itemName,
        resourceTypeId = resourceTypeId,
        resourceId = resourceId,
        categoryId = categoryId,
        categoryName = categoryName,
        collectionId = collectionId,
        collectionName = collectionName,
        seriesId = seriesId,
        seriesName = seriesName,
        albumId = albumId,
        albumName = albumName,
        bookUsfm = bookUsfm,
        audioId = audioId,
        chapterUsfm = chapterUsfm,
        videoId = videoId,
        filePath = relativeFilePath,
        md5 = md5,
        fileSize = fileSize,
        downloadedSize = downloadedSize,
        priority = priority,
    )
}
