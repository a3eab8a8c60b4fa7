package app.core

/** Shows and hides a window's system bars and sets their icon colours. */
interface WindowController {
    /** Shows the bars in [types] (an OR of [WindowInsetsCompat.InsetType] values). */
    fun show(types: Int)

    /** Hides the bars in [types]. */
    fun hide(types: Int)

    /** Dark icons on the status bar when [light] (for a light bar background). */
    fun setLightStatusBars(light: Boolean)

    /** How hidden bars come back: 2 = they show transiently on a swipe. */
    fun setBarsBehavior(behavior: Int)
}
