package app.core

import android.view.WindowInsets

/**
 * A window's insets as the status bar code reads them: [getInsets] for a mask of [InsetType]s,
 * over the platform's WindowInsets.
 */
class WindowInsetsCompat(private val platform: WindowInsets?) {

    /** The insets of the bars/areas in [typeMask] (an OR of [InsetType] values). */
    fun getInsets(typeMask: Int): Insets {
        val insets = platform?.getInsets(typeMask) ?: return Insets.NONE
        return Insets.of(insets.left, insets.top, insets.right, insets.bottom)
    }

    /** The platform insets, for handing back from an insets listener. */
    fun toWindowInsets(): WindowInsets? = platform

    /** The kinds of window insets, as masks. */
    object InsetType {
        @JvmStatic fun statusBars(): Int = WindowInsets.Type.statusBars()
        @JvmStatic fun navigationBars(): Int = WindowInsets.Type.navigationBars()
        @JvmStatic fun systemBars(): Int = WindowInsets.Type.systemBars()
        @JvmStatic fun ime(): Int = WindowInsets.Type.ime()
    }

    companion object {
        /** Returned from an insets listener to stop the insets going on to the children. */
        @JvmField
        val CONSUMED = WindowInsetsCompat(WindowInsets.CONSUMED)
    }
}
