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
}
