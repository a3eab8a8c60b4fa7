/*
 * Exposes a text view's scrollability, top padding, and line count limits.
 */
package app.core

interface ScrollMetrics {
    fun isScrollable(): Boolean

    fun getPaddingTop():Int

    fun getLineCount():Int

    fun getMaxLines():Int

    fun getMinLines():Int
}
