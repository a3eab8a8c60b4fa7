/*
 * A ConstraintLayout overlay that inflates its own layout and shows the icon, hint text and
 * progress bar for a video gesture while it is in progress. updateInfo picks the icon from the
 * gesture type and sets the bar and the text. setPositionIcon can then replace the icon with a
 * forward or backward arrow.
 */
package com.beltelix.app.wedevotebible.ui.multipleMedia.video

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ralterix.bible.R

class GestureControlInfoLayout(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {
    private val textView: TextView
    private val iconView: ImageView
    private val seekBar: SeekBar

    /**
     *  更新信息
     *
     * @param percent    百分比
     * @param text   提示文字
     * @param type 操作类型：1进度，2亮度，3音量
     */
    fun updateInfo(type: Int, text: String, percent: Int) {
        // Type 1 is progress, 2 is brightness and 3 is volume. Any other value leaves the previous
        // icon in place but still updates the bar and the text.
        when (type) {
            2 -> iconView.setImageResource(R.drawable.ic_video_brightness)
            1 -> iconView.setImageResource(R.drawable.ic_video_fast_forward)
            // A volume percent of 0 shows the muted icon. Any positive value shows the volume-up
            // icon.
            3 -> if (percent > 0) iconView.setImageResource(
                R.drawable.ic_video_add_volume
            ) else iconView.setImageResource(R.drawable.ic_video_close_volume)
        }
        seekBar.progress = percent
        textView.text = text
    }

    /**
     * 设置定位图标
     *
     * @param isForward true为快进 false为快退
     */
    fun setPositionIcon(isForward: Boolean) {
        // The gesture listener calls this right after updateInfo(1, …), so the arrow chosen here
        // replaces the fast-forward icon that updateInfo set.
        iconView.setImageResource(if (isForward) R.drawable.ic_video_fast_forward else R.drawable.ic_video_fast_backward)
    }

    init {
        // Inflating attaches the layout as children of this view, so it must run before the
        // findViewById lookups below.
        inflate(context, R.layout.group_gesture_controll_layout, this)
        textView =
            findViewById(R.id.gesture_control_text_TextView)
        iconView =
            findViewById(R.id.gesture_control_icon_ImageView)
        seekBar =
            findViewById(R.id.gesture_control_seekBar)
    }
}
