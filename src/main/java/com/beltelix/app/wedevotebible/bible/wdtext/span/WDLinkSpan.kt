package com.beltelix.app.wedevotebible.bible.wdtext.span

import android.text.TextPaint
import android.text.style.CharacterStyle

/**
 * A link in the reader's text: [link] is where a tap goes (a URL, or "book.chapter" for a verse
 * reference), [style] the colour or font size its maker gave. The reader finds these spans under a
 * tap and hands them to LinkSpanRouter.
 */
open class WDLinkSpan @JvmOverloads constructor(val link: String, val style: Int = 0) : CharacterStyle() {

    /** What a tap hands on: the link itself. */
    open val content: String
        get() = link

    override fun updateDrawState(tp: TextPaint) {
        tp.isUnderlineText = false
    }
}
