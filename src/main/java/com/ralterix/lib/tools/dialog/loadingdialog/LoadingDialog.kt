/*
 * Loading dialog with a frame-animated image and an optional message, using the progressStyle
 * theme. The constructor inflates the layout and finds both views, so setMessage works right after
 * construction. The animation starts only once the window gets focus.
 */
package com.ralterix.lib.tools.dialog.loadingdialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.ralterix.lib.api.R

open class LoadingDialog(context: Context) : Dialog(context, R.style.progressStyle) {

    val progressImage: ImageView
    val messageView: TextView

    init {

        setContentView(R.layout.dialog_progress)

        progressImage = findViewById(R.id.loading_progress_ImageView)!!
        messageView = findViewById(R.id.loading_message_TextView)!!

        val window = this.window

        val param = window!!.attributes
        param.dimAmount = 0.5f
        param.alpha = 0.7f
        param.gravity = Gravity.CENTER
    }

    // 只有存在 msg 的时候显示 msg，msg 为 null 或者 "" 的时候，不占用 msg 的位置
    fun setMessage(msg: String?): LoadingDialog {

        if (TextUtils.isEmpty(msg)) {
            messageView.visibility = View.GONE
        } else {
            messageView.text = msg
            messageView.visibility = View.VISIBLE
        }
        return this
    }

    /**
     * progressImage's background must be an AnimationDrawable, or this cast throws; this runs on
     * every focus change, whether focus is gained or lost.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {

        // 窗口获得焦点后启动帧动画
        val animationDrawable = progressImage.background as AnimationDrawable
        animationDrawable.start()
    }

}
