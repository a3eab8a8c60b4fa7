package com.beltelix.app.wedevotebible.audio.PlayerService

import app.core.ServiceLocator
import com.beltelix.app.wedevotebible.constants.DownloadStatus

/**
 * Records the failure against the item's download key, so items that share a key share this
 * status.
 */
fun markDownloadFailed(audio: AudioEntity2) {
    ServiceLocator.downloadManager()
        .updateStatus(audio.downloadKey, DownloadStatus.Failed)
}
