package app.core

import android.os.Build
import android.text.BoringLayout
import android.text.Layout
import android.text.TextDirectionHeuristic
import android.text.TextPaint
import android.text.TextUtils

/**
 * Chooses between the API 33 and compat BoringLayout paths with the same version check everywhere.
 */
object TextLayouts {

    /**
     * <p>Create a BoringLayout containing the specified text.</p>
     *
     * @param text the text to render
     * @param paint the default paint for the layout
     * @param width the wrapping width for the text
     * @param alignment whether to left, right, or center align the text
     * @param metrics the font metrics for the source text
     * @param includePadding whether to include padding for leading
     * @param useFallbackLineSpacing {@code true} to let lines grow to the fallback line (metrics) which could
     *       be larger than the one in a font. {@code false} to use the default line spacing
     *       which is based on the ascent or descent of script specific fonts.
     * @param ellipsize whether to ellipsize and if so at what end
     * @param ellipsizedWidth width of the ellipsized text
     */
    fun createBoringLayout(
        text: CharSequence?,
        paint: TextPaint?,
        width: Int,
        metrics: BoringLayout.Metrics?,
        alignment: Layout.Alignment,
        includePadding: Boolean,
        useFallbackLineSpacing: Boolean,
        ellipsize: TextUtils.TruncateAt?,
        ellipsizedWidth: Int
    ): BoringLayout? {
        // Both widths are checked before either path builds a layout.
        if (width < 0) {
            throwIllegalArgument("negative width")
        }
        if (ellipsizedWidth < 0) {
            throwIllegalArgument("negative ellipsized width")
        }
        // Line spacing stays at the defaults: multiplier 1.0 and no extra spacing.
        val lineSpacingMultiplier = 1.0f
        val lineSpacingAddition = 0.0f

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            BoringLayoutApi33.create(
                text,
                paint,
                width,
                alignment,
                lineSpacingMultiplier,
                lineSpacingAddition,
                metrics,
                includePadding,
                useFallbackLineSpacing,
                ellipsize,
                ellipsizedWidth
            )
        } else {
            // Below API 33 useFallbackLineSpacing is not passed on, so it has no effect there.
            BoringLayoutCompat.create(
                text,
                paint,
                width,
                alignment,
                lineSpacingMultiplier,
                lineSpacingAddition,
                metrics,
                includePadding,
                ellipsize,
                ellipsizedWidth
            )
        }
    }

    /**
     * Before API 33 this is always false, whatever the layout was built with.
     */
    fun isNativeMetricsAvailable(layout: BoringLayout): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            BoringLayoutApi33.isFallbackLineSpacingEnabled(layout)
        } else {
            false
        }
    }

    fun getBoringMetrics(text: CharSequence?,
        paint: TextPaint?,
        textDir: TextDirectionHeuristic?): BoringLayout.Metrics? {
        // Uses the same version split as createBoringLayout, so metrics and layout come from the
        // same path.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            BoringLayoutApi33.isBoring(text, paint, textDir)
        } else {
            BoringLayoutCompat.isBoring(text, paint, textDir)
        }
    }

}
