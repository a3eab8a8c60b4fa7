/*
 * Frame layout that inflates the logo layout into itself, opens a link from a string resource when
 * that layout's root is clicked, and fills the logo text view from a string resource.
 */
package com.syvinor.shake.internal.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.syvinor.shake.R
import com.syvinor.shake.internal.utils.LinkOpener
import com.syvinor.shake.internal.utils.ViewUtils

internal class ShakeLogoView : FrameLayout {

    constructor(context: Context) : super(context) {
        setupView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setupView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        setupView(context)
    }

    private fun setupView(context: Context) {
        // With a non-null root, the inflated views are attached to this layout and this layout is
        // returned, so the lookups below search it.
        val layout = inflate(context, R.layout.shake_sdk_component_logo, this)

        val rootView = layout.findViewById<View>(R.id.shake_sdk_view_root)
        ViewUtils.setOnClick(rootView) {
            val link = context.getString(R.string.shake_sdk_logo_link)
            LinkOpener.open(context, link)
        }

        val textView = layout.findViewById<TextView>(R.id.shake_sdk_text_logo)
        // getText keeps any styling spans in the resource, which getString would drop.
        textView.text = textView.context.getText(R.string.shake_sdk_logo_text)
    }
}
