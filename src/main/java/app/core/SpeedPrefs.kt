// The audio speeds: "currentAudioSpeedV2" keeps an index into them, 1 (normal speed) unless chosen.
package app.core

object SpeedPrefs {
    private val speeds = floatArrayOf(0.75f, 1.0f, 1.25f, 1.5f, 2.0f)

    @JvmStatic
    fun defaultSpeedValue(): Int = 1

    @JvmStatic
    fun toSpeed(index: Int): Float = speeds.getOrElse(index) { 1.0f }

    /** The speeds' labels, by index ("0.75x", "1.0x", ...). */
    @JvmStatic
    fun getAudioSpeedList(): ArrayList<String> = speeds.mapTo(ArrayList()) { "${it}x" }
}
