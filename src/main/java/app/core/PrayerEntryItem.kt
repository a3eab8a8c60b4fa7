package app.core

/**
 * Immutable holder of one entry's display settings and click callback.
 */
internal class PrayerEntryItem(
    val label: String,
    val iconRes: Int,
    val elevation: Float,
    val weight: Float,
    val maxLines: Int,
    val minLines: Int,
    val testTag: String,
    val onClick: () -> Unit
)
