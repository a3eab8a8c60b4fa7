/*
 * Wraps one media player behind a small play, pause, seek and load API and forwards its events to
 * an OnMediaActionListener. A URL or path goes through load, which turns it into a Uri with toUri
 * and gives it to the player. When the inner PlayerEventListener first sees state 3 after a load,
 * it calls onPrepared and then applyPendingState, which restores a saved position or finishes a
 * pending source switch. Progress is pushed as a 0–100 percentage on state changes, position
 * changes and selected events. The player is built once in a property initializer, and nothing
 * here rebuilds it after release.
 */
package com.beltelix.app.wedevotebible.ui.multipleMedia.video

import app.core.bfg
import app.core.d94
import app.core.ehg
import app.core.l47
import app.core.m1f
import app.core.nvn
import app.core.pt4
import app.core.u6d
import app.core.vgg
import app.core.ym4
import android.content.Context
import android.net.Uri
import android.view.Surface
import app.core.OnMediaActionListener
import app.core.ProxyHelper
import java.io.File
import okhttp3.OkHttpClient

class VideoPlayer(private val context: Context, onMediaActionListenerImpl: OnMediaActionListener) {

    private val listener: OnMediaActionListener = onMediaActionListenerImpl

    // 视频尺寸
    private var videoWidth = 0
    /**
     * Both stay 0 from each load or reset until the listener's size callback stores new values.
     */
    private var videoHeight = 0

    // Surface用于显示
    private var surface: Surface? = null

    // 保存播放进度
    private var resumePosition: Int = -1

    // 保存正在加载资源的路径
    private var currentUrl: String = ""

    // 待执行的清晰度切换动作
    private var pendingAction: PendingChangeResolutionAction? = null

    // 当前视频是否准备就绪
    private var ready = false

    // 跳转完成后的回调
    private var completionAction: (() -> Unit)? = null

    // 播放器事件监听器
    private val playerListener = PlayerEventListener()

    // ExoPlayer实例
    private var player: l47 = createPlayer()

    /**
     * 处理待处理的清晰度切换动作
     */
    fun applyPendingState() {
        // 恢复播放进度
        if (resumePosition > 0) {
            // This runs only for a position saved by playFile; 0 and the -1 marker are skipped, so
            // a source change made at the very start plays from the start.
            seekTo(resumePosition)
            resumePosition = -1
        }

        pendingAction?.run {
            // The action is cleared before it is handled, so the error handler cannot also report
            // onFailure for the same switch.
            pendingAction = null
            // 处理清晰度切换动作
            if (!isUrlError && lastPosition > 0) {
                // Completion is deferred: the callback fires from the position-change handler once
                // this seek is reported, so a switch made at 42000 ms reports onComplete only
                // after the seek to 42000 completes.
                completionAction = {
                    notifyPendingResult(this)
                }
                seekTo(lastPosition)
            } else {
                // With a URL error or a zero start position there is nothing to seek to, so the
                // caller learns at once whether playback will continue.
                callback.onComplete(isPlayWhenReady())
            }
        }
    }

    // 以百分比通知播放进度
    fun dispatchProgress() {
        val duration = getDuration()
        // For example, position 30000 ms of a 120000 ms video gives 25; an unknown duration reads
        // as 0, so the value is 0 instead of a division by zero.
        val sliderValue = if (duration > 0) (player.l0() * 100.0f / duration).toInt().coerceIn(0, 100) else 0
        listener.onProgressChanged(sliderValue)
    }


    /**
     * 创建ExoPlayer实例
     */
    fun createPlayer(): l47 {
        // This is called from the player property initializer, which Kotlin runs after
        // playerListener because that property is declared earlier; surface is still null then, so
        // the let block only attaches a surface on later calls.
        return l47.b(context)
            .k(pt4(createMediaSourceFactory()))
            .g().apply {
                // This registers the same listener instance that release removes.
                n0(playerListener)
                surface?.let { g(it) }
            }
    }

    /**
     * 设置渲染的Surface
     */
    fun setSurface(surface: Surface?) {
        this.surface = surface
        // The surface is also kept in the field so that a player built later by createPlayer can
        // attach it.
        player.g(surface)
    }

