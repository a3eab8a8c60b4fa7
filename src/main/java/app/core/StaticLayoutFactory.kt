/*
 * Builds android.text.StaticLayout instances from a TextLayoutParams bundle and reports whether
 * fallback line spacing is in effect. Base builder settings apply on every version. Newer options
 * are added only when the running API level offers them, through per-version helpers, so older
 * devices never call builder methods they lack.
 */
package app.core

import android.os.Build
import android.text.StaticLayout

class StaticLayoutFactory : StaticLayoutCreator {
    override fun shouldUseFallbackLineSpacing(
        layout: StaticLayout,
        useFallbackLineSpacing: Boolean
    ): Boolean {
        // From API 33 the value is read back from the built layout itself; on 28–32 the requested
        // flag is returned unchanged; older versions report false.
        return when {
            /* 操作系统大于等于 Android 13（API 33） */
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                StaticLayoutApi33.isFallbackLineSpacing(layout)
            }

            /* 操作系统大于等于 Android 9（API 28） */
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> useFallbackLineSpacing

            /* 操作系统小于等于 Android 8.1 (API 27)。低版本不调用该 Api */
            else -> false
        }
    }

    override fun createStaticLayout(layoutParams: TextLayoutParams): StaticLayout {
        // The builder covers the text from start up to end, laid out at the given width.
        val builder = StaticLayout.Builder.obtain(
            layoutParams.text,
            layoutParams.start,
            layoutParams.end,
            layoutParams.width,
            layoutParams.paint,
        )

        builder
            .setTextDirection(layoutParams.textDirection)
            .setAlignment(layoutParams.alignment)
            .setMaxLines(layoutParams.maxLines)
            .setEllipsize(layoutParams.ellipsize)
            .setEllipsizedWidth(layoutParams.ellipsizedWidth)
            .setLineSpacing(layoutParams.lineSpacingAdd, layoutParams.lineSpacingMultiplier)
            .setIncludePad(layoutParams.includePad)
            .setBreakStrategy(layoutParams.breakStrategy)
            .setHyphenationFrequency(layoutParams.hyphenationFrequency)
            .setIndents(layoutParams.leftIndents, layoutParams.rightIndents)

        // 操作系统大于等于 Android 8（API 26）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            StaticLayoutApi26.setJustificationMode(builder, layoutParams.justificationMode)
        }

        // 操作系统大于等于 Android 9（API 28）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            StaticLayoutApi28.setUseLineSpacingFromFallbacks(
                builder,
                layoutParams.useLineSpacingFromFallbacks
            )
        }

        // 操作系统大于等于 Android 13（API 33）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            StaticLayoutApi33.setLineBreakConfig(
                builder,
                layoutParams.lineBreakStyle,
                layoutParams.lineBreakWordStyle
            )
        }

        // 操作系统大于等于 Android 15（API 35）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            TextLayoutHelper.disableBoundsForWidth(builder)
        }

        // Every setter above mutates this same builder, so the layout carries all version-gated
        // options that were applied.
        return builder.build()
    }
}
