package app.core

import com.beltelix.app.wedevotebible.model.DevotionalCategoryEntity
import com.beltelix.app.wedevotebible.model.WidgetContainerEntity

// What the home audio tab asks of the shared helpers: whether a list it shows has changed, a play time.

/** Whether [new] differs from the widgets shown ([old]; none shown yet counts as changed). */
fun WidgetParamParser.isWidgetListChanged(old: List<WidgetContainerEntity>?, new: List<WidgetContainerEntity>): Boolean = old != new

/** Whether [new] differs from the categories shown ([old]; none shown yet counts as changed). */
fun WidgetParamParser.isCategoryListChanged(old: List<DevotionalCategoryEntity>?, new: List<DevotionalCategoryEntity>): Boolean = old != new

/** A play time of [seconds] as m:ss, or h:mm:ss from an hour on (e.g. 75 -> "1:15"). */
fun FileSizeFormatter.formatTime(seconds: Int): String {
    val s = seconds.coerceAtLeast(0)
    return if (s >= 3600) String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60) else String.format("%d:%02d", s / 60, s % 60)
}
