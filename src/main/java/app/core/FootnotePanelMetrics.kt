/*
 * Footnote panel sizes derived from a single body text size. The size is read from the context
 * through DimenUtils or passed in directly, and every value scales linearly with it.
 */
package app.core

import android.content.Context

internal data class FootnotePanelMetrics(
    val noteTextSize: Float,
    val noteLineHeight: Float,
    val referenceTextSize: Float,
    val referenceLineHeight: Float,
    val blockSpacing: Float,
    val referenceItemSpacing: Float
) {
    companion object {
        fun fromContext(context: Context): FootnotePanelMetrics {
            return fromBodyTextSize(DimenUtils.getTextSizePx(context))
        }

        fun fromBodyTextSize(bodyTextSize: Float): FootnotePanelMetrics {
            val noteTextSize = bodyTextSize * 0.9
            return FootnotePanelMetrics(
                noteTextSize = noteTextSize.toFloat(),
                noteLineHeight = (noteTextSize * 1.5).toFloat(),
                referenceTextSize = bodyTextSize,
                referenceLineHeight = (bodyTextSize * 1.5).toFloat(),
                blockSpacing = (noteTextSize * (22.0 / 17.0)).toFloat(),
                referenceItemSpacing = (noteTextSize * (10.0 / 17.0)).toFloat()
            )
        }
    }
}
