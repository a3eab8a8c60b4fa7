package app.core

import com.ralterix.bible.R

/** Text colours (ARGB) of save buttons, tabs and chapter cells, and the colour resource of a dangerous dialog button. */
object AlertStyle {
    const val enabledTextColor: Int = 0xFF2F6FED.toInt()
    const val disabledTextColor: Int = 0xFF9FA3AD.toInt()
    const val selectedColor: Int = 0xFF2F6FED.toInt()
    const val unselectedColor: Int = 0xFF6B6F78.toInt()
    const val accentTextColor: Int = 0xFFFFFFFF.toInt()
    const val primaryTextColor: Int = 0xFF282A2F.toInt()
    val danger: Int get() = R.color.red_06_color_light

    /** The reader's toggles: verse numbers and the version's name shown on its pages. */
    var showVerseNumber: Boolean = true
    var showVersion: Boolean = true

    /** The status bar's height in pixels, as last measured by [updateScreenMetrics]. */
    var statusBarHeight: Int = 0

    /** The symbol page's picked style, its row when it opens again. */
    @JvmField var style: Int = 0

    fun updateScreenMetrics(activity: android.app.Activity) {
        statusBarHeight = StatusBarUtil.getStatusBarHeight(activity)
    }

    /** The reader's toolbar sits below the status bar. */
    fun getDefaultTopOffset(activity: android.app.Activity): Int = statusBarHeight

    fun initSystemBars(activity: android.app.Activity) = StatusBarUtil.makeStatusBarTransparent(activity)

    fun hideSystemBars(activity: android.app.Activity) = StatusBarUtil.hideStatusBar(activity)
}
