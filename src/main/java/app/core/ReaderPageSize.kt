/*
 * Computes the reader's usable page height in pixels from screen height and density, and a
 * last-page reserve of 80dp unless all verses are shown.
 */
package app.core

/**
 * 阅读区域尺寸。
 */
data class ReaderPageSize(
    val height: Double,
    val lastPageReserve: Float,
) {
    companion object ReaderPageSizeFactory {
    @JvmStatic
    fun create(
        screenHeight: Int,
        pixelsPerDp: Float,
        inPlan: Boolean,
        planVideoScreenWidth: Int?,
        showsAllVerses: Boolean,
    ): ReaderPageSize =
        ReaderPageSize(
            height =
                if (inPlan) {
                    if (planVideoScreenWidth != null) {
                        // 扣除 16:9 视频区域，至少保留 180
                        val usable = (screenHeight - 165 * pixelsPerDp).toDouble()
                        // The video height is its width minus 32dp, scaled to 16:9; with
                        // screenHeight 2000, 2 px per dp and width 1080, this is 1670 − (1016·9/16
                        // = 571.5) = 1098.5.
                        val videoH = ((planVideoScreenWidth - 32 * pixelsPerDp) * 9 / 16)
                        (usable - videoH).coerceAtLeast(180.0)
                    } else {
                        (screenHeight - ((40 + 100) * pixelsPerDp)).toDouble()
                    }
                } else {
                    (screenHeight - ((20 + 80) * pixelsPerDp)).toDouble()
                },
            lastPageReserve = if (showsAllVerses) 0f else 80f * pixelsPerDp,
        )
    }
}