    /** 转换地址 */
    fun toUri(url: String): Uri {
        return if (url.startsWith("file://")) {
            Uri.parse(url)
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            Uri.parse(url)
        } else {
            when {
                url.startsWith("file://") -> Uri.parse(url)
                else -> File(url).run {
                    if (exists()) Uri.fromFile(this) else Uri.parse("file://$url")
                }
            }
        }
    }

    /**
     * 暂停视频播放
     */
    fun pause() {
        player.pause()
    }

    /**
     * 开始视频播放
     */
    fun play() {
        if (player.G0() == 0) {
            return
        }
        // 空闲状态时需先准备
        if (player.getPlaybackState() == 1) {
            // This covers loads made with isPausePlaying = true, which skip prepare.
            player.prepare()
        }
        player.play()
    }

    fun isPlayWhenReady(): Boolean {
        return try {
            // Exceptions from the player are printed and turned into false, and the other getters
            // below follow the same pattern with false or 0.
            player.p0()
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun isBuffering(): Boolean {
        return try {
            player.getPlaybackState() == 2
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * 重置视频状态
     */
    fun reset() {
        if (isPlayWhenReady()) {
            pause()
        }
        // Pending resume, switch and seek actions are dropped so that the ready state of a later
        // load cannot apply them to the wrong source.
        pendingAction = null
        completionAction = null
        resumePosition = -1
        ready = false
        videoWidth = 0
        videoHeight = 0
        // Unlike release, this keeps the player and its listener, so load can be called again
        // afterwards.
        player.stop()
        player.k()
        currentUrl = ""
    }

    /**
     * 按指定毫秒数跳转播放
     */
    fun seekBy(offsetMs: Int) {
        var target = getCurrentPosition() + offsetMs
        // From 5000 ms with -10000 the target is 0; in a 60000 ms video, from 58000 with +5000 the
        // target 63000 becomes 59999. With duration 0 the range 1..target is empty, so no upper
        // limit applies.
        when {
            target < 0 -> target = 0
            getDuration() in 1..target -> target = getDuration() - 1
        }
        seekTo(target)
    }

    /**
     * 跳转到指定播放位置
     */
    fun seekTo(target: Int) {
        player.seekTo(target.toLong())
    }

    /**
     * 设置视频地址并进行播放
     */
    fun load(url: String?, isPausePlaying: Boolean = false) {
        // A null or empty URL throws before any state changes, and playUrl relies on this to
        // report onFailure.
        if (url.isNullOrEmpty()) {
            throw IllegalArgumentException("Video url is empty")
        }
        // 更新播放地址
        currentUrl = url
        // Clearing ready makes the next ready state count as a fresh prepare. pendingAction and
        // resumePosition are left alone because playUrl and playFile set them just before calling
        // load.
        ready = false
        completionAction = null
        videoWidth = 0
        videoHeight = 0
        // 加载视频源
        player.f0(u6d.c(toUri(url)))
        if (!isPausePlaying) {
            player.prepare()
        }
    }

    /**
     * 设置播放速度
     */
    fun setPlaybackSpeed(speed: Float) {
        try {
            player.b(
                vgg(speed)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 获取当前播放位置
     */
    fun getCurrentPosition(): Int {
        return try {
            player.C0().toInt()
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }

    /**
     * 获取当前地址
     */
    fun getCurrentUrl(): String {
        return currentUrl
    }

    /**
     * 获取播放总时长
     */
    fun getDuration(): Int {
        return try {
            val duration = player.getDuration()
            // 时长未知时返回0
            if (duration == -9223372036854775807L)
                // Mapping this marker to 0 lets dispatchProgress and seekBy treat the length as
                // absent.
                0
            else
                duration.toInt()
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }

    /**
     * 获取视频高度
     */
    fun getVideoHeight(): Int {
        return videoHeight
    }

    /**
     * 获取视频宽度
     */
    fun getVideoWidth(): Int {
        return videoWidth
    }

    /** 播放地址 */
    fun playFile(path: String) {
        // Saving the position before load lets applyPendingState seek back to it, e.g. 15000 ms,
        // once the new source is ready.
        resumePosition = getCurrentPosition()
        load(path, isPausePlaying = false)
    }

    /**
     * 切换播放地址
     */
    fun playUrl(url: String, isUrlError: Boolean, listener: PlaybackCallback) {
        // 记录当前播放进度
        val lastPosition = getCurrentPosition()

        // 创建待处理的清晰度切换动作
        pendingAction = PendingChangeResolutionAction(
            lastPosition = lastPosition,
            isUrlError = isUrlError,
            callback = listener
        )

        // 请求视频源
        try {
            // 加载新的视频URL
            load(url, isPausePlaying = false)
        } catch (e: Exception) {
            // Only exceptions thrown by load land here, such as an empty URL; errors during
            // loading reach the listener's error handler, which also reports onFailure.
            pendingAction = null
            listener.onFailure()
        }
    }

    /**
     * 创建HTTP数据源工厂
     */
    fun createMediaSourceFactory(): d94.a_2 {
        // Media network reads use the client from ProxyHelper, wrapped by m1f with a fixed label
        // and then by ym4 with the context; createPlayer wraps the result in pt4.
        val okHttpClient: OkHttpClient = ProxyHelper.createOkHttpClient()
        val factory = m1f.b(okHttpClient)
            .c("BelteLix-Video")
        return ym4.a_2(context, factory)
    }

    /**
     * 触发完成回调
     */
    private fun notifyPendingResult(pendingAction: PendingChangeResolutionAction) {
        // The flag is read when the seek finishes, so it reflects the play-when-ready value at
        // that moment.
        pendingAction.callback.onComplete(isPlayWhenReady())
    }

    /**
     * 释放Player资源
     */
    fun release() {
        // Pending state is cleared and the listener removed before release so that no callback
        // reaches this object afterwards.
        pendingAction = null
        completionAction = null
        resumePosition = -1
        player.f(playerListener)
        player.release()
    }

    /**
     * 清晰度切换动作
     */
    data class PendingChangeResolutionAction(
        val lastPosition: Int,
        val isUrlError: Boolean,
        val callback: PlaybackCallback
    )

    /**
     * 播放回调接口
     */
    interface PlaybackCallback {
        /**
         * 操作失败回调
         */
        fun onFailure()

        /**
         * 操作完成回调
         */
        fun onComplete(isContinuePlaying: Boolean)
    }

    /**
     * 播放器事件监听器
     */
    private inner class PlayerEventListener : ehg.d {
        override fun I(playbackState: Int) {
            when (playbackState) {
                // The ready flag limits onPrepared and applyPendingState to the first ready state
                // after each load, while progress is sent on every ready state.
                3 -> {
                    // 视频准备就绪
                    // 首次准备完成
                    if (!ready) {
                        ready = true
                        listener.onPrepared()
                        applyPendingState()
                    }

                    dispatchProgress()
                }

                4 -> {
                    // 播放完成
                    listener.onCompletion()
                }

                else -> {
                    // 更新进度
                    dispatchProgress()
                }
            }
        }

        override fun C(error: bfg) {
            val what = error.a_5
            // The second argument to onError is always 0; a pending switch is failed once here and
            // its deferred completion is dropped.
            listener.onError(what, 0)
            pendingAction?.callback?.onFailure()
            pendingAction = null
            completionAction = null
        }

        override fun V(player: ehg, events: ehg.c) {
            // 仅在影响进度的事件发生时更新进度
            if (events.a(4)
                || events.a(3)
                || events.a(0)
                || events.a(1)
                || events.a(11)
            ) {
                dispatchProgress()
            }
        }

        override fun T(
            oldPosition: ehg.e,
            newPosition: ehg.e,
            reason: Int
        ) {
            // 由跳转引起的位置变化
            if (reason == 1) {
                // The deferred completion set by applyPendingState runs here at most once and is
                // then cleared.
                listener.onSeekComplete()
                completionAction?.invoke()
                completionAction = null
            }
            dispatchProgress()
        }

        override fun a(videoSize: nvn) {
            // 视频尺寸变化
            videoWidth = videoSize.a_5
            videoHeight = videoSize.b
        }

    }

}
