/*
 * Player wrapper handed to the media session that forwards everything to the wrapped engine except
 * skip and stop requests. Next and previous, in both item and generic forms, go to the service
 * binder's playNext(true) and playPrevious(). Stop becomes a pause that keeps the session.
 */
package com.beltelix.app.wedevotebible.audio.PlayerService

import app.core.DelegatingPlayer
import app.core.PlayerContract
import app.core.PlayerEngine
import com.beltelix.app.wedevotebible.tools.log.AppLogger

class MediaSessionCallback(player: PlayerEngine, private val service: AudioPlayService) : DelegatingPlayer(player) {

    // Commands 6-9 (previous/next) are always reported as available.
    override fun getAvailableCommands(): PlayerContract.Commands {
        return super.getAvailableCommands().buildUpon()
            .add(7)
            .add(6)
            .add(9)
            .add(8)
            .build()
    }

    override fun isCommandAvailable(command: Int): Boolean {
        // Must agree with getAvailableCommands, so a controller asking either way sees the same
        // four commands enabled.
        return when (command) {
            6, 7, 8, 9 -> true
            else -> super.isCommandAvailable(command)
        }
    }

    override fun seekToNext() = service.audioBinder.playNext(true)

    override fun seekToNextMediaItem() = service.audioBinder.playNext(true)

    override fun seekToPrevious() = service.audioBinder.playPrevious()

    override fun seekToPreviousMediaItem() = service.audioBinder.playPrevious()

    /**
     * The engine's own stop is never reached; pausePlayback with keepSession = true leaves the
     * session in place.
     */
    override fun stop() {
        AppLogger.log("Audio", "MediaSession stop -> pause and keep session")
        service.pausePlayback(keepSession = true)
    }
}
