package app.core

import android.graphics.ColorFilter

/**
 * Color filter holder. Wraps a platform [ColorFilter].
 */
open class ColorFilterHolder(val nativeColorFilter: ColorFilter?) {
    companion object {
        /**
         * Always returns the blend-mode subclass. The mode defaults to BlendMode.defaultMode()
         * when omitted.
         */
        fun ofColor(color: Long, blendMode: Int = BlendMode.defaultMode()): ColorFilterHolder {
            return BlendModeColorFilterHolder(color, blendMode)
        }
    }
}
