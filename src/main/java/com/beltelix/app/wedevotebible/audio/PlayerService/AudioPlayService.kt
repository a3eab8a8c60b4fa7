/*
 * Runs audio playback as a media3 MediaSessionService and hands each bound client a PlayerBinder.
 * A load starts in PlayerBinder.loadAudio. It resolves a URL or local path and passes it to
 * prepareAudio, which loads the exoPlayer. The player listener then reaches onPlayerReady, which
 * seeks, starts play and publishes the track to listeners, the notification and the media
 * metadata. One Handler runs two loops: a progress tick that reports position, saves history and
 * stops at a plan segment end, and a one-second sleep-timer countdown. Track ends flow through
 * onPlayerEnded and onPlayCompleted into PlayerBinder.playNext, which walks the shared playlist,
 * an optional ReadingPlan, play modes and neighbouring albums, while calls and playback
 * suppression pause and later resume through startPlay.
 */
package com.beltelix.app.wedevotebible.audio.PlayerService

import app.core.ave
import app.core.bfg
import app.core.btj
import app.core.bve
import app.core.ehg
import app.core.eve
import app.core.gh3
import app.core.kam
import app.core.l47
import app.core.lrh
import app.core.ms7
import app.core.o78
import app.core.oy3
import app.core.pf0
import app.core.pt4
import app.core.r7d
import app.core.u6d
import app.core.us4
import app.core.vgg
import app.core.wa8

import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager

import androidx.media3.session.MediaSessionService
import androidx.media3.session.v

import com.ralterix.lib.tools.singleton.SPSingleton
import com.bumptech.glide.a_2
import com.beltelix.app.wedevotebible.base.APP
import com.beltelix.app.wedevotebible.constants.ChannelType
import com.beltelix.app.wedevotebible.devotion.DevotionAudioRepository
import com.beltelix.app.wedevotebible.devotion.DevotionFileManager
import com.beltelix.app.wedevotebible.model.AudioAlbumEntity
import com.beltelix.app.wedevotebible.model.AudioCatalogOrder
import com.beltelix.app.wedevotebible.model.AudioEntity
import com.beltelix.app.wedevotebible.model.BiblePlayLogEntity
import com.beltelix.app.wedevotebible.model.DevotionalChannelEntity
import com.beltelix.app.wedevotebible.tools.log.AppLogger as AppLog
import com.beltelix.app.wedevotebible.audio.PlayerService.AudioSourceFactory as MediaSourceHelper

import app.core.AppStrings
import app.core.AudioEntityMapper
import app.core.AudioPlayHelper
import app.core.AudioPlayListener
import app.core.AudioRepository
import app.core.AudioTracker
import app.core.AudioUrlResolver
import app.core.ServiceLocator as DataManager
import com.beltelix.app.wedevotebible.tools.log.AppLogger as DebugLogger
import app.core.DownloadStatusHelper
import app.core.ErrorReporter
import app.core.ForegroundServiceCompat
import app.core.ImageUrlHelper
import app.core.NetworkUtil
import app.core.PlaybackCoordinator
import app.core.ReadingPlan
import app.core.SpeedPrefs as SpeedHelper
import app.core.ToastUtils as ToastUtil
import app.core.audioDatabase
import app.core.audioFailedCancel
import app.core.audioFailedConfirm
import app.core.audioFailedMessage
import app.core.audioFailedTitle
import app.core.audioLoadFailed
import app.core.audioLoading
import app.core.bibleManager
import app.core.channelDao
import app.core.handler
import app.core.isMobileConnected
import app.core.isNetworkAvailable
import app.core.isServiceRestricted
import app.core.mobileDataConfirm
import app.core.mobileDataMessage
import app.core.mobileDataTitle
import app.core.networkUnavailable
import app.core.playHistory
import app.core.report
import app.core.toAudioEntity
import app.core.toDownloadStatus
import app.core.userDataDao
import app.core.UsfmParser

