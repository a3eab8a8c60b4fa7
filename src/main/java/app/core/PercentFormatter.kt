package app.core

import java.util.Locale
import kotlin.math.roundToInt

/** Reading progress as a percentage: a fraction 0..1 shown to one decimal, whole numbers without one ("37.5%", "100%"). */
object PercentFormatter {
    fun format(progress: Double, withSign: Boolean = true): String {
        val percent = (progress * 100).coerceIn(0.0, 100.0)
        val text = String.format(Locale.US, "%.1f", percent)
        val number = if (text.endsWith(".0")) percent.roundToInt().toString() else text
        return if (withSign) "$number%" else number
    }
}

/** The same as [PercentFormatter.format] with the sign. */
fun formatPercent(progress: Double): String = PercentFormatter.format(progress)
