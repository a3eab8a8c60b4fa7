package app.core

import android.graphics.Paint

/** Get line height based on metrics: descent minus ascent. */
fun Paint.FontMetricsInt.lineHeight(): Int {
    // Ascent is negative (above the baseline), so subtracting it adds both parts, e.g. ascent -30
    // and descent 8 give 38.
    return descent - ascent
}
