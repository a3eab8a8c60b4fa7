// The audio service's helpers (its common.* names): playback rules, its listener, the album catalogue of resource.db, tracking, addresses, strings.
package app.core

import android.content.Context
import android.media.AudioManager
import android.os.Build
import android.app.ForegroundServiceStartNotAllowedException
import app.cash.sqldelight.db.QueryResult
import com.beltelix.app.wedevotebible.audio.PlayerService.AudioContext
import com.beltelix.app.wedevotebible.model.AudioCatalogOrder
import com.beltelix.app.wedevotebible.model.AudioEntity
import com.beltelix.app.wedevotebible.model.ResourceDownloadStatus
import com.beltelix.app.wedevotebible.tools.log.AppLogger
import com.ralterix.lib.tools.singleton.SPSingleton
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object AudioPlayHelper {
    /** The next progress tick: sooner when a plan segment ends before the usual delay (in media time at [speed]). */
    fun nextProgressDelay(delay: Long, segmentEnd: Int, position: Int, speed: Float): Long =
        if (segmentEnd > position) minOf(delay, ((segmentEnd - position) / speed).toLong().coerceAtLeast(1L)) else delay

    /** Reason 0 (none) after a loss that paused a loaded, idle track outside a call resumes it. */
    fun shouldResumeAfterFocus(reason: Int, resumeAfterFocusLoss: Boolean, isActive: Boolean, isLoading: Boolean, isPlaying: Boolean, isInCall: Boolean) =
        reason == 0 && resumeAfterFocusLoss && isActive && !isLoading && !isPlaying && !isInCall

    fun shouldSeekToStart(preserveRequestedStartPosition: Boolean, completed: Boolean) = !preserveRequestedStartPosition && !completed

    /** A verse position; a missing one (negative) stays as it is. */
    fun adjustPosition(position: Int, progressive: Boolean) = position

    /** A verse range of a streamed (not local) chapter is played from a seekable source. */
    fun useProgressiveSource(startVerse: Int, endVerse: Int, isLocalFile: Boolean) = !isLocalFile && startVerse > 0 && endVerse >= startVerse

    /** The end verse of an unfinished plan entry that is this chapter's verse range; -1 when it is not. */
    fun matchPlanEndVerse(chapterUsfm: String, startVerse: Int, endVerse: Int, detailUsfm: String, completed: Boolean): Int {
        val range = UsfmParser.parseRange(detailUsfm)
        val same = range.chapterUsfm == chapterUsfm && range.startVerse == startVerse && range.endVerse == endVerse
        return if (same && !completed && range.endVerse > 0) range.endVerse else -1
    }

    fun secondsToMillis(seconds: Float) = (seconds * 1000).toInt()

    /** A request from outside the plan (not the plan's own, nor an automatic next) leaves it. */
    fun shouldExitPlan(requestType: Int, inPlan: Boolean) =
        inPlan && requestType != AudioTracker.PLAN_TYPE && requestType != AudioTracker.AUTO_NEXT_TYPE
}

/** What AudioPlayService tells the screens that listen to it. */
interface AudioPlayListener {
    fun onProgress(duration: Int, position: Int, verse: Int) {}
    fun onSleepTimer(seconds: Int) {}
    fun onPlay() {}
    fun onPause() {}
    fun onError() {}
    fun onStateChanged() {}
    /** The track ended ([isLast]: nothing follows); true when the listener takes over what comes next. */
    fun onCompleted(isLast: Boolean): Boolean = false
    fun onStop() {}
    fun onAudioChanged(audio: AudioContext) {}
    fun onLoading() {}
    fun onMessage(message: String) {}
}

/** The album tracks of resource.db as the service plays them. */
object AudioRepository {
    private const val COLUMNS = "SELECT a.audio_id, a.album_id, a.chapter_usfm, a.audio_name, a.file_id, al.series_id FROM audio a " +
        "JOIN audio_album al ON al.album_id = a.album_id"

    private fun rows(where: String, vararg args: Any): List<AudioContext> =
        DatabaseInitializer.instance.driver("resource.db").executeQuery(null, "$COLUMNS WHERE $where", { c ->
            val list = ArrayList<AudioContext>()
            while (c.next().value) list += AudioContext(audioId = c.getLong(0) ?: 0, albumId = (c.getLong(1) ?: 0).toInt(),
                chapterUsfm = c.getString(2).orEmpty(), name = c.getString(3).orEmpty(), fileId = c.getString(4).orEmpty(),
                seriesId = (c.getLong(5) ?: 0).toInt())
            QueryResult.Value(list)
        }, args.size) { args.forEachIndexed { i, a -> if (a is Long) bindLong(i, a) else bindString(i, a.toString()) } }.value

