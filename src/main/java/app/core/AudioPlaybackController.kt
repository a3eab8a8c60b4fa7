/*
 * Keeps the chapter audio for the reference being read in step with a shared AudioPlayer, and
 * passes player state to an AudioPlayerControls listener. The controller builds its AudioItem from
 * the current Bible version and the parsed reference, sets its verse range, and hands it to the
 * player through applyPlaybackState or playVerse. Player callbacks such as onProgress, onPause and
 * onAudioEnded come back here and become setStatus and onVerseFinished calls, with lastVerse
 * suppressing repeated verse reports. When the player has moved on to other audio, onProgress uses
 * pendingUsfm and playFromStart, which onAudioEnded sets, to ask the listener to start the next
 * play. dataSource must be assigned before any plan-aware call.
 */
package app.core

import androidx.fragment.app.FragmentActivity
import com.ralterix.lib.tools.singleton.SPSingleton
import com.beltelix.app.wedevotebible.audio.PlayerService.AudioItem
import com.beltelix.app.wedevotebible.audio.PlayerService.AudioPlayer

/**
 * Controller class to manage audio playback for different sources.
 */
internal class AudioPlaybackController(
    private val activity: FragmentActivity,
    currentUSFM: String,
    private val listener: AudioPlayerControls,
) : PlayerCallback {
    /**
     * Assigned from outside after construction; syncExecutePlan, applyPlaybackState and playVerse
     * read it, so calling any of them first throws UninitializedPropertyAccessException.
     */
    lateinit var dataSource: ContentSource
    /**
     * Series ids of the versions in use; isCurrentAudio treats player audio of the same book from
     * any of these series as the current audio.
     */
    private val seriesIds: MutableList<Int> = mutableListOf()
    private var reference = VerseRef.parseReference(currentUSFM)
    /**
     * Null when the factory finds no audio for the version and book; stateFor, onAudioPrepared,
     * onWaiting and hasAudioDuration then skip or report PAUSE.
     */
    private var currentAudio: AudioItem? =
        run {
            val audio = AudioEntityFactory.fromVersionId(AccountManager.currentBibleVersion.resourceId, reference.book)
            audio?.apply {
                startVerse = reference.startVerse
                endVerse = reference.endVerse
            }
            audio
        }
    /**
     * Id of the audio the player last switched to, set by onAudioChanged and compared with
     * currentAudio in onWaiting.
     */
    private var currentAudioId: Long = 0
    var currentVerse: Int = 0
    /**
     * Set in onAudioEnded together with pendingUsfm and used up once in onProgress, which resets
     * both.
     */
    private var playFromStart: Boolean = false
    private var pendingUsfm: String = ""

    /**
     * Sentinel meaning no verse has been reported yet, so the next updateVerse always notifies,
     * even for -1.
     */
    private var lastVerse: Int = Int.MIN_VALUE

    init {
        // Runs after seriesIds is initialised above but before playerManager below, so this init
        // path must not touch the player.
        reloadSeriesIds()
    }

    /**
     * The controller registers itself as the player's callback.
     */
    private val playerManager = AudioPlayer(activity, this)

    /**
     * Synchronizes execute plan data.
     */
    fun syncExecutePlan() {
        if (dataSource.hasExecutePlan()) {
            dataSource.currentExecutePlan()?.let { executePlan(it) }
        }
    }

    /**
     * Changes reference and updates audio.
     *
     * @param usfm The new USFM string to set.
     */
    fun changeReference(usfm: String) {
        // Reset so that the first verse reported for the new reference is not dropped as a
        // duplicate.
        lastVerse = Int.MIN_VALUE
        reference = VerseRef.parseReference(usfm)
        // The lookup here uses reference.book, as the constructor and playVerse do.
        currentAudio =
            AudioEntityFactory.fromVersionId(AccountManager.currentBibleVersion.resourceId, reference.book)?.apply {
                startVerse = reference.startVerse
                endVerse = reference.endVerse
            }
        reloadSeriesIds()
        // Status is pushed only while the player has a session.
        if (playerManager.hasSession()) {
            currentAudio?.let { listener.setStatus(stateFor(it), hasAudioDuration()) }
        }
    }

    /**
     * Reloads series IDs based on current book version.
     */
    fun reloadSeriesIds() {
        // In reading mode the series of every selected version are collected; otherwise only those
        // of the current version.
        val isReading = SPSingleton.getDefault().getBoolean("currentReadMode", false)
        // Cleared first so that ids from a previous version or reference do not linger.
        seriesIds.clear()
        val resourceIds =
            if (isReading) {
                ToastUtils.getSelectedVersions()
            } else {
                AccountManager.currentBibleVersion.resourceId
                    .let { arrayListOf(it) }
            }
        for (resourceId in resourceIds) {
            ServiceLocator.database().audioSeriesDao().getSeriesByVersion(resourceId).forEach {
                seriesIds.add(it.seriesId.toInt())
            }
        }
    }

    /**
     * Updates verse based on playback data.
     *
     * @param verse The new verse number to set.
     */
    fun updateVerse(verse: Int) {
        // Example: progress ticks that keep reporting verse 4 notify the listener once, until
        // another verse or -1 arrives.
        if (lastVerse == verse) return
        setVerseAndNotify(verse)
    }

    /**
     * Called when playback is paused.
     */
    override fun onPause() {
        setVerseAndNotify(-1)
        listener.setStatus(AudioPlayer.PlaybackState.PAUSE, hasAudioDuration())
    }

    /**
     * Called when a playback message is received.
     *
     * @param message The message that was received.
     */
    override fun onError(message: String) {
        super.onError(message)
    }

    /**
     * Gets called when playback status changes.
     */
    override fun onPlaying() {
        // Reports PLAYING only when the player holds this controller's audio; otherwise PAUSE, so
        // the screen does not show playback of other audio.
        if (playerManager.isPlayingAudio(currentAudio)) {
            listener.setStatus(AudioPlayer.PlaybackState.PLAYING, hasAudioDuration())
        } else {
            listener.setStatus(AudioPlayer.PlaybackState.PAUSE, hasAudioDuration())
        }
    }

    /**
     * Called when playback ends.
     */
    fun onPlaybackEnded() {
        setVerseAndNotify(-1)
        listener.setStatus(AudioPlayer.PlaybackState.PAUSE, hasAudioDuration())
    }

    /**
     * Updates playback progress and verse.
     *
     * @param duration The total duration of the audio.
     * @param progress The current playback progress.
     * @param verse The new verse number to set.
     */
    override fun onProgress(
        duration: Int,
        progress: Int,
        verse: Int,
    ) {
        // Matches by book and series only; the verse is not checked here.
        if (isCurrentAudio(false)) {
            // Verse numbers of zero or below are reported as -1.
            if (verse > 0) {
                currentVerse = verse
                updateVerse(verse)
            } else {
                updateVerse(-1)
            }
        } else {
            // The player is on other audio: if an ended track left a pending book, the listener
            // restarts it at the chapter start when playFromStart is set, otherwise at
            // currentVerse.
            if (pendingUsfm.isNotEmpty()) {
                if (playFromStart) {
                    listener.playChapter(pendingUsfm)
                } else {
                    listener.playVerse(pendingUsfm, currentVerse)
                }
                pendingUsfm = ""
                playFromStart = false
                // Reset so that the first verse of the restarted play is reported.
                lastVerse = Int.MIN_VALUE
            } else {
                updateVerse(-1)
            }
        }
    }

    /**
     * Called when playback stops.
     */
    override fun onStop() {
        listener.onPlaybackStopped()
    }

    fun stopPlayback() {
        playerManager.stop()
    }

    fun onPauseRequested() {
        // The verse is cleared only when this controller's audio is the one playing, but PAUSE is
        // always reported.
        if (playerManager.isPlayingAudio(currentAudio)) {
            setVerseAndNotify(-1)
        }
        listener.setStatus(AudioPlayer.PlaybackState.PAUSE, hasAudioDuration())
    }

    /**
     * The passed item is ignored; the status is derived from currentAudio.
     */
    override fun onAudioPrepared(audioEntity: AudioItem) {
        currentAudio?.let {
            listener.setStatus(
                stateFor(it),
                hasAudioDuration(),
            )
        }
    }

    override fun onWaiting() {
        currentAudio?.let {
            if (currentAudioId == it.audioId) {
                listener.setStatus(AudioPlayer.PlaybackState.WAITING, hasAudioDuration())
            }
        }
    }

    fun applyPlaybackState() {
        val mode = PlaybackModeHelper.modeFor(dataSource.hasExecutePlan())
        val playerAudio = playerManager.currentAudio()
        // Two missing ids compare equal, so with no player audio and no current audio this branch
        // is taken.
        if (playerAudio?.audioId == currentAudio?.audioId) {
            if (playerManager.isPrepared()) {
                playerManager.togglePlay(mode)
            } else {
                // An unprepared player holding the same audio is restarted when its verse range
                // differs; for example player verses 1–5 against current 6–10 leads to play.
                if (playerAudio?.startVerse != currentAudio?.startVerse ||
                    playerAudio?.endVerse != currentAudio?.endVerse
                ) {
                    playerManager.play(currentAudio, mode)
                } else {
                    playerManager.togglePlay(mode)
                }
            }
        } else {
            // When switching audio, the current version's resource id is stored before playback
            // starts.
            SPSingleton
                .getDefault()
                .putString(
                    "CurrentAudioResourceId",
                    AccountManager.currentBibleVersion.resourceId,
                )
            playerManager.play(currentAudio, mode)
        }
    }

    override fun onAudioEnded(lastAudio: Boolean): Boolean {
        if (lastAudio) {
            // Only after the last audio: a stored mode of 0 (2 when unset) makes the pending
            // replay restart the chapter.
            playFromStart =
                SPSingleton.getDefault().getInt("currentAudioPlayMode", 2) == 0
        }
        // Falls back to the text "null", so pendingUsfm is non-empty either way and the next
        // onProgress for other audio triggers a replay.
        pendingUsfm = currentAudio?.book ?: "null"
        setVerseAndNotify(-1, lastAudio)
        listener.setStatus(AudioPlayer.PlaybackState.PAUSE, hasAudioDuration())
        // The player receives whatever the listener reports from isPlaying.
        return listener.isPlaying()
    }

    override fun onAudioChanged(audioEntity: AudioItem) {
        currentAudioId = audioEntity.audioId
    }

    fun setVerseAndNotify(
        verse: Int,
        lastAudio: Boolean = false,
    ) {
        // Recording the verse before notifying keeps the check in updateVerse in line with every
        // path that reports a verse.
        lastVerse = verse
        listener.onVerseFinished(verse, lastAudio)
    }

    fun stateFor(audioEntity: AudioItem): AudioPlayer.PlaybackState {
        // PAUSE when the player has no audio or holds a different id; otherwise WAITING while
        // preparing, PLAYING once prepared.
        val pa = playerManager.currentAudio() ?: return AudioPlayer.PlaybackState.PAUSE
        if (pa.audioId != audioEntity.audioId) return AudioPlayer.PlaybackState.PAUSE
        return if (playerManager.isPreparing()) {
            AudioPlayer.PlaybackState.WAITING
        } else if (playerManager.isPrepared()) {
            AudioPlayer.PlaybackState.PLAYING
        } else {
            AudioPlayer.PlaybackState.PAUSE
        }
    }

    fun isPlayerPlaying(): Boolean = playerManager.isPlaying()

    fun isPlayerActive(): Boolean = playerManager.isPrepared()

    /**
     * Checks if the player's audio is the current audio.
     *
     * @param checkVerse Whether the player's verse must also match the current audio's verse.
     * @return Boolean indicating whether it's the current audio.
     */
    fun isCurrentAudio(checkVerse: Boolean): Boolean {
        val playerAudio = playerManager.currentAudio()
        if (playerAudio == null) {
            return playerManager.isPlayingAudio(currentAudio)
        }
        // With checkVerse set, the same book and a positive player start verse, a differing start
        // verse or a missing current audio rules out a match.
        if (reference.book == playerAudio.book && checkVerse && playerAudio.startVerse > 0) {
            if (currentAudio == null || playerAudio.startVerse != currentAudio?.startVerse) {
                return false
            }
        }
        // Otherwise it matches when the book is the same and the series is among seriesIds, or
        // when the player reports currentAudio as playing.
        return (reference.book == playerAudio.book && seriesIds.indexOf(playerAudio.seriesId.toInt()) >= 0) ||
            playerManager.isPlayingAudio(currentAudio)
    }

    /**
     * Checks whether the current audio has a valid id.
     *
     * @return Boolean indicating whether the current audio id is positive.
     */
    fun hasAudioDuration(): Boolean {
        val audio = this.currentAudio
        // Only ids above zero count; this flag accompanies every setStatus call.
        return audio != null && audio.audioId > 0
    }

    fun executePlan(executePlanEntity: ExecutePlanEntity) {
        playerManager.applyPlan(executePlanEntity)
    }

    fun playVerse(
        verse: Int,
        version: String,
    ) {
        var mVerse = verse

        var selectedAudio: AudioItem? = null
        // An empty version falls back to the current Bible version.
        if (version.isNotEmpty()) {
            selectedAudio = AudioEntityFactory.fromVersionId(version, reference.book)
        } else {
            selectedAudio = AudioEntityFactory.fromVersionId(AccountManager.currentBibleVersion.resourceId, reference.book)
        }
        if (selectedAudio == null) {
            showErrorDialog()
            return
        }
        var offset = -1
        // The segment whose id equals the verse gives the start offset, startTime times 1000
        // truncated, for example 12.5 becomes 12500; if several match, the last one wins.
        for (verseAudio in selectedAudio.parseSegments()) {
            if (verseAudio.id == mVerse) {
                offset = (verseAudio.startTime * 1000).toInt()
            }
        }
        // Without a matching segment the offset stays -1, so the error dialog is shown and nothing
        // plays.
        if (offset < 0) {
            showErrorDialog()
            return
        }
        selectedAudio.startVerse = reference.startVerse
        selectedAudio.endVerse = reference.endVerse
        // Only a different audio id replaces currentAudio and resets lastVerse and seriesIds; with
        // the same id the existing object and its verse range are kept.
        if (currentAudio != null) {
            if (currentAudio?.audioId != selectedAudio.audioId) {
                currentAudio = selectedAudio
                lastVerse = Int.MIN_VALUE
                reloadSeriesIds()
            }
        } else {
            currentAudio = selectedAudio
            lastVerse = Int.MIN_VALUE
            reloadSeriesIds()
        }
        // The plan is applied before the mode is computed and playFrom is called.
        syncExecutePlan()
        val mode = PlaybackModeHelper.modeFor(dataSource.hasExecutePlan())
        playerManager.playFrom(currentAudio, offset, mode)
    }

    fun showErrorDialog() {
        LoginExpiredDialog(
            activity,
            "",
            Strings.messagePlayVerseError,
            Strings.buttonTitleSure,
            "",
            "",
        ).show()
    }
}

/** The request type a Bible play is made with: a plan's when a plan is read (AudioTracker.PLAN_TYPE keeps the player in it). */
object PlaybackModeHelper {
    /**
     * For example, modeFor(true) returns AudioTracker.PLAN_TYPE and modeFor(false) returns 0.
     */
    fun modeFor(hasPlan: Boolean): Int = if (hasPlan) AudioTracker.PLAN_TYPE else 0
}
