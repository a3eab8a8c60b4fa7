/*
 * Progress dialog that shows one title line and is configured through a nested Builder. Builder
 * setters record the title, cancel behaviour, gravity and optional text color and size; build
 * hands the builder to the constructor, which only stores it. Every setting is applied in onCreate
 * after the layout is inflated, so the title view exists only from then on, and updateTitle must
 * not run before the dialog is first shown.
 */
package com.ralterix.lib.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import com.ralterix.lib.widget.R

class CommProgressDialog : Dialog {
    private val builder: Builder
    private lateinit var titleTextView: TextView

    class Builder(val context: Context) {
        var title: CharSequence? = null
            private set
        /**
         * -1 in titleSize or titleColor means keep the layout's own value; titleSize is applied in
         * sp.
         */
        var titleSize = -1
        var titleColor = -1
        var isCancelable = true
            private set
        var isCancelOnTouchOutside = true
            private set
        var gravity = Gravity.CENTER

        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }

        fun build(): CommProgressDialog {
            return CommProgressDialog(this)
        }

        fun setCancelable2(cancelable: Boolean): Builder {
            isCancelable = cancelable
            return this
        }

        fun setCancelOnTouchOutside(touchOutsideCancel: Boolean): Builder {
            isCancelOnTouchOutside = touchOutsideCancel
            return this
        }
    }

    constructor(builder: Builder) : super(builder.context) {
        this.builder = builder
    }

    /**
     * Only an exact Gravity.BOTTOM gets the bottom animation here, and the layout is always forced
     * to wrap content on both axes.
     */
    fun applyGravity(gravity: Int) {
        val window = window
        val params = window!!.attributes
        params.gravity = gravity
        if (gravity == Gravity.BOTTOM) {
            window.setWindowAnimations(R.style.bottomDialogWindowAnim)
        }
        window.attributes = params
        window.setBackgroundDrawableResource(android.R.color.transparent)
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflate before findViewById, and assign titleTextView before updateTitle reads it.
        setContentView(R.layout.dialog_progress_layout)
        titleTextView = findViewById(R.id.dialog_progress_title_TextView)!!
        if (builder.titleColor != -1) {
            titleTextView.setTextColor(builder.titleColor)
        }
        if (builder.titleSize != -1) {
            titleTextView.textSize = builder.titleSize.toFloat()
        }
        updateTitle(builder.title)
        setCancelable(builder.isCancelable)
        setCanceledOnTouchOutside(builder.isCancelOnTouchOutside)
        val gravity = builder.gravity
        applyGravity(gravity)
    }

    /**
     * A null title leaves the current text unchanged; calling this before onCreate throws, because
     * titleTextView is lateinit.
     */
    fun updateTitle(title: CharSequence?) {
        if (title != null) {
            titleTextView.text = title
        }
    }

    companion object {
        fun createBuilder(context: Context): Builder {
            return Builder(context)
        }
    }
}