    fun getAudios(categoryId: Int, albumId: Int, order: AudioCatalogOrder): List<AudioContext> =
        rows("a.album_id = ? AND al.series_id = ? AND a.status = 1 ORDER BY a.track " +
            if (order == AudioCatalogOrder.Descending) "DESC" else "ASC", albumId.toLong(), categoryId.toLong())

    /** The last played track, else the first of the catalogue. */
    fun getDefaultAudio(): AudioContext? {
        val last = SPSingleton.getInstance().getLong("lastPlayAudioV2", 0L)
        return rows("a.audio_id = ?", last).firstOrNull() ?: rows("a.status = 1 ORDER BY al.display_order, a.track LIMIT 1").firstOrNull()
    }

    fun getChapterAudio(chapterUsfm: String): AudioContext =
        rows("a.chapter_usfm = ? AND a.status = 1 ORDER BY al.display_order, a.track LIMIT 1", chapterUsfm).firstOrNull()
            ?: AudioContext(chapterUsfm = chapterUsfm)
}

/** The player's events, written to the app's log. */
object AudioTracker {
    const val AUTO_NEXT_TYPE = 100
    const val PLAN_TYPE = 101
    private fun log(event: String) = AppLogger.log("AudioTracker", event)

    fun trackPlay(audio: AudioContext, requestType: Int) = log("play ${audio.audioId} from $requestType")
    fun trackStop(completed: Boolean) = log("stop completed=$completed")
    fun trackTimerStop(completed: Boolean) = log("timer stop completed=$completed")
    fun trackError() = log("error")
    fun trackEmptyUrl(audioId: Long, articleId: Long, requestType: Int) = log("empty url audio=$audioId article=$articleId from $requestType")
    fun trackLoadFailed(articleId: Long, audioId: Long, url: String, cost: Long, reason: String) =
        log("load failed audio=$audioId article=$articleId $url ${cost}ms: $reason")
    fun trackLoadSucceeded(articleId: Long, audioId: Long, url: String, cost: Long, firstFrameCost: Long) =
        log("loaded audio=$audioId article=$articleId $url ${cost}ms")
}

/** An album track's address: its downloaded file, else the server's (empty when neither is had), handed back through [post]. */
object AudioUrlResolver {
    fun resolve(audioDao: Any, fileId: String, isDownloadValid: Boolean, timestamp: Long, log: (String) -> Unit,
                post: (() -> Unit) -> Unit, onUrl: (String) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            val url = urlOf("audio", fileId).orEmpty()
            log("resolved $fileId (download valid: $isDownloadValid) in ${System.currentTimeMillis() - timestamp}ms")
            post { onUrl(url) }
        }
    }

    /** A downloaded file's path on the device, else the address the server gives for it (of [type]: "audio", "video"). */
    suspend fun urlOf(type: String, fileId: String): String? =
        ServiceLocator.downloadBl().getFilePath(fileId)?.takeIf { DownloadStatusHelper.getStatus(fileId).value == 3 }
            ?: runCatching { ServiceLocator.downloadBl().fetchDownloadUrl(type, fileId).downloadUrl }.getOrNull()
}

object DownloadStatusHelper {
    fun getStatus(fileId: String): ResourceDownloadStatus = ServiceLocator.downloadBl().getFileDownloadStatus(fileId)

    fun removeDownload(fileId: String) {
        CoroutineScope(Dispatchers.IO).launch { runCatching { ServiceLocator.downloadBl().deleteDownloadedFile(fileId) } }
    }
}

object ForegroundServiceCompat {
    fun isStartNotAllowed(e: IllegalStateException) = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && e is ForegroundServiceStartNotAllowedException
}

/** An artwork address as the image loader takes it. */
object ImageUrlHelper {
    class Model(private val url: String) { fun toStringUrl() = url }

    fun init(context: Context) = Unit

    fun buildModel(url: String) = Model(url.trim().let { if (it.startsWith("//")) "https:$it" else it })
}

