/*
 * A small title span that also records whether it is start-aligned.
 */
package com.beltelix.app.wedevotebible.bible.wdtext.span

class WDTitleSizeSpan(
    size: Float,
    val isStartAligned: Boolean
) : WDSmallTitleSpan(size)
