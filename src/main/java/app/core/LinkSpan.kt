/*
 * Span clicks pass the link to its listener; with a null listener, a click does nothing.
 */
package app.core

import android.text.style.ClickableSpan
import android.view.View

class LinkSpan(private val link: LinkTarget) : ClickableSpan() {
    override fun onClick(widget: View) {
        link.clickListener?.onLinkClick(link)
    }
}
