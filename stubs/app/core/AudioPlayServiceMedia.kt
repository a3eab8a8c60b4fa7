// Stands in for the playback, notification-compat, image-target and crash-report library classes AudioPlayService calls under these names (not served): a one-item player on android.media.MediaPlayer and its builders.
package app.core

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.graphics.drawable.Drawable
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.media.PlaybackParams
import android.net.Uri
import android.util.Log
import java.util.concurrent.CopyOnWriteArrayList

/** The player's listener (d: suppression, error, state 1 idle/2 buffering/3 ready/4 ended, position jump, playing) and a position (e). */
interface ehg {
    interface d {
        fun B(playbackSuppressionReason: Int) {}
        fun C(error: bfg) {}
        fun I(playbackState: Int) {}
        fun T(oldPosition: e, newPosition: e, reason: Int) {}
        fun w0(isPlaying: Boolean) {}
    }

    class e(val positionMs: Long)
}

/** A playback error and its code. */
class bfg(message: String?, @JvmField val a_5: Int) : Exception(message) {
    fun f(): String = "ERROR_CODE_$a_5"
}

class vgg(val speed: Float)

class pf0 private constructor(val attributes: AudioAttributes) {
    class Builder {
        private val builder = AudioAttributes.Builder()
        fun c(contentType: Int) = apply { builder.setContentType(contentType) }
        fun h(usage: Int) = apply { builder.setUsage(usage) }
        fun a() = pf0(builder.build())
    }

    companion object {
        @JvmStatic fun d() = Builder()
    }
}

/** Buffer sizes (MediaPlayer keeps its own). */
class us4 private constructor() {
    class Builder {
        fun b(minBufferMs: Int, maxBufferMs: Int, playbackMs: Int, rebufferMs: Int) = this
        fun a() = us4()
    }

    companion object {
        @JvmStatic fun a_2() = Builder()
    }
}

class pt4(val dataSourceFactory: Any)

class wa8

/** The source of a seekable (progressive) stream: the item's own address. */
class lrh private constructor(val dataSourceFactory: Any) {
    fun c(item: u6d): u6d = item

    companion object {
        @JvmStatic fun b(dataSourceFactory: Any, extractors: wa8) = lrh(dataSourceFactory)
    }
}

/** A media item: its address and metadata. */
class u6d private constructor(val uri: Uri?, val metadata: r7d?) {
    fun a() = Builder(uri, metadata)

    class Builder(private var uri: Uri? = null, private var metadata: r7d? = null) {
        fun h(uri: Uri) = apply { this.uri = uri }
        fun d(metadata: r7d) = apply { this.metadata = metadata }
        fun a() = u6d(uri, metadata)
    }

    companion object {
        @JvmStatic fun c() = Builder()
    }
}

/** A media item's title, album and artwork. */
class r7d private constructor(val title: String?, val albumTitle: String?, val artworkData: ByteArray?, val artworkUri: Uri?) {
    class Builder {
        private var title: String? = null
        private var album: String? = null
        private var data: ByteArray? = null
        private var uri: Uri? = null
        fun q0(title: CharSequence?) = apply { this.title = title?.toString() }
        fun Q(album: CharSequence?) = apply { this.album = album?.toString() }
        fun R(data: ByteArray?, pictureType: Int) = apply { this.data = data }
        fun S(uri: Uri?) = apply { this.uri = uri }
        fun J() = r7d(title, album, data, uri)
    }

    companion object {
        @JvmStatic fun b() = Builder()
    }
}

/** The player: one item at a time on a MediaPlayer, telling its listeners as the played item's state changes. */
class l47 private constructor(private val context: Context, private val attributes: AudioAttributes?) {
    class Builder(private val context: Context) {
        private var attributes: AudioAttributes? = null
        fun j(loadControl: us4) = this
        fun k(mediaSourceFactory: pt4) = this
        fun h(audioAttributes: pf0, handleAudioFocus: Boolean) = apply { attributes = audioAttributes.attributes }
        fun i(handleAudioBecomingNoisy: Boolean) = this
        fun l(wakeMode: Int) = this
        fun g() = l47(context, attributes)
    }

    companion object {
        @JvmStatic fun b(context: Context) = Builder(context)
    }

    private val listeners = CopyOnWriteArrayList<ehg.d>()
    private var mediaPlayer: MediaPlayer? = null
    private var item: u6d? = null
    private var playWhenReady = false
    private var playWhenReadyReason = 1
    private var repeatMode = 0
    private var volume = 1f
    private var speed = 1f
    private var pendingSeek = 0L
    private var isPlaying = false
    var playbackState = 1
        private set
    val duration: Long get() = if (playbackState >= 3) mediaPlayer!!.duration.toLong() else -9223372036854775807L