/** One player at a time: the audio takes the audio focus from the others. */
object PlaybackCoordinator {
    var owner: String? = null
        private set

    fun audioTag() = "audio"

    fun requestFocus(context: Context, tag: String) {
        owner = tag
        @Suppress("DEPRECATION")
        (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
    }
}

/** A reading plan's passages as the audio plays them, with those heard. */
class ReadingPlan(val details: List<Detail>) {
    class Detail(val chapterUsfm: String)

    private val completed = HashSet<Int>()

    fun isCompleted(index: Int) = index in completed

    fun markCompleted(chapterUsfm: String, startVerse: Int, endVerse: Int) {
        details.forEachIndexed { i, d ->
            val r = UsfmParser.parseRange(d.chapterUsfm)
            if (r.chapterUsfm == chapterUsfm && r.startVerse == startVerse && r.endVerse == endVerse) completed += i
        }
    }
}

/** USFM passages: "GEN.1" (a chapter), "GEN.1.3-7" or "GEN.1.3-GEN.1.7" (a verse range). */
object UsfmParser {
    class Range(val chapterUsfm: String, val startVerse: Int, val endVerse: Int)
    class Chapter(val bookUsfm: String, val chapter: Int)

    fun parseRange(usfm: String): Range {
        val start = UsfmReference(usfm.substringBefore('-'))
        val end = usfm.substringAfter('-', "").substringAfterLast('.').toIntOrNull() ?: start.verse
        return Range(start.chapterUsfm, start.verse, end)
    }

    fun parseChapter(usfm: String): Chapter {
        val parts = usfm.split('.')
        return Chapter(parts[0], parts.getOrNull(1)?.toIntOrNull() ?: 0)
    }

    fun isValidChapter(usfm: String) = Regex("[0-9A-Z]{3}\\.\\d+").matches(usfm)
}

fun AppStrings.audioLoadFailed() = LocalizedStrings.messagePlayAudioFailed()
fun AppStrings.audioLoading() = LocalizedStrings.lookup("toast_audio_loading", "Loading audio…")
fun AppStrings.audioFailedTitle() = LocalizedStrings.lookup("title_audio_play_failed", "Audio cannot be played")
fun AppStrings.audioFailedMessage() = LocalizedStrings.lookup("message_audio_play_failed_update", "Audio failed to play three times. Check your network or update the app.")
fun AppStrings.audioFailedConfirm() = LocalizedStrings.okAction()
fun AppStrings.audioFailedCancel() = LocalizedStrings.lookup("button_title_cancel", "Cancel")
fun AppStrings.mobileDataTitle() = LocalizedStrings.lookup("title_audio_mobile_data", "Mobile data")
fun AppStrings.mobileDataMessage() = LocalizedStrings.message_play_audio_celluar_net()
fun AppStrings.mobileDataConfirm() = LocalizedStrings.buttonTitleAudioPlayContinue
fun AppStrings.networkUnavailable() = LocalizedStrings.lookup("message_network_unavailable", "No network connection")

/** The playlist row the home audio bar keeps of an article's audio. */
fun AudioEntityMapper.toAudioEntity(audio: AudioContext) = AudioEntity(audio.episodeId, audio.channelId, null, audio.audioId,
    audio.albumId.toLong(), null, 1, audio.name, "", null, 0, 0, 0, null, 1, audio.fileId, "", 0, "", "")

/** A download record's status as the service's (3: downloaded). */
fun AudioEntityMapper.toDownloadStatus(status: com.beltelix.app.wedevotebible.constants.DownloadStatus) =
    if (status == com.beltelix.app.wedevotebible.constants.DownloadStatus.Succeed) 3 else -1

fun ErrorReporter.report(t: Throwable) = AppLogger.log("Error", t.stackTraceToString())
fun ErrorReporter.handler() = CoroutineExceptionHandler { _, t -> report(t) }

fun NetworkUtil.isNetworkAvailable(context: Context) = getNetworkType() != NetworkUtil.NetworkType.NET_NO
fun NetworkUtil.isMobileConnected() = getNetworkType() == NetworkUtil.NetworkType.NET_MOBILE

/** Services run once the app's start has passed the guard (it attaches the ServiceLocator only then). */
fun com.beltelix.app.wedevotebible.base.APP.Companion.isServiceRestricted() = isRestricted() && !ServiceLocator.isAttached()
