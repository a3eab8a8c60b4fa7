/*
 * Looks up the stored download URL for an audio's downloadKey, then hands it to the binder on the
 * service's progress handler.
 */
package com.beltelix.app.wedevotebible.audio.PlayerService

import app.core.CrashReporter
import app.core.ServiceLocator

suspend fun fetchDownloadUrl(
    audio: AudioItem,
    service: AudioPlayService,
    binder: AudioPlayService.AudioPlayBinder,
    index: Int,
) {
    val resolvedUrl = try {
        ServiceLocator.database().downloadInfoDao().findByKey(audio.downloadKey)?.downloadUrl
    } catch (e: Exception) {
        CrashReporter.handleThrowable(e)
        null
    }

    // Runs the binder call on the handler's thread, whichever thread this coroutine resumed on.
    service.progressHandler.post {
        binder.loadResolvedUrl(audio, index, resolvedUrl)
    }
}
