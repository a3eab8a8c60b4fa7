/*
 * Turns touches on the video surface into playback actions. A single tap toggles the control bar,
 * a double tap toggles play, a horizontal drag seeks, and a vertical drag changes window
 * brightness on the left half and music-stream volume on the right half. setupTouch feeds the
 * view's events to a GestureDetector that uses this listener, and handles ACTION_UP itself to
 * report the seek target and hide the info overlay. onDown resets the state. The first onScroll
 * past the slop locks one mode and records its starting value, and later scrolls compute new
 * values from the down point and push them to GestureControlInfoLayout.
 */
package com.beltelix.app.wedevotebible.ui.multipleMedia.video

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.media.AudioManager
import android.provider.Settings
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.AnimationUtils
import app.core.AppLogger
import core.SizeFormatter
import com.ralterix.bible.R
import kotlin.math.abs

//手势识别实现类.
class VideoGestureListener(
    private val wdVideoControlLayout: WDVideoControlLayout,
    private val gestureInfoLayout: GestureControlInfoLayout
) :  GestureDetector.SimpleOnGestureListener() {
    /**
     * brightnessMode marks a horizontal seek drag, volumeMode a left-half brightness drag and
     * seekMode a right-half volume drag. At most one is set per gesture, because one is only
     * chosen while all three are false.
     */
    private var brightnessMode = false
    private var volumeMode = false
    private var seekMode = false

    private val audioManager: AudioManager =
        wdVideoControlLayout.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    private var downX = 0F
    private var downY = 0F
    private var deltaX = 0F
    private var deltaY = 0F
    /**
     * After onDown this holds -1, meaning there is no seek to report when the finger lifts.
     */
    private var seekTarget = 0
    private var startVolume = 0
    private var startPosition = 0
    private var duration = 0
    private var startBrightness = 0

    //触发手势所需滚动的最小像素
    private val touchSlop = 20
    //最大音量，默认15
    private var maxVolume = 15

    fun interface OnSeekToListener {
        fun onSeekTo(movePosition: Int)
    }

    @SuppressLint("ClickableViewAccessibility")
    fun setupTouch(view: View, listener: OnSeekToListener) {
        //将此界面的touch事件转发给手势识别器处理
        val detector = GestureDetector(view.context, this)
        // The detector runs first, so onDown and onScroll have already updated the mode flags and
        // seekTarget when ACTION_UP is checked. Returning true consumes every event.
        view.setOnTouchListener { v, event ->
            //手指松开
            detector.onTouchEvent(event)
            if (event.actionMasked == MotionEvent.ACTION_UP) {
                if (brightnessMode) {
                    // A seek is only reported for a horizontal drag that computed a target. If the
                    // duration is 0, seekTarget stays -1 and nothing is sent.
                    if (seekTarget >= 0) {
                        listener.onSeekTo(seekTarget)
                    }
                }
                // The overlay is only hidden and faded out if it is showing, so a plain tap does
                // not replay the fade-out animation.
                if (gestureInfoLayout.visibility != View.GONE) {
                    gestureInfoLayout.visibility = View.GONE
                    gestureInfoLayout.startAnimation(
                        AnimationUtils.loadAnimation(
                            view.context,
                            R.anim.alpha_out
                        )
                    )
                }
            }
            true
        }
    }

    //获取系统最大亮度值
    private val maxBrightness: Int
        get() {
            // The framework maximum is looked up by resource name. The code falls back to 255 when
            // the id is 0 or the lookup throws.
            try {
                val id = Resources.getSystem().getIdentifier(
                    "config_screenBrightnessSettingMaximum",
                    "integer", "android"
                )
                if (id != 0) {
                    return Resources.getSystem().getInteger(id)
                }
            } catch (e: Exception) {
                AppLogger.error("", e, "VideoGestureListenerImpl")
            }
            return 255
        }

    /**
     * Values are clamped to 1..255 and mapped to the window's 0..1 scale, for example 128 becomes
     * about 0.502. A 0 is raised to 1.
     */
    private fun setBrightness(brightness: Int) {
        var brightness = brightness
        // 亮度范围限制在1-255
        if (brightness <= 0) {
            brightness = 1
        } else if (brightness > 255) {
            brightness = 255
        }
        val window = wdVideoControlLayout.activity.window
        val lp = window.attributes
        lp.screenBrightness = brightness / 255.0f
        window.attributes = lp
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        // When interceptDoubleTap(true) returns false, the layout toggles play and pause.
        if (!wdVideoControlLayout.interceptDoubleTap(true)) {
            wdVideoControlLayout.togglePlayState()
        }
        return true
    }

    /**
     * Every new touch clears the previous gesture's mode and seek target.
     */
    override fun onDown(e: MotionEvent): Boolean {
        brightnessMode = false
        seekMode = false
        volumeMode = false
        seekTarget = -1
        return true
    }

    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        // With gestures disabled no mode is ever locked, so ACTION_UP reports no seek.
        if (!wdVideoControlLayout.isGestureEnabled()) return false
        // Offsets are measured from the down point, not summed from distanceX and distanceY. A
        // null first event counts as the origin (0, 0).
        downX = e1?.x ?: 0f
        downY = e1?.y ?: 0f
        deltaX = (e2.x - downX)
        deltaY = (e2.y - downY)
        //首先判断是不是在移动距离内
        if (abs(deltaX) > touchSlop || abs(deltaY) > touchSlop) {
            // The empty branch keeps the mode chosen first for the rest of the gesture, even if
            // the drag direction changes.
            if (volumeMode || brightnessMode || seekMode) {
            } else {
                if (abs(deltaX) > abs(deltaY)) {
                    brightnessMode = true
                    // 获取开始位置
                    startPosition = wdVideoControlLayout.videoPlayer.currentPosition
                    // 获取总时长
                    duration = wdVideoControlLayout.videoPlayer.duration
                } else {
                    // The half is decided by where the finger went down compared with half the
                    // texture view's width.
                    if (downX < wdVideoControlLayout.videoTextureView.width / 2) {
                        volumeMode = true
                        // 获取系统亮度和最大亮度
                        try {
                            // 获取系统亮度
                            val window = wdVideoControlLayout.activity.window
                            val lp = window.attributes
                            // A negative window brightness means the window has no override of its
                            // own. In that case the system setting is rescaled to 0..255, for
                            // example 512 of a maximum 1023 gives 127.
                            startBrightness = (lp.screenBrightness * 255).toInt()
                            if (startBrightness < 0) {
                                startBrightness = (Settings.System.getInt(
                                    wdVideoControlLayout.activity.contentResolver,
                                    Settings.System.SCREEN_BRIGHTNESS
                                ) * 1.0f / maxBrightness * 255).toInt()
                            }
                        } catch (e: Settings.SettingNotFoundException) {
                            // Only a missing setting is caught here. In that case startBrightness
                            // keeps whatever value it held before.
                            e.printStackTrace()
                        }
                    } else {
                        seekMode = true
                        // 获取系统最大音量和当前音量
                        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                        startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                    }
                }
                // The overlay fades in once, when the mode is locked.
                if (gestureInfoLayout.visibility != View.VISIBLE) {
                    gestureInfoLayout.visibility = View.VISIBLE
                    gestureInfoLayout.startAnimation(
                        AnimationUtils.loadAnimation(
                            wdVideoControlLayout.context,
                            R.anim.alpha_in
                        )
                    )
                }
            }
            if (brightnessMode) {
                val pacent: Int
                val prevDuration: Int
                // Dragging the full texture width covers the whole duration. For example, with
                // width 1000, duration 60000, start 10000 and deltaX 250, the target is 25000, the
                // percent is 41 and 35000 remains.
                if (duration != 0) {
                    //滑动屏幕长度为总进度
                    seekTarget =
                        (startPosition + deltaX / wdVideoControlLayout.videoTextureView.width * duration).toInt()
                    seekTarget = seekTarget.coerceIn(0, duration)
                    pacent = seekTarget * 100 / duration
                    // This is the time remaining after the target, shown to the right of the
                    // slash.
                    prevDuration = duration - seekTarget
                } else {
                    pacent = 0
                    prevDuration = 0
                }
                val showText =
                    String.format(
                        "%s / %s", SizeFormatter.formatDuration(
                            seekTarget
                        ), SizeFormatter.formatDuration(prevDuration)
                    )
                gestureInfoLayout.updateInfo(1, showText, pacent)
                // The arrow points forward when the target is ahead of the current playback
                // position.
                gestureInfoLayout.setPositionIcon(seekTarget > wdVideoControlLayout.videoPlayer.currentPosition)
            } else if (seekMode) {
                //一个音量格大小
                val deltaV =
                    wdVideoControlLayout.videoTextureView.height / maxVolume
                var index: Int =
                    (startVolume - deltaY * 3 / deltaV).toInt()
                index = index.coerceIn(0, this.maxVolume)
                //变更声音
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0)
                //变更进度条
                var iindex: Int =
                    ((startVolume * deltaV - deltaY * 3) / wdVideoControlLayout.videoTextureView.height * 100).toInt()
                iindex = iindex.coerceIn(0, 100)
                val role = iindex
                gestureInfoLayout.updateInfo(3, "$role%", role)
            } else if (volumeMode) {
                //一个亮度单位对应的像素
                val deltaV =
                    wdVideoControlLayout.videoTextureView.height / 255
                val brightness: Int = startBrightness - (if (deltaV != 0) (deltaY / deltaV).toInt() else 0)
                val index = brightness.coerceIn(0, 255)
                //变更进度条
                val role = index * 100 / 255
                //变更亮度
                setBrightness(index)
                gestureInfoLayout.updateInfo(
                    2,
                    "$role%",
                    role
                )
            }
        }
        return super.onScroll(e1, e2, distanceX, distanceY)
    }

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        // GestureDetector confirms a single tap only once the double-tap timeout has passed, so a
        // double tap does not also toggle the control bar.
        if (!wdVideoControlLayout.interceptSingleTap()) {
            wdVideoControlLayout.toggleControlBar()
        }
        return true
    }
}
