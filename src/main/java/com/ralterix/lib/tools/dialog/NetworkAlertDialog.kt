/*
 * Alert dialog with a title, a message and left and right buttons, all set through Builder. build
 * creates the dialog and attaches the builder, which onCreate reads when the dialog is first
 * shown; a dialog not made through build fails there on the unset builder. onCreate inflates the
 * layout, binds each text, hides any view whose text is null or empty, and routes both buttons to
 * onClick, which forwards to the builder's listener with tag 1 or 2. The dialog does not dismiss
 * itself on a click; the listener receives the dialog so it can do that.
 */
package com.ralterix.lib.tools.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.ralterix.lib.api.R
import com.ralterix.lib.tools.ToolsLibAPP

class NetworkAlertDialog protected constructor() : Dialog(ToolsLibAPP.getContext()), View.OnClickListener {
    private lateinit var builder: Builder
    lateinit var titleTextView: TextView
    lateinit var messageTextView: TextView
    lateinit var leftTextView: TextView
    lateinit var rightTextView: TextView

    /**
     * Centred, full width, height wrapping content, over a transparent background.
     */
    fun setupWindow() {
        val window = window
        val params = window!!.attributes
        params.gravity = Gravity.CENTER
        window.setWindowAnimations(R.style.centerDialogWindowAnim)
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = params
        window.setBackgroundDrawableResource(android.R.color.transparent)
    }

    /**
     * Null or empty text hides the view with GONE, so it takes no space in the layout.
     */
    fun bindText(v: TextView, text: String?) {
        if (text != null && text.length != 0) {
            v.text = text
            v.visibility = View.VISIBLE
        } else {
            v.visibility = View.GONE
        }
    }

    /**
     * Clicks are ignored when no listener is set.
     */
    override fun onClick(v: View?) {
        if (v == leftTextView) {
            if (builder.listener != null)
                builder.listener!!.onViewClick(v, 1, this)
        } else if (v == rightTextView) {
            if (builder.listener != null)
                builder.listener!!.onViewClick(v, 2, this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_alert_layout)
        titleTextView = findViewById(R.id.dialog_alert_title_TextView)!!
        messageTextView = findViewById(R.id.dialog_alert_message_TextView)!!
        leftTextView = findViewById(R.id.dialog_alert_left_TextView)!!
        rightTextView = findViewById(R.id.dialog_alert_right_TextView)!!
        bindText(titleTextView, builder.title)
        bindText(messageTextView, builder.message)
        bindText(leftTextView, builder.leftText)
        bindText(rightTextView, builder.rightText)
        leftTextView.setOnClickListener(this)
        rightTextView.setOnClickListener(this)
        setupWindow()
    }

    class Builder {
        var title: String? = null
        var message: String? = null
        var leftText: String? = null
        var rightText: String? = null
        var listener: OnDialogViewClickListener? = null

        fun build(): NetworkAlertDialog {
            val dialog = NetworkAlertDialog()
            dialog.builder = this
            return dialog
        }
    }
}
