package com.beltelix.app.wedevotebible.bible.wdtext.span

import android.text.style.RelativeSizeSpan

/**
 * Scales a small title's text by [size] (an em factor); the reader's lines read it back through
 * getSizeChange().
 */
open class WDSmallTitleSpan(size: Float) : RelativeSizeSpan(size)
