package app.core

object PrayerFrameNames {
    /**
     * Index is appended as is, so 3 gives "prayerStart.frame_3" with no zero padding.
     */
    fun frameName(index: Int): String = "prayerStart.frame_$index"

    /** The frame's duration in days ("7 天", or "3-7 天" for a range); empty when it has none. */
    fun formatDays(frame: com.beltelix.app.wedevotebible.model.PrayFrameEntity): String = when {
        frame.durationEnd <= 0 -> ""
        frame.durationBegin <= 0 || frame.durationBegin == frame.durationEnd -> Strings.planAllDays.format(frame.durationEnd)
        else -> "${frame.durationBegin}-" + Strings.planAllDays.format(frame.durationEnd)
    }
}
