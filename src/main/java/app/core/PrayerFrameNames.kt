package app.core

object PrayerFrameNames {
    /**
     * Index is appended as is, so 3 gives "prayerStart.frame_3" with no zero padding.
     */
    fun frameName(index: Int): String = "prayerStart.frame_$index"
}