import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AudioPlayService : MediaSessionService() {

    companion object {
        /**
         * Replaceable error hook. handleSessionCreateFailure calls it when the media session
         * builder throws IllegalArgumentException, and anything the hook itself throws is reported
         * rather than rethrown.
         */
        @JvmField
        var exceptionHandler: (Throwable) -> Unit = {
            ms7.b().d(it)
        }
        /**
         * Upper bound on artworkCache entries. putArtworkCache trims the map back to this count
         * after every insert.
         */
        private const val MAX_ARTWORK_CACHE_SIZE = 8
    }

    /**
     * Assigned only in initPlayer. onDestroy, onTaskRemoved and updateCurrentMetadata check
     * isInitialized because onCreate returns before initPlayer on a restricted service.
     */
    private lateinit var exoPlayer: l47
    /**
     * Null until initPlayer builds a session. It stays null if the builder threw
     * IllegalArgumentException, and releaseMediaSession sets it back to null. onStartCommand and
     * r() both branch on it.
     */
    private var mediaSession: v? = null
    /**
     * Resolved lazily, so the catalog DAO is fetched on the first series, album or artwork lookup
     * rather than when the service is constructed.
     */
    val audioSeriesDao by lazy {
        DataManager.audioDatabase().catalogDao()
    }
    /**
     * Returned by onBind when the service is disabled or restricted, so such a client never
     * receives a PlayerBinder.
     */
    private val emptyBinder = Binder()
    /**
     * Set once in onCreate when the app reports a restricted service. After that, onStartCommand
     * stops the service, onBind hands out emptyBinder and onDestroy skips all cleanup.
     */
    private var isDisabled = false
    /**
     * Made unique per instance from the identity hash and nanoTime, so a service recreated in the
     * same process builds its session with a different id.
     */
    private val sessionId =
        "AudioPlayServiceSession_${System.identityHashCode(this)}_${System.nanoTime()}"
    /**
     * The track being loaded or played. onCreate sets it to the default audio, and prepareAudio
     * replaces it with the entity whose URL arrived. Nearly every method reads it.
     */
    private lateinit var currentAudioContext: AudioContext
    /**
     * Album of the current track, set by loadAlbum. For articles it is an album built from the
     * channel. Its albumId decides whether loadAudio reloads it.
     */
    private var currentAlbum: AudioAlbumEntity = AudioAlbumEntity()
    /**
     * Encoded artwork bytes for the current track. A fetched image only replaces them while
     * currentArtworkKey still equals the request's key, so a late response for an earlier track is
     * dropped.
     */
    private var currentArtworkData: ByteArray? = null
    /**
     * Key of the artwork in currentArtworkData, built by buildArtworkKey. buildMediaMetadata only
     * uses currentArtworkData when this key matches the track's key.
     */
    private var currentArtworkKey: String? = null
    /**
     * Outstanding image target for the current track. A new current request first cancels this one
     * through a_2, and onDestroy cancels both targets.
     */
    private var currentArtworkTarget: oy3<Bitmap>? = null
    /**
     * Separate target for the preload that loadAudio starts, so a preload never cancels the
     * current track's fetch and the reverse.
     */
    private var preloadArtworkTarget: oy3<Bitmap>? = null
    /**
     * The third constructor argument true makes the map access-ordered, so every get or put moves
     * an entry to the end and the first entry is the least recently used. With the limit of 8,
     * inserting a ninth key evicts whichever key was touched longest ago.
     */
    private val artworkCache = LinkedHashMap<String, ByteArray>(MAX_ARTWORK_CACHE_SIZE, 0.75f, true)
    /**
     * Kind of request behind the current load. It is passed to AudioTracker and
     * AudioPlayHelper.shouldExitPlan, and togglePlay, playAudio and prepareAudio overwrite it.
     */
    private var requestType = 0
    /**
     * Millisecond position to seek to when the next load becomes ready; 0 means none. playAudio,
     * restoreLastProgress, onPlayerEnded and stop(false) set it, and onPlayerReady consumes it and
     * clears it.
     */
    private var pendingSeekPosition = 0
    /**
     * True only when playAudio asked for a positive start. This lets onPlayerReady tell an
     * explicit start apart from a restored one when it applies a plan segment.
     */
    private var hasRequestedStartPosition = false
    /**
     * Records which source kind prepareAudio chose. It is passed to AudioPlayHelper.adjustPosition
     * for verse positions, and playAudio checks it before seeking within the loaded track.
     */
    private var usesProgressiveSource = false
    /**
     * True when the last prepared URI had the file scheme. It feeds
     * AudioPlayHelper.useProgressiveSource.
     */
    private var isLocalFile = false
    /**
     * Lazy source factory built on the same kind of data source factory as the player.
     * prepareAudio only uses it, through c, when usesProgressiveSource is true.
     */
    private val mediaSessionHelper by lazy {
        lrh.b(
            MediaSourceHelper.createDataSourceFactory(
                this,
                "AudioPlayService-ExoPlayer",
            ),
            wa8(),
        )
    }
    /**
     * Copy-on-write, so a listener may add or remove itself during any of the notification loops
     * below without a ConcurrentModificationException.
     */
    private val listeners = CopyOnWriteArrayList<AudioPlayListener>()
    /**
     * Verse timings in seconds for the playing track, copied from the context in startPlay. The
     * verse lookups scan it linearly and return 0 or -1 when it is empty.
     */
    private var verseMarks = ArrayList<AudioContext.VerseMark>()
    /**
     * Created in onCreate before initPlayer and the receivers, because their callbacks call binder
     * methods.
     */
    lateinit var binder: PlayerBinder
    /**
     * True once the current item has reached ready and can be controlled. prepareAudio, stop,
     * onPlayError and onPlayCompleted clear it.
     */
    private var isActive = false
    /**
     * Covers the gap from loadAudio to onPlayerReady. prepareAudio drops a resolved URL when this
     * has been cleared in the meantime.
     */
    private var isLoading = false
    /**
     * Set by a final failure in onPlayError. The next playNext call consumes it and refuses to
     * advance.
     */
    private var hasError = false
    /**
     * Marks that a suppression or a system pause interrupted running playback. User pauses, stop
     * and errors clear it, and the B callback reads it to decide on an automatic resume.
     */
    private var resumeAfterFocusLoss = false
    /**
     * Whether playback was running when a call began. It survives a RINGING then OFFHOOK sequence
     * and is read once on IDLE.
     */
    private var resumeAfterCall = false
    private var isInCall = false
    private var telephonyManager: TelephonyManager? = null
    /**
     * URL or path handed to the last prepareAudio. Only values starting with http, in any case,
     * are reported as network load results.
     */
    private var currentUrl: String? = ""
    /**
     * Position at which reportProgress last saved history. It is -1 after each prepareAudio, so
     * the first eligible tick saves.
     */
    private var lastReportedPosition = -1
    /**
     * Message codes for the two loops run by handler; sendMessage and removeMessages select a loop
     * by these values.
     */
    private val progressMessage = 1
    private val timerMessage = 2
    /**
     * Wall-clock start of the last prepare. It is 0 when unknown, in which case the load cost is
     * reported as 0.
     */
    private var loadStartTime = 0L

    @Volatile
    private var sleepTimerSeconds = -1
    /**
     * Index into sleepTimerOptions chosen by setSleepTimer. An index equal to
     * sleepTimerOptions.size or more is the mode in which onPlayCompleted treats the end of the
     * track as timer expiry.
     */
    private var sleepTimerIndex = 0
    /**
     * Minutes per index. setSleepTimer multiplies by 60, so index 2 starts a 900-second countdown,
     * while index 0 gives -60 and starts nothing.
     */
    private val sleepTimerOptions = arrayOf(-1, 5, 15, 30, 45, 60, 120)
    /**
     * Ordered tracks used by next, previous and indexInPlaylist. loadPlaylist and setPlan rebuild
     * it, and getPlaylist returns this same list object.
     */
    private val playlist = ArrayList<AudioContext>()
    /**
     * Active reading plan, or null. When set, playNext and playPrevious walk the plan playlist,
     * and the plan's verse ranges bound playback through segmentEndPosition.
     */
    private var studyPlan: ReadingPlan? = null
    private lateinit var headsetButtonReceiver: HeadsetButtonReceiver
    /** The player's notification (its track, play/pause, previous, next and close) and the receiver of its buttons. */
    private lateinit var musicRemoteView: MusicRemoteView
    /**
     * Receives notification button presses. onCreate wires it to binder calls, and onDestroy
     * unregisters it only if it was created.
     */
    private lateinit var notificationReceiver: NotificationBroadcastReceiver
    /**
     * Base progress tick in milliseconds. applySpeed divides it by the speed into
     * scaledUpdateDelay.
     */
    private val progressUpdateDelay = 500L
    /**
     * Speed-scaled tick: at speed 2 it is 250 ms, and at speed 0.5 it is 1000 ms.
     */
    private var scaledUpdateDelay = 500L
    /**
     * Whether the current load came from the user. onPlayError counts failures only for such
     * loads, and its retry reuses the flag.
     */
    private var lastRequestFromUser = false
    /**
     * Reloads left for the current track. onPlayError spends one per error and onPlayerReady
     * restores it to 2.
     */
    private var retryCount = 2
    /**
     * The service's own play flag, returned by isPlaying(). The start, pause and stop paths set it
     * directly, and w0 updates it when the player reports a change.
     */
    private var playing = false
    /**
     * Playback speed factor from SpeedHelper. It is loaded from preferences in onCreate and
     * applied on every direct startPlay.
     */
    var speed = 1f
    /**
     * Millisecond end of the active plan segment. -1 disables the check in the progress tick, and
     * playAudio and onPlayerReady reset it before recomputing.
     */
    var segmentEndPosition = -1

    /**
     * Headset presses toggle through binder.togglePlay with the current requestType. A headset
     * pause is ignored unless a track is active and playing.
     */
    private val headsetButtonListener =
        object : HeadsetButtonReceiver.PlaybackListener {
            override fun togglePlayback() {
                binder.togglePlay(requestType)
            }

            override fun pause() {
                if (isActive && isPlaying()) {
                    pausePlayback()
                }
            }
        }

    /**
     * A ringing or off-hook call pauses playback as a system interruption. An idle state resumes
     * playback only if a pause was recorded for that call.
     */
    private val phoneStateListener =
        object : PhoneStateListener() {
            override fun onCallStateChanged(
                state: Int,
                phoneNumber: String?,
            ) {
                // Playback counts as running when a track is active and either the service flag is
                // set or exoPlayer.S() or exoPlayer.p0() returns true.
                val wasPlaying =
                    isActive &&
                        (
                            isPlaying() ||
                                exoPlayer.S() ||
                                exoPlayer.p0()
                        )
                when (state) {
                    TelephonyManager.CALL_STATE_RINGING,
                    TelephonyManager.CALL_STATE_OFFHOOK,
                    -> {
                        isInCall = true
                        // The OR keeps the flag across the change from ringing to off-hook.
                        // Ringing pauses playback and sets the flag; off-hook then sees wasPlaying
                        // false but does not clear it.
                        resumeAfterCall = resumeAfterCall || wasPlaying
                        if (wasPlaying) {
                            AppLog.log(
                                "Audio",
                                "phone call state=$state -> pause playback",
                            )
                            pausePlayback(isSystemInterruption = true)
                        }
                    }

                    TelephonyManager.CALL_STATE_IDLE -> {
                        // Resuming needs both flags, so an idle event without a prior call does
                        // nothing. Both flags are cleared before the check, so each call resumes
                        // playback at most once.
                        val shouldResume = resumeAfterCall && isInCall
                        resumeAfterCall = false
                        isInCall = false
                        if (shouldResume && isActive && !isLoading && !isPlaying()) {
                            // Clears the focus flag that the system pause set, so a later
                            // suppression change does not start playback a second time.
                            resumeAfterFocusLoss = false
                            AppLog.log(
                                "Audio",
                                "phone call ended -> resume playback",
                            )
                            startPlay()
                        }
                    }
                }
            }
        }

    /**
     * One handler serves both loops, and its callback returns false on every path.
     */
    val handler =
        Handler(
            Handler.Callback { msg ->
                if (msg.what == progressMessage) {
                    try {
                        // The progress loop ends itself when nothing is playing. w0, startPlay and
                        // applySpeed restart it through sendMessage.
                        if (!isActive || !isPlaying()) {
                            stopProgressUpdates()
                            return@Callback false
                        }
                        val position = currentPosition()
                        val segmentEnd = segmentEndPosition
                        // Stop once the end of the current plan segment has been reached
                        if (segmentEnd in 1..position) {
                            // The limit, the flag and the player are reset before onPlayCompleted,
                            // so the completion path sees a stopped track. No further tick is
                            // scheduled.
                            segmentEndPosition = -1
                            playing = false
                            exoPlayer.stop()
                            onPlayCompleted()
                            return@Callback false
                        }
                        val duration = currentDuration()
                        // reportProgress throttles history writes, while listeners get every tick
                        // along with the verse under the position.
                        reportProgress(position, duration)
                        for (listener in listeners) {
                            listener.onProgress(duration, position, getVerseAtTime(position))
                        }
                        // AudioPlayHelper.nextProgressDelay picks the next wait from the scaled
                        // tick, the segment end, the position and the speed.
                        val delay =
                            AudioPlayHelper.nextProgressDelay(
                                scaledUpdateDelay,
                                segmentEndPosition,
                                position,
                                speed,
                            )
                        // Rescheduled on msg.target, which is this same handler.
                        msg.target.sendEmptyMessageDelayed(progressMessage, delay)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                } else if (msg.what == timerMessage) {
                    // The countdown ticks once a second: listeners see the current value, and then
                    // it drops by one. Starting from 300 they see 300, 299 and so on down to 0.
                    // The tick after 0 finds -1, stops the loop, resets the index and pauses with
                    // timerExpired; listeners then get -1 and the value ends at -2.
                    if (sleepTimerSeconds >= 0) {
                        msg.target.sendEmptyMessageDelayed(timerMessage, 1000L)
                    } else {
                        msg.target.removeMessages(timerMessage)
                        sleepTimerIndex = 0
                        pausePlayback(timerExpired = true)
                    }
                    for (listener in listeners) {
                        listener.onSleepTimer(sleepTimerSeconds)
                    }
                    sleepTimerSeconds = sleepTimerSeconds - 1
                }
                false
            },
        )

    private val playerListener =
        object : ehg.d {
            // Suppression reason 1 only records whether a track was running. Any other reason asks
            // AudioPlayHelper.shouldResumeAfterFocus with the current flags, and a positive answer
            // clears the flag and resumes once.
            override fun B(playbackSuppressionReason: Int) {
                if (playbackSuppressionReason == 1) {
                    if (isActive &&
                        (
                            isPlaying() ||
                                exoPlayer.S() ||
                                exoPlayer.p0()
                        )
                    ) {
                        resumeAfterFocusLoss = true
                    }
                } else if (AudioPlayHelper.shouldResumeAfterFocus(
                        playbackSuppressionReason,
                        resumeAfterFocusLoss,
                        isActive,
                        isLoading,
                        isPlaying(),
                        isInCall,
                    )
                ) {
                    resumeAfterFocusLoss = false
                    AppLog.log(
                        "Audio",
                        "audio focus recovered -> auto resume play",
                    )
                    startPlay()
                }
            }

            // A player error drops the play flag and goes to onPlayError. The error message is
            // used, or the error's a_5 code when the message is null.
            override fun C(error: bfg) {
                playing = false
                AppLog.log(
                    "Audio",
                    "player error, audioId=${currentAudioContext.audioId}, code=${error.f()}, message=${error.message}",
                )
                onPlayError(error.message ?: "code:${error.a_5}")
            }

            // State 3 runs onPlayerReady and state 4 runs onPlayerEnded; every other state is
            // ignored.
            override fun I(playbackState: Int) {
                when (playbackState) {
                    3 -> {
                        onPlayerReady()
                    }

                    4 -> {
                        onPlayerEnded()
                    }
                }
            }

            // A position change sends an immediate progress tick, so listeners see a seek at once.
            override fun T(
                oldPosition: ehg.e,
                newPosition: ehg.e,
                reason: Int,
            ) {
                sendMessage(progressMessage, 0L)
            }

            // Acts only when the reported state differs from playing, so the service's own updates
            // to playing suppress duplicate onPlay and onPause calls. On start it sends a tick 1
            // ms later and fires onPlay. On stop it saves progress when saveProgressOnPause allows
            // it, stops the ticks and fires onPause.
            override fun w0(isPlaying: Boolean) {
                if (playing != isPlaying) {
                    playing = isPlaying
                    musicRemoteView.setPlayPauseIcon(isPlaying)
                    if (isPlaying) {
                        sendMessage(progressMessage, 1L)
                        for (listener in listeners) {
                            listener.onPlay()
                        }
                    } else {
                        if (exoPlayer.I() == 1) {
                            AudioTracker.trackStop(false)
                        }
                        saveProgressOnPause()
                        stopProgressUpdates()
                        for (listener in listeners) {
                            listener.onPause()
                        }
                    }
                }
            }
        }

    /**
     * Shared pause path. A user pause clears both resume flags, while a system interruption marks
     * resumeAfterFocusLoss when an active track was running. Then the player is paused only if a
     * track is active, ticks stop, listeners hear onPause, progress is saved, and the pause is
     * tracked as a timer stop or a normal stop.
     */
    fun pausePlayback(
        isSystemInterruption: Boolean = false,
        timerExpired: Boolean = false,
    ) {
        if (!isSystemInterruption) {
            resumeAfterFocusLoss = false
            resumeAfterCall = false
        } else if (isActive) {
            if (isPlaying() ||
                exoPlayer.S() ||
                exoPlayer.p0()
            ) {
                resumeAfterFocusLoss = true
            }
        }
        playing = false
        if (isActive) {
            try {
                // The try makes sure that a player exception still lets the tick stop, the
                // listeners, the progress save and the tracking run.
                exoPlayer.pause()
                exoPlayer.z(false)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        stopProgressUpdates()
        for (listener in listeners) {
            listener.onPause()
        }
        binder.saveProgress()
        if (timerExpired) {
            AudioTracker.trackTimerStop(false)
        } else {
            AudioTracker.trackStop(false)
        }
    }

    /**
     * Fetches artwork for audioEntity. With isCurrent true the result goes into the current slot
     * and the metadata; with false it only warms the cache for a track that is still loading,
     * using its own target.
     */
    private fun loadArtwork(
        audioEntity: AudioContext,
        isCurrent: Boolean = true,
    ) {
        val picUrl = getArtworkUrl(audioEntity)
        val normalizedPicUrl = normalizeArtworkUrl(picUrl)
        val artworkKey = buildArtworkKey(audioEntity.audioId, normalizedPicUrl)
        // With no URL, the current artwork is cleared and any pending fetch is cancelled, so the
        // metadata shows no image.
        if (normalizedPicUrl.isNullOrEmpty()) {
            if (isCurrent) {
                currentArtworkKey = artworkKey
                currentArtworkData = null
                currentArtworkTarget?.let { a_2.u(this).o(it) }
                currentArtworkTarget = null
            }
            return
        }
        // A cache hit answers at once. For the current track the metadata is rewritten with the
        // cached bytes.
        val cachedArtwork = getCachedArtwork(artworkKey)
        if (cachedArtwork != null) {
            if (isCurrent) {
                currentArtworkKey = artworkKey
                currentArtworkData = cachedArtwork
                updateCurrentMetadata()
            }
            return
        }
        // Skips a new fetch when the current slot already holds bytes for this same key.
        if (isCurrent && currentArtworkKey == artworkKey && currentArtworkData != null) return
        if (isCurrent) {
            currentArtworkKey = artworkKey
            currentArtworkData = null
            currentArtworkTarget?.let { a_2.u(this).o(it) }
        } else {
            preloadArtworkTarget?.let { a_2.u(this).o(it) }
        }
        ImageUrlHelper.init(this)

        val glideTarget: oy3<Bitmap> =
            object : oy3<Bitmap>() {
                override fun h(placeholder: Drawable?) {}

                // On success the bitmap is re-encoded as JPEG at quality 85 and the bytes are
                // cached under the key. They are applied only if the current key is still this
                // one.
                override fun i(
                    resource: Bitmap,
                    transition: kam<in Bitmap>?,
                ) {
                    val stream = ByteArrayOutputStream()
                    resource.compress(Bitmap.CompressFormat.JPEG, 85, stream)
                    val bytes = stream.toByteArray()
                    putArtworkCache(artworkKey, bytes)
                    if (isCurrent && currentArtworkKey == artworkKey) {
                        currentArtworkData = bytes
                        updateCurrentMetadata()
                    }
                }

                // On failure the artwork is cleared only for the matching current key, so a failed
                // preload changes nothing.
                override fun m(errorDrawable: Drawable?) {
                    if (isCurrent && currentArtworkKey == artworkKey) {
                        currentArtworkData = null
                        updateCurrentMetadata()
                    }
                }
            }

        if (isCurrent) {
            currentArtworkTarget = glideTarget
        } else {
            preloadArtworkTarget = glideTarget
        }

        // Requests buildArtworkModel's result, or the normalized URL when that result is null,
        // into the chosen target.
        a_2
            .u(this)
            .k()
            .A0(buildArtworkModel(picUrl) ?: normalizedPicUrl)
            .u0(glideTarget)
    }

    /**
     * Error path. Up to retryCount reloads of the same track go through loadAudio, and a reload
     * that returns true ends the handling there. When retries are spent or loadAudio refuses, the
     * track is torn down and the failure is reported.
     */
    fun onPlayError(errorInfo: String) {
        AppLog.log("Audio", "play audio error:${currentAudioContext.audioId},extra info:$errorInfo")
        if (retryCount > 0) {
            retryCount--
            if (binder.loadAudio(currentAudioContext, requestType, lastRequestFromUser)) {
                return
            }
        }
        // Clears every resume and start state and marks hasError for the next playNext. It then
        // stops through the binder, which fires onStop.
        playing = false
        resumeAfterFocusLoss = false
        resumeAfterCall = false
        isInCall = false
        isActive = false
        resetStartPosition()
        hasError = true
        binder.stop()
        val url = currentUrl
        // Only network URLs report a load failure. The cost comes from loadStartTime, and ids that
        // are not positive are sent as 0.
        if (url != null && url.startsWith("http", ignoreCase = true)) {
            val loadCost = if (loadStartTime > 0L) System.currentTimeMillis() - loadStartTime else 0L
            val articleId = if (currentAudioContext.articleId > 0L) currentAudioContext.articleId else 0L
            val audioId = if (currentAudioContext.audioId > 0L) currentAudioContext.audioId else 0L
            AudioTracker.trackLoadFailed(articleId, audioId, currentUrl ?: "", loadCost, errorInfo)
        }
        AudioTracker.trackError()
        for (listener in listeners) {
            listener.onError()
            listener.onStateChanged()
        }
        isLoading = false
        // A track recorded with download status 3 that failed has its download entry removed
        // through DownloadStatusHelper.
        if (currentAudioContext.downloadStatus == 3) {
            DownloadStatusHelper.removeDownload(currentAudioContext.fileId)
        }
        clearLastProgress()
        // Only user-initiated loads are counted, and the count persists under AudioFailedCount.
        // The third failure shows the dialog instead of the toast, and confirming it resets the
        // count to 0. Counts 1, 2, 4 and higher all get the toast.
        if (lastRequestFromUser) {
            lastRequestFromUser = false
            val failedCount = SPSingleton.getInstance().getInt("AudioFailedCount", 0) + 1
            SPSingleton.getInstance().putInt("AudioFailedCount", failedCount)
            if (failedCount == 3) {
                showFailureDialog()
                return
            }
        }
        ToastUtil.show(AppStrings.audioLoadFailed(), false)
    }

    /**
     * Inserts the entry, then removes from the front until at most 8 remain. The front of the
     * access-ordered map is the least recently used key.
     */
    private fun putArtworkCache(
        artworkKey: String,
        artworkData: ByteArray,
    ) {
        artworkCache[artworkKey] = artworkData
        while (artworkCache.size > MAX_ARTWORK_CACHE_SIZE) {
            val eldestKey = artworkCache.entries.firstOrNull()?.key ?: return
            artworkCache.remove(eldestKey)
        }
    }

    /**
     * Listens for call state. From Android S it needs READ_PHONE_STATE at runtime and otherwise
     * logs and skips; earlier versions listen directly. listenCallState also catches
     * SecurityException.
     */
    fun registerPhoneStateListener() {
        val manager = getSystemService(TELEPHONY_SERVICE) as? TelephonyManager
        telephonyManager = manager
        if (manager == null) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (
                gh3.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) ==
                PackageManager.PERMISSION_GRANTED
            ) {
                listenCallState(PhoneStateListener.LISTEN_CALL_STATE)
                return
            }
            AppLog.log("Audio", "skip call state listener: READ_PHONE_STATE not granted")
            return
        }
        listenCallState(PhoneStateListener.LISTEN_CALL_STATE)
    }

    /**
     * Clears the field first, so a second call returns at once. p gates the call to w, and each
     * step has its own try so a failure in the first still lets t run.
     */
    fun releaseMediaSession() {
        val currentSession = mediaSession ?: return
        mediaSession = null
        try {
            if (p(currentSession)) {
                w(currentSession)
            }
        } catch (ex: Exception) {
            AppLog.log("Audio", "remove media session failed: ${ex.message}")
        }
        try {
            currentSession.t()
        } catch (ex: Exception) {
            AppLog.log("Audio", "release media session failed: ${ex.message}")
        }
    }

    /**
     * Replaces the playlist. The source depends on currentAudioContext.isArticle, not on the
     * arguments. Catalog tracks come by category and album in ascending order; articles get the
     * episodes for currentAudioContext.audioId, or a one-item list of the current track when there
     * are none.
     */
    fun loadPlaylist(
        categoryId: Int,
        albumId: Int,
    ) {
        playlist.clear()
        if (!currentAudioContext.isArticle) {
            playlist.addAll(AudioRepository.getAudios(categoryId, albumId, AudioCatalogOrder.Ascending))
            return
        }
        playlist.addAll(DevotionAudioRepository.getEpisodes(currentAudioContext.audioId))
        if (playlist.isEmpty()) {
            playlist.add(currentAudioContext)
        }
    }

    /**
     * Logs and reports a session the system rejected, then passes it to exceptionHandler.
     * initPlayer continues with a null mediaSession.
     */
    fun handleSessionCreateFailure(ex: IllegalArgumentException) {
        AppLog.log("Audio", "media session rejected by system: ${ex.message}")
        ErrorReporter.report(ex)
        try {
            exceptionHandler(ex)
        } catch (t: Throwable) {
            ErrorReporter.report(t)
        }
    }

    /**
     * Returns ImageUrlHelper's model for the URL, or the normalized string if building the model
     * throws. Null or empty input gives null.
     */
    fun buildArtworkModel(picUrl: String?): Any? {
        if (picUrl.isNullOrEmpty()) return null
        return try {
            ImageUrlHelper.buildModel(picUrl)
        } catch (_: Throwable) {
            normalizeArtworkUrl(picUrl)
        }
    }

    /**
     * Produces the canonical URL string through the model's toStringUrl. If that throws, the input
     * is returned unchanged, so the artwork key still depends on the URL.
     */
    fun normalizeArtworkUrl(picUrl: String?): String? {
        if (picUrl.isNullOrEmpty()) return null
        return try {
            ImageUrlHelper.buildModel(picUrl).toStringUrl()
        } catch (_: Throwable) {
            picUrl
        }
    }

    /**
     * Catalog tracks use their series picUrl. Articles use their channel's imgPath, taking
     * seriesId as the channel id when channelId is not positive. Lookup errors and empty strings
     * both give null.
     */
    fun getArtworkUrl(audioEntity: AudioContext): String? {
        val raw =
            if (!audioEntity.isArticle) {
                try {
                    audioSeriesDao.getSeries(audioEntity.seriesId)?.picUrl ?: ""
                } catch (_: Throwable) {
                    null
                }
            } else {
                try {
                    val channelId =
                        if (audioEntity.channelId > 0L) audioEntity.channelId else audioEntity.seriesId.toLong()
                    DataManager
                        .channelDao()
                        .getChannel(channelId)
                        ?.imgPath
                } catch (_: Throwable) {
                    null
                }
            }

        return raw?.takeIf { it.isNotEmpty() }
    }

    /**
     * Sets a resume position from preferences only when none is pending, the saved track id
     * matches, and the saved position is positive and more than a second before the end. For
     * example, 30000 of 60000 is restored, but 59500 of 60000 is not, since 59500 is not below
     * 59000.
     */
    fun restoreLastProgress(targetAudio: AudioContext) {
        if (pendingSeekPosition > 0) return
        if (SPSingleton.getInstance().getLong("lastPlayAudioV2", 0L) != targetAudio.audioId) return

        val loadProgress = SPSingleton.getInstance().getInt("lastAudioProgress", 0)
        val loadDuration = SPSingleton.getInstance().getInt("lastAudioDuration", 0)

        if (loadProgress > 0 && loadDuration > 0 && loadProgress < (loadDuration - 1000)) {
            pendingSeekPosition = loadProgress
        }
    }

    /**
     * Writes play history for articles only and only with a known duration; catalog tracks never
     * write here. Failures are printed and ignored.
     */
    private fun savePlayHistory(
        position: Int,
        duration: Int,
        shouldReportPlaybackHistory: Boolean = false,
    ) {
        if (currentAudioContext.isArticle && duration > 0) {
            try {
                DataManager.playHistory().save(
                    currentAudioContext.articleId,
                    currentAudioContext.name,
                    currentAlbum.albumName,
                    ChannelType.Audio.value,
                    currentAlbum.picUrl,
                    position,
                    duration,
                    shouldReportPlaybackHistory,
                )
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * The key joins the audio id, '#', and the URL or an empty string, so id 42 with no URL gives
     * "42#".
     */
    fun buildArtworkKey(
        audioId: Long,
        artworkUrl: String?,
    ): String = "$audioId#${artworkUrl ?: ""}"

    /**
     * Writes article history at most once per 5 seconds of movement, starting after the first 5
     * seconds. With the last write at 12000, a tick at 16500 is skipped and one at 17000 writes.
     * Seeking back to 8000 writes at once, because it is below the last position.
     */
    private fun reportProgress(
        position: Int,
        duration: Int,
    ) {
        if (currentAudioContext.isArticle && position >= 5000) {
            val lastReported = lastReportedPosition
            if (lastReported < 0 || position < lastReported || position - lastReported >= 5000) {
                savePlayHistory(position, duration)
                lastReportedPosition = position
            }
        }
    }

    /**
     * Builds the title, album name and artwork for a media item. The album name comes from the
     * channel for articles, empty on a lookup error, or from the series otherwise. Bytes from the
     * current slot, when the key matches, or from the cache take precedence over the artwork URI,
     * which is used only when no bytes exist.
     */
    private fun buildMediaMetadata(audioEntity: AudioContext): r7d {
        val albumName: String? =
            if (audioEntity.isArticle) {
                try {
                    DataManager
                        .channelDao()
                        .getChannel(audioEntity.channelId)
                        ?.channelName
                } catch (_: Throwable) {
                    ""
                }
            } else {
                audioSeriesDao.getSeries(audioEntity.seriesId)?.seriesName ?: ""
            }
        val normalizedPicUrl = normalizeArtworkUrl(getArtworkUrl(audioEntity))
        val artworkUri = normalizedPicUrl?.let(Uri::parse)
        val artworkKey = buildArtworkKey(audioEntity.audioId, normalizedPicUrl)
        val artworkData = (if (currentArtworkKey == artworkKey) currentArtworkData else null) ?: getCachedArtwork(artworkKey)

        val builder =
            r7d
                .b()
                .q0(audioEntity.name)
                .Q(albumName ?: "")

        if (artworkData != null) {
            builder.R(artworkData, 3)
        } else if (artworkUri != null) {
            builder.S(artworkUri)
        }
        return builder.J()
    }

    /**
     * Saves progress only for a pause in the middle of a track: the track is active, not loading,
     * its playbackState is neither 1 nor 4, and exoPlayer.I() equals 1.
     */
    private fun saveProgressOnPause() {
        if (isActive && !isLoading &&
            exoPlayer.playbackState != 1 &&
            exoPlayer.playbackState != 4 &&
            exoPlayer.I() == 1
        ) {
            binder.saveProgress()
        }
    }

    /**
     * Matches the current chapter and exact verse range against each plan detail; ranges starting
     * at verse 0 or below never match. For an uncompleted match it may seek to the range start and
     * sets segmentEndPosition to the range end. For a completed match it clears the limit. The
     * loop does not stop at a match, so the last matching detail wins.
     */
    fun applyPlanSegment(preserveRequestedStartPosition: Boolean) {
        val plan = studyPlan ?: return
        val chapterUsfm = currentAudioContext.chapterUsfm
        val startVerse = currentAudioContext.startVerse
        val endVerse = currentAudioContext.endVerse
        var index = 0
        for (detail in plan.details) {
            val range = UsfmParser.parseRange(detail.chapterUsfm)
            if (chapterUsfm == range.chapterUsfm) {
                val rangeStart = range.startVerse
                if (rangeStart > 0 && startVerse == rangeStart && endVerse == range.endVerse) {
                    val completed = plan.isCompleted(index)
                    if (!completed) {
                        // AudioPlayHelper.shouldSeekToStart gets preserveRequestedStartPosition,
                        // so an explicit start from playAudio can keep its own position instead of
                        // jumping to the first verse.
                        if (AudioPlayHelper.shouldSeekToStart(preserveRequestedStartPosition, completed)) {
                            val start = AudioPlayHelper.adjustPosition(getVerseStartPosition(range.startVerse), usesProgressiveSource)
                            exoPlayer.seekTo(start.toLong())
                        }
                        segmentEndPosition = AudioPlayHelper.adjustPosition(getVerseEndPosition(range.endVerse), usesProgressiveSource)
                    } else {
                        segmentEndPosition = -1
                    }
                }
            }
            // index counts every detail, matched or not, so it stays aligned with
            // plan.isCompleted.
            index++
        }
    }

    /**
     * Removes any queued message of the same code before posting, so repeated calls leave a single
     * pending tick of that code.
     */
    private fun sendMessage(
        what: Int,
        delayTime: Long,
    ) {
        if (delayTime < 0L) {
            handler.sendEmptyMessage(what)
        }
        handler.removeMessages(what)
        if (delayTime >= 0L) {
            handler.sendEmptyMessageDelayed(what, delayTime)
        }
    }

    /**
     * Zeroing the saved pair makes restoreLastProgress skip it and getProgress report 0 when no
     * track is active.
     */
    fun clearLastProgress() {
        SPSingleton.getInstance().putInt("lastAudioProgress", 0)
        SPSingleton.getInstance().putInt("lastAudioDuration", 0)
    }

    /**
     * Drops both the pending seek and the explicit-start marker, so the next ready state starts
     * wherever the player loads.
     */
    private fun resetStartPosition() {
        pendingSeekPosition = 0
        hasRequestedStartPosition = false
    }

    /**
     * End-of-track flow. It marks the plan range completed, works out isLast, lets listeners claim
     * the completion, tracks it and clears saved progress. It then stops on timer expiry or a
     * claim, and otherwise tries playNext and stops if nothing follows.
     */
    private fun onPlayCompleted() {
        isActive = false
        studyPlan?.let { plan ->
            plan.markCompleted(
                currentAudioContext.chapterUsfm,
                currentAudioContext.startVerse,
                currentAudioContext.endVerse,
            )
        }

        val playMode = SPSingleton.getInstance().getInt("currentAudioPlayMode", 2)
        // An empty playlist always counts as last. Otherwise the track is last when its id equals
        // the final entry's id and the play mode is not 1.
        val isLast =
            if (playlist.isNotEmpty()) {
                currentAudioContext.audioId == playlist.last().audioId && playMode != 1
            } else {
                true
            }

        // Every listener is called, even after one has returned true.
        var handled = false
        for (listener in listeners) {
            if (listener.onCompleted(isLast)) {
                handled = true
            }
        }
        // The end-of-track timer mode is any index at or beyond the options count, which is 7 or
        // more.
        val timerExpired = sleepTimerIndex >= sleepTimerOptions.size
        if (timerExpired) {
            AudioTracker.trackTimerStop(true)
        } else {
            AudioTracker.trackStop(true)
        }

        clearLastProgress()
        if (timerExpired) {
            sleepTimerIndex = 0
            notifyStopped()
            return
        }
        if (handled) {
            notifyStopped()
            return
        }
        if (!binder.playNext()) {
            notifyStopped()
        }
    }

    // Player handed to the media session in place of the ExoPlayer itself
    fun createForwardingPlayer(player: l47): o78 = object : o78(player) {}

    /**
     * True for a media button intent that is not a notification-dismiss event, when o() is false
     * and exoPlayer.E0() is null. onStartCommand then calls startForegroundForMediaButton.
     */
    fun isMediaButtonStart(intent: Intent): Boolean {
        if (intent.action == Intent.ACTION_MEDIA_BUTTON &&
            !intent.getBooleanExtra("androidx.media3.session.NOTIFICATION_DISMISSED_EVENT_KEY", false) &&
            !o()
        ) {
            if (exoPlayer.E0() == null) {
                return true
            }
        }
        return false
    }

    /**
     * Reloads the playlist unless the entity is already in it; forceLoad reloads regardless.
     */
    private fun ensurePlaylist(
        entity: AudioContext,
        forceLoad: Boolean,
    ) {
        if (!forceLoad && indexInPlaylist(entity) >= 0) return
        loadPlaylist(entity.seriesId, entity.albumId)
    }

    /**
     * Failure dialog shown by onPlayError on the third counted failure. Confirming resets
     * AudioFailedCount to 0, while cancelling leaves the count as it is.
     */
    fun showFailureDialog() {
        val option =
            ShowDialogProxyActivity.DialogOption(
                AppStrings.audioFailedTitle(),
                AppStrings.audioFailedMessage(),
                AppStrings.audioFailedConfirm(),
                AppStrings.audioFailedCancel(),
            )
        ShowDialogProxyActivity.launch(
            this,
            option,
            object : ShowDialogProxyActivity.DialogCallback {
                override fun onConfirm() {
                    SPSingleton.getInstance().putInt("AudioFailedCount", 0)
                }

                override fun onCancel() {}
            },
        )
    }

    /**
     * When a track is active, resumes it directly. It plays, applies the speed, refreshes the
     * verse marks, tracks the play (or reports it on IO for articles with a positive id), starts
     * ticks and fires onPlay. Otherwise it loads the current track as a user request after
     * restoring any saved position.
     */
    fun startPlay() {
        AppLog.log(
            "Audio",
            "startPlayAudio:${currentAudioContext.audioId},name = ${currentAudioContext.name},file id =${currentAudioContext.fileId},chapter = ${currentAudioContext.chapterUsfm}",
        )
        if (isActive) {
            exoPlayer.z(true)
            exoPlayer.play()
            playing = true
            // playing is set before applySpeed because applySpeed pauses the player again when
            // isPlaying() is false.
            applySpeed(speed)
            verseMarks = currentAudioContext.verseMarks
            if (!currentAudioContext.isArticle) {
                AudioTracker.trackPlay(currentAudioContext, requestType)
            } else {
                val articleId = currentAudioContext.articleId
                if (articleId > 0L) {
                    CoroutineScope(Dispatchers.IO).launch(ErrorReporter.handler()) {
                        DevotionAudioRepository.reportPlay(articleId)
                    }
                }
            }
            sendMessage(progressMessage, 1L)
            // Clearing isLoading here is what makes onPlayerReady ignore later ready states for
            // the same load.
            isLoading = false
            for (listener in listeners) {
                listener.onPlay()
            }
            return
        }
        restoreLastProgress(currentAudioContext)
        binder.loadAudio(currentAudioContext, requestType, true)
    }

    /**
     * Sets the speed through vgg, rescales the tick to 500 divided by the speed, and sends an
     * immediate tick. If the service was not playing, the player is paused again afterwards. A
     * RuntimeException is printed and ignored.
     */
    private fun applySpeed(currentSpeed: Float) {
        try {
            val wasPlaying = isPlaying()
            exoPlayer.b(vgg(currentSpeed))
            scaledUpdateDelay = (progressUpdateDelay / currentSpeed).toLong()
            sendMessage(progressMessage, 0L)
            if (!wasPlaying) {
                exoPlayer.pause()
            }
        } catch (ex: RuntimeException) {
            ex.printStackTrace()
        }
    }

    /**
     * Removes only queued progress ticks; the sleep timer keeps running.
     */
    private fun stopProgressUpdates() {
        handler.removeMessages(progressMessage)
    }

    /**
     * Returns the first entry with the same audio id whose verse range equals the target's; a
     * target with startVerse of 0 or below matches on id alone. With a plan holding one chapter as
     * verses 1-8 and 9-21, a target of 9-21 returns the second entry. Returns -1 when nothing
     * matches.
     */
    fun indexInPlaylist(audioEntity: AudioContext): Int {
        if (playlist.isNotEmpty()) {
            for (index in playlist.indices) {
                if (playlist[index].audioId == audioEntity.audioId &&
                    (
                        (audioEntity.startVerse <= 0) ||
                            (
                                playlist[index].startVerse == audioEntity.startVerse &&
                                    playlist[index].endVerse == audioEntity.endVerse
                            )
                    )
                ) {
                    return index
                }
            }
        }

        return -1
    }

    /**
     * Used when playAudio seeks within the loaded track. It takes the first plan detail for which
     * AudioPlayHelper.matchPlanEndVerse returns a positive verse and stops searching there. The
     * segment end is replaced only if that verse's adjusted end position is positive.
     */
    private fun updatePlanSegmentEnd() {
        val plan = studyPlan ?: return
        val chapterUsfm = currentAudioContext.chapterUsfm
        val startVerse = currentAudioContext.startVerse
        val endVerse = currentAudioContext.endVerse
        var index = 0
        for (detail in plan.details) {
            val verse =
                AudioPlayHelper.matchPlanEndVerse(
                    chapterUsfm,
                    startVerse,
                    endVerse,
                    detail.chapterUsfm,
                    plan.isCompleted(index),
                )
            if (verse > 0) {
                val position = AudioPlayHelper.adjustPosition(getVerseEndPosition(verse), usesProgressiveSource)
                if (position > 0) {
                    segmentEndPosition = position
                }
                return
            }
            index++
        }
    }

    /**
     * Creates the notification channel if it is missing and posts a minimal notification with the
     * current track name under id 1001 through btj.a, then calls btj.b(this, 1). From Android S,
     * an IllegalStateException that ForegroundStartChecker classifies as not allowed is logged and
     * the method returns. Any other IllegalStateException is rethrown.
     */
    fun startForegroundForMediaButton() {
        val channelId = "default_channel_id"
        val manager = eve.f(this)
        if (manager.h(channelId) == null) {
            manager.d(
                ave
                    .c(channelId, 2)
                    .b(getString(androidx.media3.session.e.h))
                    .c(Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1)
                    .a(),
            )
        }
        val notification =
            bve
                .e(this, channelId)
                .y(com.ralterix.bible.R.drawable.media3_notification_small_icon)
                .k(currentAudioContext.name)
                .c()
        try {
            btj.a(
                this,
                1001,
                notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK,
            )
        } catch (ex: IllegalStateException) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || !ForegroundStartChecker.isNotAllowed(ex)) {
                throw ex
            }
            AppLog.log("Audio", "media button start not allowed to enter foreground: ${ex.message}")
            return
        }
        btj.b(this, 1)
    }

    /**
     * Rebuilds the current media item with fresh metadata at the player's index from q0. It does
     * nothing before initPlayer, without a current item, or with a negative index.
     */
    private fun updateCurrentMetadata() {
        if (!::exoPlayer.isInitialized) return
        val mediaItem = exoPlayer.E0() ?: return
        val currentIndex = exoPlayer.q0()
        if (currentIndex < 0) return
        val updatedItem =
            mediaItem
                .a()
                .d(buildMediaMetadata(currentAudioContext))
                .a()
        exoPlayer.e(currentIndex, updatedItem)
    }

    /**
     * Reading through get also marks the entry as recently used in the access-ordered map.
     */
    fun getCachedArtwork(artworkKey: String): ByteArray? = artworkCache[artworkKey]

    /**
     * Returns the album after currentAlbum in the series list. It returns null for articles, for
     * the last album, or when the chapter after the current one belongs to a different book than
     * that next album.
     */
    private fun findNextAlbum(): AudioAlbumEntity? {
        if (currentAudioContext.isArticle) return null
        val albums = audioSeriesDao.getAlbums(currentAlbum.seriesId)
        var nextAlbum: AudioAlbumEntity? = null
        for (index in albums.indices) {
            if (currentAlbum.albumId == albums[index].albumId && index < albums.size - 1) {
                nextAlbum = albums[index + 1]
                break
            }
        }

        if (nextAlbum != null && currentAudioContext.chapterUsfm.isNotEmpty()) {
            val nextChapter = DataManager.bibleManager.getSiblingChapter(currentAudioContext.chapterUsfm, true)
            if (nextChapter.isNotEmpty() && UsfmParser.parseChapter(nextChapter).bookUsfm != nextAlbum.bookUsfm) {
                return null
            }
        }
        return nextAlbum
    }

    /**
     * A player exception reads as 0, and the Long is clamped into 0..Int.MAX_VALUE before
     * narrowing.
     */
    private fun currentPosition(): Int {
        var position = 0L
        try {
            position = exoPlayer.C0()
        } catch (_: Exception) {
        }
        return position.coerceAtLeast(0L).coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
    }

    /**
     * Returns 0 for the value -9223372036854775807, for non-positive values and on an exception;
     * larger values are capped at Int.MAX_VALUE. Callers treat 0 as an unknown duration.
     */
    private fun currentDuration(): Int {
        var duration = 0L
        try {
            duration = exoPlayer.duration
        } catch (_: Exception) {
        }
        if (duration != -9223372036854775807L && duration > 0L) {
            return duration.coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
        }
        return 0
    }

    /**
     * Returns the album before currentAlbum in the series list. It returns null for articles, for
     * the first album, or when currentAlbum is not in the list.
     */
    private fun findPreviousAlbum(): AudioAlbumEntity? {
        if (currentAudioContext.isArticle) return null
        val albums = audioSeriesDao.getAlbums(currentAlbum.seriesId)
        for (index in albums.indices) {
            if (currentAlbum.albumId == albums[index].albumId && index > 0) {
                return albums[index - 1]
            }
        }
        return null
    }

    /**
     * Uses the first mark for the verse, converted from seconds by
     * AudioPlayHelper.secondsToMillis. Returns -1 when the verse has no mark.
     */
    fun getVerseEndPosition(verse: Int): Int {
        for (mark in verseMarks) {
            if (verse == mark.verse) {
                return AudioPlayHelper.secondsToMillis(mark.endTime)
            }
        }
        return -1
    }

    /**
     * A disabled or restricted service returns the empty binder. An intent with an action goes to
     * MediaSessionService's own binding first and falls back to PlayerBinder; an intent without
     * one gets PlayerBinder directly.
     */
    override fun onBind(intent: Intent?): IBinder? {
        if (!isDisabled && !APP.isServiceRestricted()) {
            val action = intent?.action
            if (!action.isNullOrEmpty()) {
                return super.onBind(intent) ?: binder
            }
            return binder
        }
        return emptyBinder
    }

    /**
     * Startup order matters: the restriction check comes first, then the current track and speed,
     * then the binder, the player and session, the receivers, the notification and finally the
     * saved track.
     */
    override fun onCreate() {
        super.onCreate()
        if (APP.isServiceRestricted()) {
            isDisabled = true
            stopSelf()
            return
        }
        // When the audio database is not installed yet, an empty AudioContext is used and
        // loadLastAudio returns early.
        currentAudioContext =
            if (DataManager.audioDatabase().isInstalled()) {
                AudioRepository.getDefaultAudio()!!
            } else {
                AppLog.log("Audio", "skip getDefaultAudio: sqlite databases not installed yet")
                AudioContext()
            }
        speed =
            SpeedHelper.toSpeed(
                SPSingleton
                    .getInstance(this)
                    .getInt("currentAudioSpeedV2", SpeedHelper.defaultSpeedValue()),
            )
        binder = PlayerBinder(this)

        initPlayer()
        initHeadsetButtonReceiver()
        musicRemoteView = MusicRemoteView(this)
        notificationReceiver = NotificationBroadcastReceiver(this)
        // Notification buttons map onto binder calls. Next counts as a user request, and previous
        // always loads as a user request.
        notificationReceiver.setCallback(object : NotificationBroadcastReceiver.ButtonCallback {
            override fun onPlayPauseClicked() { binder.togglePlay(requestType) }
            override fun onNextClicked() { binder.playNext(true) }
            override fun onPreviousClicked() { binder.playPrevious() }
            override fun onStop() { binder.stop() }
        })
        loadLastAudio()
    }

    /**
     * A disabled instance only calls super. Otherwise the session is released, artwork fetches are
     * cancelled, the cache is cleared and call listening stops before super. Progress is then
     * saved while the player is still alive, the listener is detached, the player is stopped and
     * released, and the receivers are unregistered if they were created.
     */
    override fun onDestroy() {
        if (isDisabled) {
            super.onDestroy()
            return
        }
        releaseMediaSession()
        currentArtworkTarget?.let { a_2.u(this).o(it) }
        preloadArtworkTarget?.let { a_2.u(this).o(it) }
        currentArtworkTarget = null
        preloadArtworkTarget = null
        artworkCache.clear()
        listenCallState(PhoneStateListener.LISTEN_NONE)
        telephonyManager = null
        resumeAfterCall = false
        isInCall = false
        super.onDestroy()
        if (isActive && isPlaying()) {
            binder.saveProgress()
        }
        playing = false
        if (::exoPlayer.isInitialized) {
            try {
                exoPlayer.f(playerListener)
                exoPlayer.stop()
                exoPlayer.release()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        AudioTracker.trackStop(false)
        if (::headsetButtonReceiver.isInitialized) {
            headsetButtonReceiver.unregister()
        }
        if (::notificationReceiver.isInitialized) {
            notificationReceiver.unregister()
        }
    }

    /**
     * A disabled or restricted service stops this start id and is not restarted. A media button
     * start enters the foreground first, and an intent with the videoPlaying extra pauses current
     * audio.
     */
    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int,
    ): Int {
        if (isDisabled || APP.isServiceRestricted()) {
            stopSelf(startId)
            return START_NOT_STICKY
        }
        if (intent != null && isMediaButtonStart(intent)) startForegroundForMediaButton()
        if (intent != null && intent.getBooleanExtra("videoPlaying", false) && isPlaying()) {
            pausePlayback()
        }
        // Without a session, super is not called and START_STICKY is returned directly.
        if (mediaSession == null) {
            return START_STICKY
        }
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Keeps the service running when exoPlayer.G0() is not 0 and S() or p0() is true; in every
     * other case the service stops itself.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        if (::exoPlayer.isInitialized && exoPlayer.G0() != 0) {
            if (exoPlayer.S() || exoPlayer.p0()) {
                return
            }
        }
        stopSelf()
    }

    /**
     * Returns the verse whose mark strictly contains the time in seconds. With verse 3 marked from
     * 10.0 to 14.5, time 12000 gives 3, but exactly 10000 gives 0 unless another mark contains it.
     */
    private fun getVerseAtTime(time: Int): Int {
        val seconds = time.toFloat() / 1000

        for (mark in verseMarks) {
            if (seconds > mark.startTime && seconds < mark.endTime) {
                return mark.verse
            }
        }
        return 0
    }

    /**
     * Uses the first mark for the verse, converted from seconds to milliseconds. Returns -1 when
     * the verse has no mark.
     */
    fun getVerseStartPosition(verse: Int): Int {
        for (mark in verseMarks) {
            if (verse == mark.verse) {
                return AudioPlayHelper.secondsToMillis(mark.startTime)
            }
        }
        return -1
    }

    /**
     * Gives controllers the session unless the service is disabled or restricted. The session can
     * still be null if creation failed.
     */
    override fun r(controllerInfo: v.h): v? {
        val session = mediaSession
        if (!isDisabled && !APP.isServiceRestricted()) {
            return session
        }
        return null
    }

    /**
     * An end within 1000 ms of a known duration counts as completion: with a duration of 300000, a
     * position of 299200 completes, saves full history and logs the play on IO. An earlier end,
     * such as at 120000, reloads the same track as a non-user request and seeks back to that
     * position when it is ready.
     */
    private fun onPlayerEnded() {
        playing = false
        val position = currentPosition()
        val duration = currentDuration()
        if (duration > 0 && position >= duration - 1000) {
            savePlayHistory(duration, duration, true)
            onPlayCompleted()
            CoroutineScope(Dispatchers.IO).launch(ErrorReporter.handler()) {
                val chapter = UsfmParser.parseChapter(currentAudioContext.chapterUsfm)
                DebugLogger.log("Audio", "Play completed: ${currentAudioContext.audioId}")
                val userDataDao = DataManager.userDataDao()
                val content =
                    BiblePlayLogEntity.LogContent(
                        currentAudioContext.seriesId,
                        currentAudioContext.albumId,
                        currentAudioContext.audioId,
                        chapter.bookUsfm,
                        chapter.chapter,
                    )
                val entity = BiblePlayLogEntity("BiblePlay", System.currentTimeMillis(), content)
                userDataDao.insertPlayLog(entity)
            }
            return
        }
        pendingSeekPosition = position
        binder.loadAudio(currentAudioContext, requestType, false)
    }

    /**
     * Runs once per load. It records the track as last played, seeks to any pending position,
     * starts playback, reports the load time, then applies the plan segment and artwork, shows the
     * notification, fixes the playlist and notifies listeners.
     */
    private fun onPlayerReady() {
        if (!isLoading) return
        retryCount = 2
        hasError = false
        isActive = true
        segmentEndPosition = -1

        val audio = currentAudioContext
        currentAudioContext = audio
        SPSingleton.getInstance().putLong("lastPlayAudioV2", audio.audioId)
        SPSingleton.getInstance().remove("lastPlayVideo")
        // The start is preserved only for an explicit positive start from playAudio; a position
        // restored from preferences does not count.
        val preserveStartPosition = hasRequestedStartPosition && pendingSeekPosition > 0
        hasRequestedStartPosition = false
        if (pendingSeekPosition > 0) {
            exoPlayer.seekTo(pendingSeekPosition.toLong())
            pendingSeekPosition = 0
        }
        val loadCost = if (loadStartTime > 0L) System.currentTimeMillis() - loadStartTime else 0L
        if (loadStartTime > 0L) {
            AppLog.log(
                "Audio",
                "load complete, time = ${loadCost}ms",
            )
        }
        loadStartTime = 0L
        // startPlay runs after the seek and before the plan and artwork work. Because isActive is
        // already true, it plays directly instead of loading again.
        startPlay()

        val url = currentUrl
        if (url != null && url.startsWith("http", ignoreCase = true)) {
            val articleId = if (audio.articleId > 0L) audio.articleId else 0L
            val audioId = if (audio.audioId > 0L) audio.audioId else 0L
            AudioTracker.trackLoadSucceeded(articleId, audioId, currentUrl ?: "", loadCost, loadCost)
        }

        // AudioPlayHelper.shouldExitPlan can drop the plan and its playlist depending on the
        // request type; ensurePlaylist below then reloads a normal playlist.
        if (AudioPlayHelper.shouldExitPlan(requestType, studyPlan != null)) {
            playlist.clear()
            studyPlan = null
        }
        applyPlanSegment(preserveStartPosition)

        loadArtwork(audio)
        musicRemoteView.setTrackInfo(audio.name, currentAlbum.albumName)
        musicRemoteView.showNotification()
        ensurePlaylist(currentAudioContext, false)
        // For articles the playlist is also mapped to AudioEntity and saved through playlistDao,
        // and the isArticleAudio preference records which kind is current.
        if (audio.isArticle) {
            SPSingleton.getInstance().putBoolean("isArticleAudio", true)
            val newList = ArrayList<AudioEntity>()
            for (item in playlist) {
                newList.add(AudioEntityMapper.toAudioEntity(item))
            }
            DataManager.audioDatabase().playlistDao().save(newList)
        } else {
            SPSingleton.getInstance().putBoolean("isArticleAudio", false)
        }

        for (listener in listeners) {
            listener.onAudioChanged(audio)
            listener.onStateChanged()
        }
    }

    /**
     * Besides the headset receiver, this also registers the call-state listener.
     */
    fun initHeadsetButtonReceiver() {
        headsetButtonReceiver = HeadsetButtonReceiver(this)
        headsetButtonReceiver.setListener(headsetButtonListener)
        registerPhoneStateListener()
    }

    /**
     * Builds the player with a load control, a data source factory and audio attributes, and
     * attaches playerListener. It sets the repeat mode from the saved play mode and creates the
     * media session around a forwarding player. A session rejected with IllegalArgumentException
     * leaves mediaSession null, and f runs only with a built session.
     */
    fun initPlayer() {
        val audioAttributes =
            pf0
                .d()
                .c(2)
                .h(1)
                .a()

        val loadControl =
            us4
                .a_2()
                .b(
                    50000,
                    50000,
                    1000,
                    2000,
                ).a()

        val player =
            l47
                .b(this)
                .j(loadControl)
                .k(
                    pt4(
                        MediaSourceHelper.createDataSourceFactory(
                            this,
                            "AudioPlayService-ExoPlayer",
                        ),
                    ),
                )
                .h(audioAttributes, true)
                .i(true)
                .l(2)
                .g()
        player.n0(playerListener)
        player.d(1f)
        exoPlayer = player

        val playMode = SPSingleton.getInstance().getInt("currentAudioPlayMode", 2)
        // Play mode 1 maps to repeat mode 1; any other saved mode, including the default 2, maps
        // to 0.
        exoPlayer.setRepeatMode(if (playMode != 1) 0 else 1)

        // Uses the app's launch intent as the session activity when there is one; otherwise the
        // builder gets no activity.
        val sessionActivity =
            packageManager
                .getLaunchIntentForPackage(packageName)
                ?.let {
                    PendingIntent.getActivity(
                        this,
                        0,
                        it,
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
                    )
                }

        val forwardingPlayer = createForwardingPlayer(exoPlayer)

        val sessionBuilder =
            v
                .c(this, forwardingPlayer)
                .e(sessionId)
        if (sessionActivity != null) {
            sessionBuilder.f(sessionActivity)
        }

        var session: v? = null
        try {
            session = sessionBuilder.d()
        } catch (ex: IllegalArgumentException) {
            handleSessionCreateFailure(ex)
        }
        mediaSession = session
        if (session != null) {
            f(session)
        }
    }

    /**
     * Reports the service's own flag, not a fresh query of the player.
     */
    fun isPlaying(): Boolean = playing

    /**
     * Listens with the given flag on the stored manager; with no manager it does nothing, and a
     * SecurityException is only logged.
     */
    fun listenCallState(listenFlag: Int) {
        try {
            telephonyManager?.listen(phoneStateListener, listenFlag)
        } catch (e: SecurityException) {
            AppLog.log("Audio", "listen call state failed: ${e.message}")
        }
    }

    /**
     * Catalog tracks load their album by id, or an empty album when none exists. Articles get an
     * album built from their channel, with channelId falling back to seriesId. Its name and image
     * are empty when the lookup fails, and downloadValid is 1.
     */
    private fun loadAlbum(audioEntity: AudioContext) {
        if (!audioEntity.isArticle) {
            val album = audioSeriesDao.getAlbum(audioEntity.albumId)
            currentAlbum = album ?: AudioAlbumEntity()
            return
        }
        var channel: DevotionalChannelEntity? = null
        try {
            val channelId = if (audioEntity.channelId > 0L) audioEntity.channelId else audioEntity.seriesId.toLong()
            channel = DataManager.channelDao().getChannel(channelId)
        } catch (_: Throwable) {
        }
        val channelName = channel?.channelName ?: ""
        val imgPath = channel?.imgPath ?: ""
        currentAlbum =
            AudioAlbumEntity(
                0L,
                channelName,
                audioEntity.seriesId.toLong(),
                "",
                "",
                imgPath,
                downloadValid = 1,
            )
    }

    /**
     * Restores the album and playlist for the current track and publishes the saved progress pair
     * to any registered listeners. It does nothing before the audio database is installed.
     */
    fun loadLastAudio() {
        if (!DataManager.audioDatabase().isInstalled()) {
            AppLog.log("Audio", "skip loadLastAudio: sqlite databases not installed yet")
            return
        }
        loadAlbum(currentAudioContext)
        ensurePlaylist(currentAudioContext, true)

        val loadProgress = SPSingleton.getInstance().getInt("lastAudioProgress", 0)
        val loadDuration = SPSingleton.getInstance().getInt("lastAudioDuration", 0)

        for (listener in listeners) {
            listener.onProgress(loadDuration, loadProgress, getVerseAtTime(loadProgress))
        }
        AppLog.log("Audio", "load last audio:${currentAudioContext.audioId}")
    }

    /**
     * Fires onStop on every listener without touching the player.
     */
    fun notifyStopped() {
        for (listener in listeners) {
            listener.onStop()
        }
    }

    /**
     * Wraps ForegroundServiceCompat.isStartNotAllowed for the foreground start in
     * startForegroundForMediaButton.
     */
    object ForegroundStartChecker {
        fun isNotAllowed(e: IllegalStateException): Boolean = ForegroundServiceCompat.isStartNotAllowed(e)
    }

    /**
     * The binder that onBind hands to clients. As an inner class it works directly on the
     * service's fields. allowMobileData lives here, so the mobile-data question is asked once per
     * binder instance.
     */
    inner class PlayerBinder(val audioPlayService: AudioPlayService) : Binder() {
        var allowMobileData = false

        /**
         * Advances to the next track and returns whether a load was started.
         */
        fun playNext(fromUser: Boolean = false): Boolean {
            // A pending error is consumed here: the first call after a failed track clears the
            // flag and refuses to advance.
            if (hasError) {
                hasError = false
                return false
            }
            val playMode = SPSingleton.getInstance().getInt("currentAudioPlayMode", 2)
            // In a plan, outside play mode 1, the walk follows the plan playlist. At the end it
            // wraps to index 0 only in mode 0 when the current track was found. If the current
            // track is missing from a non-empty list, index -1 leads to entry 0.
            if (studyPlan != null && playMode != 1) {
                val playingIndex = indexInPlaylist(currentAudioContext)
                val nextIndex: Int
                if (playingIndex < playlist.size - 1) {
                    nextIndex = playingIndex + 1
                } else {
                    if (playMode != 0 || playingIndex < 0) {
                        return false
                    }
                    nextIndex = 0
                }
                if (checkPlayable(playlist[nextIndex])) {
                    binder.loadAudio(playlist[nextIndex], AudioTracker.AUTO_NEXT_TYPE, fromUser)
                    return true
                }
            } else {
                // An automatic advance in mode 1 replays the current track, and a user next on a
                // one-item playlist reloads it.
                if (!fromUser && playMode == 1) {
                    binder.loadAudio(currentAudioContext, AudioTracker.AUTO_NEXT_TYPE, false)
                    return true
                }
                if (fromUser && playlist.size == 1) {
                    binder.loadAudio(currentAudioContext, AudioTracker.AUTO_NEXT_TYPE, true)
                    return true
                }
                // Otherwise it moves to the next entry. At the end of the list, mode 0 wraps to
                // the first entry and any other mode moves to the first track of the next album. A
                // track that checkPlayable rejects ends with false.
                val playingIndex = indexInPlaylist(currentAudioContext)
                if (playingIndex >= 0) {
                    if (playingIndex < playlist.size - 1) {
                        val next = playlist[playingIndex + 1]
                        if (checkPlayable(next)) {
                            binder.loadAudio(next, AudioTracker.AUTO_NEXT_TYPE, fromUser)
                            return true
                        }
                    } else if (playMode == 0) {
                        if (checkPlayable(playlist[0])) {
                            binder.loadAudio(playlist[0], AudioTracker.AUTO_NEXT_TYPE, fromUser)
                            return true
                        }
                    } else {
                        val album = findNextAlbum()
                        if (album != null) {
                            loadPlaylist(album.seriesId.toInt(), album.albumId.toInt())
                            if (playlist.isNotEmpty()) {
                                if (checkPlayable(playlist[0])) {
                                    binder.loadAudio(playlist[0], AudioTracker.AUTO_NEXT_TYPE, fromUser)
                                    return true
                                }
                            }
                        }
                    }
                }
            }
            return false
        }

        /**
         * Moves back one entry and loads it as a user request. Outside a plan, the first entry
         * moves to the last track of the previous album; in a plan, the first entry returns false.
         */
        fun playPrevious(): Boolean {
            if (studyPlan != null) {
                val playingIndex = indexInPlaylist(currentAudioContext)
                if (playingIndex > 0) {
                    val previousIndex = playingIndex - 1
                    if (checkPlayable(playlist[previousIndex])) {
                        binder.loadAudio(playlist[previousIndex], AudioTracker.AUTO_NEXT_TYPE, true)
                        return true
                    }
                }
            } else {
                val playingIndex = indexInPlaylist(currentAudioContext)
                if (playingIndex > 0) {
                    val previous = playlist[playingIndex - 1]
                    if (checkPlayable(previous)) {
                        binder.loadAudio(previous, AudioTracker.AUTO_NEXT_TYPE, true)
                        return true
                    }
                } else if (playingIndex == 0) {
                    val album = findPreviousAlbum()
                    if (album != null) {
                        loadPlaylist(album.seriesId.toInt(), album.albumId.toInt())
                        if (playlist.isNotEmpty()) {
                            if (checkPlayable(playlist[playlist.size - 1])) {
                                binder.loadAudio(playlist[playlist.size - 1], AudioTracker.AUTO_NEXT_TYPE, true)
                                return true
                            }
                        }
                    }
                }
            }
            return false
        }

        /**
         * If the last listener leaves while a load is pending, the load is stopped with progress
         * cleared, so a URL that arrives later is dropped by prepareAudio.
         */
        fun removeListener(listener: AudioPlayListener) {
            listeners.remove(listener)
            if (listeners.isEmpty() && isLoading) {
                stop()
            }
        }

        /**
         * Stores the position and duration in preferences and writes article history, but only
         * when the duration is known. An IllegalStateException is printed and ignored.
         */
        fun saveProgress(shouldReportPlaybackHistory: Boolean = false) {
            try {
                val duration = currentDuration()
                if (duration > 0) {
                    val position = currentPosition()
                    SPSingleton.getInstance().putInt("lastAudioProgress", position)
                    SPSingleton.getInstance().putInt("lastAudioDuration", duration)
                    savePlayHistory(position, duration, shouldReportPlaybackHistory)
                }
            } catch (ex: IllegalStateException) {
                ex.printStackTrace()
            }
        }

        /**
         * Plays audioEntity, or the current track when it is null, from position in milliseconds.
         */
        fun playAudio(
            audioEntity: AudioContext?,
            position: Int,
            requestType: Int?,
        ) {
            segmentEndPosition = -1
            val audio = audioEntity ?: currentAudioContext
            if (requestType != null) {
                this@AudioPlayService.requestType = requestType
            }
            // The same audio can be repositioned in place unless a new segment source is needed
            val canSeekInPlace =
                usesProgressiveSource ||
                    !AudioPlayHelper.useProgressiveSource(audio.startVerse, audio.endVerse, isLocalFile)
            // For the active track it only updates the verse range and segment end, seeks and
            // resumes if paused, with no reload.
            if (isActive && audio.audioId == currentAudioContext.audioId && canSeekInPlace) {
                currentAudioContext.startVerse = audio.startVerse
                currentAudioContext.endVerse = audio.endVerse
                updatePlanSegmentEnd()
                val duration = currentDuration()
                var seekPosition = position
                // Clamps the seek: -5 becomes 0, and with a duration of 60000 a position of 60000
                // becomes 59999. An unknown duration of 0 leaves the position unclamped.
                if (seekPosition < 0) {
                    seekPosition = 0
                } else if (duration in 1..seekPosition) {
                    seekPosition = duration - 1
                }
                exoPlayer.seekTo(seekPosition.toLong())
                if (!this@AudioPlayService.isPlaying()) {
                    startPlay()
                }
                return
            }
            // For another track, the position is kept for onPlayerReady and marked as an explicit
            // start only when it is positive.
            pendingSeekPosition = position
            hasRequestedStartPosition = position > 0
            // loadAudio returns true while the mobile-data dialog is open, so the position
            // survives until that dialog's cancel resets it.
            if (!binder.loadAudio(audio, this@AudioPlayService.requestType, true)) {
                resetStartPosition()
            }
        }

        /**
         * true selects repeat mode 1 and false selects 0, without changing the saved play mode.
         */
        fun setLoop(loop: Boolean) {
            exoPlayer.setRepeatMode(if (loop) 1 else 0)
        }

        /**
         * Saves the index in preferences. The speed is applied at once only to an active track;
         * otherwise the next direct startPlay applies it.
         */
        fun setSpeedIndex(index: Int) {
            speed = SpeedHelper.toSpeed(index)
            SPSingleton.getInstance().putInt("currentAudioSpeedV2", index)
            if (!isActive) return
            applySpeed(speed)
        }

        /**
         * An index beyond the options turns on end-of-track mode with no countdown (-1). Otherwise
         * the minutes times 60 start the countdown when positive. Index 0 yields -60, which is
         * announced to listeners without starting the loop.
         */
        fun setSleepTimer(index: Int) {
            sleepTimerIndex = index
            handler.removeMessages(timerMessage)
            if (index >= sleepTimerOptions.size) {
                sleepTimerSeconds = -1
                for (listener in listeners) {
                    listener.onSleepTimer(sleepTimerSeconds)
                }
            } else {
                sleepTimerSeconds = sleepTimerOptions[index] * 60
                if (sleepTimerSeconds > 0) {
                    handler.sendEmptyMessage(timerMessage)
                    return
                }
                for (listener in listeners) {
                    listener.onSleepTimer(sleepTimerSeconds)
                }
            }
        }

        /**
         * Stops loading and playback and fires onStop. With clearProgress it forgets the pending
         * start and the saved progress. Otherwise it keeps the position as the pending seek and
         * saves it.
         */
        fun stop(clearProgress: Boolean = true) {
            resumeAfterFocusLoss = false
            resumeAfterCall = false
            isInCall = false
            // A pending load is stopped and reset on the player as well, and clearing isLoading
            // makes a later URL result be ignored.
            val wasLoading = isLoading
            isLoading = false
            if (wasLoading) {
                try {
                    exoPlayer.stop()
                    exoPlayer.k()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }

            val wasPlaying = playing
            playing = false
            val curPosition =
                if (isActive) {
                    currentPosition()
                } else {
                    0
                }
            // A track that was playing gets one final progress report before it stops.
            if (isActive && wasPlaying) {
                val duration = currentDuration()
                for (listener in listeners) {
                    listener.onProgress(duration, curPosition, getVerseAtTime(curPosition))
                }
            }
            if (wasPlaying) {
                exoPlayer.stop()
                AudioTracker.trackStop(false)
            }

            isActive = false
            for (listener in listeners) {
                listener.onStop()
            }

            if (clearProgress) {
                resetStartPosition()
                clearLastProgress()
            } else if (curPosition > 0) {
                pendingSeekPosition = curPosition
                saveProgress()
            }
            // btj.b is called on every stop, and any exception from it is printed and ignored.
            try {
                btj.b(this@AudioPlayService, 1)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        /**
         * Updates only the in-memory current context; nothing is saved and listeners are not told.
         */
        fun updateChannel(
            channelId: Long,
            episodeId: Long,
        ) {
            currentAudioContext.channelId = channelId
            currentAudioContext.episodeId = episodeId
        }

        fun addListener(listener: AudioPlayListener) {
            listeners.add(listener)
        }

        /**
         * A status of -1 is treated as unknown and looked up by file id. Any status other than 3
         * needs a network; without one the user gets a toast and the result is false. Status 3 is
         * always playable here.
         */
        fun checkPlayable(audioEntity: AudioContext): Boolean {
            val status = audioEntity.downloadStatus
            val downloadStatus =
                if (status == -1) DownloadStatusHelper.getStatus(audioEntity.fileId).value else status
            if (downloadStatus != 3 && !NetworkUtil.isNetworkAvailable(audioPlayService)) {
                ToastUtil.show(AppStrings.networkUnavailable(), false)
                return false
            }
            return true
        }

        /**
         * Records the request type, then pauses an active playing track or otherwise goes through
         * startPlay, which may load.
         */
        fun togglePlay(type: Int) {
            requestType = type
            if (isActive && this@AudioPlayService.isPlaying()) {
                pausePlayback()
                return
            }
            startPlay()
        }

        fun clearPlaylist() {
            playlist.clear()
        }

        /**
         * While in a plan, the playlist is reloaded from the catalog or episodes; outside a plan
         * it reloads only if the current track is missing.
         */
        fun exitPlan() {
            ensurePlaylist(currentAudioContext, studyPlan != null)
            studyPlan = null
        }

        fun refreshState() {
            for (listener in listeners) {
                listener.onStateChanged()
            }
        }

        /**
         * Last load step, called with the resolved URL. A result that arrives after loading was
         * cancelled, for example by stop, is dropped.
         */
        fun prepareAudio(
            audioEntity: AudioContext,
            type: Int,
            strUrl: String?,
        ) {
            if (!isLoading) {
                return
            }
            // The player is reset and currentAudioContext switches only here, when a non-empty URL
            // arrives.
            currentUrl = strUrl
            if (!strUrl.isNullOrEmpty()) {
                try {
                    playing = false
                    exoPlayer.stop()
                    exoPlayer.k()
                    currentAudioContext = audioEntity
                    lastReportedPosition = -1
                    requestType = type
                    val source = MediaSourceHelper.createSource(strUrl)
                    val mediaItem =
                        u6d.c().h(source.uri).d(buildMediaMetadata(audioEntity)).a()
                    // The URI scheme and the verse range decide the source:
                    // AudioPlayHelper.useProgressiveSource selects the mediaSessionHelper path,
                    // and anything else sets the item directly.
                    isLocalFile = source.uri.scheme == "file"
                    usesProgressiveSource =
                        AudioPlayHelper.useProgressiveSource(audioEntity.startVerse, audioEntity.endVerse, isLocalFile)
                    if (usesProgressiveSource) {
                        exoPlayer.L0(mediaSessionHelper.c(mediaItem))
                    } else {
                        exoPlayer.f0(mediaItem)
                    }
                    loadStartTime = System.currentTimeMillis()
                    // isActive stays false until onPlayerReady, so controls during the load go
                    // through the loading path.
                    isActive = false
                    exoPlayer.prepare()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    // Any exception while preparing goes to onPlayError, which may retry through
                    // loadAudio.
                    onPlayError(ex.message ?: "")
                }
                return
            }

            // An empty URL fails at once. The first listener triggers a single toast, every
            // listener gets onStateChanged and onError, and both an empty-URL event and a load
            // failure are tracked.
            resetStartPosition()
            var toastShown = false
            for (listener in listeners) {
                listener.onStateChanged()
                if (!toastShown) {
                    ToastUtil.show(AppStrings.audioLoadFailed(), false)
                    toastShown = true
                }
                listener.onError()
                isLoading = false
            }
            if (!audioEntity.isArticle) {
                AudioTracker.trackEmptyUrl(audioEntity.audioId, -1L, requestType)
            } else {
                AudioTracker.trackEmptyUrl(audioEntity.audioId, audioEntity.articleId, requestType)
            }
            AudioTracker.trackLoadFailed(
                if (audioEntity.articleId > 0L) audioEntity.articleId else 0L,
                if (audioEntity.audioId > 0L) audioEntity.audioId else 0L,
                "",
                0L,
                "audio url is empty",
            )
        }

        fun getPlaylist(): ArrayList<AudioContext> = playlist

        fun getCurrentAudio(): AudioContext = currentAudioContext

        /**
         * Returns zeros while loading, live values when a track is active, and otherwise the pair
         * saved in preferences.
         */
        fun getProgress(): Array<Int> {
            if (isLoadingAudio()) return arrayOf(0, 0)
            if (isActive) return arrayOf(currentPosition(), currentDuration())

            val loadProgress = SPSingleton.getInstance().getInt("lastAudioProgress", 0)
            val loadDuration = SPSingleton.getInstance().getInt("lastAudioDuration", 0)
            return arrayOf(loadProgress, loadDuration)
        }

        fun getSleepTimerIndex(): Int = sleepTimerIndex

        fun getSleepTimerSeconds(): Int = sleepTimerSeconds

        fun isInPlan(): Boolean = studyPlan != null

        fun isLoadingAudio(): Boolean = isLoading

        fun isAudioPlaying(): Boolean = this@AudioPlayService.isPlaying()

        /**
         * True only for an active track with this id that is currently playing.
         */
        fun isPlayingAudio(audioId: Long): Boolean {
            if (isActive) {
                if (currentAudioContext.audioId == audioId && this@AudioPlayService.isPlaying()) {
                    return true
                }
            }
            return false
        }

        fun isPrepared(): Boolean = isActive

        /**
         * Builds the plan playlist from each detail with a valid chapter, giving each chapter's
         * audio the detail's verse range; invalid details are skipped. Navigation uses the plan at
         * once, but the current track is not reloaded.
         */
        fun setPlan(plan: ReadingPlan) {
            playlist.clear()
            for (detail in plan.details) {
                val range = UsfmParser.parseRange(detail.chapterUsfm)
                if (UsfmParser.isValidChapter(range.chapterUsfm)) {
                    val audio = AudioRepository.getChapterAudio(range.chapterUsfm)
                    audio.startVerse = range.startVerse
                    audio.endVerse = range.endVerse
                    playlist.add(audio)
                }
            }
            studyPlan = plan
        }

        fun pause() {
            if (isActive && this@AudioPlayService.isPlaying()) {
                pausePlayback()
            }
        }

        /**
         * Entry point for every load. It refreshes the download status, checks the network and
         * mobile data, saves the outgoing track's progress, prepares the album and artwork, then
         * resolves a URL asynchronously and hands it to prepareAudio. It returns false only when
         * the load is refused outright.
         */
        fun loadAudio(
            audioEntity: AudioContext,
            type: Int,
            fromUser: Boolean,
        ): Boolean {
            lastRequestFromUser = fromUser
            // Requests playback focus through PlaybackCoordinator before any check, so this runs
            // even for loads that are refused below.
            PlaybackCoordinator.requestFocus(this@AudioPlayService, PlaybackCoordinator.audioTag())
            // Catalog tracks always take their status from DownloadStatusHelper. Articles keep
            // their existing status when no download record exists.
            if (!audioEntity.isArticle) {
                audioEntity.downloadStatus = DownloadStatusHelper.getStatus(audioEntity.fileId).value
            } else {
                val download = DataManager.userDataDao().getDownloadInfo(audioEntity.fileId, false)
                if (download != null) {
                    audioEntity.downloadStatus = AudioEntityMapper.toDownloadStatus(download.downloadStatus)
                }
            }

            if (audioEntity.downloadStatus != 3) {
                if (!NetworkUtil.isNetworkAvailable(audioPlayService)) {
                    ToastUtil.show(AppStrings.audioLoadFailed(), false)
                    return false
                }
                // Ask once before streaming over mobile data
                if (!allowMobileData &&
                    NetworkUtil.isMobileConnected() &&
                    NetworkUtil.getNetworkType() != NetworkUtil.NetworkType.NET_WIFI
                ) {
                    // The dialog path returns true without setting isLoading. Confirming sets
                    // allowMobileData and repeats the whole call; cancelling drops the pending
                    // start position.
                    val option =
                        ShowDialogProxyActivity.DialogOption(
                            AppStrings.mobileDataTitle(),
                            AppStrings.mobileDataMessage(),
                            AppStrings.mobileDataConfirm(),
                            "",
                        )
                    ShowDialogProxyActivity.launch(
                        audioPlayService,
                        option,
                        object : ShowDialogProxyActivity.DialogCallback {
                            override fun onConfirm() {
                                allowMobileData = true
                                loadAudio(audioEntity, type, fromUser)
                            }

                            override fun onCancel() {
                                resetStartPosition()
                            }
                        },
                    )
                    return true
                }
            }
            // A track id of 0 or below is refused with a toast, after the network checks have
            // passed.
            if (audioEntity.audioId <= 0L) {
                ToastUtil.show(AppStrings.audioLoadFailed(), false)
                return false
            }
            // Switching away from an active track saves its progress with the history report flag
            // set.
            if (isActive && currentAudioContext.audioId != audioEntity.audioId) {
                saveProgress(true)
            }

            if (currentAlbum.albumId != audioEntity.albumId.toLong()) {
                loadAlbum(audioEntity)
            }

            // Starts an artwork preload for the incoming track while its URL resolves.
            loadArtwork(audioEntity, false)
            isLoading = true
            for (listener in listeners) {
                listener.onAudioChanged(audioEntity)
                listener.onLoading()
                if (fromUser) {
                    listener.onMessage(AppStrings.audioLoading())
                }
            }

            if (!audioEntity.isArticle) {
                val timestamp = System.currentTimeMillis()
                val audioDao = DataManager.audioDatabase().audioDao()
                val fileId = audioEntity.fileId
                val isDownloadValid = currentAlbum.downloadValid == 2
                // AudioUrlResolver posts its result back through handler, so prepareAudio runs on
                // the handler's thread. downloadValid 2 on the current album is passed on as
                // isDownloadValid.
                AudioUrlResolver.resolve(
                    audioDao,
                    fileId,
                    isDownloadValid,
                    timestamp,
                    { message: String ->
                        AppLog.log("Audio", message)
                    },
                    { action: () -> Unit ->
                        handler.post { action() }
                    },
                    { url: String ->
                        prepareAudio(audioEntity, type, url)
                    },
                )
            } else {
                // A downloaded article plays from its local file when that file exists. Otherwise
                // its download record is deleted on IO, and the URL is fetched as for any other
                // article.
                if (audioEntity.downloadStatus == 3) {
                    val localFilePath =
                        DevotionFileManager
                            .getInstance()
                            .getLocalPath(ChannelType.Audio.value, audioEntity.fileId)
                    if (File(localFilePath).exists()) {
                        prepareAudio(audioEntity, type, localFilePath)
                        return true
                    }
                    CoroutineScope(Dispatchers.IO).launch(ErrorReporter.handler()) {
                        DataManager.userDataDao().deleteDownloadInfo(audioEntity.fileId)
                    }
                }
                // The article URL is fetched on IO and prepareAudio runs on Main, where the
                // isLoading check drops the result if the load was cancelled meanwhile.
                CoroutineScope(Dispatchers.IO).launch(ErrorReporter.handler()) {
                    val url = DevotionAudioRepository.getAudioUrl(audioEntity)
                    withContext(Dispatchers.Main) {
                        prepareAudio(audioEntity, type, url)
                    }
                }
            }
            return true
        }
    }
}
