// Download states (ResourceDownloadStatus values) and whether a resource's files are on this device.
package app.core

import com.beltelix.app.wedevotebible.model.ResourceDownloadPriority
import com.beltelix.app.wedevotebible.model.ResourceDownloadStatus
import java.io.File

object DownloadStatusChecker {
    private fun isOneOf(status: Number, vararg states: ResourceDownloadStatus) = states.any { it.value.toLong() == status.toLong() }

    /** Waiting or transferring: a tap pauses it, progress applies to it. */
    @JvmStatic fun isInProgress(status: Number) = isOneOf(status, ResourceDownloadStatus.Pending, ResourceDownloadStatus.Downloading)
    @JvmStatic fun isActive(status: Number) = isInProgress(status)
    @JvmStatic fun isDownloading(status: Number) = isInProgress(status)
    @JvmStatic fun isRunning(status: Number) = isInProgress(status)
    @JvmStatic fun isCompleted(status: Number) = isOneOf(status, ResourceDownloadStatus.Completed, ResourceDownloadStatus.Update)
    @JvmStatic fun isStopped(status: Number) = isOneOf(status, ResourceDownloadStatus.Paused, ResourceDownloadStatus.Cancelled)

    @JvmStatic fun statusText(status: Number): CharSequence = when {
        isInProgress(status) -> LocalizedStrings.segmentTitleDownloading
        isCompleted(status) -> LocalizedStrings.downloaded
        isOneOf(status, ResourceDownloadStatus.Paused) -> LocalizedStrings.pausedLabel
        else -> LocalizedStrings.buttonTitleDownload
    }

    /** Bibles go first, then the other texts. */
    @JvmStatic fun priorityFor(resourceTypeId: String?) =
        if (resourceTypeId == "bible") ResourceDownloadPriority.High else ResourceDownloadPriority.Medium

    /** The version's file is in filesDir/Bibles (what the Bible repository reads), or the user's catalogue records another resource
     *  (a commentary's book) as downloaded here. */
    @JvmStatic fun isDownloaded(resourceId: String?) = !resourceId.isNullOrEmpty() && (ServiceLocator.bibleRepository().isDownloaded(resourceId) ||
        ServiceLocator.userResourceBl().getResourceEntity(resourceId)?.downloadStatus.let { it == ResourceDownloadStatus.Completed.value || it == ResourceDownloadStatus.Update.value })
    @JvmStatic fun isInstalled(resourceId: String?) = isDownloaded(resourceId)
    @JvmStatic fun isValid(resourceId: String?) = isDownloaded(resourceId)
    @JvmStatic fun isVisible(resourceId: String?) = isDownloaded(resourceId)

    /** Downloaded and holding books to read. */
    @JvmStatic fun isUsable(resourceId: String?) = isDownloaded(resourceId) && ServiceLocator.bibleRepository().getBooks(resourceId!!).isNotEmpty()

    /** Listed on this device but its text not yet unpacked. */
    @JvmStatic fun isPending(resourceId: String?) = !resourceId.isNullOrEmpty() && !isUsable(resourceId) &&
        ServiceLocator.bibleRepository().hasResource(resourceId)

    /** A font file kept under filesDir/fonts, or a downloaded font resource (filesDir/Resources/<id>; Font/<id> where the SDK's ResourcePathResolver puts it). */
    @JvmStatic fun isKnownFont(fileName: String) = File(ServiceLocator.application.filesDir, "fonts/$fileName").isFile ||
        listOf("Resources", "Font").any { File(ServiceLocator.application.filesDir, "$it/$fileName").isDirectory }
}
