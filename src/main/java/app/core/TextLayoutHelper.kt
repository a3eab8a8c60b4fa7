package app.core

import android.text.StaticLayout

/**
 * Static helpers for configuring StaticLayout builders from Java or Kotlin.
 */
object TextLayoutHelper {
    /**
     * Disables the "use bounds for width" behavior on a StaticLayout builder.
     */
    @JvmStatic
    fun disableBoundsForWidth(builder: StaticLayout.Builder) {
        builder.setUseBoundsForWidth(false)
    }
}
