package app.core

/** How far a group badge's hit area reaches above and below the badge, in pixels. */
object GroupBadgeOverlay {
    data class Insets(val top: Int, val bottom: Int) {
        companion object {
            val Default = Insets(0, 0)
        }
    }
}
