package app.core

import android.content.res.Resources
import com.ralterix.lib.widget.group.GroupImageTextLayout

/** How the reader's bottom menu is laid out: its columns and the study tools it offers. */
object ToolLayoutUtils {
    /** One column per 72 dp of screen width, 5 to 8. */
    fun columnCount(): Int {
        val metrics = Resources.getSystem().displayMetrics
        return (metrics.widthPixels / metrics.density / 72).toInt().coerceIn(5, 8)
    }

    /** The study tools (7 original language, 8 dictionary, 9 commentary); Thai has no original-language study. */
    fun toolIds(isThai: Boolean): List<Int> = if (isThai) listOf(8, 9) else listOf(7, 8, 9)
}

/** Greys the icon and the title of a tool that cannot be used now, and stops its taps. */
fun GroupImageTextLayout.setImageTextEnabled(enabled: Boolean) {
    isEnabled = enabled
    imageView.isEnabled = enabled
    textView.isEnabled = enabled
    alpha = if (enabled) 1f else 0.4f
}
