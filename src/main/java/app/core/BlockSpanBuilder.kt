package app.core

import com.beltelix.app.wedevotebible.tools.textengine.css.CssElement

/** A paragraph block's decoration from its CSS: background, borders (start, top, end, bottom), height, margins (em) and padding (px). */
class BlockSpanBuilder {
    var background = 0
    var borders = arrayOfNulls<CssElement.CSSBorder>(4)
    var height = 0f
    var marginTopEm = 0f
    var marginBottomEm = 0f
    val padding = FloatArray(4)

    fun setBorders(start: CssElement.CSSBorder?, top: CssElement.CSSBorder?, end: CssElement.CSSBorder?, bottom: CssElement.CSSBorder?) {
        borders = arrayOf(start, top, end, bottom)
    }

    fun setMargins(top: Float, bottom: Float) { marginTopEm = top; marginBottomEm = bottom }

    fun setPadding(start: Float, end: Float, top: Float, bottom: Float) {
        padding[0] = start; padding[1] = top; padding[2] = end; padding[3] = bottom
    }
}
