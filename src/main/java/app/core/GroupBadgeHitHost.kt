package app.core

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned

/**
 * The row that hosts a group badge: it pads the badge's hit area so that, with its insets, the
 * badge is at least [touchTargetPx] tall, and remembers where the badge is.
 */
class GroupBadgeHitHost(private val touchTargetPx: Float) {
    var insets by mutableStateOf(GroupBadgeOverlay.Insets.Default)
        private set
    private var badgeHeight = 0

    /** The row's modifier (the host keeps no state of the row itself). */
    val modifier: Modifier get() = Modifier

    /** The badge was placed: its hit area grows to the touch target, half above and half below. */
    fun update(coordinates: LayoutCoordinates) {
        val visible = coordinates.size.height - insets.top - insets.bottom
        if (visible == badgeHeight) return
        badgeHeight = visible
        val extra = (touchTargetPx - visible).coerceAtLeast(0f).toInt()
        insets = GroupBadgeOverlay.Insets(extra / 2, extra - extra / 2)
    }

    /** Marks an element with [key] that the badge's hit area must not cover; it reports its place. */
    fun avoidModifier(@Suppress("UNUSED_PARAMETER") key: String): Modifier = Modifier.onGloballyPositioned { }
}
