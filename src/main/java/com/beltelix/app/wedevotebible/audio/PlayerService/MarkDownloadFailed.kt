/*
 * Marks the download record keyed by the audio's downloadKey as Failed in the download-info store;
 * nothing on the item itself changes.
 */
package com.beltelix.app.wedevotebible.audio.PlayerService

import app.core.ServiceLocator
import app.core.downloadInfoDao
import com.beltelix.app.wedevotebible.constants.DownloadStatus

fun markDownloadFailed(audio: AudioItem) {
    ServiceLocator.downloadInfoDao()
        .updateStatus(audio.downloadKey, DownloadStatus.Failed)
}