    fun n0(listener: ehg.d) { listeners += listener }
    fun f(listener: ehg.d) { listeners -= listener }
    fun d(volume: Float) { this.volume = volume; mediaPlayer?.setVolume(volume, volume) }
    fun setRepeatMode(mode: Int) { repeatMode = mode; mediaPlayer?.isLooping = mode == 1 }
    fun S() = playWhenReady
    fun p0() = playbackState == 2
    fun I() = playWhenReadyReason
    fun z(play: Boolean) {
        playWhenReady = play
        playWhenReadyReason = 1
        if (play) start() else if (isPlaying) { mediaPlayer?.pause(); playing(false) }
    }
    fun play() = z(true)
    fun pause() = z(false)
    fun f0(item: u6d) { this.item = item }
    fun L0(source: u6d) { item = source }
    fun E0() = item
    fun q0() = if (item == null) -1 else 0
    fun G0() = if (item == null) 0 else 1
    fun e(index: Int, item: u6d) { if (index == 0) this.item = item }
    fun k() { item = null }
    fun C0(): Long = if (playbackState >= 3) mediaPlayer!!.currentPosition.toLong() else pendingSeek
    fun b(params: vgg) {
        speed = params.speed
        if (playbackState >= 3 && speed != 1f) mediaPlayer!!.playbackParams = PlaybackParams().setSpeed(speed)
    }

    fun seekTo(position: Long) {
        val old = C0()
        if (playbackState >= 3) mediaPlayer!!.seekTo(position.toInt()) else pendingSeek = position
        if (playbackState == 4) state(3)
        listeners.forEach { it.T(ehg.e(old), ehg.e(position), 1) }
    }

    fun prepare() {
        val uri = item?.uri ?: return
        releasePlayer()
        val player = MediaPlayer()
        mediaPlayer = player
        attributes?.let(player::setAudioAttributes)
        player.setVolume(volume, volume)
        player.isLooping = repeatMode == 1
        player.setOnPreparedListener {
            if (pendingSeek > 0) it.seekTo(pendingSeek.toInt())
            pendingSeek = 0
            state(3)
            if (speed != 1f) b(vgg(speed))
            if (playWhenReady) start()
        }
        player.setOnCompletionListener { playing(false); state(4) }
        player.setOnErrorListener { _, what, extra -> fail(bfg("MediaPlayer error $what ($extra)", what)); true }
        state(2)
        try {
            if (uri.scheme == "file") player.setDataSource(uri.path) else player.setDataSource(context, uri)
            player.prepareAsync()
        } catch (e: Exception) {
            fail(bfg(e.message, 2000))
        }
    }

    fun stop() { releasePlayer(); playing(false); state(1) }

    fun release() { stop(); listeners.clear() }

    private fun start() {
        if (playbackState != 3 || !playWhenReady) return
        mediaPlayer!!.start()
        playing(true)
    }

    private fun releasePlayer() { mediaPlayer?.release(); mediaPlayer = null }
    private fun playing(now: Boolean) { if (isPlaying != now) { isPlaying = now; listeners.forEach { it.w0(now) } } }
    private fun state(now: Int) { if (playbackState != now) { playbackState = now; listeners.forEach { it.I(now) } } }
    private fun fail(error: bfg) { releasePlayer(); playing(false); state(1); listeners.forEach { it.C(error) } }
}

/** What the session shows and controls in place of the player itself. */
open class o78(private val player: l47) {
    fun S() = player.S()
    fun play() = player.play()
    fun pause() = player.pause()
    fun E0() = player.E0()
    fun n0(listener: ehg.d) = player.n0(listener)
}

/** A notification channel and its builder. */
class ave private constructor(val channel: NotificationChannel) {
    class Builder(id: String, importance: Int) {
        private val channel = NotificationChannel(id, id, importance)
        fun b(name: CharSequence) = apply { channel.name = name }
        fun c(showBadge: Boolean) = apply { channel.setShowBadge(showBadge) }
        fun a() = ave(channel)
    }

    companion object {
        @JvmStatic fun c(id: String, importance: Int) = Builder(id, importance)
    }
}

class eve private constructor(private val manager: NotificationManager) {
    fun h(channelId: String): NotificationChannel? = manager.getNotificationChannel(channelId)
    fun d(channel: ave) = manager.createNotificationChannel(channel.channel)

    companion object {
        @JvmStatic fun f(context: Context) = eve(context.getSystemService(NotificationManager::class.java))
    }
}

class bve private constructor(private val builder: Notification.Builder) {
    fun y(icon: Int) = apply { builder.setSmallIcon(icon) }
    fun k(title: CharSequence?) = apply { builder.setContentTitle(title) }
    fun c(): Notification = builder.build()

    companion object {
        @JvmStatic fun e(context: Context, channelId: String) = bve(Notification.Builder(context, channelId))
    }
}

object btj {
    @JvmStatic fun a(service: Service, id: Int, notification: Notification, type: Int) = service.startForeground(id, notification, type)
    @JvmStatic fun b(service: Service, flags: Int) = service.stopForeground(flags)
}

object gh3 {
    @JvmStatic fun checkSelfPermission(context: Context, permission: String): Int = context.checkSelfPermission(permission)
}

/** An image load's transition. */
interface kam<R>

/** A target an image is loaded into; a cleared target gets nothing more. */
abstract class oy3<R> {
    @Volatile var cleared = false
    abstract fun h(placeholder: Drawable?)
    abstract fun i(resource: R, transition: kam<in R>?)
    open fun m(errorDrawable: Drawable?) {}
}

/** Crash reports: logged here. */
class ms7 private constructor() {
    fun d(throwable: Throwable) { Log.e("CrashReport", "recorded", throwable) }

    companion object {
        @JvmStatic fun b() = ms7()
    }
}
