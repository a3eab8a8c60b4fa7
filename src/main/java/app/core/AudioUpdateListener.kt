package app.core

import com.beltelix.app.wedevotebible.audio.PlayerService.AudioItem
import com.beltelix.app.wedevotebible.audio.PlayerService.AudioPlayer

/** What the bottom audio bar (AudioBarBottomLayout) tells the list under it: the bar's audio and its play state. */
interface AudioUpdateListener {
    fun onPlayStatusChanged(audioId: Long, status: AudioPlayer.PlaybackState) {}
    fun onAudioChanged(audioEntity: AudioItem?) {}
}
